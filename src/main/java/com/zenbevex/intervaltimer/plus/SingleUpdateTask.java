/*
 * Background task that writes the selected flag of the timer at position in the activity's list to
 * the database by timerId, locking input during load.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stores one timer's selected state.
 */
class SingleUpdateTask implements TaskCallback
{

    final SettingSummaryActivity activity;
    private final int position;

    SingleUpdateTask(SettingSummaryActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void apply(ArrayList arraylist)
    {
        activity.inputLocked=false;
    }

    @Override
    public ArrayList load(Context context)
    {
        activity.inputLocked=true;
        // The flag is read here, so the in-memory value must be changed before the task runs.
        TimerDatabase.updateSelected(context, activity.timers.get(position).timerId, activity.timers.get(position).selected);
        return null;
    }
}
