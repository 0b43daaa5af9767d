// Stand-in for the BugSense crash-report SDK's BugSenseHandler: starts no session and sends no reports.
package com.bugsense.trace;

import android.content.Context;

public final class BugSenseHandler {

  private BugSenseHandler() {
  }

  /** Would install the crash reporter and open a session with the given API key; does nothing. */
  public static void initAndStartSession(Context context, String apiKey) {
  }
}
