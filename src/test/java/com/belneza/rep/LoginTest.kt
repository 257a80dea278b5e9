/*
 * Robolectric tests of the login screen: form validation, a correct and a wrong pair, an offline
 * server, a stored session and the forgot-password dialog. Helpers start the screen and fill in
 * and submit the form. Results are read from toasts, started intents, stored preferences and the
 * stub server's rep records.
 */
package com.belneza.rep

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.belneza.rep.stubs.StubApiServer
import com.belneza.rep.ui.forgotPassword.ForgotPasswordDialogFragment
import com.belneza.rep.ui.home.HomeActivity
import com.belneza.rep.ui.login.LoginActivity
import com.belneza.rep.utils.AppConstants
import com.belneza.rep.utils.PrefsManager
import io.github.inflationx.calligraphy3.TypefaceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var api: StubApiServer

    @Before
    fun setUp() {
        api = resetApp()
    }

    private fun start(intent: Intent? = null): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        // A stored session finishes the screen instead of showing the form, so either state ends
        // the wait.
        waitUntil("login screen") { activity.findViewById<TextView>(R.id.tvLogin) != null || activity.isFinishing }
        return activity
    }

    private fun LoginActivity.logIn(username: String, password: String) {
        findViewById<EditText>(R.id.etUsername).setText(username)
        findViewById<EditText>(R.id.etPassword).setText(password)
        findViewById<TextView>(R.id.tvLogin).performClick()
    }

    @Test
    fun withoutSessionShowsFormInAppFont() {
        val activity = start()
        val login = activity.findViewById<TextView>(R.id.tvLogin)
        assertEquals("Log in", login.text.toString())
        // assertSame checks identity, so the button must use the very instance TypefaceUtils.load
        // returns, not just an equal font.
        assertSame(TypefaceUtils.load(activity.assets, AppConstants.FONT_GOTHAM_BOOK), login.typeface)
    }

    @Test
    fun storedSessionGoesHomeWithServiceId() {
        // A saved token alone counts as a session, and the service_id extra reaches home
        // unchanged.
        PrefsManager.get().save("PREF_API_TOKEN", "token")
        val activity = start(Intent().putExtra("service_id", "105"))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertEquals("105", next.getStringExtra("service_id"))
    }

    @Test
    fun invalidInputShowsItsMessageAndSendsNothing() {
        val activity = start()
        // Each case breaks one rule: an empty username, a username that is not an e-mail, and a
        // 4-character password where at least 5 are needed.
        for ((username, password, message) in listOf(
            Triple("", "secret1", "Please enter your username"),
            Triple("rep", "secret1", "The username must be an e-mail address"),
            Triple("rep@belneza.example", "abcd", "The password must have at least 5 characters"))) {
            activity.logIn(username, password)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        waitUntil { true }
        // After all three failures the stub has issued no token and no screen was started.
        assertNull(api.reps[0].apiToken)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun goodPairSavesSessionAndOpensHome() {
        val activity = start()
        activity.logIn("rep@belneza.example", "secret1")
        waitUntil("home") { activity.isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(api.reps[0].apiToken, PrefsManager.get().getString("PREF_API_TOKEN", ""))
        assertEquals("token not found", api.reps[0].deviceToken)
        // The saved token matches the one the stub issued, and the profile saved under
        // PREF_PROFILE belongs to rep 1.
        assertEquals("1", PrefsManager.get().getObject("PREF_PROFILE", com.belneza.rep.models.Profile::class.java)!!.id)
    }

    @Test
    fun wrongPairOrNoServerShowsWhy() {
        val activity = start()
        activity.logIn("rep@belneza.example", "wrong1")
        waitUntil("server message") { ShadowToast.getTextOfLatestToast() == "Invalid email or password" }
        // A wrong password shows the server's message. With the stub then offline, even the
        // correct pair shows the connection failure and the screen stays open.
        api.offline = true
        activity.logIn("rep@belneza.example", "secret1")
        waitUntil("failure message") { ShadowToast.getTextOfLatestToast() == "Could not reach the server, please try again" }
        assertFalse(activity.isFinishing)
    }

    @Test
    fun forgotPasswordChecksTheAddressThenAsksTheServer() {
        val activity = start()
        activity.findViewById<TextView>(R.id.tvForgotPassword).performClick()
        waitUntil { true }
        val dialog = activity.supportFragmentManager.findFragmentByTag(ForgotPasswordDialogFragment::class.java.name) as ForgotPasswordDialogFragment
        val email = dialog.requireView().findViewById<EditText>(R.id.etEmail)
        fun submit(text: String) {
            email.setText(text)
            dialog.requireView().findViewById<TextView>(R.id.btnSubmit).performClick()
        }
        // Empty and malformed addresses are rejected in the field's error before any request. An
        // unknown address gets the server's reply.
        submit("")
        assertEquals("Please enter your e-mail address", email.error)
        submit("rep@")
        assertEquals("Please enter a valid e-mail address", email.error)
        submit("nobody@belneza.example")
        waitUntil("server message") { ShadowToast.getTextOfLatestToast() == "No account found for this email" }
        // A known address padded with spaces still goes through.
        submit(" rep@belneza.example ")
        // Success dismisses the dialog and then shows a toast confirming the link was sent.
        waitUntil("sent") { !dialog.isAdded }
        assertEquals("A link to reset your password has been sent to your e-mail", ShadowToast.getTextOfLatestToast())
    }
}
