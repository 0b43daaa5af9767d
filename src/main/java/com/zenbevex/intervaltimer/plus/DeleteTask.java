/*
 * Deletes timers and renumbers the rest in two phases run by LoadingTask. load runs in the
 * background: it deletes the first count entries of timers by timerId, rereads all timers,
 * renumbers them through the activity and writes each one back. apply then runs on the UI thread
 * with that renumbered list, installs it as the activity's list and resets the check count and
 * both counters.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

class DeleteTask implements TaskCallback
{

    private final int count;
    private final ArrayList timers;
    private final RelativeLayout layout;
    final DeleteClickListener parent;

    DeleteTask(DeleteClickListener parent, int count, ArrayList timers, RelativeLayout root)
    {
        this.parent = parent;
        this.count = count;
        this.timers = timers;
        layout = root;
    }

    @Override
    public void apply(ArrayList timers)
    {
        parent.activity.inputLocked=false;
        Toast.makeText(parent.activity, "delete timer.", Toast.LENGTH_SHORT).show();
        layout.removeView(parent.activity.alertLayout);
        // The apply parameter shadows the timers field, so this assigns the renumbered list from
        // load, not the list given to the constructor.
        parent.activity.timers = timers;

        parent.activity.refreshGrid();
        parent.activity.checkedCount = 0;

        parent.activity.findTextViewById(R.id.setting_summary_check_count).setText(String.valueOf(parent.activity.checkedCount));
        parent.activity.findTextViewById(R.id.setting_summary_total_count).setText(String.valueOf(parent.activity.timers.size()));
    }

    @Override
    public ArrayList load(Context context)
    {
        parent.activity.inputLocked=true;
        for (int i = 0; i < count; i++)
        {
            TimerDatabase.deleteTimer(context, ((TimerSettings) timers.get(i)).timerId);
        }
        ArrayList renumbered = parent.activity.renumberTimers(TimerDatabase.getAllTimers(context));
        int size = renumbered.size();

        for (int j = 0; j < size; j++)
        {
            TimerDatabase.updateTimer(context, (TimerSettings) renumbered.get(j));
        }
        return renumbered;
    }
}
