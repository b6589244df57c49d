/*
 * Downloads files and text over Volley, turning each request's callbacks into a suspending call.
 * Each fetch first tries an HTTPS request and, if that yields nothing within half the timeout,
 * repeats the same host and path as a plain HTTP request for the other half. Error callbacks
 * resume with null rather than throwing, so a failure moves on to the fallback, and callers get
 * null when both attempts fail.
 */
package app.game

import com.android.volley.RequestQueue
import com.android.volley.Response.ErrorListener
import com.android.volley.Response.Listener
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class DownloadManager(
    @JvmField val application: GameApplication
) {
    /**
     * Created once in init from the application context and shared by every request.
     */
    private val requestQueue : RequestQueue
    private var job: Job? = null

    suspend fun getCachedFile(
        host: String,
        path: String,
        destFile: File,
        timeout: Long
    ): File? {
        println("Network_Log start Get $path")

        var rr : File? = null;
        // The timeout is split evenly, e.g. 10,000 ms allows 5,000 ms per attempt, so the whole
        // call takes at most about the full timeout.
        withTimeoutOrNull(timeout / 2) {
            rr = suspendCancellableCoroutine<File?>({ continuation ->
                val request = requestQueue.add(HttpsFileDownload(
                    host,
                    path,
                    object : Listener<File>{
                        override fun onResponse(r: File?) {
                            continuation.resumeValidWith(Result.success(r))
                        }
                    },
                    object : ErrorListener{
                        override fun onErrorResponse(error: VolleyError) {
                            continuation.resumeValidWith(Result.success(null))
                        }},
                    destFile
                ))
                // When the timeout cancels the wait, the pending HTTPS request is cancelled in the
                // queue too.
                continuation.invokeOnCancellation { request.cancel() }
            })
        }

        // A non-null file from HTTPS returns at once; a null from an error or timeout falls
        // through to HTTP.
        rr?.let{
            return it
        }

        var r2 : File? = null;
        withTimeoutOrNull(timeout / 2) {
            r2 = suspendCancellableCoroutine<File?>({ continuation ->
                requestQueue.add(HttpFileDownload(
                    host,
                    path,
                    object : Listener<File> {
                        override fun onResponse(r: File?) {
                            continuation.resumeValidWith(Result.success(r))
                        }
                    },
                    object : ErrorListener{
                        override fun onErrorResponse(error: VolleyError) {
                            continuation.resumeValidWith(Result.success(null))
                        }},
                    destFile
                ))
            })
        }
        // Null when the HTTP attempt also errors or times out.
        return r2
    }

    init {
        requestQueue = Volley.newRequestQueue(application)
    }

    val pendingItems = ArrayList<Any>()
    val readyItems = ArrayList<Any>()
    val callback = QueueCallback(this, 0)


    /**
     * Same two-step HTTPS-then-HTTP scheme as getCachedFile, returning the string handed to the
     * listener.
     */
    suspend fun fetchText(
        host: String,
        path: String,
        timeout: Long
    ): String? {
        println("Network_Log start Get $path")
        var rr : String? = null;
        withTimeoutOrNull(timeout / 2) {
            // Unlike the HTTPS file download, neither text request registers a cancellation
            // handler here.
            rr = suspendCancellableCoroutine<String?>({ continuation ->
                requestQueue.add(HttpsFetchCoroutine(
                    host,
                    path,
                    object : Listener<String?> {
                        override fun onResponse(r: String?) {
                            continuation.resumeValidWith(Result.success(r))
                        }
                    },
                    object : ErrorListener{
                        override fun onErrorResponse(error: VolleyError) {
                            continuation.resumeValidWith(Result.success(null))
                        }},
                ))
            })
        }

        rr?.let{
            return it
        }

        var r2 : String? = null;
        withTimeoutOrNull(timeout / 2) {
            r2 = suspendCancellableCoroutine<String?>({ continuation ->
                requestQueue.add(HttpFetchCoroutine(
                    host,
                    path,
                    object : Listener<String?> {
                        override fun onResponse(r: String?) {
                            continuation.resumeValidWith(Result.success(r))
                        }
                    },
                    object : ErrorListener{
                        override fun onErrorResponse(error: VolleyError) {
                            continuation.resumeValidWith(Result.success(null))
                        }},
                ))
            })
        }
        return r2
    }

}
