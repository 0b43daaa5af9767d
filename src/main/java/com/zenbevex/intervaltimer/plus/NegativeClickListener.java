package com.zenbevex.intervaltimer.plus;

import android.content.DialogInterface;

/**
 * Runs cleanup on No; the callback is never null because DialogHelper adds this button only with
 * one.
 */
class NegativeClickListener
    implements DialogInterface.OnClickListener
{

    private final ActivityTask callback;

    NegativeClickListener(ActivityTask activitytask)
    {
        callback = activitytask;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        callback.cleanup();
    }
}
