package com.zenvora.qst.ui.activity

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.ui.dialog.CheckAgreementTipsDialog
import com.zenvora.qst.ui.dialog.SignTipDialog
import com.zenvora.qst.ui.dialog.StartSignTipsDialog
import kotlinx.android.synthetic.main.activity_finance_apply_form_sign.*

/**
 * Signs the finance application form whose link (formUrl) the sent form hands on: a tip asks to read
 * it first; signing needs the agreement ticked and a last confirmation, then answers RESULT_OK, which
 * closes the form screen (request 123) too.
 */
@Route(path = "/mine/finance-apply-form-sign")
class FinanceApplyFormSignActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finance_apply_form_sign)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        web_form.loadUrl(intent.getStringExtra("formUrl"))
        StartSignTipsDialog(this).show()

        val confirm = SignTipDialog(this)
        confirm.setOnclickListener(object : SignTipDialog.OnclickListener {
            override fun onclickConfirmCommit() {
                confirm.dismiss()
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        tv_sign.setOnClickListener {
            if (cb_agree.isChecked) confirm.show() else CheckAgreementTipsDialog(this).show()
        }
    }
}
