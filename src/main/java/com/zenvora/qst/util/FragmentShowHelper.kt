/*
 * The helper keeps its own list of the fragments it has shown. Each showFragment is a single
 * transaction: it hides every other listed fragment, adds the new one to the container only if the
 * manager does not hold it yet, and shows it.
 */
package com.zenvora.qst.util

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

/**
 * Shows one fragment at a time in a container, keeping the others added but hidden.
 */
class FragmentShowHelper(private val containerId: Int, private val fragmentManager: FragmentManager) {
    private val fragments = ArrayList<Fragment>()

    fun showFragment(fragment: Fragment) {
        val transaction = fragmentManager.beginTransaction()
        fragments.filter { it !== fragment }.forEach { transaction.hide(it) }
        if (fragment !in fragments) {
            fragments.add(fragment)
            if (!fragment.isAdded) transaction.add(containerId, fragment)
        }
        // commitAllowingStateLoss lets a switch go through even after the state is saved. That
        // change is lost if the activity is rebuilt.
        transaction.show(fragment).commitAllowingStateLoss()
    }

    fun removeFragment(fragment: Fragment) {
        fragments.remove(fragment)
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}
