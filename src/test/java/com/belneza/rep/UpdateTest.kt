/*
 * Checks that the login screen offers an available update once and then loads normally.
 * ShadowAppUpdateManagerFactory replaces AppUpdateManagerFactory.create so that it returns a
 * FakeAppUpdateManager chosen by the test. With version 7 available, LoginActivity starts
 * UpdateHandlerActivity instead of showing its form. The handler stores the offered version and
 * opens the immediate flow. A rejected flow, delivered as a cancelled result, makes the handler
 * finish and start the login screen again, which then shows the form.
 */
package com.belneza.rep

import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.belneza.rep.appUpdateConfig.UpdateHandlerActivity
import com.belneza.rep.ui.login.LoginActivity
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Hands the app Play Core's own fake in place of the Play Store, which the host lacks. */
@Implements(AppUpdateManagerFactory::class)
class ShadowAppUpdateManagerFactory {
    companion object {
        /**
         * This must be assigned before the app calls create, or Kotlin throws
         * UninitializedPropertyAccessException. The test sets it right before starting
         * LoginActivity.
         */
        lateinit var manager: FakeAppUpdateManager

        @JvmStatic
        @Implementation
        fun create(context: Context): AppUpdateManager = manager
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAppUpdateManagerFactory::class], instrumentedPackages = ["com.google.android.play.core.appupdate"])
class UpdateTest {
    @Test
    fun anUpdateIsOfferedOnceThenTheAppLoads() {
        resetApp()
        val fake = FakeAppUpdateManager(RuntimeEnvironment.getApplication()).apply { setUpdateAvailable(7) }
        ShadowAppUpdateManagerFactory.manager = fake
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitUntil("update screen") { shadowOf(login).peekNextStartedActivity() != null }
        assertNull(login.findViewById(R.id.tvLogin))
        val update = shadowOf(login).nextStartedActivity
        assertEquals(UpdateHandlerActivity::class.java.name, update.component!!.className)
        val handler = Robolectric.buildActivity(UpdateHandlerActivity::class.java, update).setup().get()
        waitUntil("update flow") { fake.isImmediateFlowVisible }
        // The stored JSON carries the version 7 given to setUpdateAvailable.
        assertEquals("{\"appVersion\":7}", handler.getSharedPreferences("APP_UPDATE_FILE", 0).getString("APP_UPDATE_KEY", ""))
        fake.userRejectsUpdate()
        shadowOf(handler).callOnActivityResult(1, Activity.RESULT_CANCELED, null)
        assertTrue(handler.isFinishing)
        val again = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(handler).nextStartedActivity).setup().get()
        waitUntil("login form") { again.findViewById<TextView>(R.id.tvLogin) != null }
        // The fake still reports version 7 as available, yet the second login screen starts no
        // activity, so the update is not offered again.
        assertNull(shadowOf(again).nextStartedActivity)
    }
}
