package com.zenvora.qst.commen

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * The input method manager keeps the last focused views; those of a closing activity are let go.
 */
object FixMemLeakUtils {
    fun fixLeak(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        for (name in arrayOf("mCurRootView", "mServedView", "mNextServedView")) {
            try {
                val field = InputMethodManager::class.java.getDeclaredField(name).apply { isAccessible = true }
                if ((field.get(imm) as? View)?.context === activity) field.set(imm, null)
            } catch (e: Exception) {
                // this Android has no such field
            }
        }
    }
}
