/*
 * Background task that writes one selected value to the first count timers in the activity's list;
 * input is locked while load runs and released in apply.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;

import java.util.ArrayList;

class BulkUpdateTask implements TaskCallback
{
    final SettingSummaryActivity activity;

    private final int count;
    private final int value;

    BulkUpdateTask(SettingSummaryActivity activity, int count, int value)
    {
        this.activity = activity;
        this.count = count;
        this.value = value;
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
        // count must not exceed activity.timers.size(), or get throws.
        for (int i = 0; i < count; i++)
        {
            TimerDatabase.updateSelected(context, activity.timers.get(i).timerId, value);
        }
        return null;
    }
}
