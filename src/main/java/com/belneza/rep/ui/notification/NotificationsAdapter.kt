/*
 * Turns a list of Notification objects into RecyclerView rows that all use one layout.
 * addNotifications replaces the list wholesale. Each row is bound by a holder that picks the title
 * text, icon and colour from the numeric notification type. Booking types get a four-line message
 * built from labelled fields, then read back from the TextView and restyled so the value after
 * each label is bold. The residence-proof type shows the server message unchanged, and unknown
 * types are blanked.
 */
package com.belneza.rep.ui.notification

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.belneza.rep.R
import com.belneza.rep.models.Notification
import com.belneza.rep.utils.AppConstants
import com.belneza.rep.utils.CustomTypefaceSpan
import com.belneza.rep.utils.DateTimeUtil

import kotlinx.android.synthetic.main.item_notification.view.*

class NotificationsAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    // Changed only through addNotifications; its size is what the activity checks to choose
    // between the list and the placeholder.
    private val notifications: ArrayList<Notification> = ArrayList()


    companion object {
        private const val TYPE_BOOKING_ASSIGNED = 1
        private const val TYPE_BOOKING_CANCELLED = 2
        private const val TYPE_RESIDENCE_PROOF_PENDING = 3
    }

    override fun getItemCount(): Int {
        return notifications.size
    }

    // viewType is ignored because getItemViewType is not overridden, so every row uses the same
    // layout and holder, which lets onBindViewHolder cast directly.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val bookingNotificationView = inflater.inflate(R.layout.item_notification, parent, false)
        return BookingNotificationViewHolder(bookingNotificationView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BookingNotificationViewHolder).bind(notifications[position])
    }

    // Clears before adding, so each call replaces rather than appends; an empty list empties the
    // view, and notifyDataSetChanged rebinds every visible row.
    fun addNotifications(notifications: List<Notification>) {
        this.notifications.clear()
        this.notifications.addAll(notifications)
        notifyDataSetChanged()
    }

    inner class BookingNotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(notification: Notification) {
            // Each branch sets the title and message again because holders are reused, and a
            // recycled row would otherwise show a previous notification's text.
            when (notification.notificationType) {
                TYPE_BOOKING_ASSIGNED -> {
                    itemView.tvTitle.text = itemView.tvTitle.context.getString(R.string.notifications_label_booking_assigned)
                    itemView.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_alert_confirmed, 0, 0, 0)
                    itemView.tvTitle.setTextColor(ContextCompat.getColor(itemView.tvTitle.context, R.color.colorNotificationBookingAssigned))
                    itemView.tvMessage.text = getFormattedMessage(notification)
                    setMessageSpannable()
                }
                TYPE_BOOKING_CANCELLED -> {
                    itemView.tvTitle.text = itemView.tvTitle.context.getString(R.string.notifications_label_booking_cancelled)
                    itemView.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_alert_confirmed_copy_2, 0, 0, 0)
                    itemView.tvTitle.setTextColor(ContextCompat.getColor(itemView.tvTitle.context, R.color.colorNotificationBookingCancelled))
                    itemView.tvMessage.text = getFormattedMessage(notification)
                    setMessageSpannable()
                }
                // Residence-proof rows skip setMessageSpannable, since their server message
                // contains none of the labels whose positions it searches for.
                TYPE_RESIDENCE_PROOF_PENDING -> {
                    itemView.tvTitle.text = itemView.tvTitle.context.getString(R.string.notifications_label_residence_proof_pending)
                    itemView.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_alert_confirmed_copy_9, 0, 0, 0)
                    itemView.tvTitle.setTextColor(ContextCompat.getColor(itemView.tvTitle.context, R.color.colorAccent))
                    itemView.tvMessage.text = notification.message
                }
                else -> {
                    itemView.tvTitle.text = ""
                    itemView.tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    itemView.tvMessage.text = ""
                }
            }
        }

        private fun getFormattedMessage(notification: Notification): String {
            // Builds the assigned-for line with the service type, then pick-up, drop-off and
            // service-date lines, each label followed by a colon and its value. The last line ends
            // with the at-symbol string and the time formatted by DateTimeUtil.
            return ("${itemView.context.getString(R.string.notifications_booking_assigned_for)} ${notification.serviceType}${'\n'}${itemView.context.getString(R.string.pick_up)}: ${notification.pickupLocation}${'\n'}${itemView.context.getString(R.string.drop_off)}: ${notification.dropOffLocation}${'\n'}${itemView.context.getString(R.string.service_date)}: ${notification.serviceDate} ${itemView.context.getString(R.string.atSymbol)} ${DateTimeUtil.parseServerTime(notification.serviceTime)}").trimMargin()
        }

        // Shows the value after each label (pick-up, drop-off, date, time) in bold
        private fun setMessageSpannable() {
            // Works on the text already in tvMessage, so it must run after the formatted message
            // is assigned. Each label must appear in the text, in pick-up, drop-off, date,
            // at-symbol order.
            val tv = itemView.findViewById<TextView>(R.id.tvMessage)
            val text = tv.text.toString().trim()
            val sbText = SpannableStringBuilder(text)
            val customTypefaceBold = Typeface.createFromAsset(itemView.context.assets, AppConstants.FONT_GOTHAM_BOLD)
            // Four separate span objects are needed because setting the same span object again on
            // one text moves it instead of adding a second range.
            val pickUpLabelBoldTypeFaceSpan = CustomTypefaceSpan("", customTypefaceBold)
            val dropOffLabelBoldTypeFaceSpan = CustomTypefaceSpan("", customTypefaceBold)
            val serviceDateLabelBoldTypeFaceSpan = CustomTypefaceSpan("", customTypefaceBold)
            val serviceTimeBoldTypeFaceSpan = CustomTypefaceSpan("", customTypefaceBold)
            // Each span starts one character past its label, skipping the colon, and ends where
            // the next label begins; a 7-character pick-up label at index 30 gives a bold start of
            // 38.
            sbText.setSpan(pickUpLabelBoldTypeFaceSpan, text.indexOf(itemView.context.getString(R.string.pick_up)) + itemView.context.getString(R.string.pick_up).length + 1, text.indexOf(itemView.context.getString(R.string.drop_off)), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            sbText.setSpan(dropOffLabelBoldTypeFaceSpan, text.indexOf(itemView.context.getString(R.string.drop_off)) + itemView.context.getString(R.string.drop_off).length + 1, text.indexOf(itemView.context.getString(R.string.service_date)), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            sbText.setSpan(serviceDateLabelBoldTypeFaceSpan, text.indexOf(itemView.context.getString(R.string.service_date)) + itemView.context.getString(R.string.service_date).length + 1, text.lastIndexOf(itemView.context.getString(R.string.atSymbol)), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            // The text was trimmed, so an empty time leaves the at-symbol string last; its end
            // plus one then exceeds the length, and the time span is skipped rather than set out
            // of range.
            if (text.lastIndexOf(itemView.context.getString(R.string.atSymbol)) + itemView.context.getString(R.string.atSymbol).length + 1 <= text.length)
                sbText.setSpan(serviceTimeBoldTypeFaceSpan, text.lastIndexOf(itemView.context.getString(R.string.atSymbol)) + itemView.context.getString(R.string.atSymbol).length + 1, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            tv.text = sbText
        }

    }
}
