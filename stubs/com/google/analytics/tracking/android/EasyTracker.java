// Stand-in for the Google Analytics v3 SDK's EasyTracker: records and sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public final class EasyTracker {

  private static EasyTracker instance;

  private EasyTracker() {
  }

  /** Returns the one shared tracker. */
  public static synchronized EasyTracker getInstance(Context context) {
    if (instance == null) {
      instance = new EasyTracker();
    }
    return instance;
  }

  /** Would report that the activity became visible; does nothing. */
  public void activityStart(Activity activity) {
  }

  /** Would report that the activity stopped; does nothing. */
  public void activityStop(Activity activity) {
  }
}
