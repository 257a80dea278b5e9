/* Part of the Fast Android Networking stand-in (see AndroidNetworking.kt). */
package com.androidnetworking.error

/**
 * A failed request: the server's error body, if it answered, and the cause, if any.
 */
class ANError(val errorBody: String?, cause: Throwable?) : Exception(errorBody, cause)
