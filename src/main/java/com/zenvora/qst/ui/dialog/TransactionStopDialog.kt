/*
 * Shows a notice dialog from its layout resource, with an OK button that dismisses it; other
 * dismissal follows the base dialog.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog

class TransactionStopDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_stop_quanlification_notice
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.btn_ok)?.setOnClickListener { dismiss() }
    }

}
