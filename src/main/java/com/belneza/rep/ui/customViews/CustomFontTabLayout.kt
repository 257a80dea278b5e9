/*
 * Sets the app font on each tab's title text as the tab is added. The typeface is loaded from
 * assets once per layout and reused for every tab.
 */
package com.belneza.rep.ui.customViews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.belneza.rep.utils.AppConstants
import com.google.android.material.tabs.TabLayout

/**
 * TabLayout that shows its tab titles in the app's font.
 */
class CustomFontTabLayout(context: Context, attributeSet: AttributeSet) : TabLayout(context, attributeSet) {

    private val typeface: Typeface = Typeface.createFromAsset(context.assets, AppConstants.FONT_GOTHAM_BOOK)

    override fun addTab(tab: Tab, position: Int, setSelected: Boolean) {
        super.addTab(tab, position, setSelected)
        // Only direct children of the tab view are checked, so a TextView nested deeper keeps its
        // own font.
        for (i in 0 until tab.view.childCount) {
            (tab.view.getChildAt(i) as? TextView)?.typeface = typeface
        }
    }
}
