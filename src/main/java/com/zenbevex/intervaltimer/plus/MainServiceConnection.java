/*
 * Binds the main activity to the timer service.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class MainServiceConnection implements ServiceConnection {
    final MainActivity activity;

    MainServiceConnection(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder service) {
        // Stores the service in MainActivity's static field and gives it the activity's local
        // broadcast manager before the data load starts, because the loader and the tick
        // broadcasts both use them.
        MainActivity.timerService = ((ServiceBinder) service).getService();
        MainActivity.timerService.broadcaster = this.activity.localBroadcastManager;
        AppDelegate.log("in onServiceConnected");
        this.activity.startDataLoad();
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
        // Clears the static reference on disconnect, so later reads of MainActivity.timerService
        // see null.
        MainActivity.timerService = null;
    }
}
