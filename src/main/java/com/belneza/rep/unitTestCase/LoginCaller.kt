/*
 * Sends a login request as a Runnable. run posts the given username, password and the device's
 * Firebase token as form fields to BASE_PATH plus the login endpoint through the AndroidNetworking
 * library, then logs the parsed JSON reply or the error body. The request is queued
 * asynchronously, so run returns before either listener method fires.
 */
package com.belneza.rep.unitTestCase

import android.util.Log
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.belneza.rep.utils.ApiConstants
import com.google.firebase.iid.FirebaseInstanceId
import org.json.JSONObject

private const val TAG = "LoginCaller"

class LoginCaller(private val username: String, private val password: String, private val cAllBackFromLoginCaller: CAllBackFromLoginCaller) : Runnable {

    override fun run() {
        // FirebaseInstanceId.token is null until a token exists; in that case this literal
        // fallback is sent as the device_token field.
        val deviceToken = FirebaseInstanceId.getInstance().token ?: "token not found"
        AndroidNetworking.post(ApiConstants.BASE_PATH + ApiConstants.ENDPOINT_LOGIN)
                .addBodyParameter(ApiConstants.PARAM_USERNAME, username)
                .addBodyParameter(ApiConstants.PARAM_PASSWORD, password)
                .addBodyParameter(ApiConstants.PARAM_FCM_TOKEN, deviceToken)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        Log.d(TAG, "onResponse: success $response")
                    }

                    override fun onError(anError: ANError) {
                        Log.d(TAG, "onError: " + anError.errorBody)
                        Log.d(TAG, "onError: ${anError.printStackTrace()}")
                    }
                })
    }

    interface CAllBackFromLoginCaller {
        fun confirmationLoginCaller(responseInformation: ResponseInformation?)
        fun informationLoginCaller()
    }

}
