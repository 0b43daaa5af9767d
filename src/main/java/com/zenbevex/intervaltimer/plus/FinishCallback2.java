/*
 * Confirm action that finishes the summary activity on the positive button; cleanup does nothing,
 * so declining leaves the activity open.
 */
package com.zenbevex.intervaltimer.plus;

class FinishCallback2 extends ActivityTask
{
    final SettingSummaryActivity activity;

    FinishCallback2(SettingSummaryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void cleanup()
    {
    }

    @Override
    public void execute()
    {
        activity.finish();
    }
}
