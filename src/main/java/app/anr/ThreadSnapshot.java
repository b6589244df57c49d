/*
 * Pairs a thread's title with its captured stack frames; AnrError installs these frames as its own
 * stack trace.
 */
package app.anr;

import java.io.Serializable;

public final class ThreadSnapshot implements Serializable {

	public final String threadName;
	public final StackTraceElement[] stackTrace;

	public ThreadSnapshot(StackTraceElement[] stackTrace, String threadName) {
		this.threadName = threadName;
		this.stackTrace = stackTrace;
	}
}
