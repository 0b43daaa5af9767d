/*
 * Negative-button handler that calls cleanup on its ActivityTask; there is no null check, so the
 * task must be non-null.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.DialogInterface;

class NegativeClickListener
    implements DialogInterface.OnClickListener
{

    private final ActivityTask callback;

    NegativeClickListener(ActivityTask callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        callback.cleanup();
    }
}
