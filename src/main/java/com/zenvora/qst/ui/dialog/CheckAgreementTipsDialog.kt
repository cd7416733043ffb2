/*
 * Notice dialog about viewing agreements. It can only be closed through its tv_certain button,
 * because touches outside are set not to cancel it.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog

/**
 * 类描述：协议查看提示
 */
class CheckAgreementTipsDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_check_agreement_tips
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setCanceledOnTouchOutside(false)
        this.findViewById<TextView>(R.id.tv_certain).setOnClickListener {
            dismiss()
        }
    }

}
