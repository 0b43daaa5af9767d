/*
 * Runs on the activity's handler and hides the activity's control bars.
 */
package com.zenbevex.intervaltimer.plus;

class RefreshRunnable implements Runnable {
   final RefreshTask task;

   RefreshRunnable(RefreshTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      this.task.activity.hideControlBars();
   }
}
