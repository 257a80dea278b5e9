/*
 * Runs the booking screen's network calls through the shared Retrofit API and reports each outcome
 * to an attached view. getBookings fetches one list, chosen by BookingType. The other methods each
 * send one status change for a service id. All of them share the isLoading flag: a call made while
 * another request is in flight returns at once, and each callback clears the flag before it tells
 * the view, so the next call can go through. Every method reads the stored token when it runs, and
 * every view call goes through a nullable view, so replies that arrive while no view is attached
 * are dropped.
 */
package com.belneza.rep.ui.booking

import android.util.Log
import com.belneza.rep.models.ApiResponse
import com.belneza.rep.models.Booking
import com.belneza.rep.network.RetrofitClient
import com.belneza.rep.ui.base.BasePresenterImpl
import com.belneza.rep.utils.PrefsManager
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback

private const val TAG = "BookingPresenter"

class BookingPresenter : BasePresenterImpl<BookingContract.View>(), BookingContract.Presenter {
    /**
     * Guard shared by every method here, whichever endpoint it is for; it is true from the moment
     * a request is sent until that request's callback runs.
     */
    var isLoading: Boolean = false

    /**
     * Asks the endpoint for the given booking type for today's date in the saved language, and
     * hands the resulting list to the view.
     */
    override fun getBookings(bookingType: BookingType) {
        // A list load or status change already in flight makes this call do nothing; the request
        // is not queued or retried.
        if (isLoading) return
        isLoading = true

        // The second argument false marks a list load, as opposed to the status-change calls
        // below, which pass true.
        view?.setLoading(true, false)
        val token = PrefsManager.get().getString(PrefsManager.PREF_API_TOKEN, "")
        // Token and language are read from preferences on every call rather than cached, so a new
        // login or language choice applies to the next load.
        val language= PrefsManager.get().getString(PrefsManager.PREF_LANGUAGE_CODE, "en")
        // Locale.ENGLISH keeps the digits ASCII, so the yyyy-MM-dd value sent to the server does
        // not change with the device language, for example into Arabic-Indic digits.
        val sdf = SimpleDateFormat("yyyy-MM-dd",
                Locale.ENGLISH)
        val date= sdf.format(Date())

        // One callback object serves all four endpoints, since they share the same response type.
        val responseListener = object : Callback<ApiResponse<List<Booking>>> {
            override fun onResponse(call: Call<ApiResponse<List<Booking>>>?, response: retrofit2.Response<ApiResponse<List<Booking>>>) {
                // The flag is cleared before the view is notified, so a view callback that starts
                // a new load is not blocked by the guard.
                isLoading = false
                view?.setLoading(false, false)
                // Any status outside 2xx goes to apiError with the raw error body and code; the
                // body is not parsed here.
                if (response.isSuccessful) {
                    Log.d(TAG, "onResponse: success ")
                    // A successful reply with no body, or with a null data field, still reaches
                    // the view as an empty list, so the view never receives null.
                    view?.bookingsReceived(if (response.body()?.data != null) response.body()?.data!!
                    else
                        Collections.emptyList())
                } else view?.apiError(response.errorBody(), response.code())
            }

            // Reached when no usable HTTP response arrives, such as on a network error or a body
            // that cannot be converted; the Throwable is not passed on.
            override fun onFailure(call: Call<ApiResponse<List<Booking>>>?, t: Throwable) {
                isLoading = false
                view?.setLoading(false, false)
                view?.apiFailure()
            }
        }

        Log.d(TAG, "getBookings: $date")
        Log.d(TAG, "getBookings: $language")
        // Each type selects its own endpoint, and all four receive the same token, date and
        // language arguments.
        when (bookingType) {
            BookingType.TODAY -> RetrofitClient.api.todayBookings(token, date, language).enqueue(responseListener)
            BookingType.PAST -> RetrofitClient.api.pastBookings(token, date, language).enqueue(responseListener)
            BookingType.UPCOMING -> RetrofitClient.api.upcomingBookings(token, date, language).enqueue(responseListener)
            BookingType.PENDING -> RetrofitClient.api.pendingBooking(token, date, language).enqueue(responseListener)
        }
    }

    /**
     * The status-change methods below follow one pattern. Each checks isLoading, shows the
     * status-change loader, and sends the token with the service id. It then clears the flag and
     * reports success or the error to the view.
     */
    override fun markServiceComplete(serviceId: String) {
        if (isLoading) return

        isLoading = true
        // true marks this as a status change; EndPagingDialog shows the same loader either way.
        view?.setLoading(true, true)
        val token = PrefsManager.get().getString(PrefsManager.PREF_API_TOKEN, "")
        // The body is typed Any and is never read, so only the HTTP status decides which view
        // method runs.
        RetrofitClient.api.markServiceComplete(token, serviceId).enqueue(object : Callback<Any> {
            override fun onFailure(call: Call<Any>?, t: Throwable) {
                isLoading = false
                view?.setLoading(false, true)
                view?.apiFailure()
            }

            override fun onResponse(call: Call<Any>?, response: retrofit2.Response<Any>) {
                isLoading = false
                view?.setLoading(false, true)
                if (response.isSuccessful)
                    view?.bookingComplete()
                else view?.apiError(response.errorBody(), response.code())
            }
        })
    }

    /**
     * Success is reported through bookingStarted; the reply body is ignored, as with the other
     * status calls.
     */
    override fun startTrip(serviceId: String) {
        if (isLoading) return

        isLoading = true
        view?.setLoading(true, true)
        val token = PrefsManager.get().getString(PrefsManager.PREF_API_TOKEN, "")
        RetrofitClient.api.startTrip(token, serviceId).enqueue(object : Callback<Any> {
            override fun onFailure(call: Call<Any>?, t: Throwable) {
                isLoading = false
                view?.setLoading(false, true)
                view?.apiFailure()
            }

            override fun onResponse(call: Call<Any>?, response: retrofit2.Response<Any>) {
                isLoading = false
                view?.setLoading(false, true)
                if (response.isSuccessful)
                    view?.bookingStarted()
                else view?.apiError(response.errorBody(), response.code())
            }
        })
    }

    /**
     * Sends the no-show status for the service; on success the view receives bookingNoShowSuccess.
     */
    override fun noShowBookings(serviceId: String) {
        if (isLoading) return

        isLoading = true
        view?.setLoading(true, true)
        val token = PrefsManager.get().getString(PrefsManager.PREF_API_TOKEN, "")
        RetrofitClient.api.markServiceNoShow(token, serviceId).enqueue(object : Callback<Any> {
            override fun onFailure(call: Call<Any>?, t: Throwable) {
                isLoading = false
                view?.setLoading(false, true)
                view?.apiFailure()
            }

            override fun onResponse(call: Call<Any>?, response: retrofit2.Response<Any>) {
                isLoading = false
                view?.setLoading(false, true)
                if (response.isSuccessful)
                    view?.bookingNoShowSuccess()
                else view?.apiError(response.errorBody(), response.code())
            }
        })
    }

    /**
     * Acknowledges the service, using the same guard, loader and error handling as the other
     * status calls.
     */
    override fun ackService(serviceId: String) {
        if (isLoading) return

        isLoading = true
        view?.setLoading(true, true)
        val token = PrefsManager.get().getString(PrefsManager.PREF_API_TOKEN, "")
        RetrofitClient.api.ackService(token, serviceId).enqueue(object : Callback<Any> {
            override fun onFailure(call: Call<Any>?, t: Throwable) {
                isLoading = false
                view?.setLoading(false, true)
                view?.apiFailure()
            }

            override fun onResponse(call: Call<Any>?, response: retrofit2.Response<Any>) {
                isLoading = false
                view?.setLoading(false, true)
                if (response.isSuccessful)
                    view?.bookingNoShowSuccess()
                else view?.apiError(response.errorBody(), response.code())
            }
        })
    }

    /**
     * The reason is sent as given, together with the token and service id.
     */
    override fun cancelService(serviceId: String, reason: String) {
        if (isLoading) return

        isLoading = true
        view?.setLoading(true, true)
        val token = PrefsManager.get().getString(PrefsManager.PREF_API_TOKEN, "")
        RetrofitClient.api.cancelService(token, serviceId, reason).enqueue(object : Callback<Any> {
            override fun onFailure(call: Call<Any>?, t: Throwable) {
                isLoading = false
                view?.setLoading(false, true)
                view?.apiFailure()
            }

            override fun onResponse(call: Call<Any>?, response: retrofit2.Response<Any>) {
                isLoading = false
                view?.setLoading(false, true)
                if (response.isSuccessful)
                    view?.bookingCanceled()
                else view?.apiError(response.errorBody(), response.code())
            }
        })
    }
}
