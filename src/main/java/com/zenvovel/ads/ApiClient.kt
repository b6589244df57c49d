/*
 * Sends HTTP requests whose responses are discarded. Each post builds a request that skips the
 * cache, may attach an object serialized to JSON, and then awaits it on a lazily built shared
 * client.
 */
package com.zenvovel.ads

import okhttp3.CacheControl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

internal object ApiClient {

    private val mediaType by lazy { MediaType.get("application/json; charset=utf-8") }

    private val client by lazy {
        OkHttpClientFactory.create {
            addInterceptor(ClientInterceptor)
            // With redirects off, a 3xx response comes back as is and is not followed.
            followRedirects(false)
            followSslRedirects(false)
        }
    }

    suspend fun execute(request: Request) {
        client.await(request)
    }

    suspend fun post(url: String) {
        // If no request is built, nothing is sent.
        buildRequest(url)?.let { execute(it) }
    }

    suspend fun post(url: String, body: Any) {
        buildRequest(url) { post(asJsonBody(body)) }?.let { execute(it) }
    }

    private fun buildRequest(url: String, block: (Request.Builder.() -> Unit)? = null) =
        HttpClient.getRequest(url) {
            cacheControl(CacheControl.FORCE_NETWORK)
            // The caller's block runs after FORCE_NETWORK, so its settings are applied on top of
            // it.
            block?.invoke(this)
        }

    private fun asJsonBody(body: Any): RequestBody {
        return RequestBody.create(mediaType, Serializer.toJson(body))
    }

}
