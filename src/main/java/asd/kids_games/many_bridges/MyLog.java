/*
 * Static logging helpers that forward to android.util.Log at debug, info and error level; forms
 * without a tag log under TAG, and a Throwable is logged as its full stack trace text.
 */
package asd.kids_games.many_bridges;

import android.util.Log;

/**
 * Static logger over android.util.Log; the one-argument forms log under the tag "mylog".
 */
public class MyLog {
    private static final String TAG = "mylog";

    public static void d(String tag, String msg) {
        // A null msg is logged as the text "null" rather than passed on as null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(Throwable t) {
        Log.d(TAG, Log.getStackTraceString(t));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(TAG, Log.getStackTraceString(t));
    }
}
