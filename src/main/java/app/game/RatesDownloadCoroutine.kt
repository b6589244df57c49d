/*
 * Builds a game_rate path from the package name, device id, login name and progress count. It then
 * sends an HTTPS GET to one base URL with a 5000 ms timeout and returns the response text or null.
 */
package app.game

import java.util.Random

internal suspend fun fetchRatesText(manager: DownloadManager, baseUrl: String): String? {
        manager.application.getLogger()
        Logger2.logWithTag("Network_Log", "GameRatesDawnloader start httpsGetRequest")
        val packageName = manager.application.getPackageName()
        // device_id is created once from two joined random ints and stored, so later requests
        // reuse the same id.
        val deviceId = (manager.application.getPrefs().getValue("device_id")
            ?: (Random().nextInt().toString() + Random()
                .nextInt().toString()).also { generated ->
                manager.application.getPrefs().putValue(generated, "device_id")
            })
        val loginName = manager.application.getLoginName()
        val progress = manager.application.getProgress().getCount()
        val apiPath = "game_rate/$packageName/$deviceId/$loginName/$progress"
        return manager.httpsGetRequest(baseUrl, apiPath, 5000L)
    }
