/*
 * Declares a byte sink that stages written data in an okio Buffer and also acts as an NIO
 * WritableByteChannel. Most write methods return the sink itself so calls can be chained;
 * writeAllFrom returns a long instead.
 */
package app.bytes;

import okio.Buffer;
import okio.ByteString;

import java.nio.channels.WritableByteChannel;

/**
 * A sink that keeps a buffer internally.
 */
public interface BufferedSink extends Sink, WritableByteChannel {
  /** Returns this sink's internal buffer. */
  Buffer buffer();
  BufferedSink write(ByteString byteString) ;

  BufferedSink writeUtf8(String string) ;

  /**
   * Takes offset and byteCount before the array they index into.
   */
  BufferedSink writeBytesRange(int offset, int byteCount, byte[] source)
  ;

  long writeAllFrom(Source source) ;

  BufferedSink write(byte[] source) ;

  BufferedSink writeByte(int value) ;

  BufferedSink writeShort(int value) ;

  BufferedSink writeInt(int value) ;

  BufferedSink writeDecimalLong(long v) ;

  BufferedSink writeHexadecimalLong(long v) ;

  BufferedSink emitCompleteSegments();

  @Override void flush();


}
