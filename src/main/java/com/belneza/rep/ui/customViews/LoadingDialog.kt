/*
 * Wraps a title-less, non-cancelable Dialog that shows the loading layout. show and dismiss check
 * isShowing first, so repeated calls do nothing, and setLoading picks one of them from a boolean.
 */
package com.belneza.rep.ui.customViews

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window

import com.belneza.rep.R

class LoadingDialog {
    private lateinit var dialog: Dialog

    constructor(context: Context) {
        val view = View.inflate(context, R.layout.layout_loading_dialog, null)
        dialog = Dialog(context, R.style.LoadingDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        // Back presses and outside touches cannot close it; only dismiss can.
        dialog.setCancelable(false)
    }

    constructor()

    fun show() {
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            show()
        } else {
            dismiss()
        }
    }
}
