/*
 * Asks for a first confirmation of an order. Cancel only closes the dialog; OK closes it and opens
 * OrderEntrustConfirmDialog with the same InformOrderBody.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.Button
import com.allen.library.SuperButton
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.model.InformOrderBody

class ConfirmOrderDialog(context: Context, val body: InformOrderBody) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<SuperButton>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            dismiss()
            // Uses the dialog's own context, which is still valid after dismiss().
            OrderEntrustConfirmDialog(context, body).show()
        }

    }

    override fun getLayoutId() = R.layout.dialog_order_confirm_price_change

}
