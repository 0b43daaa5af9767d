/*
 * Second step of AnimationUtils.fadeOutSwapImage: once the image has faded out, it sets the new
 * drawable while the image is unseen, then fades it in over the restore duration.
 */
package com.zenbevex.intervaltimer.plus;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

class ImageSwapListener extends SimpleAnimationListener
{

    private final ImageView image;
    private final int resId;
    private final long duration;

    ImageSwapListener(ImageView imageView, int newResId, long restoreDuration)
    {
        image = imageView;
        resId = newResId;
        duration = restoreDuration;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Swapping only after the fade-out means the change happens while the image is invisible.
        image.setImageResource(resId);
        AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
        animation2.setDuration(duration);
        image.startAnimation(animation2);
    }
}
