/*
 * asyncGet adds each param as a query parameter and sends the request asynchronously on a new
 * OkHttpClient. Every outcome is moved to the UI thread before the callback runs.
 */
package com.zenvora.qst.util

import com.lzy.okgo.utils.HttpUtils
import com.vector.update_app.HttpManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * The update check's HTTP client: a GET with the params as query, answered on the main thread.
 */
class OkGoUpdateHttpUtil : HttpManager {
    override fun asyncGet(url: String, params: Map<String, String>, callBack: HttpManager.Callback) {
        // An unparsable url calls onError at once, on the caller's thread, and sends nothing.
        val httpUrl = HttpUrl.parse(url)?.newBuilder()?.apply { params.forEach { (k, v) -> addQueryParameter(k, v) } }?.build()
                ?: return callBack.onError("bad url $url")
        OkHttpClient().newCall(Request.Builder().url(httpUrl).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = HttpUtils.runOnUiThread { callBack.onError(e.toString()) }

            override fun onResponse(call: Call, response: Response) {
                // The body is read on OkHttp's thread, and a missing body becomes "". A non-2xx
                // answer hands its body to onError instead of onResponse.
                val body = response.body()?.string() ?: ""
                HttpUtils.runOnUiThread { if (response.isSuccessful) callBack.onResponse(body) else callBack.onError(body) }
            }
        })
    }
}
