/*
 * Holds app and SDK details for JSON. The SerializedName keys fix the field names, and the
 * nullable fields may hold no value.
 */
package com.zenvovel.ads

import com.google.gson.annotations.SerializedName

internal data class App(
    @SerializedName("appId")
    val appId: String,
    @SerializedName("capabilities")
    val capabilities: Capabilities,
    @SerializedName("installer")
    val installer: String?,
    @SerializedName("permissions")
    val permissions: List<String>,
    @SerializedName("sdkPlatform")
    val sdkPlatform: String,
    @SerializedName("sdkVersion")
    val sdkVersion: String,
    @SerializedName("utm")
    val utm: String?,
    @SerializedName("version")
    val version: Long?,
    @SerializedName("versionName")
    val versionName: String?
)
