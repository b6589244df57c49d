/*
 * Runs HTTP requests through one lazily created OkHttpClient with a disk cache, and returns null
 * instead of throwing when a request cannot be built or run. Callers build a Request with
 * buildRequest and then fetch it as bytes or as a stream. They can also call cache, which consumes
 * the body and reports only whether the fetch succeeded.
 */
package com.zenvovel.ads

import android.content.Context
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

internal object HttpClient {

    private var sharedClient: OkHttpClient? = null

    suspend fun cache(context: Context, url: String): Boolean {
        val request = buildRequest(url = url) ?: return false

        return fetch(context, request, ResponseBody::consume) != null
    }

    suspend fun fetchBytes(context: Context, request: Request) =
        fetch(context, request) { it.bytes() }

    suspend fun fetchStream(context: Context, request: Request) =
        fetch(context, request) { it.byteStream() }

    fun buildRequest(
        url: String?,
        builderBlock: (Request.Builder.() -> Unit)? = null
    ): Request? = runCatching {
        // A null or empty URL returns null early. A malformed URL makes url() throw, and
        // runCatching turns that into null.
        if (url.isNullOrEmpty()) return null

        Request.Builder()
            .apply {
                url(url)
                builderBlock?.invoke(this)
            }
            .build()
    }.getOrNull()

    private fun createCache(context: Context): Cache {
        val directory = Logger2.getCacheDirectory(context)
        val size = Logger2.getCacheSize(directory)
        return Cache(directory, size)
    }

    private fun createClient(context: Context): OkHttpClient {
        val cache = createCache(context)
        return OkHttpClientFactory.create {
            cache(cache)
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one shared client and cache.
     */
    @Synchronized
    private fun getClient(context: Context): OkHttpClient {
        return sharedClient ?: createClient(context.applicationContext).also {
            sharedClient = it
        }
    }

    private suspend fun <T> fetch(
        context: Context,
        request: Request,
        block: (ResponseBody) -> T
    ) = runCatching {
        getClient(context).execute(request, block)
    }.getOrNull()
}
