/*
 * Splits the booking screen into a view that receives results, loading and error states, and a
 * presenter that loads one BookingType's list and changes a single service's status by its id.
 * Completing, marking a no-show, cancelling and starting each have a matching success callback on
 * the view.
 */
package com.belneza.rep.ui.booking

import com.belneza.rep.models.Booking
import com.belneza.rep.ui.base.BasePresenter
import com.belneza.rep.ui.base.BaseView
import okhttp3.ResponseBody

/**
 * Contract interface for booking screen
 */
interface BookingContract {
    interface View : BaseView{
        fun bookingsReceived(bookings: List<Booking>)
        /**
         * isStatusChange tells a loading state for a status change apart from one for loading the
         * list.
         */
        fun setLoading(isLoading: Boolean, isStatusChange: Boolean)
        fun apiError(errorBody: ResponseBody?, statusCode: Int)
        fun apiFailure()
        fun bookingComplete()
        fun bookingNoShowSuccess()
        fun bookingCanceled()
        fun bookingStarted()
    }

    interface Presenter : BasePresenter<View>{
        fun getBookings(bookingType: BookingType)
        fun markServiceComplete(serviceId: String)
        fun noShowBookings(serviceId: String)
        fun cancelService(serviceId: String, reason: String)
        fun ackService(serviceId: String)
        fun startTrip(serviceId : String)
    }
}
