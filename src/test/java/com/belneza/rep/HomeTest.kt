package com.belneza.rep

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belneza.rep.stubs.StubApiServer
import com.belneza.rep.ui.booking.BookingFragment
import com.belneza.rep.ui.booking.BookingType
import com.belneza.rep.ui.home.HomeActivity
import kotlinx.android.synthetic.main.activity_home.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var api: StubApiServer

    @Before
    fun setUp() {
        api = resetApp()
        signIn()
    }

    @Test
    fun tabsListEachEndpointsBookingsWithCounts() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil("lists") { home.counts() == listOf("2", "1", null, "2") }
        assertEquals(listOf(2, 1, 1, 2), BookingType.values().map { home.list(it).adapter!!.itemCount })
        api.bookings.first { it.id == "105" }.acknowledged = true
        home.sendBroadcast(Intent("updateBookings"))
        waitUntil("rebuilt lists") { home.counts() == listOf("3", "1", null, "1") }
    }
}

fun HomeActivity.counts() = (0..3).map { tlHome.getTabAt(it)?.customView?.findViewById<TextView>(R.id.tvTabCount)?.text?.toString() }

fun HomeActivity.list(type: BookingType): RecyclerView = supportFragmentManager.fragments.filterIsInstance<BookingFragment>()
    .first { it.arguments?.getSerializable("ARG_BOOKING_TYPE") == type }.requireView().findViewById(R.id.rvMain)
