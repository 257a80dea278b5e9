/*
 * Shows a titleless dialog where the user enters the old, new and confirmation passwords and hands
 * them to the presenter for validation and the API call. The presenter is attached in
 * onViewCreated and detached in onDestroyView, so its callbacks reach this fragment only while the
 * view exists. Results come back as toasts or a loading overlay. On success, the stored profile is
 * updated and the dialog is dismissed.
 */
package com.belneza.rep.ui.passwordUpdate

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.belneza.rep.R
import com.belneza.rep.models.Profile
import com.belneza.rep.ui.customViews.LoadingDialog
import com.belneza.rep.utils.AppConstants
import com.belneza.rep.utils.displayApiError
import com.belneza.rep.utils.isNetworkActiveWithMessage
import com.belneza.rep.utils.PrefsManager
import okhttp3.ResponseBody

class PasswordUpdateDialogFragment : DialogFragment(), PasswordUpdateContract.View {

    private val presenter: PasswordUpdatePresenter = PasswordUpdatePresenter()
    private var loadingDialog: LoadingDialog? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // activity!! throws if the fragment is not attached when the dialog is built.
        val dialog = Dialog(activity!!)

        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)

        return dialog

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.dialog_fragment_update_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter.attachView(this)

        loadingDialog = LoadingDialog(view.context)

        setListener()

    }

    override fun onResume() {
        super.onResume()

        // Leaves a 100-pixel margin across the screen width, so a 1080-pixel-wide display gives a
        // 980-pixel dialog; the height wraps its content.
        val width = resources.displayMetrics.widthPixels - 100

        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun setListener() {

        requireView().findViewById<TextView>(R.id.btnSubmit).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {

                // Submission stops if the fragment is detached or isNetworkActiveWithMessage
                // returns false.
                if (activity == null || !activity!!.isNetworkActiveWithMessage()) return

                // Inputs are trimmed, so whitespace-only fields reach the presenter as empty
                // strings and trigger its empty-field errors.
                presenter.updatePassword(
                        requireView().findViewById<EditText>(R.id.etOldPassword).text.toString().trim(),
                        requireView().findViewById<EditText>(R.id.etPassword).text.toString().trim(),
                        requireView().findViewById<EditText>(R.id.etConfirmPassword).text.toString().trim())

            }
        })

    }

    override fun updateChangeSuccess() {

        Toast.makeText(activity!!, R.string.success_password_change, Toast.LENGTH_SHORT).show()

        // Reads the saved profile, sets updatedAt to a fixed marker and writes it back; if no
        // profile is stored, the null result is passed to save as is.
        val profile = PrefsManager.get().getObject(PrefsManager.PREF_PROFILE, Profile::class.java)
        profile?.updatedAt = "updatedDone"
        PrefsManager.get().save(PrefsManager.PREF_PROFILE, profile)
        // dismissAllowingStateLoss lets the dismissal go ahead even if the callback arrives after
        // the fragment state has been saved.
        dismissAllowingStateLoss()
    }

    override fun apiError(errorMessage: ResponseBody?, statusCode: Int) {

        activity?.displayApiError(errorMessage, statusCode)

    }

    override fun apiFailure() {

        Toast.makeText(activity!!, R.string.error_api_failure, Toast.LENGTH_SHORT).show()
    }

    override fun passwordMatchError() {

        Toast.makeText(activity!!, R.string.error_password_mismatch, Toast.LENGTH_SHORT).show()
    }

    override fun passwordEmptyError(keyPasswordText: Int) {

        // Any key other than the old and new password constants falls back to the confirm-password
        // message.
        val errorRes = when (keyPasswordText) {

            AppConstants.KEY_OLD_PASSWORD_EMPTY -> R.string.error_old_password_empty

            AppConstants.KEY_NEW_PASSWORD_EMPTY -> R.string.error_password_empty

            else -> R.string.error_confirm_password_empty
        }

        Toast.makeText(activity!!, errorRes, Toast.LENGTH_SHORT).show()
    }

    override fun setLoading(isLoading: Boolean) {

        loadingDialog?.setLoading(isLoading)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        presenter.detachView()

        // Hides the overlay so it does not outlive the view while a request is still pending.
        loadingDialog?.setLoading(false)
    }
}
