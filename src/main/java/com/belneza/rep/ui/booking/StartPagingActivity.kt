/*
 * Shows a full-screen page for one service, filled from intent extras: a background chosen by tour
 * type, the person's name in two forms, a flight number and a logo. The End button opens
 * EndPagingDialog with the service id. That dialog finishes this activity when the completion or
 * no-show request succeeds. start() writes every extra that onCreate reads.
 */
package com.belneza.rep.ui.booking

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.belneza.rep.R
import com.belneza.rep.utils.LocaleHelper
import com.belneza.rep.utils.PrefsManager
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.android.synthetic.main.activity_start_paging.*

class StartPagingActivity : AppCompatActivity(), View.OnClickListener {
    // Copied from the intent in onCreate and passed on to the dialog.
    private var serviceId: String = ""
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnEndPaging -> {
                val dialog = EndPagingDialog()
                val bundle = Bundle()
                bundle.putString(SERVICEID, serviceId)
                dialog.arguments = bundle
                // Uses the framework fragment manager because EndPagingDialog extends
                // android.app.DialogFragment.
                dialog.show(fragmentManager, "")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_paging)
        intent?.let {
            // A missing type extra defaults to 1, so the honeymoon background is shown.
            if (intent.getIntExtra(TOURTYPE, 1) == 1) {
                rlMAin?.setBackgroundResource(R.drawable.page_honeymoon)
            } else {
                rlMAin?.setBackgroundResource(R.drawable.page_business)
            }
            tvPersonName.text = intent.getStringExtra(NAME)
            // The "nameArabic" and "flight" keys are plain literals, so they must match the ones
            // start() writes.
            tvPersonNameArabic.text = intent.getStringExtra("nameArabic")
            tvFlightNumber.text =
                getString(R.string.flight_number) + ": " + intent.getStringExtra("flight")
            // The logo is either a full URL or a path relative to the image host
            if (intent.getStringExtra(LOGO)?.contains("http") == true) {
                Glide.with(this).load(intent.getStringExtra(LOGO)).into(ivLogo)
            } else {
                // The relative path is appended directly to the host prefix with no separator
                // added, so the stored path must supply any leading slash it needs.
                Glide.with(this).load(
                    "https://media.example/image" + intent.getStringExtra(LOGO)
                ).into(ivLogo)
            }
            serviceId = intent.getStringExtra(SERVICEID)

        }
        btnEndPaging.setOnClickListener(this)
    }

    // These keys are shared with EndPagingDialog, which reads SERVICEID from its arguments.
    companion object {
        const val LOGO = "logo"
        const val NAME = "name"
        const val TOURTYPE = "type"
        const val SERVICEID = "id"

        /**
         * A tourType of 1 selects the honeymoon background; anything else selects the business
         * one.
         */
        fun start(
            context: Activity,
            logo: String?,
            agentName: String?,
            serviceID: String,
            tourType: Int,
            nameArabic: String, flightNumber: String
        ) {
            context.startActivity(Intent(context, StartPagingActivity::class.java)
                    .putExtra(LOGO, logo).putExtra(NAME, agentName).putExtra(SERVICEID, serviceID)
                    .putExtra(TOURTYPE, tourType).putExtra("nameArabic", nameArabic)
                    .putExtra("flight", flightNumber)
            )
        }
    }

    // Applies the saved language, defaulting to "en", before ViewPump wraps the context, so
    // layouts are inflated with that locale.
    override fun attachBaseContext(newBase: Context) {
        val newLocale = PrefsManager.get().getString(PrefsManager.PREF_LANGUAGE_CODE, "en")
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleHelper.onAttach(newBase, newLocale)))
    }
}
