package com.zenbevex.intervaltimer.plus;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides from and shows to at the end of a cross fade.
 */
class SwapViewsListener extends SimpleAnimationListener
{

    private final View from;
    private final View to;

    SwapViewsListener(View view, View view1)
    {
        from = view;
        to = view1;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        from.setVisibility(View.INVISIBLE);
        to.setVisibility(View.VISIBLE);
    }
}
