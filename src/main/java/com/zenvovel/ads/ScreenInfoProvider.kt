/*
 * Builds a ViewProjection from the display's orientation, rotation and size, passing height before
 * width. It returns null when the dimensions are unavailable.
 */
package com.zenvovel.ads

import android.content.Context

internal object ScreenInfoProvider {

    fun getScreenInfo(context: Context): ViewProjection? {
        val dimensions = DimensionsProvider.getDimensions(context) ?: return null
        return ViewProjection(
            DisplayInfo.orientation(context),
            DisplayInfo.rotation(context),
            dimensions.height,
            dimensions.width
        )
    }
}
