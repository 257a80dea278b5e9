/*
 * Stand-in for the Fast Android Networking library, which no registry here serves: only the
 * members that unitTestCase.LoginCaller calls, doing a real form POST through OkHttp.
 */
package com.androidnetworking

import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

object AndroidNetworking {
    private val client = OkHttpClient()

    fun post(url: String) = PostRequestBuilder(url)

    class PostRequestBuilder(private val url: String) {
        private val form = FormBody.Builder()

        fun addBodyParameter(key: String, value: String) = apply { form.add(key, value) }

        fun setTag(tag: Any) = apply { }

        fun setPriority(priority: Priority) = apply { }

        fun build() = ANRequest(Request.Builder().url(url).post(form.build()).build())
    }

    class ANRequest(private val request: Request) {

        /**
         * Answers on OkHttp's thread: a 2xx JSON body goes to onResponse, anything else to onError.
         */
        fun getAsJSONObject(listener: JSONObjectRequestListener) {
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    listener.onError(ANError(null, e))
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body()?.string()
                    try {
                        if (response.isSuccessful) listener.onResponse(JSONObject(body))
                        else listener.onError(ANError(body, null))
                    } catch (e: JSONException) {
                        listener.onError(ANError(body, e))
                    }
                }
            })
        }
    }
}
