package com.belneza.rep.ui.forgotPassword

import com.belneza.rep.ui.base.BasePresenter
import com.belneza.rep.ui.base.BaseView

import okhttp3.ResponseBody

/**
 * Links the forgot-password screen and its presenter: the presenter takes an email and reports
 * loading, validation, success, HTTP error or network failure back through the View callbacks.
 */
interface ForgotPasswordContract {
    interface View : BaseView {
        fun setLoading(isLoading: Boolean)
        fun apiSuccess()
        fun emailError(isEmpty: Boolean)
        fun apiError(errorMessage: ResponseBody?, statusCode: Int)
        fun apiFailure()
    }

    interface Presenter : BasePresenter<View> {
        fun forgotPassword(email: String)
    }
}
