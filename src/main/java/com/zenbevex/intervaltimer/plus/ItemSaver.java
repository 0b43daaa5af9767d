/*
 * Background task callback that inserts the service's current interval, chosen by intervalIndex,
 * as a database record; load returns null and apply does nothing.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;

import java.util.ArrayList;

class ItemSaver implements TaskCallback {
   final IntervalTimerService service;

   ItemSaver(final IntervalTimerService service) {
      this.service = service;
   }

@Override
public ArrayList load(final Context context) {
      TimerDatabase.insertRecord(context, this.service.intervals.get(this.service.intervalIndex));
      return null;
   }

@Override
public void apply(final ArrayList items) {
   }
}
