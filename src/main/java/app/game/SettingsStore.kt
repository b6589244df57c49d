/*
 * Reads settings as strings through an in-memory cache, looking first in the settingsMessage
 * preferences and then in settings, and converts them to numbers on request. Writes update the
 * cache at once and are wrapped in a DeferredAction that is passed on as an ActionTask.
 */
package app.game

import android.content.SharedPreferences

import java.util.concurrent.ConcurrentHashMap

class SettingsStore(val myApplication: GameApplication) {

    val messagePrefs = myApplication.getSharedPreferences("settingsMessage", 0)
    /**
     * Only values that are found get cached, so a key absent from both files is looked up again on
     * each call.
     */
    val cache = ConcurrentHashMap<String, Any>()

    fun getValue(valueName: String): String? {
        var c = cache.get(valueName)
        if (c == null) {
            // When both files hold the key, settingsMessage wins.
            if (messagePrefs.contains(valueName)) {
                c = readPref(messagePrefs, valueName)
            } else {
                val prefs = myApplication.getSharedPreferences("settings", 0)
                if (prefs.contains(valueName)) {
                    c = readPref(prefs, valueName)
                }
            }
            if (c != null) {
                cache.put(valueName, c)
            }
        }
        return c as String?
    }

    fun getInt(valueName: String): Int {
        return try {
            val x = getValue(valueName)
            // A missing key and the text "null" both give 0. A non-numeric value such as "abc"
            // throws inside the try and also yields 0.
            if (x == null || x == "null") 0 else x.toInt()
        } catch (e: Throwable) {
            e.printStackTrace()
            0
        }

    }
    fun getInteger(valueName: String): Int? {
        return try {
            val x = getValue(valueName)
            // A missing key gives null. Only ClassCastException is caught here, so a non-numeric
            // value throws to the caller.
            x?.toInt()
        } catch (e: ClassCastException) {
            e.printStackTrace()
            null
        }
    }

    fun getFloat(valueName: String): Float {
        val x = getValue(valueName)
        // A missing key gives 0f, and a non-numeric value throws.
        return x?.toFloat() ?: 0f
    }

    fun readPref(settings: SharedPreferences, valueName: String): String? {
        // Tries the stored type as String, then Int, then Float, then Boolean, moving on after
        // each ClassCastException, and returns its text; if none matches it logs and returns null.
        val c: String? = try {
            settings.getString(valueName, null)
        } catch (e: ClassCastException) {
            try {
                settings.getInt(valueName, 0).toString()
            } catch (e: ClassCastException) {
                try {
                    settings.getFloat(valueName, 0f).toString()
                } catch (e: ClassCastException) {
                    try {
                        settings.getBoolean(valueName, false).toString()

                    } catch (e: ClassCastException) {

                        e.printStackTrace()
                        myApplication.logger.log("Storage Error!!!!")
                        null

                    }
                }

            }

        }
        return c
    }

    fun putValue(value: Any, valueName: String) {
        // The cache is set before the DeferredAction is built, so getValue returns the new text at
        // once.
        cache.put(valueName, value.toString())
        val store = myApplication.cacheStore
        val action = DeferredAction(this, valueName, value, 0)
        val app = store.application
        l8.f0_2.u(app.ioScope, app.jobContext, ActionTask(action, null), 2)
    }


}
