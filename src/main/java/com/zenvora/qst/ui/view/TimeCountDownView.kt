package com.zenvora.qst.ui.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import java.util.Locale

/**
 * Counts down to a dead time (epoch milliseconds) once a second, as "d天 HH:mm:ss", and tells the
 * listener once when the countdown reaches it.
 */
class TimeCountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    interface OnTimeArrivedListener {
        fun timeArrived()
    }

    private var deadTime = 0L
    // A dead time already past when set is shown as arrived but not reported.
    private var counting = false
    private var listener: OnTimeArrivedListener? = null
    private val tick = object : Runnable {
        override fun run() {
            val left = (deadTime - System.currentTimeMillis()) / 1000
            if (left <= 0) {
                text = "00:00:00"
                if (counting) listener?.timeArrived()
                counting = false
                return
            }
            val clock = String.format(Locale.CHINA, "%02d:%02d:%02d", left / 3600 % 24, left / 60 % 60, left % 60)
            text = if (left >= 86400) "${left / 86400}天 $clock" else clock
            postDelayed(this, 1000)
        }
    }

    fun setOnTimeArrivedListener(listener: OnTimeArrivedListener) {
        this.listener = listener
    }

    fun setDeadTime(deadTime: Long) {
        this.deadTime = deadTime
        counting = deadTime > System.currentTimeMillis()
        removeCallbacks(tick)
        tick.run()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (counting) {
            removeCallbacks(tick)
            tick.run()
        }
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
