// Stand-in for the Google Mobile Ads SDK's AdView: an empty FrameLayout that shows nothing and loads no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

  public AdView(Context context) {
    super(context);
  }

  /** Ad unit id of the banner; the stand-in never requests ads, so it is not kept. */
  public void setAdUnitId(String adUnitId) {
  }

  /** Banner size; the stand-in draws nothing, so it is not kept. */
  public void setAdSize(AdSize adSize) {
  }

  /** Would fetch and show an ad; the stand-in sends nothing over the network. */
  public void loadAd(AdRequest request) {
  }

  /** Destroy (called when the screen releases the banner): nothing to release. */
  public void a() {
  }

  /** Pause (called from onPause): nothing is running. */
  public void b() {
  }

  /** Resume (called from onResume): nothing to restart. */
  public void c() {
  }
}
