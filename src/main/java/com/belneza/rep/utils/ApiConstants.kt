/*
 * Central table of server addresses, relative endpoint names and form-field keys. A request URL is
 * built by plain concatenation of BASE_PATH and an ENDPOINT_ name, as both login runners do. The
 * PARAM_ values name the body fields sent with a request.
 */
package com.belneza.rep.utils

/**
 * Constants value for REP-Project-Android
 */
object ApiConstants {

    /**
     * Endpoint names are appended with no separator, so this trailing slash is required; BASE_PATH
     * + ENDPOINT_LOGIN gives ".../repapi/login". The rep.api.baseUrl system property overrides it.
     */
    val BASE_PATH: String = System.getProperty("rep.api.baseUrl", "https://api.example/repapi/")

    /**
     * Unlike BASE_PATH, this has no trailing slash, so anything appended to it must begin with its
     * own separator.
     */
    const val BASE_PATH_IMAGE = "https://api.example/image"

    //endpoints
    const val ENDPOINT_LOGIN = "login"


    //params
    const val PARAM_USERNAME = "username"
    const val PARAM_PASSWORD = "password"
    /**
     * LoginCaller fills this key with the Firebase token, and RunRequest writes the same name as a
     * literal.
     */
    const val PARAM_FCM_TOKEN = "device_token"
    const val PARAM_LATITUDE = "lat"
    const val PARAM_LONGITUDE = "lng"
    const val PARAM_EMAIL = "email"
    const val PARAM_SERVICE_ID = "service_id"
    const val PARAM_API_TOKEN = "api_token"
    const val PARAM_CANCEL_REASON = "reason"
    const val PARAM_DATE = "date"
    const val PARAM_ID = "id"
    const val PARAM_LANGUAGE_CODE = "language_code"


    //endpoints

    const val ENDPOINT_LOGOUT = "logout"
    /**
     * Like ENDPOINT_LOGIN, these are joined to BASE_PATH with no separator; for example, BASE_PATH
     * + ENDPOINT_LOGOUT gives .../repapi/logout.
     */
    const val ENDPOINT_TODAY_BOOKINGS = "getTodayBookings"
    const val ENDPOINT_UPCOMING_BOOKINGS = "getUpcomingBookings"
    const val ENDPOINT_PAST_BOOKINGS = "getPastBookings"
    const val ENDPOINT_PENDING_BOOKING = "getPendingBookings"
    const val ENDPOINT_NOTIFICATIONS = "notifications"
    const val ENDPOINT_FORGOT_PASSWORD = "forgotPassword"
    const val ENDPOINT_START_SERVICE = "startService"
    const val ENDPOINT_CANCEL_SERVICE = "cancelService"
    const val ENDPOINT_ACK_SERVICE = "ackService"
    const val ENDPOINT_NO_SHOW = "noShow"
    const val ENDPOINT_COMPLETE_SERVICE = "markServiceComplete"
    const val ENDPOINT_UPDATE_PASSWORD = "updatePassword"
    const val ENDPOINT_UPDATE_LOCATION = "updateLocation"
    const val PARAM_NEW_PASSWORD = "new_password"
    const val PARAM_OLD_PASSWORD = "old_password"
}
