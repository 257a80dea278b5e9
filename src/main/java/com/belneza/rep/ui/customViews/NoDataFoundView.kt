/*
 * An empty-state view that shows a message, with an optional image above it, and a refresh button.
 * The first message and image come from XML attributes, and button clicks go to whatever listener
 * setListener stored. startAnimation and stopAnimation spin the button while a refresh runs, and
 * the rotate field doubles as the running flag: it is non-null only between a start and the next
 * stop.
 */
package com.belneza.rep.ui.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.view.animation.Animation
import android.view.animation.RotateAnimation

import com.belneza.rep.R

import kotlinx.android.synthetic.main.layout_no_data_found.view.*

class NoDataFoundView : LinearLayout {

    private var listener: OnRefreshClickListener? = null

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.layout_no_data_found, this, true)
        val styledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.NoDataFoundView, 0, 0)
        if (styledAttributes.hasValue(R.styleable.NoDataFoundView_noDataMessage)) {
            tvMessage.text = styledAttributes.getString(R.styleable.NoDataFoundView_noDataMessage)
        }
        // The image resource is shown above the message
        if (styledAttributes.hasValue(R.styleable.NoDataFoundView_noDataImage)) {
            tvMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(0, styledAttributes.getResourceId(R.styleable.NoDataFoundView_noDataImage, 0), 0, 0)
        }
        // The TypedArray must be recycled, so both attributes are read before this call.
        styledAttributes.recycle()
        // The listener is read at click time, so one set later still gets clicks; with none set, a
        // click does nothing.
        btnRefresh.setOnClickListener { listener?.onRefreshClicked() }
    }

    fun setListener(listener: OnRefreshClickListener?) {
        this.listener = listener
    }

    private var rotate: RotateAnimation? = null

    fun startAnimation() {
        // This guard makes a repeat start a no-op, so an already spinning button is not restarted.
        if (rotate == null) {
            // A pivot at 0.5 of the button's own width and height turns it about its center, one
            // full turn per 1000 ms, repeating until stopped.
            rotate = RotateAnimation(
                    0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
            rotate?.duration = 1000
            rotate?.repeatCount = Animation.INFINITE
            rotate?.fillAfter = true
            btnRefresh.startAnimation(rotate)
        }
    }

    // Clearing the field lets the next start build a fresh animation; this also works when nothing
    // was started.
    fun stopAnimation() {
        rotate?.cancel()
        rotate = null
        btnRefresh.clearAnimation()
    }

    fun setMessageWithImage(msg: String, drawableId: Int) {
        tvMessage.let {
            it.text = msg
            it.setCompoundDrawablesRelativeWithIntrinsicBounds(0, drawableId, 0, 0)
        }
    }

    fun setMessage(msg: String) {
        tvMessage.text = msg
    }


    interface OnRefreshClickListener {
        fun onRefreshClicked()
    }
}
