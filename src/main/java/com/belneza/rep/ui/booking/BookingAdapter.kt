package com.belneza.rep.ui.booking

/**
 * Log tag for output from this file.
 */
private const val TAG = "BookingAdapter"
