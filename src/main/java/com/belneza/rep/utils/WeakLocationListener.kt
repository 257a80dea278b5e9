/*
 * Forwards non-null location updates to a weakly held LocationListener, so this wrapper does not
 * keep that listener alive.
 */
package com.belneza.rep.utils

import android.location.Location
import com.google.android.gms.location.LocationListener
import java.lang.ref.WeakReference

class WeakLocationListener(locationListener: LocationListener) : LocationListener {

    // weak reference to the wrapped location listener
    private val locationListenerRef: WeakReference<LocationListener> = WeakReference(
        locationListener
    )

    override fun onLocationChanged(location: Location?) {
        if (location != null) {
            // Null once the wrapped listener has been garbage-collected, and the update is then
            // silently dropped.
            val locationListener = locationListenerRef.get()
            locationListener?.onLocationChanged(location)
        }
    }
}
