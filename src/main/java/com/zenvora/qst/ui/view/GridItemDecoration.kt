/*
 * getItemOffsets reserves one pixel to the right of and below every cell. onDraw fills exactly
 * those strips for each visible child, so neighbouring cells are split by one 1 px line.
 */
package com.zenvora.qst.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zenvora.qst.R

/**
 * Grid lines for a GridLayoutManager list: a 1 px line in split_line right of and below each cell.
 */
class GridItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.split_line) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 1, 1)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The right strip runs to bottom + 1 and the bottom strip to right + 1. This way the
            // pixel at each cell's lower-right corner is filled too.
            c.drawRect(child.right.toFloat(), child.top.toFloat(), child.right + 1f, child.bottom + 1f, paint)
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right + 1f, child.bottom + 1f, paint)
        }
    }
}
