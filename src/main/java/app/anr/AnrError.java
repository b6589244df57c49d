package app.anr;

public final class AnrError extends Throwable {

	public final ThreadSnapshot snapshot;

	/**
	 * The thread name becomes the message, and next becomes the cause.
	 */
	public AnrError(ThreadSnapshot snapshot, AnrError next) {
		super(snapshot.threadName, next);
		this.snapshot = snapshot;
		// Throwable's constructor calls fillInStackTrace() before the snapshot is assigned
		fillInStackTrace();
	}

	/**
	 * Reports the snapshot's stack rather than capturing the current thread's.
	 */
	@Override
	public Throwable fillInStackTrace() {
		if (snapshot != null) {
			setStackTrace(snapshot.stackTrace);
		}
		return this;
	}
}
