/*
 * Turns a back-invoked event into an action: kind 0 runs the target as a function, and any other
 * kind passes the target to InMobiAdActivity.a.
 */
package androidx.activity

import android.window.OnBackInvokedCallback

import com.inmobi.ads.rendering.InMobiAdActivity

class m_2(
    val target: Any,
    val kind: Int
) : OnBackInvokedCallback {
    override fun onBackInvoked() {
        when (kind) {
            0 -> (target as () -> Unit).invoke()
            else -> InMobiAdActivity.a(target as InMobiAdActivity)
        }
    }
}
