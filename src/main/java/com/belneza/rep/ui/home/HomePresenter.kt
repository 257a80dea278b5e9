/*
 * Carries out the home screen's network work through RetrofitClient: it stores and uploads each
 * location fix and performs logout. Both requests run asynchronously through enqueue. Logout
 * reports to the attached view, which is null after detachView, so every view call is null-safe.
 */
package com.belneza.rep.ui.home

import com.belneza.rep.models.Profile
import com.belneza.rep.network.RetrofitClient
import com.belneza.rep.ui.base.BasePresenterImpl
import com.belneza.rep.utils.PrefsManager
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomePresenter : BasePresenterImpl<HomeContract.View>(), HomeContract.Presenter {

    override fun updateLocation(latitude: String, longitude: String) {

        // The coordinates are saved locally before the request, so they are kept whether or not
        // the upload succeeds.
        PrefsManager.get().save(PrefsManager.PREF_LATITUDE, latitude)
        PrefsManager.get().save(PrefsManager.PREF_LONGITUDE, longitude)

        // Uses the stored profile's id, or an empty string when no profile is stored.
        val id = PrefsManager.get().getObject(PrefsManager.PREF_PROFILE, Profile::class.java)?.id ?: ""
        val call = RetrofitClient.api.updateLocation(id, latitude, longitude)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

            }
        })
    }

    override fun logout() {
        view?.setLoading(true)
        // Sends the token saved under PREF_API_TOKEN, or an empty string when none is stored.
        val token = PrefsManager.get().getString(PrefsManager.PREF_API_TOKEN, "")
        RetrofitClient.api.logout(token).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Loading is hidden first on every outcome. The view calls are skipped whenever
                // view is null.
                view?.setLoading(false)
                when {
                    response.isSuccessful -> {
                        // Preferences are cleared before the view is told, so the login screen
                        // starts without the stored profile or token.
                        PrefsManager.get().removeAll()
                        view?.logoutSuccess()
                    }
                    else -> view?.apiError(response.errorBody(), response.code())
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // A network failure hides the loading dialog and shows the generic failure message
                // through apiFailure.
                view?.setLoading(false)
                view?.apiFailure()
            }
        })
    }

}
