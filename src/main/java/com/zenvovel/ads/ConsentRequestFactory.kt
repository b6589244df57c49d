/*
 * Builds a consent request that pairs the given asset key and consent with the app id and a device
 * identifier.
 */
package com.zenvovel.ads

import android.content.Context
import com.zenvovel.ads.consent.models.ConsentData
import com.zenvovel.ads.identifier.IdentifierManager

internal object ConsentRequestFactory {

    suspend fun create(
        context: Context,
        assetKey: String,
        consent: ConsentData
    ): ConsentRequest {
        // The identifier is null when fetch returns nothing, and the request is still built.
        val identifier = IdentifierManager.fetch(context)?.id
        val appId = AppIdProvider.getAppId(context)
        return ConsentRequest(assetKey, appId, consent, identifier)
    }

}
