/*
 * Robolectric tests of the home screen and its user menu, plus shared helpers that other test
 * files use to start the screen, read its tab counts and lists, and pick menu items. The tests
 * cover tab contents and refreshing on the "updateBookings" broadcast, the pending tab chosen by
 * service_id, language switching, the password dialog, logout, expired sessions, location
 * reporting and the handling of a denied location permission. Server state is read and changed
 * through the StubApiServer that resetApp returns.
 */
package com.belneza.rep

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.provider.Settings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belneza.rep.stubs.StubApiServer
import com.belneza.rep.ui.booking.BookingFragment
import com.belneza.rep.ui.booking.BookingType
import com.belneza.rep.ui.home.HomeActivity
import com.belneza.rep.ui.login.LoginActivity
import com.belneza.rep.ui.notification.NotificationsActivity
import com.belneza.rep.ui.passwordUpdate.PasswordUpdateDialogFragment
import com.belneza.rep.utils.PrefsManager
import kotlinx.android.synthetic.main.activity_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var api: StubApiServer

    @Before
    fun setUp() {
        api = resetApp()
        signIn()
    }

    @Test
    fun tabsListEachEndpointsBookingsWithCounts() {
        val home = startHome()
        assertEquals(listOf("Today", "Upcoming", "Past", "Pending"), (0..3).map { home.tlHome.getTabAt(it)!!.text.toString() })
        // Item counts follow BookingType.values() order, and 2, 1, 1, 2 are the stub's booking
        // counts.
        assertEquals(listOf(2, 1, 1, 2), BookingType.values().map { home.list(it).adapter!!.itemCount })
        // The tab title is repeated in the tab's custom view, next to the count.
        assertEquals("Pending", home.tlHome.getTabAt(3)!!.customView!!.findViewById<TextView>(R.id.tvTabTitle).text.toString())
        api.bookings.first { it.id == "105" }.acknowledged = true
        home.sendBroadcast(Intent("updateBookings"))
        // Changing the stub directly and sending the broadcast proves the lists reload from the
        // server. Booking 105 moves from Pending to Today, which gives 3, 1, none, 1.
        waitUntil("rebuilt lists") { home.counts() == listOf("3", "1", null, "1") }
        home.rlNotification.performClick()
        assertEquals(NotificationsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun serviceIdOpensPendingTab() {
        // A service_id in the start intent selects tab index 3, Pending.
        val home = startHome(Intent().putExtra("service_id", "105"))
        assertEquals(3, home.vpHome.currentItem)
    }

    @Test
    fun changeLanguageSwitchesBetweenEnglishAndArabic() {
        val home = startHome()
        home.menuItem(R.id.changeLanguage)
        assertEquals("ar", PrefsManager.get().getString("PREF_LANGUAGE_CODE", ""))
        assertEquals("العربية", PrefsManager.get().getString("PREF_LANGUAGE", ""))
        // Each switch saves the language code and its display name, then finishes home so that the
        // next start uses the new locale. The Arabic tab title confirms this.
        assertTrue(home.isFinishing)
        val arabic = startHome()
        assertEquals("اليوم", arabic.tlHome.getTabAt(0)!!.text.toString())
        arabic.menuItem(R.id.changeLanguage)
        assertEquals("en", PrefsManager.get().getString("PREF_LANGUAGE_CODE", ""))
        assertEquals("English", PrefsManager.get().getString("PREF_LANGUAGE", ""))
    }

    @Test
    fun passwordDialogOpensFromMenuAndForNewReps() {
        val home = startHome()
        assertNull(home.supportFragmentManager.findFragmentByTag("javaClass"))
        home.menuItem(R.id.updatePassword)
        assertTrue(home.supportFragmentManager.findFragmentByTag("javaClass") is PasswordUpdateDialogFragment)
        signIn("new.rep@belneza.example", "secret2")
        // The second rep's home opens the password dialog without any menu tap.
        assertTrue(startHome().supportFragmentManager.findFragmentByTag("javaClass") is PasswordUpdateDialogFragment)
    }

    @Test
    fun logoutAsksThenClearsSessionAndOpensLogin() {
        val home = startHome()
        home.menuItem(R.id.logout)
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        waitUntil("login") { home.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertEquals("", PrefsManager.get().getString("PREF_API_TOKEN", ""))
        // Logout clears the saved token in the preferences and also on the stub, where the rep's
        // token becomes null.
        assertNull(api.reps[0].apiToken)
    }

    @Test
    fun everyExpiredSessionSendsTheUserBackToLogin() {
        // Two rounds, each with a new home and a new sign-in, check that a later expired session
        // in the same process also returns to login.
        repeat(2) {
            val controller = startHomeController()
            // Nulling the token on the stub makes the next bookings request fail as unauthorized.
            api.reps[0].apiToken = null
            controller.get().sendBroadcast(Intent("updateBookings"))
            waitUntil("login after 401") { controller.get().isFinishing }
            assertEquals(LoginActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
            assertEquals("", PrefsManager.get().getString("PREF_API_TOKEN", ""))
            // The old activity is destroyed before the next round, so only one home is alive at a
            // time.
            controller.destroy()
            signIn()
        }
    }

    @Test
    fun locationFixIsStoredAndReported() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val home = startHome()
        // The fix goes straight to onLocationUpdated. Latitude and longitude reach both the stub
        // and the preferences as decimal strings, 25.5 and 55.25.
        home.onLocationUpdated(Location("gps").apply { latitude = 25.5; longitude = 55.25 })
        waitUntil("reported") { api.reps[0].latitude == "25.5" && api.reps[0].longitude == "55.25" }
        assertEquals("25.5", PrefsManager.get().getString("PREF_LATITUDE", ""))
        assertEquals("55.25", PrefsManager.get().getString("PREF_LONGITUDE", ""))
    }

    @Test
    fun locationDenialShowsToastOrSettingsDialog() {
        val home = startHome()
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(home.packageManager).setShouldShowRequestPermissionRationale(permissions[0], true)
        home.onRequestPermissionsResult(0, permissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Location permission denied", ShadowToast.getTextOfLatestToast())
        shadowOf(home.packageManager).setShouldShowRequestPermissionRationale(permissions[0], false)
        // While the rationale flag is set, a denial only shows a toast. Without it the app
        // settings dialog opens, and its Yes starts the settings screen for
        // "package:com.belneza.rep".
        home.onRequestPermissionsResult(0, permissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        val settings = shadowOf(home).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.belneza.rep", settings.dataString)
    }

    @Test
    fun rationaleDialogProceedsOrCancels() {
        val permission = Manifest.permission.ACCESS_FINE_LOCATION
        // The rationale flag is set before home starts, so startup shows the rationale dialog, and
        // its Yes goes on to the system permission request.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setShouldShowRequestPermissionRationale(permission, true)
        val home = startHome()
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        val request = shadowOf(home).nextStartedActivity
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.action)
        assertEquals(permission, request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!![0])
        // A second home is built to get a new rationale dialog, whose No cancels the request and
        // shows the denial toast.
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("Location permission denied", ShadowToast.getTextOfLatestToast())
    }
}

fun startHome(intent: Intent? = null): HomeActivity = startHomeController(intent).get()

fun startHomeController(intent: Intent? = null): ActivityController<HomeActivity> {
    val controller = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
    // Lists count as loaded when three tab counts are non-null (Past has none). A home that
    // finishes at once, for example after a 401, also ends the wait.
    waitUntil("lists") { controller.get().isFinishing || controller.get().counts().count { it != null } == 3 }
    return controller
}

/**
 * Count text of each of the four tabs, or null where a tab has no custom view or no count view.
 */
fun HomeActivity.counts() = (0..3).map { tlHome.getTabAt(it)?.customView?.findViewById<TextView>(R.id.tvTabCount)?.text?.toString() }

/**
 * first() throws when no BookingFragment carries the given type in ARG_BOOKING_TYPE.
 */
fun HomeActivity.list(type: BookingType): RecyclerView = supportFragmentManager.fragments.filterIsInstance<BookingFragment>()
    .first { it.arguments?.getSerializable("ARG_BOOKING_TYPE") == type }.requireView().findViewById(R.id.rvMain)

/** Picks an item of the user menu, as a tap on the user picture and then on the item does. */
fun HomeActivity.menuItem(id: Int) {
    ivUserPic.performClick()
    // The item comes from the popup opened by the picture tap and is passed to onMenuItemClick.
    onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().menu.findItem(id))
    waitUntil { true }
}
