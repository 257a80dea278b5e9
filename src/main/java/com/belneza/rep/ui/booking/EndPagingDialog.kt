/*
 * Shows a full-screen confirmation dialog for ending a service, whose id comes from the fragment
 * arguments under StartPagingActivity.SERVICEID. Its two buttons send either the completion
 * request or the no-show request through the dialog's own BookingPresenter. That presenter is
 * attached once the view exists and detached when the view is destroyed. Either success dismisses
 * the dialog and finishes the host activity.
 */
package com.belneza.rep.ui.booking

import android.app.DialogFragment
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belneza.rep.R
import com.belneza.rep.models.Booking
import com.belneza.rep.ui.customViews.LoadingDialog
import com.belneza.rep.utils.displayApiError
import okhttp3.ResponseBody

class EndPagingDialog : DialogFragment(), View.OnClickListener, BookingContract.View {


    private var loadingDialog: LoadingDialog? = null
    /**
     * Created with the fragment, so each dialog instance has its own isLoading guard.
     */
    private val presenter: BookingContract.Presenter = BookingPresenter()
    private var serviceId: String = ""

    /**
     * Repeated taps while a request is in flight are dropped by the presenter's isLoading guard.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvDone -> {
                presenter.markServiceComplete(serviceId)
            }
            R.id.tvNotDone -> {
                presenter.noShowBookings(serviceId)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater?, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The default title bar and window background are removed, so only the inflated layout is
        // visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window.setBackgroundDrawable(
            ColorDrawable(ContextCompat.getColor(activity, android.R.color.transparent))
        )
        return inflater?.inflate(R.layout.dialog_booking_confirm, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val width = LinearLayout.LayoutParams.MATCH_PARENT
        val height = LinearLayout.LayoutParams.MATCH_PARENT
        // Stretches the dialog window to fill the screen in both directions.
        dialog.window.setLayout(width, height)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            serviceId = arguments.getString(StartPagingActivity.SERVICEID)
        }
        listeners()
    }

    private fun listeners() {
        view!!.findViewById<TextView>(R.id.tvDone)?.setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tvNotDone)?.setOnClickListener(this)
        // The presenter is attached only here, so a reply that arrives before onViewCreated or
        // after onDestroyView finds no view.
        presenter.attachView(this)
        loadingDialog = LoadingDialog(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides any visible loader before detaching, because once detached no callback can hide
        // it.
        loadingDialog?.setLoading(false)
        presenter.detachView()
    }

    override fun bookingComplete() {
        dialog?.dismiss()
        activity.finish()
    }

    override fun bookingStarted() {
    }

    override fun bookingsReceived(bookings: List<Booking>) {
    }

    override fun bookingNoShowSuccess() {
        dialog?.dismiss()
        activity.finish()
    }

    override fun bookingCanceled() {
    }

    /**
     * isStatusChange is ignored, so list loads and status changes use the same loader.
     */
    override fun setLoading(isLoading: Boolean, isStatusChange: Boolean) {
        loadingDialog?.setLoading(isLoading)
    }

    override fun apiError(errorBody: ResponseBody?, statusCode: Int) {
        // The callback can arrive after the fragment has left its activity; in that case the error
        // is dropped.
        if (activity != null) {
            activity.displayApiError(errorBody, statusCode)
        }
    }

    override fun apiFailure() {
    }

}
