/*
 * Runs a login screen that first asks the Play update service whether a newer build exists, and
 * then either opens the update screen, shows the login form, or goes straight to the home screen
 * when an API token is already saved. The update check, loadApplication and loginSuccess run in
 * that order. The form is wired to LoginPresenter through the LoginContract.View callbacks. Two
 * LoginCaller callbacks post their work through a Handler and run the same dismiss-and-navigate
 * steps. The UI language is taken from a saved preference before any view is built.
 */
package com.belneza.rep.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.belneza.rep.R
import com.belneza.rep.appUpdateConfig.AppUpdateInformation
import com.belneza.rep.appUpdateConfig.UpdateHandlerActivity
import com.belneza.rep.ui.customViews.LoadingDialog
import com.belneza.rep.ui.forgotPassword.ForgotPasswordDialogFragment
import com.belneza.rep.ui.home.HomeActivity
import com.belneza.rep.unitTestCase.LoginCaller
import com.belneza.rep.unitTestCase.ResponseInformation
import com.belneza.rep.utils.AppConstants
import com.belneza.rep.utils.LocaleHelper
import com.belneza.rep.utils.PrefsManager
import com.belneza.rep.utils.displayApiError
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnFailureListener
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.gson.Gson

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import okhttp3.ResponseBody

private const val TAG = "LoginActivity"

class LoginActivity : AppCompatActivity(), LoginContract.View, View.OnClickListener,
    LoginCaller.CAllBackFromLoginCaller {
    /**
     * The presenter is created with the activity but is only attached once the login layout is
     * shown, in setListener.
     */
    private val presenter: LoginContract.Presenter = LoginPresenter()
    private var loadingDialog: LoadingDialog? = null
    private var appUpdateManager: AppUpdateManager? = null
    val RC_APP_UPDATE: Int = 1
    /**
     * Handler is created on the thread that constructs the activity, so the LoginCaller callbacks
     * below run their UI work on that thread whatever thread calls them.
     */
    private val handler = Handler()


    /**
     * No layout is set here, because the screen stays blank behind the loading dialog until the
     * update check decides what to show.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = LoadingDialog(this)

        // Check for a newer version of the application
        appUpdateManager = AppUpdateManagerFactory.create(this)
        checkForUpdates()
    }

    /**
     * An update is shown only when it is available and immediate updates are allowed. If a version
     * is stored under APP_UPDATE_KEY, it is compared with the available version code: a stored 41
     * against an available 42 opens UpdateHandlerActivity, while 42 against 42 continues to
     * loadApplication. When nothing is stored, the update screen always opens. Every other
     * outcome, including a failed task, continues to loadApplication. This activity is not
     * finished when the update screen opens.
     */
    private fun checkForUpdates() {
        loadingDialog?.setLoading(true)
        val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
            override fun onSuccess(appUpdateInfo: AppUpdateInfo?) {
                if (appUpdateInfo!!.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        loadingDialog?.setLoading(false)
                        val sharedPreferences =
                            getSharedPreferences(AppConstants.APP_UPDATE_FILE, Context.MODE_PRIVATE)
                        val updaterString: String? = sharedPreferences.getString(
                            AppConstants.APP_UPDATE_KEY,
                            ""
                        )
                        if (updaterString!!.isNotEmpty()) {
                            // The stored JSON is parsed into AppUpdateInformation, whose
                            // appVersion holds the version that was last offered.
                            val updater = Gson().fromJson(
                                sharedPreferences.getString(AppConstants.APP_UPDATE_KEY, ""),
                                AppUpdateInformation::class.java
                            )
                            if (updater.appVersion != appUpdateInfo.availableVersionCode()) {
                                startActivity(Intent(this@LoginActivity, UpdateHandlerActivity::class.java))
                            } else {
                                loadApplication()
                            }
                        } else {
                            startActivity(Intent(this@LoginActivity, UpdateHandlerActivity::class.java))
                        }
                    } else {
                        loadApplication()
                    }
                } else {
                    loadApplication()
                }
            }
        })
        // When the update service cannot be reached, the failure is logged and login proceeds as
        // if no update were pending.
        appUpdateInfoTask.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
                Log.d(TAG, "checkForUpdates: ${e.message}")
                loadApplication()
            }
        })
    }

    /**
     * An empty saved API token means no one is logged in, so the login form is shown. Any
     * non-empty token skips the form and goes straight to HomeActivity.
     */
    private fun loadApplication() {
        loadingDialog?.setLoading(false)
        if (PrefsManager.get().getString(PrefsManager.PREF_API_TOKEN, "").isEmpty()) {
            setContentView(R.layout.activity_login)
            setListener()
        } else {
            loginSuccess()
        }
    }

    private fun setListener() {
        presenter.attachView(this)

        findViewById<TextView>(R.id.tvLogin).setOnClickListener(this)

        findViewById<TextView>(R.id.tvForgotPassword).setOnClickListener(this)
    }

    override fun onClick(view: View) {

        when (view.id) {
            R.id.tvLogin -> {
                presenter.performLogin(
                    findViewById<EditText>(R.id.etUsername).text.toString().trim(),
                    findViewById<EditText>(R.id.etPassword).text.toString().trim()
                )
            }

            R.id.tvForgotPassword -> {
                val forgotPasswordFragment =
                    ForgotPasswordDialogFragment()
                forgotPasswordFragment.show(
                    supportFragmentManager,
                    ForgotPasswordDialogFragment::class.java.name
                )
            }
        }
    }

    /**
     * Dismisses the loading dialog and shows the response message as a toast. Nothing is toasted
     * when the response is null.
     */
    override fun confirmationLoginCaller(responseInformation: ResponseInformation?) {
        handler.post(object : Runnable {
            override fun run() {
                if (loadingDialog != null) {
                    loadingDialog?.dismiss()
                }
                responseInformation?.let {
                    Toast.makeText(
                        this@LoginActivity,
                        it.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    /**
     * Uses the same navigation as loginSuccess, with the dialog dismissed first.
     */
    override fun informationLoginCaller() {
        handler.post(object : Runnable {
            override fun run() {
                if (loadingDialog != null) {
                    loadingDialog?.dismiss()
                }
                var intent = Intent(this@LoginActivity, HomeActivity::class.java)
                // Extras are copied only when the launching intent carries "service_id", so that
                // value reaches HomeActivity. Any other extras are dropped.
                if (getIntent().extras != null && getIntent()!!.extras!!.containsKey("service_id")) {
                    intent.putExtras(getIntent().extras!!)
                }
                startActivity(intent)
                // finish() removes the login screen from the back stack, so Back from home does
                // not return here.
                finish()
            }
        })
    }

    // show username validation error
    override fun userNameError(isEmpty: Boolean) {
        if (isEmpty)
            Toast.makeText(this, R.string.login_error_invalid_username, Toast.LENGTH_SHORT).show()
        else
            Toast.makeText(this, R.string.login_error_invalid_email, Toast.LENGTH_SHORT).show()
    }

    // show password validation error
    override fun passwordError() {
        Toast.makeText(this, R.string.login_error_invalid_password, Toast.LENGTH_SHORT).show()
    }

    // update visibility of loading dialog
    override fun setLoading(isLoading: Boolean) {
        loadingDialog?.setLoading(isLoading)
    }

    // open HomeActivity if login is success
    override fun loginSuccess() {
        var intent = Intent(this, HomeActivity::class.java)
        if (getIntent().extras != null && getIntent()!!.extras!!.containsKey("service_id")) {
            intent.putExtras(getIntent().extras!!)
        }
        startActivity(intent)
        finish()
    }

    // show api error message
    override fun loginError(errorBody: ResponseBody?, statusCode: Int) {
        displayApiError(errorBody, statusCode)
    }

    // show api failure message
    override fun loginFailure() {
        Toast.makeText(this, R.string.error_api_failure, Toast.LENGTH_SHORT).show()
    }

    /**
     * Hides the dialog and detaches the presenter, so login responses that arrive later find no
     * view and are ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        setLoading(false)
        presenter.detachView()

    }

    /**
     * This runs before onCreate, so PrefsManager must already be usable here. The locale falls
     * back to "en" when no language code is saved, and the result is then wrapped by ViewPump.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang: String =
            PrefsManager.get().getString(PrefsManager.PREF_LANGUAGE_CODE, "en")
        super.attachBaseContext(
            ViewPumpContextWrapper.wrap(
                LocaleHelper.onAttach(
                    newBase,
                    lang
                )
            )
        )
    }


}
