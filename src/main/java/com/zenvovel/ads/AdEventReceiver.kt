/*
 * Forwards five ad lifecycle broadcast actions to a callback. The filter tells EventReceiver which
 * actions to listen for, and onReceive passes each action name and its extras through unchanged.
 */
package com.zenvovel.ads

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle

internal class AdEventReceiver(
    identifier: Long,
    private val listener: (String, Bundle?) -> Unit
) : EventReceiver(identifier) {

    private val intentFilter = IntentFilter().apply {
        addAction("click")
        addAction("complete")
        addAction("dismiss")
        addAction("error")
        addAction("render")
    }

    override fun getIntentFilter() = intentFilter

    override fun onReceive(context: Context, action: String, extras: Bundle?) {
        listener(action, extras)
    }

    companion object
}
