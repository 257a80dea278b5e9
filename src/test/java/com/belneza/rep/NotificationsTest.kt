/*
 * Robolectric tests of the notifications screen, where each start waits until the refresh spinner
 * stops. One test checks the first rep's three notification types: their titles, the composed
 * message text and how many CustomTypefaceSpan runs style parts of it. The other checks the text
 * of the empty view for a rep with no notifications and for an unreachable server.
 */
package com.belneza.rep

import android.text.Spanned
import android.widget.TextView
import com.belneza.rep.stubs.StubApiServer
import com.belneza.rep.ui.notification.NotificationsActivity
import com.belneza.rep.utils.CustomTypefaceSpan
import kotlinx.android.synthetic.main.activity_notifications.*
import kotlinx.android.synthetic.main.item_notification.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private lateinit var api: StubApiServer

    @Before
    fun setUp() {
        api = resetApp()
    }

    private fun start(): NotificationsActivity {
        val activity = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
        waitUntil("loaded") { !activity.swipeRefreshLayout.isRefreshing }
        return activity
    }

    @Test
    fun listsEachTypeWithItsTitleAndMessage() {
        signIn()
        val activity = start()
        assertEquals(3, activity.rvNotifications.adapter!!.itemCount)
        // The assigned message joins labelled lines for the service, pick-up, drop-off and date.
        val assigned = activity.rvNotifications.item(0).tvMessage.text
        assertEquals("Booking assigned", activity.rvNotifications.item(0).tvTitle.text.toString())
        assertEquals("Booking for Airport transfer\nPick up: City Airport\nDrop off: Palm Hotel\n" +
            "Service date: ${api.reps[0].notifications[0]["service_date"].asString} @ 11:00 AM", assigned.toString())
        val bold = (assigned as Spanned).getSpans(0, assigned.length, CustomTypefaceSpan::class.java)
        // The first span covers the pick-up value together with its line break, " City Airport\n",
        // and the message has four spans in all.
        assertEquals(" City Airport\n", assigned.subSequence(assigned.getSpanStart(bold[0]), assigned.getSpanEnd(bold[0])).toString())
        assertEquals(4, bold.size)
        assertEquals("Booking cancelled", activity.rvNotifications.item(1).tvTitle.text.toString())
        // A cancelled notification also has four spans. The end of 1000 only needs to reach past
        // the text.
        assertEquals(4, (activity.rvNotifications.item(1).tvMessage.text as Spanned).getSpans(0, 1000, CustomTypefaceSpan::class.java).size)
        assertEquals("Residence proof pending", activity.rvNotifications.item(2).tvTitle.text.toString())
        assertEquals("Residence proof is pending for this booking", activity.rvNotifications.item(2).tvMessage.text.toString())
        activity.ivClose.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun showsTheEmptyAndTheErrorState() {
        signIn("new.rep@belneza.example", "secret2")
        val empty = start()
        // Child 1 of the switcher is the empty view, used for both an empty list and a failed
        // request, each with its own text.
        assertEquals(1, empty.viewSwitcher.displayedChild)
        assertEquals("No notifications", empty.noNotificationsFound.findViewById<TextView>(R.id.tvMessage).text.toString())
        api.offline = true
        val error = start()
        assertEquals(1, error.viewSwitcher.displayedChild)
        assertEquals("Cannot connect to the server", error.noNotificationsFound.findViewById<TextView>(R.id.tvMessage).text.toString())
    }
}
