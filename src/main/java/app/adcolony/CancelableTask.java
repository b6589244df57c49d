/*
 * Defines a Runnable that can also report whether it was cancelled.
 */
package app.adcolony;

public interface CancelableTask extends Runnable {
    boolean isCancelled();
}
