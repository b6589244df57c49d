/*
 * Performs a plain-HTTP GET as a suspending step and stores the outcome in a shared Ref holder.
 * The coroutine suspends in suspendCancellableCoroutine, logs the URL, builds a request carrying
 * the continuation and queues it on the download client. The holder is written only when the
 * continuation is resumed.
 */
package app.game

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

class HttpFetchCoroutine(
    val resultHolder: Ref.ObjectRef<Any?>,
    val host: String,
    val path: String,
    val client: DownloadManager,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        resultHolder.element = suspendCancellableCoroutine { continuation ->
            val url = "http://$host/$path"
            val p1 = "Network_Log start Get url= $url"
            println(p1)
            // The continuation is handed to both the listener and the object built from the path,
            // so whichever of them resumes it supplies the value stored in resultHolder.
            val request = m2.g_2(url, FetchResponseListener(continuation, 1), w1.e_2(path, continuation))
            client.queue.a(request)
        }
    }
}
