/*
 * Keeps ads keyed by priority and tries them in list order. Loading stops at the first ad that
 * holds a loaded ad or whose reload() returns true; hasLoadedAd reads the same list, but only
 * after the timeout has passed.
 */
package app.game

import app.ads.AdEntry
import app.ads.AdLoadTask
import app.loading.AssetLoader
import java.util.HashMap

class AdLoader(val myApplication: GameApplication) {

    var lastCheckTime: Long = 0
    /**
     * Sets the order in which both methods visit adsByPriority; a priority with no map entry is
     * logged as null and skipped.
     */
    val priorities = ArrayList<Int>()
    val adsByPriority = HashMap<Int, AdEntry>()
    var scheduler = AssetLoader(this)

    init {
        val i = AdSettingsInit(this, null)
        l8.f0_2.u(myApplication.ioScope, myApplication.jobContext, i, 2)
    }

    suspend fun loadAds() {
        myApplication.logger.logWithTag("ADS", "startLoad ads")
        try {
            for (intValue in priorities) {
                val ad = adsByPriority[intValue]
                val adText = ad?.name
                myApplication.logger.logWithTag("ADS", "adPriority = $intValue  ads=$adText")
                // A load job is created at most once per ad; later calls reuse the stored loadJob.
                if (ad != null && ad.loadJob == null) {
                    ad.loadJob = l8.f0_2.u(ad.owner.application.ioScope, null, AdLoadTask(ad, null), 3)
                }
                ad?.loadJob?.j()
                // Returning here means lower priorities are not tried once a higher one has a
                // loaded ad.
                if (ad != null && ad.loadedAd != null) return
                if (ad?.reload() == true) return
            }
        } catch (e1: Throwable) {
            e1.printStackTrace()
        }
    }

    fun hasLoadedAd(): Boolean {
        // Example: with timeoutMillis 5000 and lastCheckTime 2000 ms ago, this returns false
        // without checking any ad; lastCheckTime is not updated here.
        if (System.currentTimeMillis() - lastCheckTime < myApplication.timeoutMillis) {
            return false
        }
        var z = false
        var i = 0
        while (i < priorities.size) {
            val aD = adsByPriority[priorities[i]]
            if (aD != null && aD.loadedAd != null) {
                z = true
            }
            i++
        }
        return z
    }
}
