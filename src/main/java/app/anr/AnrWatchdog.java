/*
 * Runs a background thread that checks whether the main thread is still processing messages and
 * builds a report when it is not. Each cycle posts tickTask to the main looper if elapsedMillis is
 * zero, adds the interval to elapsedMillis, then sleeps. If the value is still non-zero after the
 * sleep, it was not reset in the meantime, so the loop builds an AnrReport. The report holds a
 * chain of AnrError objects, one per captured thread stack, and goes to the reporter.
 */
package app.anr;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import app.reports.AnrReport;

import java.util.Map;
import java.util.TreeMap;

public final class AnrWatchdog extends Thread {
    public final String processName;
    public final int timeoutMillis;
    /**
     * Default listener; being public and non-final, it can be replaced, and each report goes to
     * whichever listener is set at that moment.
     */
    public AnrListener reporter = TYPE_FIRST;
    public final app.common.Callbacks secondType = TYPE_SECOND;
    public final app.common.Callbacks thirdType = TYPE_THIRD;
    /**
     * Volatile so that a reset to zero written by another thread is seen by this loop.
     */
    public volatile long elapsedMillis = 0;
    /**
     * Once true, the loop keeps running but makes no more reports; this class only ever sets it to
     * true.
     */
    public volatile boolean reported = false;
    /**
     * Runnable that goes to the main looper through mainHandler whenever a cycle starts with
     * elapsedMillis at zero.
     */
    public final androidx.activity.d_2 tickTask = new androidx.activity.d_2(this,26);

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final static app.common.Callbacks TYPE_SECOND = new app.common.Callbacks(11);
    public final static app.common.Callbacks TYPE_THIRD = new app.common.Callbacks(12);
    public final static app.common.Callbacks TYPE_FIRST = new app.common.Callbacks(10);


    /* Checks the main thread every 5000 milliseconds. */
    public AnrWatchdog() {
        super();
        processName = "";
        this.timeoutMillis = 5000;

    }

    @Override
    public void run() {
        setName("|ANR-WatchDog|");

        long interval = timeoutMillis;
        while (!isInterrupted()) {
            // Posting only from zero means a main thread that stays blocked does not get another
            // tick task queued on every cycle.
            boolean postedWhileIdle = elapsedMillis == 0;
            elapsedMillis += interval;

            if (postedWhileIdle) {
                mainHandler.post(tickTask);
            }

            // An interrupt during the sleep ends run() at once; an interrupt at any other point
            // ends it at the next loop test.
            try {
                sleep(interval);
            } catch (InterruptedException ignored) {
                thirdType.getClass();
                return;
            }
            // With the 5000 ms default, a tick posted from zero leaves elapsedMillis at 5000, and
            // if it is still 5000 after the sleep the report carries 5000.
            if (elapsedMillis != 0 && !reported) {
                if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
                    // While a debugger is attached or awaited, no report is made
                    reported = true;
                } else {
                    secondType.getClass();
                    if (processName != null) {
                        // Both fields are read into locals once, so the report keeps one elapsed
                        // value even if the fields change during capture.
                        long elapsed = this.elapsedMillis;
                        String prefix = this.processName;
                        Thread mainThread = Looper.getMainLooper().getThread();
                        // The TreeMap uses ThreadComparator, built with the main thread, to fix
                        // the order in which errors are chained below.
                        TreeMap<Thread, StackTraceElement[]> stacks = new TreeMap<>(new ThreadComparator(mainThread, 0));
                        // The main thread, and named threads that have a stack
                        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                            if (entry.getKey() == mainThread
                                    || (entry.getKey().getName().startsWith(prefix) && entry.getValue().length > 0)) {
                                stacks.put(entry.getKey(), entry.getValue());
                            }
                        }
                        // Adds the main thread here if it was not among the entries collected
                        // above.
                        if (!stacks.containsKey(mainThread)) {
                            stacks.put(mainThread, mainThread.getStackTrace());
                        }
                        // Each new AnrError takes the previous one as its cause, so the last
                        // thread in map order becomes the outermost error: threads A, B, C give C
                        // caused by B caused by A.
                        AnrError anrError = null;
                        for (Map.Entry<Thread, StackTraceElement[]> item : stacks.entrySet()) {
                            Thread key = item.getKey();
                            String title = AnrReport.describeThread(key);
                            ThreadSnapshot snapshot = new ThreadSnapshot(item.getValue(), title);
                            anrError = new AnrError(snapshot, anrError);
                        }
                        AnrReport report = new AnrReport(anrError, elapsed);
                        reporter.report(report);
                    } else {
                        long elapsed = this.elapsedMillis;
                        Thread mainThread = Looper.getMainLooper().getThread();
                        StackTraceElement[] mainThreadStackTrace = mainThread.getStackTrace();
                        AnrReport report = new AnrReport(new AnrError(new ThreadSnapshot(mainThreadStackTrace, AnrReport.describeThread(mainThread)), null), elapsed);
                        reporter.report(report);
                    }

                    interval = timeoutMillis;
                    reported = true;
                }
            }
        }
    }


}
