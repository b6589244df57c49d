/*
 * Holds three location capability flags, which Gson maps from JSON fields with the same names.
 */
package com.zenvovel.ads

import com.google.gson.annotations.SerializedName

internal data class Capabilities(
    @SerializedName("backgroundLocation")
    val backgroundLocation: Boolean,

    @SerializedName("coarseLocation")
    val coarseLocation: Boolean,

    @SerializedName("gpsLocation")
    val gpsLocation: Boolean,
)
