/*
 * Second step of AnimationUtils.fadeToDim: when the fade up to 0.7 ends, it runs the callback,
 * then fades the view from 0.7 to 0 over the restore duration.
 */
package com.zenbevex.intervaltimer.plus;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeToDimListener extends SimpleAnimationListener
{

    private final VoidCallback callback;
    private final long duration;
    private final View target;

    FadeToDimListener(VoidCallback callBack, long restoreDuration, View view)
    {
        callback = callBack;
        duration = restoreDuration;
        target = view;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        if (callback != null)
        {
            callback.run();
        }

        // Starts at 0.7 to match where the first fade stopped, so the alpha does not jump.
        AlphaAnimation animation2 = new AlphaAnimation(0.7f, 0.0f);
        animation2.setDuration(duration);
        target.startAnimation(animation2);
    }
}
