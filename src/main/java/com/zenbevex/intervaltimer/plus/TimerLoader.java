/*
 * Loads the selected timers for the main activity in two steps. load fills the service's intervals
 * from the database. With at least one interval, it also sets the vibration flag and loads
 * targets, rounds and sounds, then returns the list. apply receives that list or null. On null it
 * sends the user to the settings summary screen. Otherwise it builds the pager, shows the timer
 * count and vibration icon, and tells the service the activity is connected.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class TimerLoader implements TaskCallback {
    final MainActivity activity;

    TimerLoader(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public ArrayList load(final Context context) {
        MainActivity.timerService.intervals = TimerDatabase.getSelectedTimers(context, 1);
        // An empty selection returns null before any per-interval loading; apply reads null as
        // nothing to show.
        if (MainActivity.timerService.intervals.size() == 0) {
            return null;
        }

        MainActivity.timerService.vibrationOn = AppPrefs.isVibrate(context);
        // Targets, rounds and sounds depend on the intervals and vibration flag, so they are loaded
        // after those are set.
        MainActivity.timerService.loadTimeTargets();
        MainActivity.timerService.loadRounds();
        MainActivity.timerService.loadSounds();

        return MainActivity.timerService.intervals;
    }

    @Override
    public void apply(final ArrayList items) {
        if (items == null) {
            // The load dialog closes once this apply ends, while the user goes to settings to
            // create a timer.
            this.activity.loadTask.dismissOnLoad = true;
            SettingSummaryActivity.brightness = MainActivity.brightness;
            final Intent intent = new Intent(this.activity, SettingSummaryActivity.class);
            this.activity.startActivity(intent);
            this.activity.overridePendingTransition(R.anim.in_up, R.anim.no_animation);
            this.activity.returningFromExternal = true;
        } else {
            // updatingPager stays true while the adapter is set and the tab typeface is applied,
            // and is cleared right after.
            this.activity.updatingPager = true;
            this.activity.pagerAdapter = new TimerPagerAdapter(this.activity, items, MainActivity.timerService);
            this.activity.viewPager.setAdapter(this.activity.pagerAdapter);
            this.activity.applyTabTypeface();
            this.activity.updatingPager = false;
            this.activity.findTextView(R.id.main_total_count).setText(String.valueOf(items.size()));
            if (MainActivity.timerService.vibrationOn) {
                this.activity.findImageView(R.id.main_vib_btn).setImageResource(R.drawable.ic_action_vib);
            } else {
                this.activity.findImageView(R.id.main_vib_btn).setImageResource(R.drawable.ic_action_vib_off);
            }

            // The connected broadcast goes out last, once the pager and header views are set up.
            MainActivity.timerService.broadcastConnected();
        }
    }
}
