package com.zenvora.qst.util

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

/**
 * Tells a repeated tap: a click on the same view within the given milliseconds of its last one.
 */
object AntiShakeUtils {
    private val lastClicks = WeakHashMap<View?, Long>()

    fun isInvalidClick(target: View?, time: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClicks[target]
        if (last != null && now - last < time) return true
        lastClicks[target] = now
        return false
    }
}
