/*
 * The canvas is clipped to a rounded rectangle of the view's full size before the image view
 * draws, so whatever it paints is cut at the corners.
 */
package com.zenvora.qst.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.blankj.utilcode.util.SizeUtils

/**
 * An image with rounded corners (6dp).
 */
class RoundAngleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private val path = Path()
    private val radius = SizeUtils.dp2px(6f).toFloat()

    override fun onDraw(canvas: Canvas) {
        // The path is rebuilt on every draw so it follows size changes. save and restore keep the
        // clip from affecting drawing after this view.
        path.reset()
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
