package com.belneza.rep.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.belneza.rep.R
import com.belneza.rep.ui.login.LoginActivity
import java.io.IOException
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

/**
 * Set by the first 401 handled; while true, later 401s are ignored.
 */
var isLogin: Boolean = false

/**
 * Extension method to hide keyboard from a view directly.
 */
fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}


/**
 * Extension method to check if n/w is available or not
 */
fun Context.isNetworkActive(): Boolean {
    val conn = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = conn.activeNetworkInfo
    // A connection still being set up counts as active; no active network gives false.
    return networkInfo != null && networkInfo.isConnectedOrConnecting
}

/**
 * Extension method to check if n/w is available or not and display message
 */
fun Context.isNetworkActiveWithMessage(): Boolean {
    return when {
        this.isNetworkActive() -> true
        else -> {
            Toast.makeText(this, R.string.error_no_internet, Toast.LENGTH_SHORT).show()
            false
        }
    }
}

/**
 * Extension method to display API error message and handle invalid token
 */
fun Context.displayApiError(errorBody: ResponseBody?, statusCode: Int) {
    //Unauthorised
    if (statusCode == StatusCode.UNAUTHORIZED) {
        if (!isLogin) {
            isLogin = true
            // Stored preferences are cleared before every activity in the task is closed and login
            // is opened.
            PrefsManager.get().removeAll()
            (this as Activity).finishAffinity()
            Intent(this, LoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                startActivity(this)
            }
        }

    } else {
        try {
            // string() consumes the body, so it can be read only once. A null body becomes "",
            // which JSONObject rejects with JSONException.
            val errorMsg = errorBody?.string() ?: ""
            JSONObject(errorMsg).apply {
                // A toast appears only when the JSON has "message"; any other error body shows
                // nothing.
                if (has("message")) {
                    Toast.makeText(this@displayApiError, getString("message"), Toast.LENGTH_LONG).show()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
