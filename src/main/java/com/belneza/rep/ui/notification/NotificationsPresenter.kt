/*
 * Fetches the notification list for the attached view, using the saved API token and language
 * code, and reports loading state, data or errors back to it. A single in-flight flag drops repeat
 * calls until the enqueued request's callback runs. Both callback paths clear the flag and hide
 * loading before they deliver a result.
 */
package com.belneza.rep.ui.notification

import com.belneza.rep.models.ApiResponse
import com.belneza.rep.models.Notification
import com.belneza.rep.network.RetrofitClient
import com.belneza.rep.ui.base.BasePresenterImpl
import com.belneza.rep.utils.PrefsManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationsPresenter : BasePresenterImpl<NotificationsContract.View>(), NotificationsContract.Presenter {

    /**
     * Set before the request is enqueued and reset only inside the callbacks, so overlapping calls
     * return early.
     */
    private var isLoading = false

    override fun getNotifications() {

        if (isLoading) return

        isLoading = true

        view?.setLoading(true)

        val apiToken = PrefsManager.get().getString(PrefsManager.PREF_API_TOKEN, "")
        // Falls back to "en" when no language has been saved.
        val languageCode = PrefsManager.get().getString(PrefsManager.PREF_LANGUAGE_CODE, "en")

        RetrofitClient.api
                .notifications(apiToken,languageCode)
                .enqueue(object : Callback<ApiResponse<List<Notification>>> {

                    override fun onResponse(call: Call<ApiResponse<List<Notification>>>, response: Response<ApiResponse<List<Notification>>>) {

                        isLoading = false

                        view?.setLoading(false)

                        if (response.isSuccessful) {

                            // A successful status with a missing body or missing data still gives
                            // the view an empty list rather than null.
                            view?.notificationsReceived(response.body()?.data ?: emptyList())

                        } else {

                            view?.apiError(response.errorBody(), response.code())
                        }
                    }

                    override fun onFailure(call: Call<ApiResponse<List<Notification>>>, t: Throwable) {

                        isLoading = false

                        view?.setLoading(false)

                        view?.apiFailure()
                    }
                })
    }
}
