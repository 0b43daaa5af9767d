/*
 * Runs on the activity's handler one second after the first-connection broadcast and clears the
 * pending load task. It dismisses the task's progress dialog, drops the dialog, callback and task
 * references, applies the orientation fix and clears firstConnectionPending; with no load task it
 * does nothing.
 */
package com.zenbevex.intervaltimer.plus;

class FirstConnectionRunnable implements Runnable {
   final ContinueReceiver receiver;

   FirstConnectionRunnable(final ContinueReceiver receiver) {
      this.receiver = receiver;
   }

   @Override
   public void run() {
      if (this.receiver.activity.loadTask != null) {
         if (this.receiver.activity.loadTask.progressDialog != null) {
            this.receiver.activity.loadTask.progressDialog.dismiss();
         }

         this.receiver.activity.loadTask.progressDialog = null;
         this.receiver.activity.loadTask.callback = null;
         this.receiver.activity.loadTask = null;
         this.receiver.activity.applyDeviceOrientationFix();
         this.receiver.activity.firstConnectionPending = false;
         AppDelegate.log("in firstconnection");
      }
   }
}
