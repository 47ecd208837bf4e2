/*
 * Posts protobuf byte payloads over OkHttp, either queued with a callback or blocking with the
 * response body returned.
 */
package com.unity3d.mediation.tracking

import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

class EventSender(val client: OkHttpClient) {
    /**
     * Narrow callback so callers need not handle the OkHttp Call object.
     */
    interface Callback {
        fun onFailure(e: Exception)
        fun onResponse(response: Response)
    }

    /**
     * Enqueues the request; callback methods run on an OkHttp worker thread, and onResponse
     * receives non-2xx answers too.
     */
    fun send(bytes: ByteArray, url: String, callback: Callback) {
        client.newCall(request(bytes, url)).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) = callback.onFailure(e)
            override fun onResponse(call: Call, response: Response) = callback.onResponse(response)
        })
    }

    @Throws(IOException::class)
    fun post(bytes: ByteArray, url: String): ByteArray = client.newCall(request(bytes, url)).execute().use {
        if (!it.isSuccessful) throw IOException("$url answered ${it.code} ${it.message}")
        it.body.bytes()
    }

    private fun request(bytes: ByteArray, url: String) =
        Request.Builder().url(url).post(bytes.toRequestBody("application/x-protobuf".toMediaType())).build()
}
