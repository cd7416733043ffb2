/*
 * Serves ViewPager pages straight from mFragments, so the list must be filled before the pager
 * asks for its count or items.
 */
package com.zenvora.qst.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.zenvora.qst.ui.fragment.InstQuoteFragment

class InstQuotePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    var mFragments = ArrayList<InstQuoteFragment>()

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

}
