/*
 * Parses settings lines from the cache store into interstitial intervals, ad URLs, server lists
 * and ad unit ids. Each line has an optional target prefix before "[", a key inside the brackets,
 * and a value after "]". run() returns false when no lines are read or when reading throws, and
 * true otherwise. A line that fails to parse is printed and skipped, and the remaining lines are
 * still processed.
 */
package app.game

class SettingsReader(private val owner: AdController) {
    fun run(): Boolean {
        val app=owner.app
        app.logger.log("MySETTINGS", "readSettingsFile start")
        try {
            val list = app.cacheStore.settingsLoader.readLines(app)
            if (list.isEmpty()) {
                return false
            }
            // Intervals are cleared only once lines exist, so an empty file keeps the previous
            // values.
            app.saveData?.interstitialIntervals?.clear()
            for (split in h5.l_2.I0(list)) {
                app.logger.log("MySETTINGS", "read settings line $split")
                try {
                    // A line without "[" makes indexOf return -1, and substring then throws; the
                    // inner catch skips that line.
                    val lineTarget = split.substring(0, split.indexOf("["))
                    var isTargetMatches = true
                    // A prefix of zero or one character always applies. A longer prefix must be
                    // "=" followed by the package name, ignoring case. For example,
                    // "=my.pkg[exit]x" applies when packageName is my.pkg, but "#my.pkg[exit]x"
                    // does not.
                    if (lineTarget.length > 1) {
                        app.logger.log("MySETTINGS", "target $lineTarget")
                        isTargetMatches = lineTarget.substring(1).equals(app.packageName, ignoreCase = true)
                        if (isTargetMatches) {
                            app.logger.log("MySETTINGS", "equals")
                            isTargetMatches = lineTarget.substring(0, 1).equals("=", ignoreCase = true)
                        }
                    }
                    app.logger.log("MySETTINGS", "active=$isTargetMatches")
                    if (isTargetMatches) {
                        when (split.substring(split.indexOf("[") + 1, split.indexOf("]"))) {
                            "interstitial" -> {
                                // A value that is not an integer throws NumberFormatException,
                                // which is caught below; the line is skipped.
                                val interval = split.substring(split.indexOf("]") + 1).toInt()
                                app.saveData?.interstitialIntervals?.add(interval)
                            }
                            "exit" -> app.saveData?.ownAds?.let {
                                it.exitUrl = split.substring(split.indexOf("]") + 1)
                            }
                            "myAds" -> app.saveData?.ownAds?.let {
                               it.ads?.add(split.substring(split.indexOf("]") + 1))
                            }
                            "fileServer" -> {
                                // Cuts the value at its last ':'. For example,
                                // "[fileServer]host:8080" adds "host". A value without ':' makes
                                // lastIndexOf return -1, and substring throws.
                                val server = split.substring(split.indexOf("]") + 1, split.lastIndexOf(":"))
                                app.cacheStore.fileServers?.add(server)
                            }
                            "javaServer" -> app.cacheStore.javaServers.add(split.substring(split.indexOf("]") + 1, split.lastIndexOf(":")))
                            "admobInterstitial" -> {
                                app.logger.log("MySETTINGS", "admobInterstitial")
                                // Replaces every id of the first provider with this single value;
                                // a null providers[0] skips the step.
                                app.saveData!!.providers[0]?.adUnitIds?.apply {
                                    this.clear()
                                    val adUnitId = split.substring(split.indexOf("]") + 1)
                                    this.add(adUnitId)
                                    app.logger.log("MySETTINGS", "admobInterstitial=$adUnitId")
                                }
                            }
                            "admob_rewarded" -> {}
                            "chartboost" -> {}
                        }
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            return true
        } catch (t: Throwable){
            app.logger.error(t)
        }
        return false
    }
}
