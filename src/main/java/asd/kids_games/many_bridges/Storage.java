/*
 * Wraps two private SharedPreferences files that hold app settings. Every write goes to the
 * current file, while most getters look there first and then fall back to the older file, so old
 * values keep being read until a key is written again. The getters differ in what they return for
 * a missing key (0, false or null), as noted on each.
 */
package asd.kids_games.many_bridges;

import android.content.Context;
import android.content.SharedPreferences;

public class Storage {
    /**
     * Used only as a fallback for reads. Nothing here writes to it.
     */
    public static final String SETTINGS_NAME_OLD = "settings";
    public static final String SETTINGS_NAME = "settingsMessage";
    public static final String LEVEL = "levelId";
    public static final String LOGIN = "login";
    public static final String FEEDBACK = "feedback";

    public static float getFloat(String name, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        // A key missing from both files gives 0, which cannot be told apart from a stored 0.
        if (sharedPreferences.contains(name)) {
            return sharedPreferences.getFloat(name, 0f);
        }
        sharedPreferences = context.getSharedPreferences(SETTINGS_NAME_OLD, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(name)) {
            return sharedPreferences.getFloat(name, 0f);
        }
        return 0;
    }

    /**
     * Uses the same lookup as getFloat, and a missing key also yields 0.
     */
    public static int getInt(String name, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(name)) {
            return sharedPreferences.getInt(name, 0);
        }
        sharedPreferences = context.getSharedPreferences(SETTINGS_NAME_OLD, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(name)) {
            return sharedPreferences.getInt(name, 0);
        }
        return 0;
    }

    public static void setFloat(String name, Context context, float value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putFloat(name, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        editor.apply();
    }

    public static void setString(String name, Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(name, value);
        editor.apply();
    }

    public static void setInt(String name, Context context, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(name, value);
        editor.apply();
    }

    public static void setBoolean(String name, Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    /**
     * Reads only the current file. Null means the key is absent, unlike getboolean.
     */
    public static Boolean getBoolean(String name, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(name)) {
            return sharedPreferences.contains(name) && sharedPreferences.getBoolean(name, false);
        }
        return null;
    }


    /**
     * Returns null when neither file holds the key.
     */
    public static String getString(String name, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(name)) {
            return sharedPreferences.getString(name, null);
        }
        sharedPreferences = context.getSharedPreferences(SETTINGS_NAME_OLD, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(name)) {
            return sharedPreferences.getString(name, null);
        }
        return null;
    }

    /**
     * Never returns null: a missing key gives false, and the older file is not checked.
     */
    public static Boolean getboolean(String name, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        boolean ret = sharedPreferences.contains(name) && sharedPreferences.getBoolean(name, false);
        return ret;
    }

    /**
     * Uses the same lookup as getInt but returns null when neither file has the key, which lets
     * callers such as SoundsAbstract tell an unset value from 0.
     */
    public static Integer getInteger(String name, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(name)) {
            return sharedPreferences.getInt(name, 0);
        }
        sharedPreferences = context.getSharedPreferences(SETTINGS_NAME_OLD, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(name)) {
            return sharedPreferences.getInt(name, 0);
        }
        return null;
    }
}
