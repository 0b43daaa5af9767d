package com.zenbevex.intervaltimer.plus;

import android.content.Context;

import java.util.ArrayList;

/**
 * Background task callback that reloads the dialog's timer by its timerId, then clears and closes
 * the dialog.
 */
class DialogLoader implements TaskCallback {
   final IconPickerDialog dialog;

   DialogLoader(final IconPickerDialog dialog) {
      this.dialog = dialog;
   }

@Override
public ArrayList load(final Context context) {
      // Replaces the dialog's timer with a fresh database copy; load returns null, so apply gets
      // no items.
      this.dialog.timer = TimerDatabase.getTimer(context, this.dialog.timer.timerId);
      return null;
   }

@Override
public void apply(final ArrayList items) {
      this.dialog.clearFields();
      this.dialog.dismiss();
   }
}
