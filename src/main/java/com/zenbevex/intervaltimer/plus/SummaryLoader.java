/*
 * Loads every timer in the background, then on the UI thread installs the list in the activity,
 * updates the total and checked counters and redraws the grid.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;

import java.util.ArrayList;

class SummaryLoader implements TaskCallback
{
    final SettingSummaryActivity activity;

    SummaryLoader(SettingSummaryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void apply(ArrayList timers)
    {
        activity.inputLocked = false;
        // A null result leaves the current list and counters unchanged, but the ActivityRefresher
        // calls below still run.
        if(timers!=null){
            activity.timers = timers;
            activity.findTextViewById(R.id.setting_summary_total_count).setText(String.valueOf(activity.timers.size()));
            activity.refreshGrid();
            activity.findTextViewById(R.id.setting_summary_check_count).setText(String.valueOf(activity.checkedCount));
        }

        ActivityRefresher.refresh(activity);
        ActivityRefresher.refreshLayout(activity);
    }

    @Override
    public ArrayList load(Context context)
    {
        activity.inputLocked = true;
        return TimerDatabase.getAllTimers(context);
    }
}
