/*
 * Validates the email and sends the forgot-password request asynchronously, reporting back through
 * the attached view. Empty input gives emailError(true) and a non-matching address gives
 * emailError(false); neither reaches the network. Otherwise loading is shown until a response or
 * failure arrives.
 */
package com.belneza.rep.ui.forgotPassword

import android.util.Patterns

import com.belneza.rep.network.RetrofitClient
import com.belneza.rep.ui.base.BasePresenterImpl

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordPresenter : BasePresenterImpl<ForgotPasswordContract.View>(),
        ForgotPasswordContract.Presenter {
    override fun forgotPassword(email: String) {
        if (email.isEmpty()) {
            view?.emailError(true)
            return
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view?.emailError(false)
            return
        }

        view?.setLoading(true)
        // The callbacks read view when the reply arrives, using safe calls, so a null view makes
        // them do nothing.
        RetrofitClient.api.forgotPassword(email)
                .enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        view?.setLoading(false)
                        // Any non-2xx status, such as 404, goes to apiError with its error body
                        // and code; onFailure covers requests that got no response.
                        if (response.isSuccessful)
                            view?.apiSuccess()
                        else
                            view?.apiError(response.errorBody(), response.code())
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        view?.setLoading(false)
                        view?.apiFailure()
                    }
                })
    }
}
