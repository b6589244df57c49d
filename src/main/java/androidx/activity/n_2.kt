/*
 * Wraps the platform back-dispatcher calls: a wraps a lambda in a kind 0 m_2, b registers a
 * callback with priority i, and c unregisters it. Each cast throws ClassCastException if the
 * arguments are not a dispatcher and a callback.
 */
package androidx.activity

import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

object n_2 {
    fun a(onBackInvoked: () -> Unit): OnBackInvokedCallback =
        m_2(onBackInvoked, 0)

    fun b(dispatcher: Any, i: Int, callback: Any) =
        (dispatcher as OnBackInvokedDispatcher).registerOnBackInvokedCallback(i, callback as OnBackInvokedCallback)

    fun c(dispatcher: Any, callback: Any) =
        (dispatcher as OnBackInvokedDispatcher).unregisterOnBackInvokedCallback(callback as OnBackInvokedCallback)
}
