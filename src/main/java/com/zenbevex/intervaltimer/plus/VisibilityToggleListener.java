/*
 * Final step of AnimationUtils.fadeVisibility: when the fade ends, it makes the target VISIBLE or
 * INVISIBLE to match, and also enables or disables a SeekBar so that a hidden one takes no input.
 */
package com.zenbevex.intervaltimer.plus;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;

class VisibilityToggleListener extends SimpleAnimationListener
{
    private final boolean visible;
    private final View target;

    VisibilityToggleListener(boolean isVisible, View view)
    {
        visible = isVisible;
        target = view;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        if (visible)
        {
            // Only views whose class is exactly SeekBar or ImageView are changed; subclasses and
            // other views keep their visibility.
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
        }
    }
}
