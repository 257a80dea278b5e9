/*
 * Defines the two sides of the home screen's presenter and view. The presenter handles logout and
 * location reports, and the view receives the loading state, logout success and API error or
 * failure results.
 */
package com.belneza.rep.ui.home

import com.belneza.rep.ui.base.BasePresenter
import com.belneza.rep.ui.base.BaseView
import okhttp3.ResponseBody

interface HomeContract {

    interface View : BaseView {
        fun logoutSuccess()

        fun apiError(errorBody: ResponseBody?, statusCode: Int)

        fun apiFailure()

        fun setLoading(isLoading: Boolean)
    }

    interface Presenter : BasePresenter<HomeContract.View> {
        fun logout()

        fun updateLocation(latitude: String, longitude: String)

    }
}
