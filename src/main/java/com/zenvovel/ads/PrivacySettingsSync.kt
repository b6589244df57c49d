/*
 * Keeps AppLovin's privacy flags in step with the app's consent and child-directed settings.
 * initialize applies both current values, then registers listeners that apply each flag again
 * whenever it changes.
 */
package com.zenvovel.ads

import android.content.Context
import com.applovin.sdk.AppLovinPrivacySettings
import com.zenvovel.ads.consent.ConsentManager

internal object PrivacySettingsSync : ConsentInitializer {

    /**
     * The flag defaults to the current stored setting. The method returns false instead of
     * throwing when the AppLovin call fails.
     */
    private fun applyAgeRestriction(
        context: Context,
        restricted: Boolean = AdSettings.isChildDirected(context)
    ) = runCatching { AppLovinPrivacySettings.setIsAgeRestrictedUser(restricted, context) }
        .isSuccess

    private fun applyUserConsent(
        context: Context,
        consent: Boolean = ConsentManager.canRequestPersonalizedAds(context)
    ) = runCatching { AppLovinPrivacySettings.setHasUserConsent(consent, context) }
        .isSuccess

    class ConsentSettingsListener(
        private val context: Context
    ) : AdSettings.Listener {

        override fun onChildDirectedChange(isChildDirected: Boolean) {
            applyAgeRestriction(context, isChildDirected)
        }
    }

    override fun initialize(context: Context) {
        applyUserConsent(context)
        applyAgeRestriction(context)

        // Consent is worked out from the new status passed to the listener rather than read back
        // from ConsentManager.
        ConsentManager.addListener { status ->
            applyUserConsent(
                context = context,
                consent = status.canRequestPersonalizedAds(context),
            )
        }

        AdSettings.addListener(ConsentSettingsListener(context))
    }
}
