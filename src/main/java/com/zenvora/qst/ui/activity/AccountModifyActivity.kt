/*
 * Reads the passed unit, shows its account name, and on submit posts the three field texts through
 * tradeModel.modifyPassword. The answer passes filterApiError and is read for info.message and
 * info.code. The message is toasted, or the failure text if it is missing, and only code SUCCESS
 * closes the screen. A progress indicator shows from the click until an answer or an error
 * arrives.
 */
package com.zenvora.qst.ui.activity

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.model.AccountPasswordBody
import com.zenvora.qst.model.FundUnit
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy

/**
 * Changes the trading password of the account in extra_unit (from the account setting screen): the
 * old password and the new one twice go to the trading server, which checks them.
 */
@Route(path = "/account/modify")
class AccountModifyActivity : BaseActivity() {

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_account_modify)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        // as? gives null for a missing or differently typed extra. The screen still opens, shows
        // no account name and sends a null id.
        val unit = intent.getSerializableExtra("extra_unit") as? FundUnit
        findViewById<TextView>(R.id.tv_account_number).text = unit?.accountUsername
        findViewById<TextView>(R.id.card_submit).setOnClickListener {
            // The texts go out untrimmed and unchecked; comparing the two new entries is the
            // server's job.
            val body = AccountPasswordBody(text(R.id.et_old_psw), text(R.id.et_new_psw), text(R.id.et_confirm_psw))
            showProgress()
            // Bound to ON_DESTROY, so an answer that arrives after the screen is gone is dropped
            // instead of being toasted.
            RetrofitManager.tradeModel.modifyPassword(unit?.getId(), body)
                    .filterApiError()
                    .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                    .subscribeBy(onError = {
                        hideProgress()
                        showLongToast("修改失败")
                    }, onNext = {
                        hideProgress()
                        val info = it.optJSONObject("info")
                        showLongToast(info?.optString("message") ?: "修改失败")
                        if (info?.optString("code") == "SUCCESS") finish()
                    })
        }
    }

    /**
     * The current text of the TextView with this id, converted to a String.
     */
    private fun text(id: Int) = findViewById<TextView>(id).text.toString()
}
