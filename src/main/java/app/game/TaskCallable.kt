/*
 * A Callable whose kind selects the work. Kinds 0 and 1 delete the one GL texture whose id is
 * arg1[0] and log the thread value in arg2; they call GLES20 directly, so they must run on the
 * thread that holds the GL context. Other kinds try each URL of a DownloadManager in order until
 * one response is parsed by an AdSettingsLoader, and return whether that happened.
 */
package app.game

import android.opengl.GLES20
import java.util.concurrent.Callable
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

internal class TaskCallable(val kind: Int, val arg1: Any?, val arg2: Any?) : Callable<Any> {
    override fun call(): Any? {
        return when (kind) {
            0 -> {
                val t = arg1 as IntArray
                val thread = arg2 as Long
                println("Remove Texture " + t.get(0) + " FutureTask in thread" + thread)
                GLES20.glDeleteTextures(1, t, 0)
            }
            1 -> {
                val thread = arg2 as Long
                val t = arg1 as IntArray
                println("Remove Texture " + t.get(0) + " FutureTask in thread" + thread)
                GLES20.glDeleteTextures(1, t, 0)
            }
            else -> {
                val owner = arg1 as DownloadManager
                val helper = arg2 as AdSettingsLoader
                val app = owner.application
                app.getLogger()
                Logger2.logWithTag("Network_Log", "GameRatesDawnloader started myJavaServers.size()=" + owner.urls.size)
                var loaded = false
                // Try each server in turn until one returns rates
                for (baseUrl in owner.urls) {
                    try {
                        app.getLogger()
                        Logger2.logWithTag("Network_Log", "GameRatesDawnloader started $baseUrl")
                        val job = app.ioScope.async { fetchRatesText(owner, baseUrl) }
                        var loadedText: String? = null
                        // runBlocking blocks the calling thread until the fetch in the IO scope
                        // finishes, so servers are tried one at a time.
                        runBlocking { loadedText = job.await() }
                        // A null response moves on to the next server.
                        val result = loadedText ?: continue
                        helper.parseConfig(result)
                        loaded = true
                        break
                    } catch (e: Throwable) {
                        continue
                    }
                }
                if (!loaded) {
                    app.getLogger()
                    Logger2.log("Game rates load error")
                }
                // True once a server's text was parsed; false if urls is empty or every server
                // failed.
                loaded
            }
        }
    }
}
