package com.zenbevex.intervaltimer.plus;

import android.content.DialogInterface;

/**
 * Runs the task's execute on OK; a null task does nothing.
 */
class PositiveClickListener implements DialogInterface.OnClickListener
{
    private final ActivityTask callback;

    PositiveClickListener(ActivityTask activitytask)
    {
        callback = activitytask;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        if (callback != null)
        {
            callback.execute();
        }
    }
}
