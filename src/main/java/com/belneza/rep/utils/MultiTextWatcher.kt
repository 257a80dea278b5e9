/*
 * Lets one callback serve many EditText fields. Each registered field gets its own TextWatcher,
 * which forwards every event to the shared callback together with the field that fired. Calls can
 * be chained because both setters return this. The callback is read when each event fires, so
 * setCallback must run before any registered field changes, or the !! throws. Replacing the
 * callback later redirects all registered fields to the new one.
 */
package com.belneza.rep.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class MultiTextWatcher {

    private var callback: TextWatcherWithInstance? = null

    fun setCallback(callback: TextWatcherWithInstance): MultiTextWatcher {
        this.callback = callback
        return this
    }

    fun registerEditText(editText: EditText): MultiTextWatcher {
        // Each call adds a new watcher, so registering the same field twice delivers every event
        // twice.
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                callback!!.afterTextChanged(editText, editable)
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                callback!!.beforeTextChanged(editText, charSequence, start, count, after)
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                callback!!.onTextChanged(editText, charSequence, start, before, count)
            }
        })
        return this
    }

    // This is our interface, almost identical to TextWatcher, but with an EditText parameter
    // to indicate which EditText is calling the function.
    interface TextWatcherWithInstance {
        fun beforeTextChanged(editText: EditText, charSequence: CharSequence, start: Int, count: Int, after: Int)

        fun onTextChanged(editText: EditText, charSequence: CharSequence, start: Int, before: Int, count: Int)

        fun afterTextChanged(editText: EditText, editable: Editable)
    }
}
