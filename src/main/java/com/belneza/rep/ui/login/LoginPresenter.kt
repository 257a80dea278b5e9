/*
 * Validates login input, calls the login API and stores the returned profile and API token so that
 * LoginActivity can skip the form on its next launch. The view is reached only through nullable
 * calls, so a detached view simply receives no callbacks.
 */
package com.belneza.rep.ui.login

import android.util.Log
import android.util.Patterns

import com.belneza.rep.models.ApiResponse
import com.belneza.rep.models.Profile
import com.belneza.rep.network.RetrofitClient
import com.belneza.rep.ui.base.BasePresenterImpl
import com.belneza.rep.utils.AppConstants
import com.belneza.rep.utils.PrefsManager
import com.google.firebase.iid.FirebaseInstanceId

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private const val TAG = "LoginPresenter"

class LoginPresenter : BasePresenterImpl<LoginContract.View>(), LoginContract.Presenter {


    /**
     * Checks run in order and stop at the first failure. An empty username calls
     * userNameError(true), "abc" calls userNameError(false), and a valid email with a password
     * shorter than MIN_PASSWORD_LENGTH calls passwordError.
     */
    override fun performLogin(username: String, password: String) {


        if (username.isEmpty()) {
            view?.userNameError(true)
            return
        } else if (!Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
            view?.userNameError(false)
            return
        } else if (password.length < AppConstants.MIN_PASSWORD_LENGTH) {
            view?.passwordError()
            return
        }

        view?.setLoading(true)


        // Get Instance ID token
        FirebaseInstanceId.getInstance().token

        // A missing instance token is replaced with fixed text, so the request always carries a
        // value.
        val token: String = FirebaseInstanceId.getInstance().token ?: "token not found"
        Log.d(TAG, "performLogin: $token")


        // The call is asynchronous. The loading state is cleared in both callbacks before the
        // result is reported.
        RetrofitClient.api.login(username, password, token).enqueue(object :
            Callback<ApiResponse<Profile>> {
            override fun onResponse(call: Call<ApiResponse<Profile>>?, response: Response<ApiResponse<Profile>>) {
                view?.setLoading(false)

                if (response.isSuccessful) {


                    // Prefs are written even if the view has been detached. When the body or
                    // apiToken is missing, an empty token is saved, which loadApplication treats
                    // as logged out.
                    PrefsManager.get().save(
                        PrefsManager.PREF_PROFILE,
                        response.body()?.data
                    )
                    PrefsManager.get().save(
                        PrefsManager.PREF_API_TOKEN,
                        response.body()?.data?.apiToken ?: ""
                    )
                    view?.loginSuccess()
                } else {
                    // For non-2xx responses, the raw error body and status code are passed on for
                    // display.
                    view?.loginError(response.errorBody(),response.code())
                }
            }

            override fun onFailure(call: Call<ApiResponse<Profile>>?, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.printStackTrace()}")
                view?.setLoading(false)
                view?.loginFailure()
            }
        })
    }
}
