package com.zenvovel.ads

import android.os.Build

/**
 * Sets field a to 1 up to API 22 and to 2 on newer platforms.
 */
fun androidx.work.d_2.applyRequestPolicy() = apply {
    // Value 1 up to API 22, value 2 on newer platforms
    a = if (Build.VERSION.SDK_INT <= 22) 1 else 2
}
