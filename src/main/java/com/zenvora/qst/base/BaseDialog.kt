/*
 * Base dialog that inflates the subclass's layout, then stretches the window to full width and
 * centres it, using a bottom-sheet theme unless the caller passes another.
 */
package com.zenvora.qst.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup

import com.zenvora.qst.R

abstract class BaseDialog(context: Context, themeResId: Int = R.style.Theme_Design_BottomSheetDialog) : Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Runs after setContentView, and subclasses can override it to change the window; a null
        // window is skipped.
        setWindowParams()
    }

    abstract fun getLayoutId(): Int

    open fun setWindowParams() {
        window?.apply {
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                gravity = Gravity.CENTER
            }
        }
    }

}
