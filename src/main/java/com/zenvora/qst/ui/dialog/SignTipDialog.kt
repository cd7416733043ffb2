/*
 * Confirmation dialog for a signing step: the think-again button and Back close it, outside taps
 * do not, and the confirm button only notifies the listener.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog

class SignTipDialog(context: Context) : BaseDialog(context) {
    private var onclickListener: OnclickListener? = null

    override fun getLayoutId() = R.layout.dialog_sign_tip

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_i_want_think).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm_commit).setOnClickListener {
            // Confirm leaves the dialog open, so closing it is up to the listener; with no
            // listener set, the tap does nothing.
            onclickListener?.onclickConfirmCommit()

        }

    }

    override fun onBackPressed() {
        dismiss()
    }

    fun setOnclickListener (onclickListener: OnclickListener){
        this.onclickListener = onclickListener
    }

    interface OnclickListener {
        fun onclickConfirmCommit()
    }

}
