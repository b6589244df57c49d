/*
 * Collects stateless static helpers that build strings, map small ints to bracket characters, do
 * int arithmetic, fill a map and pass composed messages to SDK logging objects. Most helpers that
 * take a StringBuilder append to the caller's builder and return its whole contents; the rest
 * start a fresh builder.
 */
package app.text;

import android.os.Bundle;
import android.text.TextUtils;

import com.applovin.exoplayer2.l.q_2;
import com.applovin.impl.mediation.g_2;
import com.applovin.impl.sdk.c.b_2;
import com.applovin.impl.sdk.x_2;
import com.applovin.mediation.MaxAdListener;
import com.bytedance.sdk.component.adexpress.dynamic.b.h_2;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public abstract class StringHelper {
    /**
     * Always throws, whatever the argument.
     */
    public static void throwClassCastException(Object value) {
        throw new ClassCastException();
    }

    /**
     * Codes 1 and 3 give a brace and 2 and 4 give a bracket; any other code reaches throw null,
     * which raises NullPointerException.
     */
    public static char openBracketFor(int i) {
        switch (i) {
            case 1:
            case 3:
                return '{';
            case 2:
            case 4:
                return '[';
        }
        throw null;
    }

    /**
     * Uses the same codes as openBracketFor, so a given code returns the matching closing
     * character.
     */
    public static char closeBracketFor(int i) {
        switch (i) {
            case 1:
            case 3:
                return '}';
            case 2:
            case 4:
                return ']';
        }
        throw null;
    }

    /**
     * Multiplies before the integer division, so the order matters: (7, 3, 2, 1) gives 21 / 2 =
     * 10, plus 1 = 11. A zero value3 throws ArithmeticException, and large products wrap around.
     */
    public static int scaleAndOffset(int value, int value4, int value3, int value2) {
        return value * value4 / value3 + value2;
    }

    /**
     * Int arithmetic wraps on overflow, so the result can be negative even for a positive
     * multiplier.
     */
    public static int hashScaled(int value4, int value2, String value) {
        return (value.hashCode() + value4) * value2;
    }

    /**
     * Converts the timeout to milliseconds before passing it on; for example, 2 SECONDS becomes
     * 2000.
     */
    public static b_2 timeoutOf(String value, long timeout, TimeUnit unit) {
        return b_2.d(value,unit.toMillis(timeout));
    }

    /**
     * The char argument comes first in the signature but is appended last: ('!', "a", "b") gives
     * "ab!".
     */
    public static String appendChar(char value, String value2, String value3) {
        return new StringBuilder(value2).append(value3).append(value).toString();
    }

    /**
     * Places the int between the two strings: (5, "x", "y") gives "x5y".
     */
    public static String concatInt(int value, String value2, String value3) {
        return new StringBuilder(value2).append(value).append(value3).toString();
    }

    /**
     * Appends the value of g_2.d, the separator and the Bundle's text form to the caller's
     * builder, so the builder keeps them afterwards.
     */
    public static String appendBundle(g_2 value, StringBuilder value2, String separator,Bundle b) {
        value2.append(g_2.d(value));
        value2.append(separator);
        value2.append(b);
        return value2.toString();
    }

    public static String concat4(String value, String value2, String value3, String value4) {
        return new StringBuilder(value).append(value2).append(value3).append(value4).toString();
    }

    public static String concat5(String value, String value2, String value3, String value4, String value5) {
        return new StringBuilder(value).append(value2).append(value3).append(value4).append(value5).toString();
    }

    /**
     * Appends the long in decimal, then the suffix.
     */
    public static String appendLong(StringBuilder value, long value2, String value3) {
        value.append(value2);
        value.append(value3);
        return value.toString();
    }

    public static String append3(StringBuilder value, String value2, String value3, String value4) {
        value.append(value2);
        value.append(value3);
        value.append(value4);
        return value.toString();
    }

    public static String append4(StringBuilder builder, String separator, String s, String d, String field){
        builder.append(separator);
        builder.append(s);
        builder.append(d);
        builder.append(field);
        return builder.toString();
    }

    /**
     * The boolean is appended as "true" or "false", followed by the char.
     */
    public static String appendBooleanChar(StringBuilder value, boolean flag, char ch) {
        value.append(flag);
        value.append(ch);
        return value.toString();
    }

    /**
     * Returns the builder rather than a String, so callers can keep appending.
     */
    public static StringBuilder newBuilderIntPair(int value, String initial, String suffix) {
        return new StringBuilder(initial).append(value).append(suffix);
    }

    public static StringBuilder newBuilderMixed(String prefix, int value, String middle, int value2, String suffix) {
        return new StringBuilder(prefix).append(value).append(middle).append(value2).append(suffix);
    }

    public static StringBuilder newBuilderPair(String value, String value2) {
        return new StringBuilder().append(value).append(value2);
    }

    /**
     * The last parameter goes first to q_2.h, and the message is b followed by a.
     */
    public static void logInt(int a, String b, String c) {
        q_2.h(c, new StringBuilder(b).append(a).toString());
    }

    /**
     * The ints are boxed to Integer keys' values; if b and d are equal, the second put overwrites
     * the first.
     */
    public static void putTwoEntries(int a, HashMap map, String b, int c, String d) {
        map.put(b, a);
        map.put(d, c);
    }

    /**
     * Appends the fully qualified class name, such as "java.lang.String", and returns nothing.
     */
    public static void appendClassName(Class value, StringBuilder value3, String message) {
        value3.append(value.getName());
        value3.append(message);
    }

    /**
     * Throws ClassCastException for any non-null argument and returns normally only for null.
     */
    public static void checkNull(Object ok) {
        if (ok != null) throw new ClassCastException();
    }

    /**
     * Sends the joined text a + b to c.f, with d as the first argument.
     */
    public static void logConcat(String a, String b, x_2 c, String d) {
        c.f(d, new StringBuilder(a).append(b).toString());
    }

    public static void logConcatPair(String a, String b, String d) {
        q_2.h(d, new StringBuilder(a).append(b).toString());
    }

    public static void logConcatTriple(String a, String b, String d,x_2 c, String e) {
        c.f(e, new StringBuilder(a).append(b).append(d).toString());
    }

    /**
     * Appends the listener's text form, including "null" for a null listener, before logging the
     * whole builder.
     */
    public static void logListener(StringBuilder builder, MaxAdListener listener, x_2 logger, String tag) {
        builder.append(listener);
        logger.f(tag, builder.toString());
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null text from holder matches a null
     * argument.
     */
    public static boolean isBundleTextEqual(h_2 holder, String text) {
        return TextUtils.equals(holder.j().b(), text);
    }
}
