/*
 * Shows a yes/no confirmation dialog that reports only a positive answer, through an optional
 * OnConfirmListener callback.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog

class DefaultAccountConfirmDialog(context: Context) : BaseDialog(context) {

    /**
     * Optional callback; if none is set, OK simply closes the dialog like cancel.
     */
    private var listener: OnConfirmListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // The listener runs before dismiss(), so it executes while the dialog is still
            // showing.
            listener?.onConfirm()
            dismiss()
        }

    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    interface OnConfirmListener {
        fun onConfirm()
    }

    override fun getLayoutId() = R.layout.dialog_account_default_confirm
}
