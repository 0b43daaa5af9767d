package com.google.android.gms.internal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

class ll
  implements li
{
  private byte[] b;
  private final int c;
  private ky a;

  public ll(int paramInt)
  {
    this.c = paramInt;
    a();
  }

  /**
   * Replaces the buffer and writer with new ones of the size fixed at construction, so anything
   * written before is dropped.
   */
  public void a()
  {
    byte[] arrayOfByte = new byte[this.c];
    this.b = arrayOfByte;
    ky localWriter = ky.a(this.b);
    this.a = localWriter;
  }

  public byte[] b()
    throws IOException
  {
    // A negative value makes this throw IOException; zero means the buffer was filled exactly, so
    // it is returned without copying.
    int i = this.a.a();
    if (i < 0)
      throw new IOException();
    byte[] arrayOfByte;
    if (i == 0)
    {
      arrayOfByte = this.b;
    }
    else
    {
      // copy only the written part of the buffer
      arrayOfByte = new byte[-i + this.b.length];
      System.arraycopy(this.b, 0, arrayOfByte, 0, arrayOfByte.length);
    }
    return arrayOfByte;
  }

  public void a(int paramInt, long paramLong)
    throws kz
  {
    this.a.a(paramInt, paramLong);
  }

  public void a(int paramInt, String paramString)
    throws kz, UnsupportedEncodingException
  {
    this.a.a(paramInt, paramString);
  }
}
