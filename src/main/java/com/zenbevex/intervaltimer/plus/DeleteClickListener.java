/*
 * Click handler that deletes the first count timers of the given list by running a DeleteTask
 * inside a LoadingTask.
 */
package com.zenbevex.intervaltimer.plus;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

class DeleteClickListener implements android.view.View.OnClickListener
{

    final SettingSummaryActivity activity;
    private final int count;
    private final ArrayList timers;
    private final RelativeLayout layout;

    DeleteClickListener(SettingSummaryActivity activity, int count, ArrayList timers, RelativeLayout root)
    {
        this.activity = activity;
        this.count = count;
        this.timers = timers;
        layout = root;
    }

    @Override
    public void onClick(View v)
    {
        activity.loadTask = null;
        activity.loadTask = new LoadingTask(new DeleteTask(this, count, timers, layout));
        // The dialog must be set before execute, since onPreExecute shows a spinner only when
        // progressDialog is non-null.
        activity.loadTask.progressDialog = new ProgressDialog(activity);
        // The activity is passed as the Context that DeleteTask.load receives.
        activity.loadTask.execute(new Context[] {
            activity
        });
    }
}
