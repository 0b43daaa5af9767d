/*
 * Looks values up by key in a private HashMap; a() returns null for any key without an entry.
 */
package com.google.android.gms.ads.c.b;

import com.google.ads.mediation.NetworkExtras;

import java.util.HashMap;

public final class a_2 implements NetworkExtras
{
  private final HashMap a = new HashMap();

  public Object a(String key)
  {
    return this.a.get(key);
  }
}
