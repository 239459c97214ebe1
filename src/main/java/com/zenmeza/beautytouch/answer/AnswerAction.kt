package com.zenmeza.beautytouch.answer

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import unnamed.HttpRequester
import unnamed.InviteCallback
import java.io.IOException

/**
 * The quiz's HTTP calls over OkHttp: GET with the params as query, POST as a form. The raw body
 * of a 2xx answer goes to onSuccess, anything else to onFailure. Callbacks come on OkHttp's
 * threads.
 */
class AnswerAction : HttpRequester {
    private val client = OkHttpClient()

    override fun get(url: String, params: Map<String, String?>?, callback: InviteCallback) {
        // HttpUrl.get throws IllegalArgumentException on a malformed url, on the caller's thread,
        // before anything is queued.
        val builder = HttpUrl.get(url).newBuilder()
        // A null value is sent as an empty parameter, not dropped.
        params?.forEach { (key, value) -> builder.addQueryParameter(key, value ?: "") }
        enqueue(Request.Builder().url(builder.build()).get().build(), callback)
    }

    override fun post(url: String, params: Map<String, String?>?, callback: InviteCallback) {
        val body = FormBody.Builder()
        params?.forEach { (key, value) -> body.add(key, value ?: "") }
        enqueue(Request.Builder().url(url).post(body.build()).build(), callback)
    }

    private fun enqueue(request: Request, callback: InviteCallback) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // An IOException's message can be null; its toString is used then.
                callback.onFailure(e.message ?: e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response even when a callback throws.
                response.use {
                    val body = it.body()?.string() ?: ""
                    if (it.isSuccessful) {
                        callback.onSuccess(body)
                    } else {
                        // The failure text puts the code before the body, e.g. "404 " followed by
                        // the body.
                        callback.onFailure("${it.code()} $body")
                    }
                }
            }
        })
    }
}
