/*
 * Feeds a vertical tab layout from a list of title strings. It builds one tab per entry, each with
 * a black, size-15 title and no icon, badge or custom background.
 */
package com.zenvora.qst.ui.adapter

import android.graphics.Color
import q.rorbin.verticaltablayout.adapter.TabAdapter
import q.rorbin.verticaltablayout.widget.ITabView

class VerticalTabAdapter(var titles: ArrayList<String>) : TabAdapter {
    override fun getBackground(position: Int): Int {
        return 0
    }

    override fun getBadge(position: Int): ITabView.TabBadge? {
        return null
    }

    override fun getIcon(position: Int): ITabView.TabIcon? {
        return null
    }

    override fun getCount(): Int {
        // The count follows titles at call time, and getTitle indexes that same list.
        return titles.size
    }

    override fun getTitle(position: Int): ITabView.TabTitle {
        // position must be in 0 until titles.size, or the list lookup throws.
        return ITabView.TabTitle.Builder()
                .setContent(titles[position])
                .setTextColor(Color.BLACK, Color.BLACK)
                .setTextSize(15)
                .build()
    }

}
