/*
 * Suspends until a plain-HTTP request for host/path, queued on the download manager, is resumed by
 * its response or error listener, and stores the resumed Boolean in result.
 */
package app.game

import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine
import listeners.HttpResponseListener

private suspend fun httpFileDownload(result: Ref.ObjectRef<Boolean>, host: String, path: String, downloadManager: DownloadManager, dest: File) {
    result.element = suspendCancellableCoroutine { continuation ->
        val request = ByteRequest("http://" + host + "/" + path,
            HttpResponseListener(downloadManager, path, dest, continuation),
            ErrorListener(downloadManager, path, continuation, 1))
        downloadManager.requestQueue.add(request)
    }
}
