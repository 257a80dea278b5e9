/*
 * Selects which bookings list getBookings loads, one endpoint per constant.
 */
package com.belneza.rep.ui.booking

enum class BookingType { TODAY, UPCOMING, PAST, PENDING }
