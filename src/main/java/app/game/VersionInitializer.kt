/*
 * Builds and returns a new Logger2. `GameApplication.versionInit` awaits this result, and every
 * service getter there is reached from it.
 */
package app.game

import android.os.Build
import java.nio.charset.Charset
import java.util.concurrent.ConcurrentLinkedQueue

class VersionInitializer(private val app: GameApplication) {
    fun run():Logger2{
        val logger = Logger2()
        val downloadFinishedMessage = ConcurrentLinkedQueue<ConcurrentLinkedQueue<LoggerFile>>()
        val packageName = app.packageName
        Build.VERSION.SDK_INT.toString()
        val androidVersion = app.packageManager.getPackageInfo(packageName, 0).versionName
        val UTF_8 = Charset.forName("UTF-8")
        return logger
    }
}
