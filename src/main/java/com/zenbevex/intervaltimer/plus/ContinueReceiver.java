/*
 * Receives the service's broadcasts on the main activity and keeps the pager in step with the
 * timer. A firstConnection broadcast only schedules FirstConnectionRunnable one second later. Any
 * other broadcast reads the continue, switch and timerSwitch extras together with the service's
 * static state, then either resets the timer or moves the page, refreshes the labels and redraws
 * the time.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ContinueReceiver extends BroadcastReceiver {
    final MainActivity activity;

    ContinueReceiver(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getBooleanExtra("firstConnection", false)) {
            this.activity.handler.postDelayed(new FirstConnectionRunnable(this), 1000L);
            return;
        }

        // Nothing is drawn while the page for the running interval has no layout yet.
        if (this.activity.pagerAdapter.pageLayouts[MainActivity.timerService.intervalIndex] == null) {
            return;
        }

        // continue defaults to true, so a broadcast without that extra is treated as a running
        // timer, and false reaches resetTimer as false.
        final boolean cont = intent.getBooleanExtra("continue", true);
        if (!cont) {
            this.activity.resetTimer(cont);
        } else {
            final boolean switchTimer = intent.getBooleanExtra("switch", false);
            final boolean timerSwitch = intent.getBooleanExtra("timerSwitch", false);
            if (switchTimer) {
                if (timerSwitch) {
                    // timerSwitch marks a move to the next interval, so the pager scrolls to that
                    // interval's page; otherwise only the phase changed within the current page.
                    this.activity.viewPager.setCurrentItem(MainActivity.timerService.intervalIndex, true);
                } else {
                    this.activity.pagerAdapter.updateStateLabel(400);
                    this.activity.pagerAdapter.transitionBackground(this.activity.pagerAdapter.currentPage, 1000);
                    this.activity.pagerAdapter.updateRoundLabel(cont);
                }
            }
            // On the last round, once the break has run out, the round label is refreshed with
            // false.
            if (MainActivity.timerService.breakLeft == 0 && MainActivity.timerService.roundsLeft == 1) {
                this.activity.pagerAdapter.updateRoundLabel(false);
            }
            if (this.activity.pagerAdapter.pageLayouts != null) {
                this.activity.pagerAdapter.updateTimeView(this.activity.pagerAdapter.currentPage);
            }
        }
    }
}
