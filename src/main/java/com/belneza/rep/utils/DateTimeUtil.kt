package com.belneza.rep.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/*This class is used to parse the time according to user*/
object DateTimeUtil {

    /**
     * Converts 24-hour "HH:mm:ss" to 12-hour form, e.g. "14:05:00" becomes "02:05 PM". Null or
     * unparseable input gives "".
     */
    fun parseServerTime(time: String?): String {
        var newTime: String? = ""
        if (time != null) {
            try {
                newTime = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).parse(time).let {
                    SimpleDateFormat("hh:mm a", Locale.getDefault()).format(it)
                }
            } catch (e: ParseException) {
                // an unparseable time yields an empty string
            }
        }

        return newTime ?: ""
    }

}
