package com.belneza.rep.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.belneza.rep.R
import com.belneza.rep.ui.booking.DismissDialogClickListener
import permissions.dispatcher.PermissionRequest

object PermissionUtils {

    /**
     * Explains why the permission is needed; Yes asks for it again, No cancels the request.
     */
    fun showRationalDialog(activity: Activity, @StringRes message: Int, request: PermissionRequest) {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(R.string.button_yes) { _, _ -> request.proceed() }
            .setNegativeButton(R.string.button_no) { _, _ -> request.cancel() }
            .setCancelable(false)
            .show()
    }

    /**
     * Offers this app's page in the system settings, where a permission denied for good can be
     * granted.
     */
    fun showAppSettingsDialog(activity: Activity, @StringRes message: Int) {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(R.string.button_yes) { _, _ ->
                activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.packageName, null)))
            }
            .setNegativeButton(R.string.button_no, DismissDialogClickListener)
            .show()
    }
}
