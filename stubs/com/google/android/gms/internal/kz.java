// Stand-in for the Play services protobuf writer's exception kz: thrown when a field does not fit in the
// writer's fixed buffer (wraps protobuf-javanano's OutOfSpaceException).
package com.google.android.gms.internal;

import java.io.IOException;

public class kz extends IOException {

  private static final long serialVersionUID = 1L;

  kz(IOException cause) {
    super(cause.getMessage(), cause);
  }
}
