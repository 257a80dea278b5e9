package com.belneza.rep.ui.base

import android.content.IntentSender
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.belneza.rep.R
import com.belneza.rep.utils.AppConstants
import com.belneza.rep.utils.Log
import com.belneza.rep.utils.PermissionUtils
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import permissions.dispatcher.PermissionRequest

/**
 * Base for screens that need location updates while started. onStart checks permission and
 * settings, and onStop removes updates. Subclasses get each fix through onLocationUpdated.
 */
abstract class BaseLocationActivity : AppCompatActivity() {

    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    private lateinit var mSettingsClient: SettingsClient
    private lateinit var mLocationRequest: LocationRequest
    private lateinit var mLocationSettingsRequest: LocationSettingsRequest
    private lateinit var mLocationCallback: LocationCallback
    /**
     * In milliseconds. 10000 ms is requested, so the fastest interval is 5000 ms.
     */
    private val updateInterval = 10000L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Obtain the FusedLocationProviderClient.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Obtain the SettingsClient.
        mSettingsClient = LocationServices.getSettingsClient(this)

        // Order matters. buildLocationSettingsRequest reads mLocationRequest, so
        // createLocationRequest must run first.
        createLocationCallback()
        createLocationRequest()
        buildLocationSettingsRequest()
    }

    abstract fun onLocationUpdated(location: Location)

    /**
     * Creates a callback for receiving location events.
     */
    private fun createLocationCallback() {
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                super.onLocationResult(locationResult)

                // Null results are skipped. From each batch, only the last location is passed on.
                if (locationResult != null) {
                    Log.d(
                        "BaseLocationActivity",
                        locationResult.lastLocation.toString()
                    )
                    onLocationUpdated(locationResult.lastLocation)
                }
            }
        }
    }

    /**
     * Sets up the location request with the update interval, half of it as the fastest
     * interval, and high accuracy.
     */
    private fun createLocationRequest() {
        mLocationRequest = LocationRequest()
        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.interval = updateInterval

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.fastestInterval = updateInterval / 2


        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    /**
     * Uses a [com.google.android.gms.location.LocationSettingsRequest.Builder] to build
     * a [com.google.android.gms.location.LocationSettingsRequest] that is used for checking
     * if a device has the needed location settings.
     */
    private fun buildLocationSettingsRequest() {
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(mLocationRequest)
        // Asks for the settings dialog to always be shown when settings need changing.
        builder.setAlwaysShow(true)
        this.mLocationSettingsRequest = builder.build()
    }

    /**
     * Requests location updates from the FusedLocationApi. Note: we don't call this unless location
     * runtime permission has been granted.
     */
    fun startLocationUpdates() {
        // Begin by checking if the device has the necessary location settings.
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
            .addOnSuccessListener(this) {
                Log.i("BaseLocationActivity", "All location settings are satisfied.")

                // The listener is scoped to this activity and runs on the main thread, so
                // Looper.myLooper() delivers callbacks there too.
                mFusedLocationClient.requestLocationUpdates(
                    mLocationRequest,
                    mLocationCallback, Looper.myLooper()
                )
            }
            .addOnFailureListener(this) { e ->
                val statusCode = (e as ApiException).statusCode
                // Status codes other than the two below are ignored.
                when (statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        Log.i(
                            "BaseLocationActivity",
                            "Location settings are not satisfied. Attempting to upgrade "
                                    + "location settings"
                        )
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            val rae = e as ResolvableApiException
                            // The user's choice comes back to onActivityResult with request code
                            // REQ_CODE_CHECK_LOCATION_SETTINGS.
                            rae.startResolutionForResult(this, AppConstants.REQ_CODE_CHECK_LOCATION_SETTINGS)
                        } catch (sie: IntentSender.SendIntentException) {
                            Log.i("BaseLocationActivity", "PendingIntent unable to execute request.")
                        }

                    }
                    // Cannot be resolved from here. Updates are not started; the failure is only
                    // logged.
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        val errorMessage = ("Location settings are inadequate, and cannot be "
                                + "fixed here. Fix in Settings.")
                        Log.e("BaseLocationActivity", errorMessage)
                    }
                }

            }
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    private fun stopLocationUpdates() {
        // Called on every onStop so the callback stops firing while the screen is hidden.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
            .addOnCompleteListener(this) { Log.d("BaseLocationActivity", "Location updates stopped") }
    }

    /**
     * Shows a rational for gps permission
     *
     * @param request to proceed
     */
    fun showRationalForLocation(request: PermissionRequest) {
        PermissionUtils.showRationalDialog(this, R.string.permission_rational_location, request)
    }

    /**
     * Handles state when user denies the permission
     */
    fun onLocationPermissionDenied() {
        Toast.makeText(this, R.string.permission_denied_location, Toast.LENGTH_LONG).show()
    }

    /**
     * Handles state when user selects the never ask again option
     */
    fun onLocationNeverAskAgain() {
        PermissionUtils.showAppSettingsDialog(this, R.string.permission_never_ask_again_location)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so permission and settings are checked again after returning from
        // the settings screen or a dialog.
        startLocationUpdatesWithPermissionCheck()
    }

    override fun onStop() {
        super.onStop()
        stopLocationUpdates()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // With two arguments this resolves to the dispatcher extension, not back to this override.
        onRequestPermissionsResult(requestCode, grantResults)
    }

}
