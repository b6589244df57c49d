/*
 * Declares a byte destination that takes a given count of bytes from an okio Buffer and has its
 * own Timeout.
 */
package app.bytes;

import okio.Buffer;
import okio.Timeout;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {
  void write(Buffer source, long byteCount);

  @Override void flush();

  Timeout timeout();

  @Override void close();
}
