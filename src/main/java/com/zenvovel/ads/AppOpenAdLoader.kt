/*
 * Turns an app-open ad load into a suspend call by bridging the Google Mobile Ads callback to a
 * coroutine. loadAd starts AppOpenAd.load and suspends until the callback resumes it.
 */
package com.zenvovel.ads

import android.content.Context
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class AppOpenAdLoader(
    context: Context,
    adUnitId: String,
    adRequest: AdManagerAdRequest
) : AdLoader<AppOpenAd>(context, "app-open", adUnitId, adRequest) {

    /**
     * Resumes the waiting coroutine with Result.Success holding the ad, or with Result.Failure
     * holding the LoadAdError, so a failed load comes back as a value rather than an exception.
     */
    class AppOpenLoadCallback(
        private val continuation: Continuation<Result<AppOpenAd>>
    ) : AppOpenAd.AppOpenAdLoadCallback() {

        override fun onAdLoaded(ad: AppOpenAd) {
            continuation.resume(Result.Success(ad))
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            continuation.resume(Result.Failure(error))
        }
    }

    override suspend fun loadAd(): Result<AppOpenAd> =
        suspendCancellableCoroutine { continuation ->
            AppOpenAd.load(
                context,
                adUnitId,
                adRequest,
                AppOpenLoadCallback(continuation)
            )
        }
}
