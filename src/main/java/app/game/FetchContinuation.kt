/*
 * Holds the saved progress of a suspended DownloadManager.fetchText call, and resumes that call by
 * passing this object back to it.
 */
package app.game

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FetchContinuation(private val owner: DownloadManager, completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {
    var `$result`: Any? = null

    var label: Int = 0

    var value: kotlin.jvm.internal.z? = null

    var tag: Any? = null

    var key: String? = null

    var name: String? = null

    var timestamp: Long = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.`$result` = result
        // Sets the top bit of label while keeping its lower bits.
        this.label = this.label or Int.MIN_VALUE
        // Calls fetchText again with null arguments, 0L and this object, and returns its result
        // unchanged.
        val outcome: Any? = owner.fetchText(null, null as String?, 0L, this)
        return outcome
    }
}
