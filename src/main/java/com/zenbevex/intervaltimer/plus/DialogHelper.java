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
    /**
     * The OK button always shows; the No button appears only with a non-null callback.
     */
    public static void showConfirm(String title, String msg, final ActivityTask callback, Context context)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton(context.getString(R.string.dialog_ok), new PositiveClickListener(callback));
        if (callback != null)
        {
            // Guarding here keeps NegativeClickListener from calling cleanup on null.
            dialog.setNegativeButton(context.getString(R.string.dialog_no), new NegativeClickListener(callback));
        }
        dialog.create().show();
    }

}
