/*
 * Decides during each move of a gesture whether the parent may intercept it. Mostly vertical moves
 * let the parent take over, and other moves keep the gesture here. The reference point updates
 * only after a move of at least 10 px on either axis, so small jitters add up against the earlier
 * point.
 */
package com.zenvora.qst.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs

class QuoteFrameLayout @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private var xDispatch = 0f
    private var yDispatch = 0f

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                xDispatch = event.x
                yDispatch = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val xMove: Float = event.x
                val yMove: Float = event.y
                val xDistance = xMove - xDispatch
                val yDistance = yMove - yDispatch

                //细小移动或未移动时不处理
                if (abs(yDistance) < 10 && abs(xDistance) < 10) {
                    return super.dispatchTouchEvent(event)
                }

                //比较y轴与x轴的滑动距离来决定父布局是否可以拦截
                if (abs(yDistance) > abs(xDistance)) { //上下的滑动大于左右时，允许父布局拦截事件
                    parent.requestDisallowInterceptTouchEvent(false)
                } else { //否则禁止父布局拦截事件
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                xDispatch = xMove
                yDispatch = yMove
            }
        }
        // Every event still goes through normal dispatch; this method only toggles the parent's
        // permission to intercept.
        return super.dispatchTouchEvent(event)
    }
}
