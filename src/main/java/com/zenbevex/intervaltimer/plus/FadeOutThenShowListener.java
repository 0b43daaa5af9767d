/*
 * Second step of AnimationUtils.fadeOutAndRestore: when the fade-out ends, it runs the callback
 * while the view is still at alpha 0, then fades the view back in.
 */
package com.zenbevex.intervaltimer.plus;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FadeOutThenShowListener extends SimpleAnimationListener
{

    private final VoidCallback callback;
    private final long duration;
    private final View target;

    FadeOutThenShowListener(VoidCallback callBack, long restoreDuration, View view)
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
        // This fade has no fill-after, so once it ends the view returns to its own alpha.
        AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
        animation2.setDuration(duration);
        target.startAnimation(animation2);
    }
}
