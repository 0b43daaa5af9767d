/*
 * Runs when an animation between two layouts ends: it clears both animations and leaves the end
 * layout at alpha 0.3. It then swaps the two timers in the activity, redraws the grid and
 * highlights the pending selection.
 */
package com.zenbevex.intervaltimer.plus;

import android.os.Build;
import android.view.animation.Animation;
import android.widget.LinearLayout;

class RevealAnimationListener extends SimpleAnimationListener
{

    final SettingSummaryActivity activity;
    private final LinearLayout startLayout;
    private final LinearLayout endLayout;
    private final int firstIndex;
    private final int secondIndex;

    RevealAnimationListener(SettingSummaryActivity activity, LinearLayout startLayout, LinearLayout endLayout, int firstIndex, int secondIndex)
    {
        this.activity = activity;
        this.startLayout = startLayout;
        this.endLayout = endLayout;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        startLayout.clearAnimation();
        endLayout.clearAnimation();

        // View.setAlpha exists only from API 11 (Honeycomb), so API 10 and below hold 0.3 with a
        // zero-length fill-after fade instead; the two branches together cover every API level.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            AnimationUtils.fadeTo(endLayout, 0, 1.0f, 0.3f);
            TimerUiHelper.dismissProgress();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            endLayout.setAlpha(0.3f);
        }
        activity.swapTimers(firstIndex, secondIndex);
        activity.refreshGrid();
        activity.highlightTimer(activity.pendingSelection);

    }
}
