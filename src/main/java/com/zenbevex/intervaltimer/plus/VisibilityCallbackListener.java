/*
 * Final step of AnimationUtils.fadeVisibilityThen: when the fade ends, it sets the target's
 * visibility to match, also enables or disables a SeekBar, and runs the callback after a fade-out.
 */
package com.zenbevex.intervaltimer.plus;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;

class VisibilityCallbackListener extends SimpleAnimationListener
{

    private final boolean visible;
    private final View target;
    private final VoidCallback callback;

    VisibilityCallbackListener(boolean isVisible, View view, VoidCallback callBack)
    {
        visible = isVisible;
        target = view;
        callback = callBack;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        if (visible)
        {
            // The exact-class test matches only SeekBar and ImageView themselves; other classes,
            // subclasses included, keep their visibility.
            if (target.getClass() == SeekBar.class)
            {
                target.setVisibility(View.VISIBLE);
                target.setEnabled(true);
            } else if (target.getClass() == ImageView.class)
            {
                target.setVisibility(View.VISIBLE);
            }
        } else
        {
            if (target.getClass() == SeekBar.class)
            {
                target.setVisibility(View.INVISIBLE);
                target.setEnabled(false);
            } else if (target.getClass() == ImageView.class)
            {
                target.setVisibility(View.INVISIBLE);
            }
            // Runs only on the hide path; a fade-in never calls it.
            if (callback != null)
            {
                callback.run();
            }
        }
    }
}
