/*
 * Suspends until an HTTPS request for host/path, queued on the download manager, is resumed by its
 * response or error listener, and stores the resumed Boolean in result.
 */
package app.game

import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine
import listeners.HttpsResponseListener

private suspend fun httpsFileDownload(result: Ref.ObjectRef<Boolean>, host: String, path: String, downloadManager: DownloadManager, dest: File) {
    result.element = suspendCancellableCoroutine { continuation ->
        val request = ByteRequest("https://" + host + "/" + path,
            HttpsResponseListener(downloadManager, path, dest, continuation),
            ErrorListener(downloadManager, path, continuation, 0))
        downloadManager.requestQueue.add(request)
    }
}
