/*
 * Robolectric tests for the password change dialog that the home screen shows to the signed-in
 * rep. setUp resets the stub API, signs in through the stub, starts the home screen and takes the
 * dialog from its fragment manager. Each test then fills the three password fields through submit
 * and clicks the submit button. The results are checked in the latest toast, in the stored profile
 * and in the stub's own rep list.
 */
package com.belneza.rep

import android.widget.EditText
import android.widget.TextView
import com.belneza.rep.models.Profile
import com.belneza.rep.ui.passwordUpdate.PasswordUpdateDialogFragment
import com.belneza.rep.utils.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PasswordUpdateTest {
    private lateinit var dialog: PasswordUpdateDialogFragment

    @Before
    fun setUp() {
        resetApp()
        signIn("new.rep@belneza.example", "secret2")
        // The cast fails at once, stopping setUp, if the home screen shows no fragment under the
        // literal tag "javaClass".
        dialog = startHome().supportFragmentManager.findFragmentByTag("javaClass") as PasswordUpdateDialogFragment
    }

    private fun submit(old: String, new: String, confirm: String) {
        val view = dialog.requireView()
        view.findViewById<EditText>(R.id.etOldPassword).setText(old)
        view.findViewById<EditText>(R.id.etPassword).setText(new)
        view.findViewById<EditText>(R.id.etConfirmPassword).setText(confirm)
        view.findViewById<TextView>(R.id.btnSubmit).performClick()
    }

    @Test
    fun emptyFieldsAndMismatchShowTheirMessage() {
        // All four cases run against the same dialog in turn, and only the newest toast is read,
        // so each case must raise its own toast. A new password of " " counts as missing, so
        // blanks are rejected and not only empty text.
        for ((fields, message) in listOf(
            listOf("", "newpass", "newpass") to "Please enter your old password",
            listOf("secret2", " ", "newpass") to "Please enter a new password",
            listOf("secret2", "newpass", "") to "Please confirm the new password",
            listOf("secret2", "newpass", "newpas5") to "The passwords do not match")) {
            submit(fields[0], fields[1], fields[2])
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun wrongOldPasswordShowsTheServersMessageThenAGoodChangeCloses() {
        submit("wrong", "newpass", "newpass")
        // The stub answers on its own thread and the reply reaches the dialog through the main
        // looper, so the test waits instead of asserting at once.
        waitUntil("server message") { ShadowToast.getTextOfLatestToast() == "Old password is incorrect" }
        submit("secret2", "newpass", "newpass")
        waitUntil("closed") { !dialog.isAdded }
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast())
        // The stored profile's updatedAt is expected to be "updatedDone", not the timestamp the
        // stub returns as data.
        assertEquals("updatedDone", PrefsManager.get().getObject("PREF_PROFILE", Profile::class.java)!!.updatedAt)
        // The seed file's order puts new.rep, the account signed in by setUp, at index 1.
        assertTrue(TestApi.server.reps[1].password == "newpass")
    }
}
