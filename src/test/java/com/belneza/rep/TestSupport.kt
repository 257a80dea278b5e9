package com.belneza.rep

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.belneza.rep.models.Profile
import com.belneza.rep.network.RetrofitClient
import com.belneza.rep.stubs.StubApiServer
import com.belneza.rep.utils.PrefsManager
import com.belneza.rep.utils.isLogin
import com.google.firebase.FirebaseApp
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** One stub API a sandbox, started before the app first reads its API setting. */
object TestApi {
    val server: StubApiServer by lazy {
        // As on a device, Retrofit then hands its callbacks to the main looper.
        System.setProperty("java.vm.name", "Dalvik")
        StubApiServer().start().also { System.setProperty("rep.api.baseUrl", it.baseUrl) }
    }
}

/** The host's part and a clean state: seeded stub API, FirebaseApp up, no stored session. */
fun resetApp(): StubApiServer {
    val server = TestApi.server
    server.reset()
    val app = RuntimeEnvironment.getApplication()
    if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
    PrefsManager.get().removeAll()
    isLogin = false
    return server
}

/** Stores a session as a successful login does. */
fun signIn(email: String = "rep@belneza.example", password: String = "secret1"): Profile {
    val profile = RetrofitClient.api.login(email, password, "test").execute().body()!!.data!!
    PrefsManager.get().save("PREF_PROFILE", profile)
    PrefsManager.get().save("PREF_API_TOKEN", profile.apiToken)
    return profile
}

/** Runs the main looper until the condition holds, while the stub answers on other threads. */
fun waitUntil(what: String = "condition", condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
        Thread.sleep(10)
    }
}

/** Clicks a button of the dialog shown last; its listener runs on the main looper. */
fun clickDialogButton(which: Int) {
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The item view at that position, after laying the list out tall enough to hold it. */
fun RecyclerView.item(position: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 8000)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** The view and all its descendants. */
fun View.tree(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())
