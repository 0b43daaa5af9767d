// Stand-in for the Google Mobile Ads SDK's AdSize: only the standard banner constant the app passes to AdView.setAdSize.
package com.google.android.gms.ads;

public final class AdSize {

  /** The standard 320x50 banner size (the app lays the banner out at 320x50 dp). */
  public static final AdSize a = new AdSize();

  private AdSize() {
  }
}
