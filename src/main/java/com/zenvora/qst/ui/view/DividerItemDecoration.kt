package com.zenvora.qst.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zenvora.qst.R

/**
 * Gaps between the rows of a LinearLayoutManager list, vertical or horizontal: dividerHeight px before
 * each row but the first, headerHeight dp before the first row (the header, where the adapter has one),
 * both painted in dividerColor; color is the same setting under its other name.
 */
class DividerItemDecoration(
        context: Context?,
        private val dividerHeight: Int = 1,
        headerHeight: Float = 0f,
        @ColorRes dividerColor: Int = R.color.split_line,
        @ColorRes color: Int = dividerColor
) : RecyclerView.ItemDecoration() {

    private val headerPx = (headerHeight * (context?.resources?.displayMetrics?.density ?: 1f)).toInt()
    private val paint = Paint().apply { this.color = context?.let { ContextCompat.getColor(it, color) } ?: 0 }

    private fun gapBefore(view: View, parent: RecyclerView) = when (parent.getChildAdapterPosition(view)) {
        RecyclerView.NO_POSITION -> 0
        0 -> headerPx
        else -> dividerHeight
    }

    private fun horizontal(parent: RecyclerView) =
            (parent.layoutManager as? LinearLayoutManager)?.orientation == LinearLayoutManager.HORIZONTAL

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (horizontal(parent)) outRect.set(gapBefore(view, parent), 0, 0, 0) else outRect.set(0, gapBefore(view, parent), 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val gap = gapBefore(child, parent)
            if (gap <= 0) continue
            if (horizontal(parent)) {
                c.drawRect((child.left - gap).toFloat(), child.top.toFloat(), child.left.toFloat(), child.bottom.toFloat(), paint)
            } else {
                c.drawRect(parent.paddingLeft.toFloat(), (child.top - gap).toFloat(), (parent.width - parent.paddingRight).toFloat(), child.top.toFloat(), paint)
            }
        }
    }
}
