/*
 * Builds the custom view for a tab by inflating the tab layout and filling in its title and count.
 */
package com.belneza.rep.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.belneza.rep.R

object TabUtils {

    /**
     * Tab view showing the title with the count beside it.
     */
    fun renderTabView(context: Context, @StringRes title: Int, count: Int): View {
        // With a null root the view is not attached, and the layout_ attributes on its root are
        // ignored.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_tab, null)
        view.findViewById<TextView>(R.id.tvTabTitle).setText(title)
        view.findViewById<TextView>(R.id.tvTabCount).text = count.toString()
        return view
    }
}
