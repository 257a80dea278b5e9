package com.belneza.rep.ui.booking

import android.content.DialogInterface

/**
 * Dialog click listener, that closes the dialog
 * when user clicks on the button
 */
object DismissDialogClickListener : DialogInterface.OnClickListener {
    /**
     * Stateless, so one shared instance serves every dialog; the pressed button index is ignored.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
