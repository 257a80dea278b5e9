/*
 * Handles incoming Firebase Cloud Messaging messages. Each message's notification title and body
 * become a local high-importance notification, and an "updateBookings" broadcast is sent.
 * showNotification makes sure the channel exists on API 26+ and posts what getNotification builds.
 * A tap action opening HomeActivity is attached only when PrefsManager holds a non-empty API
 * token. Every post uses id 0, so a new notification replaces the one before it.
 */
package com.belneza.rep.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import com.belneza.rep.R
import com.belneza.rep.ui.home.HomeActivity
import com.belneza.rep.utils.PrefsManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MessagingService : FirebaseMessagingService() {


    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        Log.d("notifi", remoteMessage.toString() + "")
        // A data-only message has a null notification, so title and body are empty, yet a
        // notification is still posted.
        val title: String = remoteMessage.notification?.title.orEmpty()
        val body: String = remoteMessage.notification?.body.orEmpty()
        showNotification(title, body)
        // A message announces a booking change, so an open HomeActivity rebuilds its tabs.
        sendBroadcast(Intent("updateBookings"))

    }

    override fun onNewToken(s: String) {
        super.onNewToken(s)
    }

    /**
     * Shows a local notification.
     * @param message notification title
     *
     * @param reason notification text
     */
    private fun showNotification(message: String, reason: String?) {


        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = getNotification(this, message, reason)

        // This id must match the one getNotification passes to the builder; both read the same
        // string resource, otherwise the notification would not appear on API 26+.
        val NOTIFICATION_CHANNEL_ID = getString(R.string.notification_channel_id_driver_noifications)

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "TransferService"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance)

            // This runs for every message; creating a channel whose id already exists keeps that
            // channel and does not change its importance.
            manager.createNotificationChannel(mChannel)
        }

        // The fixed id 0 makes each new notification replace the previous one.
        manager.notify(0, notification)
    }


    private fun getNotification(context: Context, message: String, reason: String?): Notification {
        val extras = Bundle()

        // The body text is stored under "service_id"; a null reason stores null.
        extras.putString("service_id", reason)

        val NOTIFICATION_CHANNEL_ID = context.getString(R.string.notification_channel_id_driver_noifications)

        val notificationBuilder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(message)
                .setContentText(reason)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true)
                .addExtras(extras)
                .setSmallIcon(R.mipmap.ic_launcher)

        // The empty default means a missing token counts as logged out, and the notification is
        // then shown with no tap action.
        if (PrefsManager.get().getString(PrefsManager.PREF_API_TOKEN, "").isNotEmpty()) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtras(extras)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)

            // The request code comes from the current time truncated to Int, so separate
            // notifications usually get separate PendingIntents; FLAG_UPDATE_CURRENT replaces the
            // extras when one matches.
            val contentIntent = PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
            notificationBuilder.setContentIntent(contentIntent)
        }

        return notificationBuilder.build()
    }

}
