package com.zenvora.qst.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.RadioGroup
import com.blankj.utilcode.util.SizeUtils

/**
 * The main screen's footer: its RadioButtons are the tabs. The red point marks unread messages on
 * the last tab (mine, where the message center is).
 */
class BottomBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs) {
    private var redPoint = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }

    fun showRedPoint() {
        redPoint = true
        invalidate()
    }

    fun hideRedPoint() {
        redPoint = false
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val tab = getChildAt(childCount - 1) ?: return
        if (redPoint) {
            val radius = SizeUtils.dp2px(4f).toFloat()
            canvas.drawCircle(tab.right - tab.width / 4f, tab.top + radius * 2, radius, paint)
        }
    }
}
