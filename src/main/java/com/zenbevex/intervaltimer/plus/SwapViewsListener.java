/*
 * When the cross-fade ends, hides the first view and shows the second; INVISIBLE keeps the hidden
 * view's layout space.
 */
package com.zenbevex.intervaltimer.plus;

import android.view.View;
import android.view.animation.Animation;

class SwapViewsListener extends SimpleAnimationListener
{

    private final View from;
    private final View to;

    SwapViewsListener(View from, View to)
    {
        this.from = from;
        this.to = to;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        from.setVisibility(View.INVISIBLE);
        to.setVisibility(View.VISIBLE);
    }
}
