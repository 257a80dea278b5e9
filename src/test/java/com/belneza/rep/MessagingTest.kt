/*
 * Feeds a notification-style remote message into MessagingService and checks the notification it
 * posts, both before and after signing in. The helper builds the message from its gcm.n keys,
 * delivers it and returns the single notification the manager holds, so each call expects exactly
 * one.
 */
package com.belneza.rep

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.belneza.rep.fcm.MessagingService
import com.belneza.rep.ui.home.HomeActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    @Before
    fun setUp() {
        resetApp()
    }

    private fun receive(): Notification {
        val message = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "New booking")
            // The body, "106", comes back as the service_id of the tap intent.
            putString("gcm.n.body", "106")
        }
        Robolectric.setupService(MessagingService::class.java).onMessageReceived(RemoteMessage(message))
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).allNotifications.single()
    }

    @Test
    fun messageIsNotifiedAndItsTapOpensHomeWhileSignedIn() {
        val signedOut = receive()
        assertEquals("driver_notifications", signedOut.channelId)
        assertEquals("New booking", signedOut.extras.getString(Notification.EXTRA_TITLE))
        // Signed out, the notification has no tap action, but the updateBookings broadcast is
        // still sent.
        assertNull(signedOut.contentIntent)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.any { it.action == "updateBookings" })
        signIn()
        // Signed in, a tap on the notification opens home with the body as its service_id.
        val tap = shadowOf(receive().contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, tap.component!!.className)
        assertEquals("106", tap.getStringExtra("service_id"))
    }
}
