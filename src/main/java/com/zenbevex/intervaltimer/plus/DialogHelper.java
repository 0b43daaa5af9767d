/*
 * Shows a confirm dialog whose positive button calls callback.execute and whose negative button
 * calls callback.cleanup.
 */
package com.zenbevex.intervaltimer.plus;

import android.app.AlertDialog;
import android.content.Context;

/**
 * show a dialog.
 * 
 * function for showing confirm a action.
 */
public class DialogHelper
{
    public static void showConfirm(String title, String msg, final ActivityTask callback, Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(context.getString(R.string.dialog_ok), new PositiveClickListener(callback));
        // NegativeClickListener calls cleanup without a null check, so a null callback gets only
        // the positive button.
        if (callback != null)
        {
            builder.setNegativeButton(context.getString(R.string.dialog_no), new NegativeClickListener(callback));
        }
        builder.create().show();
    }

}
