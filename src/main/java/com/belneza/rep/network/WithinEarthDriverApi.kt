/*
 * Declares the driver service's endpoints as Retrofit calls, each a form-encoded POST to a path
 * relative to the base URL set in RetrofitClient. Most requests carry an api_token field; login,
 * location updates and forgot-password do not, and location updates send an id instead. Booking
 * lists, notifications and the password change parse into ApiResponse wrappers, while the service
 * actions, logout and location updates return generic or raw bodies. Callers receive a Call and
 * must execute or enqueue it themselves.
 */
package com.belneza.rep.network

import com.belneza.rep.models.ApiResponse
import com.belneza.rep.models.Booking
import com.belneza.rep.models.Notification
import com.belneza.rep.models.Profile
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface WithinEarthDriverApi {
    /**
     * The device token is sent under device_token although the parameter is named fcmToken, and
     * the reply parses as a Profile wrapper.
     */
    @FormUrlEncoded
    @POST("login")
    fun login(
        @Field("username") username: String?,
        @Field("password") password: String?,
        @Field("device_token") fcmToken: String?
    ): Call<ApiResponse<Profile>>

    /**
     * The four booking-list endpoints take the same api_token, date and language_code fields and
     * differ only in path; Retrofit drops a field whose value is null.
     */
    @FormUrlEncoded
    @POST("getTodayBookings")
    fun todayBookings(
        @Field("api_token") apiToken: String?,
        @Field("date") date: String?,
        @Field("language_code") languageCode: String?
    ): Call<ApiResponse<List<Booking>>>

    @FormUrlEncoded
    @POST("getPendingBookings")
    fun pendingBooking(
        @Field("api_token") apiToken: String?,
        @Field("date") date: String?,
        @Field("language_code") languageCode: String?
    ): Call<ApiResponse<List<Booking>>>

    @FormUrlEncoded
    @POST("getUpcomingBookings")
    fun upcomingBookings(
        @Field("api_token") apiToken: String?,
        @Field("date") date: String?,
        @Field("language_code") languageCode: String?
    ): Call<ApiResponse<List<Booking>>>

    @FormUrlEncoded
    @POST("getPastBookings")
    fun pastBookings(
        @Field("api_token") apiToken: String?,
        @Field("date") date: String?,
        @Field("language_code") languageCode: String?
    ): Call<ApiResponse<List<Booking>>>

    /**
     * The service actions below are keyed by service_id; their replies are not parsed into a model.
     */
    @FormUrlEncoded
    @POST("ackService")
    fun ackService(
        @Field("api_token") apiToken: String?,
        @Field("service_id") serviceId: String?
    ): Call<Any>


    /**
     * Sends a free-text reason alongside the service id; Gson converts the reply into a generic
     * object rather than a model.
     */
    @FormUrlEncoded
    @POST("cancelService")
    fun cancelService(
        @Field("api_token") apiToken: String?,
        @Field("service_id") serviceId: String?,
        @Field("reason") reason: String?
    ): Call<Any>


    @FormUrlEncoded
    @POST("notifications")
    fun notifications(
        @Field("api_token") apiToken: String?,
        @Field("language_code") languageCode: String?
    ): Call<ApiResponse<List<Notification>>>

    /**
     * Identifies the caller by id rather than api_token and sends coordinates as strings under lat
     * and lng, returning the raw body.
     */
    @FormUrlEncoded
    @POST("updateLocation")
    fun updateLocation(
        @Field("id") id: String?,
        @Field("lat") latitude: String?,
        @Field("lng") longitude: String?
    ): Call<ResponseBody>


    /**
     * The new password goes under new_password even though the parameter is named password.
     */
    @FormUrlEncoded
    @POST("updatePassword")
    fun updatePassword(
        @Field("api_token") apiToken: String?,
        @Field("old_password") oldPassword: String?,
        @Field("new_password") password: String?
    ): Call<ApiResponse<String>>


    /**
     * Named startTrip but posts to startService with only the service id.
     */
    @FormUrlEncoded
    @POST("startService")
    fun startTrip(
        @Field("api_token") apiToken: String?,
        @Field("service_id") serviceId: String?
    ): Call<Any>


    @FormUrlEncoded
    @POST("markServiceComplete")
    fun markServiceComplete(
        @Field("api_token") apiToken: String?,
        @Field("service_id") serviceId: String?
    ): Call<Any>


    @FormUrlEncoded
    @POST("noShow")
    fun markServiceNoShow(
        @Field("api_token") apiToken: String?,
        @Field("service_id") serviceId: String?
    ): Call<Any>


    /**
     * ResponseBody is used where the payload is not parsed into a model.
     */
    @FormUrlEncoded
    @POST("logout")
    fun logout(@Field("api_token") apiToken: String?): Call<ResponseBody>


    /**
     * The only endpoint keyed by email; its reply is returned unparsed.
     */
    @FormUrlEncoded
    @POST("forgotPassword")
    fun forgotPassword(@Field("email") email: String?): Call<ResponseBody>
}
