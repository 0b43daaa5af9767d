// Stand-in for the Play services protobuf coded-output writer ky: writes tagged fields in protobuf wire format into a
// fixed byte array by handing the work to protobuf-javanano's CodedOutputByteBufferNano.
package com.google.android.gms.internal;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

final class ky {

  private final CodedOutputByteBufferNano out;

  private ky(CodedOutputByteBufferNano out) {
    this.out = out;
  }

  /** A writer over the whole of the given array, starting at index 0. */
  static ky a(byte[] buffer) {
    return new ky(CodedOutputByteBufferNano.newInstance(buffer));
  }

  /** Bytes still free in the array (0 once it is exactly full). */
  int a() {
    return out.spaceLeft();
  }

  /** Writes field number fieldNumber as an int64 (varint wire type). */
  void a(int fieldNumber, long value) throws kz {
    try {
      out.writeInt64(fieldNumber, value);
    } catch (IOException e) {
      throw new kz(e);
    }
  }

  /** Writes field number fieldNumber as a UTF-8 string (length-delimited wire type). */
  void a(int fieldNumber, String value) throws kz {
    try {
      out.writeString(fieldNumber, value);
    } catch (IOException e) {
      throw new kz(e);
    }
  }
}
