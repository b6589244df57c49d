package app.bytes;

import java.io.Closeable;

/**
 * close comes from Closeable unchanged and still declares IOException, unlike Sink.
 */
public interface Source extends Closeable {
  long read(Buffer2 sink, long byteCount);

  Timeout timeout();
}
