/*
 * Declares a byte origin that fills a given okio Buffer and has its own Timeout.
 */
package app.bytes;

import okio.Buffer;
import okio.Timeout;

import java.io.Closeable;

public interface Source extends Closeable {
  long read(Buffer sink, long byteCount);

  Timeout timeout();
}
