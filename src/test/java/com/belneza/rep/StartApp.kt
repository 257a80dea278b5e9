package com.belneza.rep

import android.widget.TextView
import com.belneza.rep.ui.login.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: Robolectric hosts the app as a device would, with the stub API from stubs/ on
 * 127.0.0.1 behind the app's API setting. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val api = resetApp()
        println("Stub API at ${api.baseUrl}")
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        waitUntil("first screen") { controller.get().findViewById<TextView>(R.id.tvLogin) != null || controller.get().isFinishing }
        val activity = shadowOf(controller.get()).nextStartedActivity?.component?.className ?: controller.get().javaClass.name
        println("Showing: $activity")
        controller.get().window.decorView.tree().filterIsInstance<TextView>().filter { it.id != android.view.View.NO_ID }
            .forEach { println("  ${it.resources.getResourceEntryName(it.id)}: \"${it.text}\" ${if (it.hint != null) "(hint \"${it.hint}\")" else ""}") }
    }
}
