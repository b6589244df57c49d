/*
 * Exposes an array of ByteStrings as a read-only random-access Kotlin list, with an int array
 * stored beside it.
 */
package app.bytes;

import okio.ByteString;

import kotlin.collections.AbstractList;

import java.util.RandomAccess;

public final class SegmentList extends AbstractList implements RandomAccess {
  public SegmentList(ByteString[] segments, int[] directory) {
    this.segments = segments;
    this.directory = directory;
  }

  /**
   * The size comes from segments alone; the length of directory is never checked against it.
   */
  @Override
  public int getSize() {
    return segments.length;
  }

  @Override
  public Object get(int index) {
    return segments[index];
  }


  /**
   * Any argument that is not a ByteString gives false before the inherited search runs.
   */
  @Override public boolean contains(Object o) {
    return o instanceof ByteString && super.contains((ByteString) o);
  }

  /**
   * Any argument that is not a ByteString gives -1 without a search; lastIndexOf below does the
   * same.
   */
  @Override public int indexOf(Object o) {
    return o instanceof ByteString ? super.indexOf((ByteString) o) : -1;
  }

  @Override public int lastIndexOf(Object o) {
    return o instanceof ByteString ? super.lastIndexOf((ByteString) o) : -1;
  }
public final ByteString[] segments;
public final int[] directory;
}
