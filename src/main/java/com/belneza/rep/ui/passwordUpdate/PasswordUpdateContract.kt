/*
 * Declares the screen callbacks and the presenter entry point for changing the password. The view
 * receives validation errors, loading toggles and API outcomes.
 */
package com.belneza.rep.ui.passwordUpdate

import com.belneza.rep.ui.base.BasePresenter
import com.belneza.rep.ui.base.BaseView
import okhttp3.ResponseBody

interface PasswordUpdateContract {

    interface View : BaseView {

        fun passwordMatchError()
        /**
         * Receives the AppConstants key that names which field was empty.
         */
        fun passwordEmptyError(keyPasswordText: Int)
        fun apiError(errorMessage: ResponseBody?, statusCode: Int)
        fun updateChangeSuccess()
        fun apiFailure()
        fun setLoading(isLoading: Boolean)
    }

    interface Presenter : BasePresenter<View> {

        fun updatePassword(oldPassword:String,password:String,confirmPassword:String)
    }
}
