package com.zenvora.qst.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A row whose first child is its header and whose second child shows or hides below it.
 */
class ExpandableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val headerLayout: View get() = getChildAt(0)

    val isOpened: Boolean get() = getChildAt(1)?.visibility == View.VISIBLE

    fun show() {
        getChildAt(1)?.visibility = View.VISIBLE
    }

    fun hide() {
        getChildAt(1)?.visibility = View.GONE
    }
}
