/*
 * Creates named threads numbered by a per-factory atomic counter, so concurrent calls get distinct
 * names starting at 0.
 */
package app.game;

import java.text.MessageFormat;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
  public final int mode;
  public final AtomicLong counter;
  public final String prefix;

  public NamedThreadFactory(int i) {
    this.mode = i;
    // Only mode 1 selects the texture-loader prefix; every other mode uses the touch-control
    // prefix.
    switch (i) {
      case 1:
        this.counter = new AtomicLong(0L);
        this.prefix = "multyThreadTextureLoader";
        break;
      default:
        this.counter = new AtomicLong(0L);
        this.prefix = "singleThreadPoolTouchControlAbstract";
        break;
    }
  }

  @Override
  public Thread newThread(Runnable runnable) {
    String prefix = this.prefix;
    AtomicLong counter = this.counter;
    // Mode 0 gives daemon threads at normal priority 5; any other mode, including 1, gives
    // non-daemon threads at minimum priority 1.
    switch (mode) {
      case 0:
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.setPriority(5);
        // MessageFormat formats the number with locale grouping, so thread 1000 may be named
        // prefix-1,000.
        thread.setName(MessageFormat.format("{0}-{1}", prefix, Long.valueOf(counter.getAndIncrement())));
        return thread;
      default:
        Thread backgroundThread = new Thread(runnable);
        backgroundThread.setDaemon(false);
        backgroundThread.setPriority(1);
        backgroundThread.setName(MessageFormat.format("{0}-{1}", prefix, Long.valueOf(counter.getAndIncrement())));
        return backgroundThread;
    }
  }
}
