/*
 * Keeps its own new Bundle built from the one passed in, or null when none is given, and returns
 * it from a().
 */
package com.google.android.gms.ads.c.a;

import android.os.Bundle;

import com.google.ads.mediation.NetworkExtras;

public final class a_2 implements NetworkExtras
{
  private final Bundle a;

  public a_2(Bundle bundle)
  {
    if (bundle != null)
    {
      this.a = new Bundle(bundle);
      return;
    }
    this.a = null;
  }

  public Bundle a()
  {
    return this.a;
  }
}
