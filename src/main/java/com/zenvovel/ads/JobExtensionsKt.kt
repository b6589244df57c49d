/*
 * Adapts OkHttp's asynchronous Call to coroutines. Cancelling the waiting coroutine cancels the
 * call, and cancelSafely reports whether cancel ran without throwing.
 */
package com.zenvovel.ads

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Response

suspend fun Call.awaitJob(): Response = suspendCancellableCoroutine { cont ->
    enqueue(ResponseCallback(cont))
    cont.invokeOnCancellation { cancelSafely() }
}

fun Call.cancelSafely() = runCatching { cancel() }.isSuccess
