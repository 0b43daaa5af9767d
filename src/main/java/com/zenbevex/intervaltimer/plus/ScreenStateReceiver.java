/*
 * Tracks the screen turning on and off for the service. Screen off while a timer exists acquires a
 * partial wake lock and clears screenOn. Screen on releases any held lock, drops it and sets
 * screenOn again.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

class ScreenStateReceiver extends BroadcastReceiver {
   final IntervalTimerService service;

   ScreenStateReceiver(final IntervalTimerService service) {
      this.service = service;
   }

   @SuppressWarnings("deprecation")
@Override
   public void onReceive(final Context context, final Intent intent) {
      AppDelegate.log("service on receive");
      // The lock is taken only when the static timer is non-null; while it is null, screen off
      // changes neither the lock nor screenOn.
      if ("android.intent.action.SCREEN_OFF".equals(intent.getAction()) && (IntervalTimerService.timer != null)) {
         AppDelegate.log("screen off on service");
         final PowerManager powerManager = (PowerManager) this.service.getSystemService("power");
         // A partial wake lock keeps the CPU running without keeping the screen on.
         this.service.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "IntervalTimer");
         this.service.wakeLock.acquire();
         AppDelegate.log("wakelock start");
         // With the screen off, tick broadcasts and notification updates are skipped, since both
         // need screenOn.
         this.service.screenOn = false;
      }

      if ("android.intent.action.SCREEN_ON".equals(intent.getAction())) {
         AppDelegate.log("screen on on service");
         // The null check covers a screen-on with no earlier lock, for example when the screen
         // went off with no timer; clearing the field lets the next screen-off create a new lock.
         if (this.service.wakeLock != null) {
            this.service.wakeLock.release();
            this.service.wakeLock = null;
            AppDelegate.log("wakelock release");
         }

         this.service.screenOn = true;
      }
   }
}
