/*
 * Binder that hands the bound IntervalTimerService to clients through getService, as
 * MainServiceConnection does.
 */
package com.zenbevex.intervaltimer.plus;

import android.os.Binder;

class ServiceBinder extends Binder {
   final IntervalTimerService service;

   ServiceBinder(final IntervalTimerService service) {
      this.service = service;
   }

   IntervalTimerService getService() {
      return this.service;
   }
}
