/*
 * Shows a warning dialog from its layout resource, closed by its OK button.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog

class TransactionWarningDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_transaction_warning
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.btn_ok)?.setOnClickListener { dismiss() }
        // A stray touch outside the dialog no longer dismisses the warning before the button is
        // pressed.
        setCanceledOnTouchOutside(false)
    }

}
