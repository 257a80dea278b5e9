/*
 * Supplies the home pager with fragments and tab titles, kept in two parallel lists that
 * addFragment fills. getCount always returns 4, so exactly four fragments must be added before the
 * adapter is set on a pager, or getItem and getPageTitle index past the lists.
 */
package com.belneza.rep.ui.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Adapter for [com.belneza.rep.ui.home.HomeActivity].
 */
class HomePagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

    private val fragments = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()

    /**
     * Adds to both lists together, so one position picks a fragment and its matching title.
     */
    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titleList.add(title)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titleList[position]
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = 4

}
