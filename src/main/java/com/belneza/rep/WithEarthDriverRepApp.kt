/*
 * Sets up process-wide state when the app starts. Text views get a default font through a ViewPump
 * interceptor, and PrefsManager is initialized with the Application. Play Services is then asked
 * to update the security provider, and a TLSv1.2 context is built. attachBaseContext runs before
 * onCreate, so the context is already wrapped when ViewPump.init registers the interceptor. Any
 * failure in the security block is logged and swallowed, so startup always continues.
 */
package com.belneza.rep

import android.app.Application
import android.content.Context
import android.util.Log
import com.belneza.rep.utils.AppConstants
import com.belneza.rep.utils.PrefsManager
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext

private const val TAG = "WithEarthDriverRepApp"

class WithEarthDriverRepApp : Application() {

    override fun onCreate() {
        super.onCreate()

        // ViewPump must be configured before any layout inflates; R.attr.fontPath lets a layout
        // set a font for a single view in place of the default.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                                .setDefaultFontPath(AppConstants.FONT_GOTHAM_BOOK)
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build())

        // PrefsManager is initialized once, with the Application, before later PrefsManager.get()
        // calls such as the token check in MessagingService.
        PrefsManager.initialize(this)
        try {
            Log.d(TAG, "onCreate: creating ssl")
            // installIfNeeded blocks while it runs and throws the two Play Services exceptions
            // that are caught below.
            ProviderInstaller.installIfNeeded(applicationContext)
            val mSSLContext: SSLContext = SSLContext.getInstance("TLSv1.2")
            // Null arguments select the default key managers, trust managers and SecureRandom.
            mSSLContext.init(null, null, null)
            mSSLContext.createSSLEngine()


        } catch (e: GooglePlayServicesRepairableException) {
            // Each catch only logs and prints the trace, so the app keeps running without the
            // provider update.
            Log.d(TAG, "onCreate: google service error " + e.message)

            e.printStackTrace()
        } catch (e: GooglePlayServicesNotAvailableException) {
            Log.d(TAG, "onCreate: google service error " + e.message)
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            Log.d(TAG, "onCreate: no such algo " + e.message)
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            Log.d(TAG, "onCreate: management  error " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * font override
     */
    override fun attachBaseContext(base: Context) {
        // The base context is wrapped so inflation through it passes the ViewPump interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base))
    }

}
