/*
 * Serves fragments from mFragments by position, and the list size is the page count.
 */
package com.zenvora.qst.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

class PagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    var mFragments: ArrayList<Fragment> =ArrayList()
    override fun getItem(position: Int): Fragment {
        // Callers must fill mFragments first; a position outside the list throws.
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // pages are kept alive, nothing is destroyed
    }
}
