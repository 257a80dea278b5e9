/*
 * Defines the view and presenter roles for the notifications screen: the presenter's
 * getNotifications starts a load, and the view receives loading, success, API-error and failure
 * callbacks.
 */
package com.belneza.rep.ui.notification

import com.belneza.rep.models.Notification
import com.belneza.rep.ui.base.BasePresenter
import com.belneza.rep.ui.base.BaseView

import okhttp3.ResponseBody

interface NotificationsContract {

    interface View : BaseView {
        fun setLoading(isLoading: Boolean)
        fun notificationsReceived(notifications: List<Notification>)
        fun apiError(errorBody: ResponseBody?, statusCode: Int)
        fun apiFailure()

    }

    interface Presenter : BasePresenter<View> {
        fun getNotifications()
    }
}
