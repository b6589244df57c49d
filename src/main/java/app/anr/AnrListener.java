package app.anr;

import app.reports.AnrReport;

/**
 * Receives the reports made by {@link AnrWatchdog}.
 */
public interface AnrListener {
	/**
	 * Called on the watchdog thread, not on the main thread.
	 */
	void report(AnrReport exception);
}
