/*
 * Informational dialog shown before signing starts; taps outside are ignored, so the user closes
 * it with the acknowledge button.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog

class StartSignTipsDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId() = R.layout.dialog_start_sign_tips

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_i_see).setOnClickListener {
            dismiss()
        }
    }

}
