/*
 * Builds an Intent that targets the receiver class and carries an ad response and its identifier
 * alongside any caller extras.
 */
package com.zenvovel.ads

import android.content.Context
import android.content.Intent
import android.os.Bundle
import kotlin.reflect.KClass

fun KClass<*>.createIntent(
    context: Context,
    response: AdResponse,
    identifier: Long,
    extras: Bundle?
): Intent {
    return Intent(context, this.java).apply {
        // Caller extras are added first, so the adResponse and identifier keys set below replace
        // any extras with the same names.
        extras?.let { putExtras(it) }
        putExtra("adResponse", response)
        putExtra("identifier", identifier)
    }
}
