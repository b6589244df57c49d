/*
 * Performs an HTTPS GET as a suspending step and stores the outcome in a shared Ref holder. It
 * follows the same flow as the HTTP variant: suspend, log the URL, build a request holding the
 * continuation, queue it. It differs only in the scheme, the listener flag 0 and the path helper
 * used.
 */
package app.game

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

class HttpsFetchCoroutine(
    val resultHolder: Ref.ObjectRef<Any?>,
    val host: String,
    val path: String,
    val client: DownloadManager,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        resultHolder.element = suspendCancellableCoroutine { continuation ->
            val url = "https://$host/$path"
            val p1 = "Network_Log start Get url= $url"
            println(p1)
            // The coroutine stays suspended until the listener or the path-built object resumes
            // the continuation, or the coroutine is cancelled.
            val request = m2.g_2(url, FetchResponseListener(continuation, 0), w1.c_2(path, continuation))
            client.queue.a(request)
        }
    }
}
