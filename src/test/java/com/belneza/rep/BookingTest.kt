/*
 * Robolectric tests of the booking lists and the paging screen, run against a StubApiServer. Each
 * test first calls resetApp and keeps the server it returns, and most also call signIn. A test
 * then taps list items, dialog buttons and screen buttons and waits for the asynchronous work to
 * finish. It checks both the rendered views and the booking fields the stub stored (started,
 * completed, noShow, cancelled, cancelReason), which proves that each request reached the server.
 */
package com.belneza.rep

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belneza.rep.stubs.StubApiServer
import com.belneza.rep.ui.booking.BookingType
import com.belneza.rep.ui.booking.EndPagingDialog
import com.belneza.rep.ui.booking.StartPagingActivity
import kotlinx.android.synthetic.main.activity_start_paging.*
import kotlinx.android.synthetic.main.item_booking.view.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BookingTest {
    /**
     * Holds the stub's bookings and its offline switch, which the tests both read and change.
     */
    private lateinit var api: StubApiServer

    @Before
    fun setUp() {
        api = resetApp()
        signIn()
    }

    /**
     * Ids of the five action buttons that are VISIBLE in an item, in a fixed order, so a whole set
     * can be compared at once. GONE and INVISIBLE both count as hidden.
     */
    private fun View.shown(): List<Int> = listOf(btnAcknowledge, btnCancel, btnStartPaging, btnComplete, btnNoShow)
        .filter { it.visibility == View.VISIBLE }.map { it.id }

    @Test
    fun itemsShowTheBookingAndTheActionsItsListAndStateAllow() {
        val home = startHome()
        val today = home.list(BookingType.TODAY)
        val notStarted = today.item(0)
        assertEquals("Mr John Smith (adults: 2, children: 0)", notStarted.tvPassenger.text.toString())
        assertEquals("Pick up: City Airport, Seaside", notStarted.tvPickUp.text.toString())
        // The date comes from the stub data, so the expected text does not depend on the day the
        // test runs.
        assertEquals("${api.bookings[0].date} 09:30 AM", notStarted.tvDate.text.toString())
        assertEquals(listOf(R.id.btnStartPaging), notStarted.shown())
        // Today's first item offers only start paging, its second item offers complete and
        // no-show, Pending offers acknowledge and cancel, and Upcoming offers nothing.
        assertEquals(listOf(R.id.btnComplete, R.id.btnNoShow), today.item(1).shown())
        assertEquals(listOf(R.id.btnAcknowledge, R.id.btnCancel), home.list(BookingType.PENDING).item(0).shown())
        assertEquals(emptyList<Int>(), home.list(BookingType.UPCOMING).item(0).shown())
        assertEquals(View.GONE, notStarted.llDetails.visibility)
        notStarted.performClick()
        // The item is fetched again after the click, so the check reads whatever view now holds
        // position 0.
        assertEquals(View.VISIBLE, today.item(0).llDetails.visibility)
        assertEquals("File number: F-1001", today.item(0).tvFileNumber.text.toString())
    }

    @Test
    fun acknowledgeMovesAPendingBookingToItsDaysList() {
        val home = startHome()
        home.list(BookingType.PENDING).item(0).btnAcknowledge.performClick()
        // Tab counts are read in the order Today, Upcoming, Past, Pending, and Past has no count
        // (null). Acknowledging moves Today from 2 to 3 and Pending from 2 to 1.
        waitUntil("rebuilt lists") { home.counts() == listOf("3", "1", null, "1") }
        assertEquals("Mr Luca Rossi (adults: 2, children: 0)", home.list(BookingType.TODAY).item(2).tvPassenger.text.toString())
    }

    @Test
    fun cancelSendsTheReasonAndShowsARefusal() {
        val home = startHome()
        fun cancel(reason: String) {
            home.list(BookingType.PENDING).item(0).btnCancel.performClick()
            // single() fails unless the latest dialog's view tree holds exactly one EditText.
            ShadowDialog.getLatestDialog().window!!.decorView.tree().filterIsInstance<EditText>().single().setText(reason)
            clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        }
        // A reason of one space is refused with a toast, so the booking stays first in Pending.
        // The real reason then cancels it, and Pending drops from 2 to 1 while Today stays at 2.
        cancel(" ")
        waitUntil("refusal") { ShadowToast.getTextOfLatestToast() == "Please give a reason" }
        cancel("Flight delayed")
        waitUntil("rebuilt lists") { home.counts() == listOf("2", "1", null, "1") }
        val booking = api.bookings.first { it.id == "105" }
        assertEquals(true, booking.cancelled)
        assertEquals("Flight delayed", booking.cancelReason)
    }

    @Test
    fun startPagingShowsThePassengerOnTheTourTypesPage() {
        val home = startHome()
        home.list(BookingType.TODAY).item(0).btnStartPaging.performClick()
        var intent: Intent? = null
        waitUntil("paging screen") {
            // Drains the queue of started activities until the paging intent shows up. Each call
            // removes an intent, so any other activities started along the way are skipped.
            intent = generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.component?.className == StartPagingActivity::class.java.name }
            intent != null
        }
        assertEquals(true, api.bookings[0].started)
        // The captured intent is replayed into a new StartPagingActivity, because Robolectric does
        // not launch started activities by itself.
        val paging = Robolectric.buildActivity(StartPagingActivity::class.java, intent).setup().get()
        assertEquals("Mr John Smith", paging.tvPersonName.text.toString())
        assertEquals("Jean Martin", paging.tvPersonNameArabic.text.toString())
        assertEquals("Flight number: XY123", paging.tvFlightNumber.text.toString())
        // The exact ARGB value of the background's top-left pixel shows which background the tour
        // type chose.
        assertEquals(0xFFF8BBD0.toInt(), (paging.rlMAin.background as BitmapDrawable).bitmap.getPixel(0, 0))
    }

    @Test
    fun endPagingMarksTheServiceDoneOrNoShow() {
        // Booking 102 is ended with Done and 103 with Not done, both with tour type 2. Each round
        // waits for the screen to finish before the next one starts.
        for ((id, button) in listOf("102" to R.id.tvDone, "103" to R.id.tvNotDone)) {
            val intent = Intent().putExtra(StartPagingActivity.SERVICEID, id).putExtra(StartPagingActivity.TOURTYPE, 2)
            val paging = Robolectric.buildActivity(StartPagingActivity::class.java, intent).setup().get()
            assertEquals(0xFFCFD8DC.toInt(), (paging.rlMAin.background as BitmapDrawable).bitmap.getPixel(0, 0))
            paging.btnEndPaging.performClick()
            waitUntil { true }
            (paging.fragmentManager.findFragmentByTag("") as EndPagingDialog).view.findViewById<TextView>(button).performClick()
            waitUntil("screen closed") { paging.isFinishing }
        }
        assertEquals(true, api.bookings.first { it.id == "102" }.completed)
        assertEquals(true, api.bookings.first { it.id == "103" }.noShow)
    }

    @Test
    fun endPagingHidesTheSpinnerWhenTheRequestFails() {
        val paging = Robolectric.buildActivity(StartPagingActivity::class.java, Intent().putExtra(StartPagingActivity.SERVICEID, "102")).setup().get()
        paging.btnEndPaging.performClick()
        waitUntil { true }
        // The server goes offline only after the dialog is open, so only the request to end paging
        // fails.
        api.offline = true
        (paging.fragmentManager.findFragmentByTag("") as EndPagingDialog).view.findViewById<TextView>(R.id.tvDone).performClick()
        // The spinner is captured right after the tap, so the wait watches that same dialog.
        val spinner = ShadowDialog.getLatestDialog()
        waitUntil("spinner hidden") { !spinner.isShowing }
        // A failed request leaves the paging screen open.
        assertEquals(false, paging.isFinishing)
    }
}
