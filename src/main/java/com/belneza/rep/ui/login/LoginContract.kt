package com.belneza.rep.ui.login

import com.belneza.rep.ui.base.BasePresenter
import com.belneza.rep.ui.base.BaseView

import okhttp3.ResponseBody

/**
 * Contract for login screen consisting interfaces for view and presenter
 */

interface LoginContract {

    interface View : BaseView {
        /**
         * Update the loading status
         */
        fun setLoading(isLoading: Boolean)

        /**
         * Called when login succeeded
         */
        fun loginSuccess()

        /**
         * Called when the login api returns an error response
         */
        fun loginError(errorBody: ResponseBody?,statusCode: Int)

        /**
         * Call when api call failed to get any response
         */
        fun loginFailure()

        /**
         * isEmpty true means the username was blank. False means it is not a valid email address.
         */
        fun userNameError(isEmpty: Boolean)

        /**
         * Raised when the trimmed password is shorter than 5 characters.
         */
        fun passwordError()

    }


    interface Presenter : BasePresenter<View> {

        /**
         * Performs login operations
         */
        fun performLogin(username: String, password: String)
    }
}
