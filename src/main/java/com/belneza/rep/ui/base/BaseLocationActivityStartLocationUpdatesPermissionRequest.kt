/*
 * Carries the rationale dialog's answer back to BaseLocationActivity: proceed requests the
 * location permission with the shared request code, cancel reports denial, and both do nothing
 * once the weakly held activity is gone.
 */
package com.belneza.rep.ui.base

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class BaseLocationActivityStartLocationUpdatesPermissionRequest(target: BaseLocationActivity) : PermissionRequest {

    private val weakTarget: WeakReference<BaseLocationActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_STARTLOCATIONUPDATES, REQUEST_STARTLOCATIONUPDATES)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onLocationPermissionDenied()
    }
}
