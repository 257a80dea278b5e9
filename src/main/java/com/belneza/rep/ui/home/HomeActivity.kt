/*
 * Hosts the home screen: a pager of four booking tabs (today, upcoming, past, pending) and a
 * profile popup for logout, language switching and password update. The pager is rebuilt on every
 * resume and on each "updateBookings" broadcast. User actions go to the presenter, which reports
 * back through the view callbacks for loading, logout success and API errors. Location fixes from
 * the base class are also forwarded to the presenter as strings. The chosen language code is read
 * in attachBaseContext, so a language change takes effect only when the activity is restarted.
 */
package com.belneza.rep.ui.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.belneza.rep.R
import com.belneza.rep.models.Profile
import com.belneza.rep.ui.base.BaseLocationActivity
import com.belneza.rep.ui.booking.BookingFragment
import com.belneza.rep.ui.booking.BookingType
import com.belneza.rep.ui.customViews.CustomFontTabLayout
import com.belneza.rep.ui.customViews.LoadingDialog
import com.belneza.rep.ui.login.LoginActivity
import com.belneza.rep.ui.notification.NotificationsActivity
import com.belneza.rep.ui.passwordUpdate.PasswordUpdateDialogFragment
import com.belneza.rep.utils.displayApiError
import com.belneza.rep.utils.LocaleHelper
import com.belneza.rep.utils.PrefsManager
import com.belneza.rep.utils.isLogin
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.android.synthetic.main.activity_home.*
import okhttp3.ResponseBody

class HomeActivity : BaseLocationActivity(),
    View.OnClickListener,
    HomeContract.View,
    PopupMenu.OnMenuItemClickListener {

    /**
     * Rebuilds the tabs whenever an "updateBookings" broadcast arrives while registered, which is
     * from onCreate until onDestroy.
     */
    private val broadCast =  object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            setPagerAdapter()
        }

    }

    /**
     * Attached in setListeners and detached in onDestroy, so callbacks arriving after destruction
     * find no view.
     */
    private val presenter: HomeContract.Presenter = HomePresenter()
    private var loadingDialog: LoadingDialog? = null
    private var adapter: HomePagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        isLogin = false
        // Paired with unregisterReceiver in onDestroy; leaving either out would leak the receiver
        // or make the unregister call throw.
        registerReceiver(broadCast, IntentFilter("updateBookings"))
        loadingDialog = LoadingDialog(this)
        setListeners()
        val profile = PrefsManager.get().getObject(PrefsManager.PREF_PROFILE, Profile::class.java)
        // The password dialog opens when no profile is stored or the stored profile has no
        // updatedAt value.
        if(profile?.updatedAt==null){
            showUpdatePassword()
        }
    }

    /**
     * Switches to the pending tab when the launching intent carries a service id.
     */
    private fun showNotificationIfAny() {
        if (intent.extras != null) {
            // Index 3 is the pending tab because setPagerAdapter adds it fourth. This runs after
            // each rebuild, so a launch intent carrying service_id reselects that tab on every
            // resume.
            if (intent.extras!!.containsKey("service_id")) {
                val viewPager = findViewById<androidx.viewpager.widget.ViewPager>(R.id.vpHome)
                viewPager.currentItem = 3
            }
        }
    }

    private fun showUpdatePassword(){
        val passwordDialog = PasswordUpdateDialogFragment()
        passwordDialog.show(supportFragmentManager, "javaClass")
    }
    /**
     * Sets listeners to views of this activity.
     */
    private fun setListeners() {
        rlNotification.setOnClickListener(this)
        ivUserPic.setOnClickListener(this)
        presenter.attachView(this)
    }

    /**
     * Called from onResume and from the broadcast receiver, so each call discards the previous
     * adapter and creates four new BookingFragment instances. The tab layout stays hidden while
     * the pager is rebuilt and is shown again after setupWithViewPager.
     */
    fun setPagerAdapter() {
        findViewById<CustomFontTabLayout?>(R.id.tlHome)?.invalidate()

        findViewById<CustomFontTabLayout?>(R.id.tlHome)?.visibility = View.GONE

        // The order of the addFragment calls below gives the indices 0 to 3 that
        // HomePagerAdapter.getCount and showNotificationIfAny rely on.
        adapter = HomePagerAdapter(supportFragmentManager)

        adapter?.apply {
            addFragment(BookingFragment.newInstance(BookingType.TODAY), getString(R.string.home_tab_today))
        }

        adapter?.apply {
            addFragment(BookingFragment.newInstance(BookingType.UPCOMING), getString(R.string.home_tab_upcoming))
        }

        adapter?.apply {
            addFragment(BookingFragment.newInstance(BookingType.PAST), getString(R.string.home_tab_past))
        }

        adapter?.apply {
            addFragment(BookingFragment.newInstance(BookingType.PENDING), getString(R.string.home_tab_pending))
        }

        //Setting up pager and tab layout
        vpHome.adapter = adapter
        // A limit of 3 keeps all four pages alive, because from any tab the other three are within
        // three positions.
        vpHome.offscreenPageLimit = 3

        tlHome.setupWithViewPager(vpHome)
        findViewById<CustomFontTabLayout?>(R.id.tlHome)?.visibility = View.VISIBLE

        showNotificationIfAny()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.rlNotification -> {
                startActivity(Intent(this, NotificationsActivity::class.java))
            }
            R.id.ivUserPic -> {
                showLogoutPopup()
            }
        }
    }

    private fun showLogoutPopup() {
        val popup = PopupMenu(this, ivUserPic)
        popup.menuInflater.inflate(R.menu.menu_logout, popup.menu)
        popup.setOnMenuItemClickListener(this)
        // Lets the user drag from the picture straight into the menu.
        ivUserPic.setOnTouchListener(popup.dragToOpenListener)
        val language = PrefsManager.get().getString(PrefsManager.PREF_LANGUAGE, "en")
        // Assumes the menu_logout menu has at least two items. The second one is titled with the
        // stored language name, which defaults to "en" when none is saved.
        val item = popup.menu.getItem(1)
        item.title = language
        popup.show()
    }

    /**
     * [PopupMenu] item click listener.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.logout -> showLogoutConfirmationDialog()
            R.id.changeLanguage -> {
                changeLanguage(item)
            }
            R.id.updatePassword-> {
                showUpdatePassword()
            }
        }
        // Returning true marks every click as handled, including items that match no branch.
        return true
    }

    /**
     * Changes language of app.
     *
     * @param item MenuItem
     */
    private fun changeLanguage(item: MenuItem?) {
        val langName = resources.getStringArray(R.array.language_names)
        val langCode = resources.getStringArray(R.array.language_codes)

        // Toggles between the first two entries of the parallel language arrays. When the stored
        // code (default "en") equals the first code, the second code and name are saved; any other
        // stored code switches back to the first pair.
        if (PrefsManager.get().getString(PrefsManager.PREF_LANGUAGE_CODE, "en") == langCode[0]) {
            item?.setIcon(R.drawable.ic_flag_arb)
            item?.title = langName[1]
            PrefsManager.get().save(PrefsManager.PREF_LANGUAGE_CODE, langCode[1])
            PrefsManager.get().save(PrefsManager.PREF_LANGUAGE, langName[1])
        } else {
            item?.setIcon(R.drawable.ic_flag_eg)
            item?.title = langName[0]
            PrefsManager.get().save(PrefsManager.PREF_LANGUAGE_CODE, langCode[0])
            PrefsManager.get().save(PrefsManager.PREF_LANGUAGE, langName[0])
        }
        // Relaunching makes the new instance's attachBaseContext read the newly saved code and
        // apply that locale.
        startActivity(Intent(this@HomeActivity, HomeActivity::class.java))
        finish()
    }

    /**
     * Shows logout confirmation popup.
     */
    private fun showLogoutConfirmationDialog() {
        // The dialog cannot be cancelled, so only Yes or No closes it; Yes starts logout in the
        // presenter.
        AlertDialog.Builder(this)
                .setPositiveButton(R.string.button_yes) { _, _ ->
                    presenter.logout()
                }
                .setNegativeButton(R.string.button_no) { dialog, _ -> dialog.dismiss() }
                .setCancelable(false)
                .setMessage(R.string.profile_logout_alert)
                .show()
    }

    /**
     * Reports each location fix to the server.
     */
    override fun onLocationUpdated(location: Location) {
        // Coordinates are sent in their Double.toString form.
        presenter.updateLocation(location.latitude.toString(), location.longitude.toString())
    }

    override fun setLoading(isLoading: Boolean) {
        loadingDialog?.setLoading(isLoading)
    }

    /**
     * Called after the presenter has cleared the stored preferences; finish closes this activity,
     * so the user cannot go back to it from the login screen.
     */
    override fun logoutSuccess() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    override fun apiError(errorBody: ResponseBody?, statusCode: Int) {
        displayApiError(errorBody, statusCode)
    }

    override fun apiFailure() {
        Toast.makeText(this, R.string.error_api_failure, Toast.LENGTH_SHORT).show()
    }

    override fun attachBaseContext(newBase: Context?) {
        val language = PrefsManager.get().getString(PrefsManager.PREF_LANGUAGE_CODE, "en")
        // The locale is applied first and the result is then wrapped by ViewPump; newBase!! throws
        // if the system passes null.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleHelper.onAttach(newBase!!, language)))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides any open loading dialog before the presenter is detached.
        loadingDialog?.setLoading(false)
        unregisterReceiver(broadCast)
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        setPagerAdapter()
    }
}
