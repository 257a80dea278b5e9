/*
 * Displays the notifications list as the view side of a presenter pair. onCreate registers a
 * one-shot reveal animation, attaches the presenter, wires the close button and the list, then
 * requests data. The presenter answers through setLoading, notificationsReceived, apiError or
 * apiFailure. A view switcher toggles between the list and a placeholder that shows either an
 * error or an empty-state message. The placeholder is chosen only when the adapter holds no items,
 * and the presenter is detached in onDestroy.
 */
package com.belneza.rep.ui.notification

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.belneza.rep.R
import com.belneza.rep.models.Notification
import com.belneza.rep.ui.customViews.NoDataFoundView
import com.belneza.rep.utils.displayApiError
import com.belneza.rep.utils.isNetworkActiveWithMessage
import com.belneza.rep.utils.LocaleHelper
import com.belneza.rep.utils.PrefsManager

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import kotlinx.android.synthetic.main.activity_notifications.*

import okhttp3.ResponseBody

class NotificationsActivity : AppCompatActivity(), NotificationsContract.View, View.OnLayoutChangeListener {


    private lateinit var notificationAdapter: NotificationsAdapter
    private val presenter = NotificationsPresenter()

    companion object {
        private const val CHILD_NOTIFICATIONS = 0
        private const val CHILD_NO_NOTIFICATIONS_FOUND = 1
    }


    // Circular reveal from the top-right corner of the main layout once it is laid out
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Removing the listener first makes the reveal run only on the first layout pass; later
        // layouts, such as list updates, would otherwise replay it.
        v?.removeOnLayoutChangeListener(this)
        // The end radius is the diagonal of the view, so it uncovers everything from the corner:
        // right 1080 and bottom 1920 give about 2203 px.
        ViewAnimationUtils.createCircularReveal(v, llMain.right, llMain.top, 0f, Math.hypot(right.toDouble(), bottom.toDouble()).toFloat()).apply {
            interpolator = AccelerateDecelerateInterpolator()
            duration = 350L
            start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)

        // The order matters. The adapter must exist before getNotifications, because its offline
        // branch calls setChildViews, which reads the lateinit adapter at once. The presenter is
        // attached before the request so its replies have a view.
        setAnimation()
        presenter.attachView(this)
        setToolbar()
        setupNotificationsRecycler()
        getNotifications()
    }

    private fun setAnimation() {
        llMain.addOnLayoutChangeListener(this)
    }

    private fun setToolbar() {
        ivClose.setOnClickListener {

            finish()

        }
    }


    private fun setupNotificationsRecycler() {
        notificationAdapter = NotificationsAdapter(context = this)

        rvNotifications.layoutManager = LinearLayoutManager(this)
        rvNotifications.adapter = notificationAdapter

        swipeRefreshLayout.setOnRefreshListener {
            getNotifications()
        }
        noNotificationsFound.setListener(object : NoDataFoundView.OnRefreshClickListener{
            override fun onRefreshClicked() {
                getNotifications()
            }
        })
    }

    private fun getNotifications() {
        if(isNetworkActiveWithMessage()){
            presenter.getNotifications()
        }else{
            setLoading(false)
            setChildViews(true)
        }
    }

    /**
     * When items are already shown, errors leave the old list in place, and the placeholder
     * appears only for an empty list; for example, a failed refresh after a successful load keeps
     * the earlier notifications visible.
     */
    private fun setChildViews(isError: Boolean) {
        if (notificationAdapter.itemCount == 0) {
            viewSwitcher.displayedChild = CHILD_NO_NOTIFICATIONS_FOUND
            if(isError){
                noNotificationsFound.setMessageWithImage(getString(R.string.error_cannot_connect), R.drawable.ic_error_no_internet)
            }else {
                noNotificationsFound.setMessageWithImage(getString(R.string.notifications_message_no_notifications_found), R.drawable.ic_error_no_data)
            }
        } else {
            viewSwitcher.displayedChild = CHILD_NOTIFICATIONS
        }
    }

    override fun setLoading(isLoading: Boolean) {
        swipeRefreshLayout.isRefreshing = isLoading
    }

    override fun notificationsReceived(notifications: List<Notification>) {
        // The adapter replaces its whole list, so an empty response switches to the
        // no-notifications message.
        notificationAdapter.addNotifications(notifications)
        setChildViews(false)
    }

    override fun apiError(errorBody: ResponseBody?, statusCode: Int) {
        displayApiError(errorBody, statusCode)
        setChildViews(true)
    }

    override fun apiFailure() {
        setChildViews(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }


    override fun attachBaseContext(newBase: Context) {
        // Wraps the context from LocaleHelper in ViewPump, using the stored language code, or en
        // when none is saved.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleHelper.onAttach(newBase, PrefsManager.get().getString(PrefsManager.PREF_LANGUAGE_CODE, "en"))))
    }

}
