package app.bytes;

import app.timeouts.TimeoutQueue;

/** Waits for timed out nodes and signals them. */
public final class TimeoutWatchdog extends Thread {
  /**
   * InterruptedException is swallowed and the loop continues, so an interrupt never stops this
   * thread; only the head case returns.
   */
  @Override public void run() {
    while (true) {
      try {
        AsyncTimeout timedOut;
        // Awaiting and the head check share one lock on AsyncTimeout.class.
        synchronized (AsyncTimeout.class) {
          timedOut = TimeoutQueue.awaitNext();

          // When the queue hands back the head itself, clear it and stop this thread.
          if (timedOut == AsyncTimeout.head) {
            AsyncTimeout.head = null;
            return;
          }
        }

        // Didn't find a node to interrupt. Try again.
        if (timedOut == null) continue;

        // Signal the timed out node outside the lock.
        timedOut.timedOut();
      } catch (InterruptedException ignored) {
      }
    }
  }

  public TimeoutWatchdog(String name) {
    super(name);
  }
}
