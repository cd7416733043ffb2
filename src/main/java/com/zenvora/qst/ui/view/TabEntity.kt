/*
 * Gives a tab layout a title plus selected and unselected icon ids. Both icons default to the same
 * drawable, so a tab given only text looks the same in either state.
 */
package com.zenvora.qst.ui.view

import com.flyco.tablayout.listener.CustomTabEntity
import com.zenvora.qst.R

class TabEntity(
    val text: String,
    private val selectedIcon: Int = R.drawable.ic_head_logout,
    private val unSelectedIcon: Int = R.drawable.ic_head_logout
) : CustomTabEntity {
    override fun getTabTitle(): String {

        return  text
    }

    override fun getTabSelectedIcon(): Int {

        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }
}
