/*
 * Background task that writes the in-memory state of two entries of the activity's timer list, at
 * indices first and second, to the database, locking input while load runs.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;

import java.util.ArrayList;

class PairUpdateTask implements TaskCallback
{

    final SettingSummaryActivity activity;
    private final int first;
    private final int second;

    PairUpdateTask(SettingSummaryActivity activity, int first, int second)
    {
        this.activity = activity;
        this.first = first;
        this.second = second;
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
        // The list is read when load runs, so any changes made to these entries before execute are
        // what gets stored.
        TimerDatabase.updateTimer(context, activity.timers.get(first));
        TimerDatabase.updateTimer(context, activity.timers.get(second));
        return null;
    }
}
