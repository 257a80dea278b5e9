/*
 * Validates the three password fields in a fixed order and, only if all of them pass, sends the
 * old and new password with the saved API token. Each check reports one error and returns, so the
 * view sees at most one validation message per submit. Loading is shown just before the request
 * and hidden in both callbacks before the outcome is forwarded.
 */
package com.belneza.rep.ui.passwordUpdate

import com.belneza.rep.models.ApiResponse
import com.belneza.rep.network.RetrofitClient
import com.belneza.rep.ui.base.BasePresenterImpl
import com.belneza.rep.utils.AppConstants
import com.belneza.rep.utils.PrefsManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PasswordUpdatePresenter : BasePresenterImpl<PasswordUpdateContract.View>(), PasswordUpdateContract.Presenter {

    override fun updatePassword(oldPassword: String, password: String, confirmPassword: String) {

        if (oldPassword.isEmpty()) {

            view?.passwordEmptyError(AppConstants.KEY_OLD_PASSWORD_EMPTY)
            return
        }

        if (password.isEmpty()) {

            view?.passwordEmptyError(AppConstants.KEY_NEW_PASSWORD_EMPTY)
            return
        }

        if (confirmPassword.isEmpty()) {

            view?.passwordEmptyError(AppConstants.KEY_CONFIRM_PASSWORD_EMPTY)
            return
        }

        // Checked only after all fields are non-empty; for example, "abc1" and "abc2" report a
        // mismatch and no request is made.
        if (password != confirmPassword) {

            view?.passwordMatchError()
            return
        }

        view?.setLoading(true)

        val apiToken = PrefsManager.get().getString(PrefsManager.PREF_API_TOKEN, "")

        // Only the old and new password are sent, because the confirmation is checked locally.
        RetrofitClient.api
                .updatePassword(apiToken, oldPassword, password)
                .enqueue(object : Callback<ApiResponse<String>> {

                    override fun onResponse(call: Call<ApiResponse<String>>, response: Response<ApiResponse<String>>) {

                        view?.setLoading(false)

                        // Any non-successful status goes to apiError with the raw error body and
                        // the status code.
                        if (response.isSuccessful) {

                            view?.updateChangeSuccess()

                        } else {

                            view?.apiError(response.errorBody(), response.code())
                        }
                    }

                    override fun onFailure(call: Call<ApiResponse<String>>, t: Throwable) {

                        view?.setLoading(false)

                        view?.apiFailure()
                    }
                })
    }
}
