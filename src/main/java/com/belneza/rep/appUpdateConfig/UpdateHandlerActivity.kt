/*
 * Asks Play Core for update information and saves the available version code as JSON in the update
 * preferences file. It then starts an immediate update flow tagged with RC_APP_UPDATE. When that
 * flow reports back with any result other than RESULT_OK, login is opened over the existing stack
 * and this activity closes. On RESULT_OK this code does nothing further.
 */
package com.belneza.rep.appUpdateConfig

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belneza.rep.ui.login.LoginActivity
import com.belneza.rep.utils.AppConstants
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.gson.Gson

/**
 * Ties the update flow's result in onActivityResult to the request made in onCreate.
 */
private const val RC_APP_UPDATE = 1

/**
 * Records the available version, so it is offered once, and runs the immediate update flow.
 */
class UpdateHandlerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            getSharedPreferences(AppConstants.APP_UPDATE_FILE, Context.MODE_PRIVATE).edit()
                .putString(AppConstants.APP_UPDATE_KEY, Gson().toJson(AppUpdateInformation(appUpdateInfo.availableVersionCode())))
                .apply()
            // The version is saved before the flow starts, so it stays recorded even when the user
            // then cancels the update.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, RC_APP_UPDATE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without the update (cancelled or failed) the app loads as it is.
        if (requestCode == RC_APP_UPDATE && resultCode != RESULT_OK) {
            startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        }
    }
}
