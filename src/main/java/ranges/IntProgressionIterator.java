package ranges;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {

    /**
     * Step the progression by this amount each iteration.
     */
    public final int step;

    /**
     * The ending point (inclusive) of the progression.
     */
    public final int end;

    /**
     * True if we have more elements before {@link #end} is reached.
     */
    public boolean hasMore;

    /**
     * The current value of the progression.
     */
    public int nextValue;

    /**
     * An empty progression, with start past end in the step's direction, begins with hasMore
     * false. For example, (5, 1, 1) yields nothing.
     */
    public IntProgressionIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        this.hasMore = step > 0 ? start <= end : start >= end;
        this.nextValue = this.hasMore ? start : end;
    }

    @Override
    public final int nextInt() {
        int value = this.nextValue;
        // The end test uses equality, so end must be start plus a whole number of steps. For
        // example, (1, 7, 3) yields 1, 4, 7.
        if (value == this.end) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }

            // end is returned once and hasMore drops, so the next call throws. step is never added
            // at end, so nothing overflows past Integer.MAX_VALUE.
            this.hasMore = false;
        } else {
            this.nextValue = value + this.step;
        }

        return value;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }
}
