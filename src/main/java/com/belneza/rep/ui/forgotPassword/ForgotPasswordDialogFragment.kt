/*
 * A dialog fragment that collects an email and hands it to ForgotPasswordPresenter, then renders
 * the presenter's callbacks. These show a loading overlay, field errors, a toast and dismissal on
 * success, or an error display. The presenter is attached once the view exists and detached in
 * onDestroyView, where the overlay is also hidden so it does not outlive the view.
 */
package com.belneza.rep.ui.forgotPassword

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.belneza.rep.R
import com.belneza.rep.ui.customViews.LoadingDialog
import com.belneza.rep.utils.displayApiError
import com.belneza.rep.utils.isNetworkActiveWithMessage

import kotlinx.android.synthetic.main.layout_forgot_password.*

import okhttp3.ResponseBody

class ForgotPasswordDialogFragment : DialogFragment(), ForgotPasswordContract.View {

    private val presenter = ForgotPasswordPresenter()
    private var loadingDialog: LoadingDialog? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The title bar is removed so the inflated layout fills the dialog window.
        return Dialog(activity).apply { window!!.requestFeature(Window.FEATURE_NO_TITLE) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_forgot_password, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        loadingDialog = LoadingDialog(view.context)
        setListener()
    }

    override fun onResume() {
        super.onResume()
        // This runs in onResume, once the window exists, and sets the width to the screen width
        // minus 100 pixels; a 1080 px screen gives 980.
        dialog?.window?.setLayout(
                resources.displayMetrics.widthPixels - 100,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun setListener() {
        btnSubmit.setOnClickListener {
            // Nothing is sent if the fragment has no activity or the network check fails.
            activity?.let { act ->
                if (act.isNetworkActiveWithMessage()) {
                    val email = etEmail.text.toString()
                    presenter.forgotPassword(email.trim())
                }
            }
        }
    }

    override fun setLoading(isLoading: Boolean) {
        loadingDialog?.setLoading(isLoading)
    }

    override fun apiSuccess() {
        Toast.makeText(activity, R.string.success_reset_password_link_sent, Toast.LENGTH_SHORT).show()
        // The state-loss variant still dismisses if the reply arrives after the activity has saved
        // its state.
        dismissAllowingStateLoss()
    }

    override fun emailError(isEmpty: Boolean) {
        etEmail.error = if (isEmpty) getString(R.string.forgot_password_enter_email) else getString(R.string.enter_valid_email)
        etEmail.requestFocus()
    }

    override fun apiError(errorMessage: ResponseBody?, statusCode: Int) {
        activity?.let {
            it.displayApiError(errorMessage, statusCode)
        }
    }

    override fun apiFailure() {
        Toast.makeText(activity, R.string.error_api_failure, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
        // This hides the overlay in case a request is still pending when the view goes away.
        loadingDialog?.setLoading(false)
    }
}
