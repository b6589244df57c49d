/*
 * Sends events, screens and errors to the Android log under the "mylog" tag; getTrace builds an
 * error text from the app version and the stack trace.
 */
package asd.kids_games.many_bridges;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MyAnaliticsStack {
	
	public final String TAG = "mylog";

	public String getTrace(Throwable er) {
		StringBuilder sb = new StringBuilder();
		sb.append("Exception|Error in  \n");
		String v = null;
		try {
			// Any failure to read the package version is printed, and the version line is then
			// left out.
			v = "Version:  " + MyApplication.getContext().getPackageManager().getPackageInfo(MyApplication.getContext().getPackageName(), 0).versionName;
		} catch (Exception e) {
				e.printStackTrace();
		}
		if (v != null) {
			sb.append("appVersion:").append(v).append("\n");
		}
		if (er != null) {
			StringWriter errors = new StringWriter();
			er.printStackTrace(new PrintWriter(errors));
			int start = errors.toString().indexOf("Caused by");
			// With no "Caused by", indexOf returns -1 and max turns it into 0, so the whole trace
			// is kept; otherwise the text starts at the first cause.
			start = Math.max(0, start);
			sb.append(errors.toString().substring(start));
		}
		return sb.toString();
	}

	/**
	 * Tags the error with the current thread's name through the two-argument overload, which
	 * subclasses can replace.
	 */
	public void sendError(Throwable er) {
		sendError(er,Thread.currentThread().getName());
	}


	public void log(String free,String text) {
		Log.e(TAG, TAG + ":" + free + text);
	}

	/**
	 * Only text is logged; both labels are ignored.
	 */
	public void log(String free,String free2,String text) {
		Log.e(TAG, TAG + ":" + text);
	}

	public void sendEvent(String free,String text) {
		log(free, text);
	}

	public void sendScreen(String screenName) {
		MyLog.d(screenName);
	}

	public void step() {
	}

	public void sendError( Throwable er,String threadName) {
		log(threadName+"  "+getTrace(er));
	}
	
	public void log(String text) {
		Log.e(TAG, TAG + ":" + text);
	}
	
	public void send() {
	}

}
