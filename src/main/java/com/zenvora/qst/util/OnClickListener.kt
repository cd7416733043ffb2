package com.zenvora.qst.util

/**
 * A pick in a dialog or pop-up: which button, and the item picked.
 */
interface OnClickListener {
    fun click(which: Int, obj: Any)
}
