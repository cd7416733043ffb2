/*
 * Replaces the default smooth scroll with one that brings the target item's top edge to the list's
 * top, at a pace set by millisPerInch.
 */
package com.zenvora.qst.commen

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics

/**
 * A list whose smooth scroll brings the item to the top, at millisPerInch (25 by default).
 */
class LinearLayoutManagerWithScrollTop(context: Context?, private val millisPerInch: Float = 25f) : LinearLayoutManager(context) {
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        startSmoothScroll(object : LinearSmoothScroller(recyclerView.context) {
            // SNAP_TO_START aligns the target's top with the list's top rather than scrolling only
            // far enough to show it.
            override fun getVerticalSnapPreference() = SNAP_TO_START
            // Gives milliseconds per pixel: at densityDpi 480 and the default 25, each pixel takes
            // about 0.052 ms, so 1000 px take about 52 ms. A larger millisPerInch scrolls more
            // slowly.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics) = millisPerInch / displayMetrics.densityDpi
        }.apply { targetPosition = position })
    }
}
