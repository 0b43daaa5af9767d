package com.zenbevex.intervaltimer.plus;

import android.content.DialogInterface;

/**
 * Positive-button handler that runs execute on its ActivityTask; with a null task the press does
 * nothing more and the dialog just closes.
 */
class PositiveClickListener implements DialogInterface.OnClickListener
{
    private final ActivityTask callback;

    PositiveClickListener(ActivityTask callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (callback != null)
        {
            callback.execute();
        }
    }
}
