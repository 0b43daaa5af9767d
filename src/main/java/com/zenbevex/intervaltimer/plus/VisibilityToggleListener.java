package com.zenbevex.intervaltimer.plus;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * Applies the final visibility after a fade.
 */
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
            // Exact class matches only; subclasses and other views are left unchanged.
            if (target.getClass() == SeekBar.class)
            {
                ((SeekBar) target).setVisibility(View.VISIBLE);
                ((SeekBar) target).setEnabled(true);
            } else if (target.getClass() == ImageView.class)
            {
                ((ImageView) target).setVisibility(View.VISIBLE);
            }
        } else
        {
            if (target.getClass() == SeekBar.class)
            {
                ((SeekBar) target).setVisibility(View.INVISIBLE);
                ((SeekBar) target).setEnabled(false);
            } else if (target.getClass() == ImageView.class)
            {
                ((ImageView) target).setVisibility(View.INVISIBLE);
            }
        }
    }
}
