/*
 * Closed integer range from first to last on top of IntProgression; it counts as empty whenever
 * first exceeds last.
 */
package ranges;

public final class IntRange extends IntProgression {
    /**
     * Its first bound of 1 exceeds its last bound of 0, so isEmpty reports true.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Any two empty ranges are equal whatever their bounds, so 5..1 equals 1..0; otherwise
            // both first and last must match.
            if(!this.isEmpty() || !((IntRange)other).isEmpty()) {
               IntRange range = (IntRange)other;
               if(this.first != range.first || this.last != range.last) {
                  return false;
               }
            }

            return true;
         } else {
            return false;
         }
    }

    @Override
    public final int hashCode() {
        // Every empty range hashes to -1 so that hashing agrees with equals; first 2 and last 3
        // give 2*31+3 = 65.
        return this.isEmpty()?-1:this.first * 31 + this.last;
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }

    public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}
