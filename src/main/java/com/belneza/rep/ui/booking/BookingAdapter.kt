/*
 * Shows each booking as a row whose details expand or collapse on tap, with its action buttons
 * chosen from the list's BookingType and the booking's started and completed flags. The expanded
 * state is kept on the Booking itself, and a tap rebinds only that row. Every action button
 * reports back through OnRideStatusChange with a status code and the booking's fields. Cancel
 * first asks for a reason in a dialog. addBookings replaces the whole list, so the caller always
 * sends the full set.
 */
package com.belneza.rep.ui.booking

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.belneza.rep.R
import com.belneza.rep.models.Booking
import com.belneza.rep.utils.AppConstants
import com.belneza.rep.utils.DateTimeUtil
import kotlinx.android.synthetic.main.item_booking.view.*

private const val TAG = "BookingAdapter"

/**
 * Lists bookings; the actions shown depend on the list's BookingType and the booking's state.
 */
class BookingAdapter(private val bookingType: BookingType?, private val listener: OnRideStatusChange) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Elements are copied in by addBookings, so later changes to the caller's list do not show
     * here until addBookings runs again.
     */
    private val bookings: ArrayList<Booking> = ArrayList()

    override fun getItemCount(): Int {
        return bookings.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BookingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_booking, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BookingViewHolder).bind(bookings[position])
    }

    // This replaces the whole list.
    fun addBookings(bookings: List<Booking>) {
        this.bookings.clear()
        this.bookings.addAll(bookings)
        // The whole content was swapped with no per-item diff, so every row is redrawn.
        notifyDataSetChanged()
    }

    inner class BookingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(booking: Booking) {
            val context = itemView.context
            // The same string is shown in the passenger line and passed to the listener as
            // agentName.
            val passenger = "${booking.personTitle} ${booking.personFirstName} ${booking.personLastName}"
            itemView.tvServiceName.text = booking.serviceName
            // The date is shown as received, while the time goes through
            // DateTimeUtil.parseServerTime first.
            itemView.tvDate.text = "${booking.serviceDate} ${DateTimeUtil.parseServerTime(booking.serviceTime)}"
            // orEmpty turns a null city into an empty string rather than the text "null", leaving
            // a trailing comma.
            itemView.tvPickUp.text = "${context.getString(R.string.pick_up)}: ${booking.pickUpLocation}, ${booking.pickUpCity.orEmpty()}"
            itemView.tvDropOff.text = "${context.getString(R.string.drop_off)}: ${booking.dropOffLocation}, ${booking.dropOffCity.orEmpty()}"
            itemView.tvPassenger.text = context.getString(R.string.booking_passenger, passenger, booking.adultCount, booking.childCount)
            itemView.tvFlight.text = "${context.getString(R.string.flight_number)}: ${booking.ground_flight_number} ${booking.ground_flight_time}"
            itemView.tvRemark.text = "${context.getString(R.string.booking_remark)}: ${booking.remark}"
            itemView.tvContact.text = "${context.getString(R.string.booking_contact)}: ${booking.personContactNumber}"
            itemView.tvDriver.text = "${context.getString(R.string.booking_driver)}: ${booking.driverName.orEmpty()} ${booking.driverContactNumber.orEmpty()}"
            itemView.tvFileNumber.text = "${context.getString(R.string.booking_file_number)}: ${booking.fileNumber.orEmpty()}"
            // Because the flag lives on the Booking and not on the view, a recycled view shows the
            // right state for whichever booking it is bound to.
            itemView.llDetails.visibility = if (booking.isOpened) View.VISIBLE else View.GONE
            itemView.setOnClickListener {
                booking.isOpened = !booking.isOpened
                // Rebinding only this position re-runs bind, which re-reads isOpened and shows or
                // hides llDetails.
                notifyItemChanged(adapterPosition)
            }

            // Collects the booking's fields in one place, so each button only supplies its status
            // code and text. The local first and last names go in as nameArabic.
            val notify = { statusBooking: Int, text: String ->
                listener.onRideStatusChangeListener(statusBooking, booking.id, text, booking.logo, passenger,
                    booking.tour_type_id, "${booking.local_first_name} ${booking.local_last_name}", booking.ground_flight_number)
            }
            // Any isStarted other than "N" or "n" counts as started, but only "y" or "Y" counts as
            // completed. For example, a TODAY booking with isStarted "Y" and is_completed "N"
            // hides Start and shows Complete and No-show.
            val started = !booking.isStarted.equals("N", ignoreCase = true)
            val completed = booking.is_completed.equals("y", ignoreCase = true)
            // Visibility is set for every button on every bind, so a recycled view never keeps
            // another booking's buttons. UPCOMING or a null type shows none of them.
            itemView.btnAcknowledge.visibility = visibleIf(bookingType == BookingType.PENDING)
            itemView.btnCancel.visibility = visibleIf(bookingType == BookingType.PENDING)
            itemView.btnStartPaging.visibility = visibleIf(bookingType == BookingType.TODAY && !started)
            itemView.btnComplete.visibility = visibleIf(bookingType == BookingType.TODAY && started && !completed)
            // No-show always appears and disappears together with Complete.
            itemView.btnNoShow.visibility = itemView.btnComplete.visibility
            itemView.btnAcknowledge.setOnClickListener { notify(AppConstants.KEY_BOOKING_ACKNOWLEDGE, "") }
            itemView.btnStartPaging.setOnClickListener { notify(AppConstants.KEY_BOOKING_START_TRIP, "") }
            itemView.btnComplete.setOnClickListener { notify(AppConstants.KEY_BOOKING_CONFIRM, "") }
            itemView.btnNoShow.setOnClickListener { notify(AppConstants.KEY_BOOKING_NO_SHOW, "") }
            itemView.btnCancel.setOnClickListener {
                // A new EditText is made for each dialog. The reason is trimmed and sent even when
                // it is empty.
                val etReason = EditText(context)
                AlertDialog.Builder(context)
                    .setTitle(R.string.booking_cancel_reason)
                    .setView(etReason)
                    .setPositiveButton(R.string.booking_cancel) { _, _ ->
                        notify(AppConstants.KEY_BOOKING_CANCEL, etReason.text.toString().trim())
                    }
                    .setNegativeButton(R.string.button_no, DismissDialogClickListener)
                    .show()
            }
        }

        private fun visibleIf(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The fragment implements this. serviceId receives the booking's id, and text is only
     * non-empty for a cancel.
     */
    interface OnRideStatusChange {
        fun onRideStatusChangeListener(statusBooking: Int, serviceId: String, text: String, logo: String?,
                                       agentName: String, tourType: Int, nameArabic: String, flight: String)
    }
}
