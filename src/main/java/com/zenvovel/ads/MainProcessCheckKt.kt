/*
 * A process counts as the main one when its name is null, empty, or equal to the package name.
 */
package com.zenvovel.ads

import android.app.ActivityManager
import android.content.Context

internal fun ActivityManager.RunningAppProcessInfo.isMainProcess(context: Context): Boolean {
    val name = processName
    return name.isNullOrEmpty() || name == context.packageName
}
