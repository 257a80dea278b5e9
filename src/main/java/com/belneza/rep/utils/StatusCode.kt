/*
 * Holds named HTTP status codes, so far only UNAUTHORIZED as 401.
 */
package com.belneza.rep.utils

object StatusCode {

    const val UNAUTHORIZED = 401
}
