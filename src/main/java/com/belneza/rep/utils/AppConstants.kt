/*
 * Holds integer codes for password-field checks, booking actions and activity request codes, plus
 * preference names and asset font paths. Codes are unique only within their group:
 * KEY_OLD_PASSWORD_EMPTY and KEY_BOOKING_CANCEL are both 0.
 */
package com.belneza.rep.utils

object AppConstants {

    const val KEY_OLD_PASSWORD_EMPTY: Int = 0
    const val KEY_NEW_PASSWORD_EMPTY: Int = 1
    const val KEY_CONFIRM_PASSWORD_EMPTY: Int = 2
    const val MIN_PASSWORD_LENGTH: Int = 5

    const val KEY_BOOKING_CANCEL: Int = 0
    const val KEY_BOOKING_CONFIRM: Int = 1
    const val KEY_BOOKING_NO_SHOW: Int = 3
    const val KEY_BOOKING_ACKNOWLEDGE: Int = 4
    const val KEY_BOOKING_START_TRIP: Int = 5

    const val REQ_CODE_CHECK_LOCATION_SETTINGS: Int = 100
    const val REQ_CODE_PLAY_SERVICES_RESOLUTION: Int = 101

    const val APP_UPDATE_FILE: String = "APP_UPDATE_FILE"
    const val APP_UPDATE_KEY: String = "APP_UPDATE_KEY"

    const val FONT_GOTHAM_BOOK: String = "fonts/Gotham-Book.otf"
    const val FONT_GOTHAM_BOLD: String = "fonts/Gotham-Bold.otf"

}
