// Stand-in for the Google Mobile Ads SDK's AdRequest: an empty request that the stand-in AdView never sends.
package com.google.android.gms.ads;

public final class AdRequest {

  private AdRequest() {
  }

  /** Builds an empty ad request. */
  public static final class Builder {

    public Builder() {
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
