/*
 * Wraps one Dialog holding a bare ProgressBar on a transparent window. Both show and dismiss check
 * isShowing first, so repeated calls have no further effect.
 */
package com.zenvora.qst.commen

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/**
 * A spinner over the screen while a call runs.
 */
class SVProgressHUD(context: Context) {
    private val dialog = Dialog(context).apply {
        setContentView(ProgressBar(context))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun show(cancelable: Boolean = false) {
        // The cancelable flag is applied on every call, even when the dialog is already showing.
        dialog.setCancelable(cancelable)
        if (!dialog.isShowing) dialog.show()
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
