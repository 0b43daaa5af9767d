/*
 * Timer task posting RefreshRunnable to the activity's handler, so bars hide on the main thread.
 */
package com.zenbevex.intervaltimer.plus;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
   final MainActivity activity;

   RefreshTask(final MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.handler.post(new RefreshRunnable(this));
   }
}
