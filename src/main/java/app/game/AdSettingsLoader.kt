/*
 * Works through a DownloadManager holder. Building with kind 1 replaces the holder's job with one
 * built around a TaskCallable. File requests are answered from disk or from the holder's completed
 * requests. Pipe-delimited config messages become LoadResult lists for a menu screen, and stored
 * settings lines come from ad_settings.txt in app-private storage.
 */
package app.game

import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader

class AdSettingsLoader(val holder: DownloadManager, kind: Int) {

    init {
        if (kind == 1) {
            val callable = TaskCallable(2, holder, this)
            val c = holder.job
            // holder.job holds one job at a time, so the previous one goes through this check
            // before it is overwritten.
            if (c != null && !(c as l8.r1_2).l()) {
                val c1 = holder.job
                if (c1 != null) {
                    (c1 as l8.r1_2).a(null)
                }
            }
            try {
                holder.job = l8.f0_2.f(holder.application.scope, null, null, CallableTask(callable, null), 3)
            } catch (e1: Throwable) {
                // If creating the job throws, the error is printed and holder.job keeps its
                // earlier value.
                e1.printStackTrace()
            }
        }
    }
    suspend fun downloadFile(name: String, path: String, force: Boolean, timeout: Long): File? {
        val file = File(path)
        // Without force, an existing file at path is returned and no request is consulted.
        if (!force && file.exists()) {
            holder.application.logger.logWithTag("Network_Log", "file $path  -already downloaded")
            return file
        }
        for (candidate in holder.completedRequests) {
            // Candidates are tried in collection order and the first non-null file wins; null
            // means none produced one.
            val result = holder.getCachedFile(candidate, name, file, timeout) ?: continue
            return result
        }
        return null
    }

    fun parseConfig(s: String) {
        if (!s.contains("|?!|!|!?|")) {
            return
        }
        // After the message type, entries come as width|name|height| groups; the marker ends them
        var s1 = s.substring(s.indexOf("|") + 1)
        // Example: "7|32|car|48|?!|!|!?|" drops "7" and yields one item with width 32, name car
        // and height 48, then stops when "?!" fails to parse.
        val list = ArrayList<LoadResult>(11)
        while (s1.contains("|")) {
            val s2 = s1.substring(0, s1.indexOf("|"))
            val s3 = s1.substring(s1.indexOf("|") + 1)
            // A final group with fewer than three fields ends the loop, and earlier items are
            // kept.
            if (!s3.contains("|")) {
                break
            }
            val s4 = s3.substring(0, s3.indexOf("|"))
            val s5 = s3.substring(s3.indexOf("|") + 1)
            if (!s5.contains("|")) {
                break
            }
            val s6 = s5.substring(0, s5.indexOf("|"))
            s1 = s5.substring(s5.indexOf("|") + 1)
            try {
                val parseInt = s2.toInt()
                val parseInt1 = s6.toInt()
                val result = LoadResult()
                result.width = parseInt
                result.height = parseInt1
                result.name = s4
                list.add(result)
                continue
            } catch (e1: Exception) {
            }
            break
        }
        // On an interrupted thread the parsed list is dropped. Otherwise it replaces items only
        // when the current screen is a MenuScreen.
        if (Thread.currentThread().isInterrupted) {
            return
        }
        val a1 = holder
        if (a1.application.gameState.screens.current is MenuScreen) {
            (a1.application.gameState.screens.current as MenuScreen).items = list
        }
    }
    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun readSettingsLines(application: GameApplication): ArrayList<String> {
            val list = ArrayList<String>()
            try {
                application.openFileInput("ad_settings.txt").use { stream ->
                    InputStreamReader(stream).use { streamReader ->
                        BufferedReader(streamReader).use { reader ->
                            while (true) {
                                val s = reader.readLine() ?: break
                                // Only empty lines are skipped; a line of spaces is kept.
                                if (!s.equals("", ignoreCase = true) && s.length != 0) {
                                    list.add(s)
                                }
                            }
                            application.logger.logWithTag("Network_Log", "ad_settings.txt read success. ")
                        }
                    }
                }
            } catch (e1: FileNotFoundException) {
                // A missing file gives an empty list, while other IOExceptions reach the caller.
                return list
            }
            return list
        }
    }
}
