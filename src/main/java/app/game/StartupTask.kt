/*
 * Runs one startup step chosen by kind: restoring the control scheme from preferences, reading
 * locale and device information, or pointing the activity's hardware volume keys at music volume.
 */
package app.game

import android.media.AudioManager
import android.os.Build
import app.game.ControlScheme

class StartupTask(private val kind: Int, private val app: GameApplication) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                var scheme: ControlScheme = app.currentMode
                try {
                    var name: String? = null
                    try {
                        // A stored value of the wrong type leaves name null and the scheme at
                        // currentMode.
                        name = app.prefs.getValue("controlType").toString()
                    } catch (e: ClassCastException) {
                        // a stored value of another type keeps the default scheme
                    }
                    if (name != null) {
                        // Names match enum constants case-insensitively; no match keeps
                        // currentMode.
                        for (c in ControlScheme.values()) {
                            if (name.equals(c.name, ignoreCase = true)) {
                                scheme = c
                                break
                            }
                        }
                    }
                } catch (t: Throwable) {
                    app.logger.logException(t)
                }

                // Runs after any logged failure too, falling back to currentMode.
                app.mode = scheme
                return
            }
            1 -> {
                val language: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    b0.k_2.q(app.resources.configuration.locales).language
                } else {
                    app.resources.configuration.locale.language
                }

                "" + app.systemInfo
                "" + app.deviceInfo
                "" + app.displayInfo

                return
            }
            else -> {
                // Skipped when no activity is attached.
                app.activity?.volumeControlStream = AudioManager.STREAM_MUSIC
                return
            }
        }
    }
}
