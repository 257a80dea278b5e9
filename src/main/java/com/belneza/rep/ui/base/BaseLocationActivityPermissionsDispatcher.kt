/*
 * Routes the fine-location permission check for BaseLocationActivity: updates start at once when
 * the permission is held, otherwise a rationale is shown or the system is asked. The permission
 * result for request code 0 is then handled here, sharing the permission array and code with the
 * deferred request object.
 */
package com.belneza.rep.ui.base

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_STARTLOCATIONUPDATES = 0

internal val PERMISSION_STARTLOCATIONUPDATES = arrayOf( Manifest.permission.ACCESS_FINE_LOCATION)

/**
 * Starts location updates if the location permission is held, otherwise shows the rationale
 * or asks for the permission.
 */
fun BaseLocationActivity.startLocationUpdatesWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_STARTLOCATIONUPDATES)) {
        startLocationUpdates()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STARTLOCATIONUPDATES)) {
            showRationalForLocation(BaseLocationActivityStartLocationUpdatesPermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_STARTLOCATIONUPDATES, REQUEST_STARTLOCATIONUPDATES)
        }
    }
}



fun BaseLocationActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_STARTLOCATIONUPDATES -> {
            // Any denied entry fails this check, and an empty result array also counts as not
            // granted.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startLocationUpdates()
            } else {

                // A denial with no rationale to show is treated as never ask again, so the
                // settings dialog is offered instead of a toast.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_STARTLOCATIONUPDATES)) {
                    onLocationNeverAskAgain()
                } else {
                    onLocationPermissionDenied()
                }
            }
        }
    }
}
