/*
 * Declares a byte source that reads through an okio Buffer and also serves as an NIO
 * ReadableByteChannel. Fixed-size reads, require and skip declare EOFException for when too few
 * bytes are available. Whole-content reads such as readByteArray and readString declare no checked
 * exception, and request reports a shortfall as a boolean.
 */
package app.bytes;

import okio.Buffer;
import okio.ByteString;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * A source that keeps a buffer internally.
 */
public interface BufferedSource extends Source, ReadableByteChannel {
  /** Returns this source's internal buffer. */
  Buffer buffer();

    boolean exhausted() ;

  void require(long byteCount) throws EOFException;

  boolean request(long byteCount);
  byte readByte() throws EOFException;

  int readInt() throws EOFException;
  short readShort() throws EOFException;
  String readUtf8Line() throws EOFException;
  String readUtf8(long byteCount) throws EOFException;
  void skip(long byteCount) throws EOFException;
  ByteString readByteStringOf(long byteCount) throws EOFException;

    byte[] readByteArray() ;

    ByteString readByteStringAll() ;

    String readString(Charset charset) ;

  boolean rangeEquals(long offset, ByteString bytes);

  long readAllTo(Sink sink);

  InputStream inputStream();

  int select(SegmentList options);

  Buffer peekBuffer();

    long readHexadecimalUnsignedLong() throws EOFException;
}
