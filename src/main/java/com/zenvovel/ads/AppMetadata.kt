/*
 * Reads the app's manifest meta-data and exposes a few entries from it, through one shared
 * instance returned by getOrCreate. Every property is lazy, so the package manager is queried only
 * on the first access to any of them, and the bundle is then reused.
 */
package com.zenvovel.ads

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import com.zenvovel.ads.extensions.getCompatApplicationInfo

internal class AppMetadata private constructor(app: Application) {

    private val bundleLazy = lazy {
        // Any failure while looking up the application info gives a null bundle, and every derived
        // property is then null too.
        runCatching {
            val packageManager = app.packageManager
            val packageName = app.packageName
            val applicationInfo = packageManager.getCompatApplicationInfo(packageName, PackageManager.GET_META_DATA)

            applicationInfo.metaData
        }.getOrNull()
    }

    private val applicationIdLazy = lazy {
        bundle?.getString(META_ADMOB_APP_ID)
    }

    private val mediationPartnersLazy = lazy {
        // Keeps only keys whose string value equals META_MEDIATION_PREFIX. Non-string values read
        // as the null default and are dropped.
        bundle?.keySet()?.filter {
            bundle?.getString(it, null) == META_MEDIATION_PREFIX
        }
    }

    private val utmLazy = lazy {
        bundle?.getString(META_UTM)
    }

    companion object {
        private var instance: AppMetadata? = null

        fun getOrCreate(context: Context): AppMetadata {
            return instance ?: AppMetadata(context).also {
                instance = it
            }
        }

        private const val META_ADMOB_APP_ID = "com.google.android.gms.ads.APPLICATION_ID"
        private const val META_MEDIATION_PREFIX = "com.zenvovel.ads.mediation"
        private const val META_UTM = "com.zenvovel.ads.utm"
    }

    val bundle by bundleLazy
    val applicationId by applicationIdLazy
    val mediationPartners by mediationPartnersLazy
    val utm by utmLazy

    constructor(context: Context) : this(context.applicationContext as Application)
}
