/*
 * Fills a byte array of fixed size, set in the constructor, through the object ky.a builds over
 * it, and returns the filled part. a() allocates a fresh array and rebinds that object, so calling
 * it again starts over; the a(int, …) overloads pass each field to it.
 */
package com.google.android.gms.internal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

class ll
  implements li
{
  private byte[] b;
  private final int c;
  private ky a;

  public ll(int size)
  {
    this.c = size;
    a();
  }

  public void a()
  {
    this.b = new byte[this.c];
    this.a = ky.a(this.b);
  }

  public byte[] b()
    throws IOException
  {
    int spaceLeft = this.a.a();
    // The object's a() count is read as bytes left unused, so a negative count means more was
    // written than fits.
    if (spaceLeft < 0)
      throw new IOException();
    byte[] result;
    // With nothing left over, the array itself is returned rather than a copy.
    if (spaceLeft == 0)
    {
      result = this.b;
    }
    else
    {
      // copy only the written part of the buffer
      result = new byte[this.b.length - spaceLeft];
      System.arraycopy(this.b, 0, result, 0, result.length);
    }
    return result;
  }

  public void a(int fieldNumber, long value)
    throws kz
  {
    this.a.a(fieldNumber, value);
  }

  public void a(int fieldNumber, String value)
    throws kz, UnsupportedEncodingException
  {
    this.a.a(fieldNumber, value);
  }
}
