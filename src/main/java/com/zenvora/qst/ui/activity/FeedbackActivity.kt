/*
 * Collects a name, phone number and suggestion from three text fields and sends them to the server
 * as a FeedbackReq. One TextWatcher shared by all three fields recolors the submit card as the
 * user types. The card's click handler validates the fields in order and only then calls
 * uploadProblem. onInit must set the layout before initListener runs, because the listeners use
 * the synthetic view references.
 */
package com.zenvora.qst.ui.activity

import android.arch.lifecycle.Lifecycle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.model.FeedbackReq
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_feedback.*

@Route(path = "/mine/feedback")
class FeedbackActivity : BaseActivity() {

    // Colors the submit button red once every input field has text, gray otherwise
    private val textChangedListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {  }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {  }

        // Runs on each keystroke in any of the three fields and rereads all of them rather than
        // using s, so it does not matter which field changed.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Only emptiness is tested here, so a whitespace-only name or a short phone still
            // turns the card red; stricter checks happen on click.
            val hasEnable = et_input_name.text.isNotEmpty() && et_input_phone.text.isNotEmpty()
                    && et_input_suggest.text.isNotEmpty()

            if (hasEnable) {
                val color = ContextCompat.getColor(this@FeedbackActivity, R.color.master_red)
                card_open_account.setShadowColor(color)
                card_open_account.setCardBackgroundColor(color)
            } else {
                val color = ContextCompat.getColor(this@FeedbackActivity, R.color.master_gray)
                card_open_account.setShadowColor(color)
                card_open_account.setCardBackgroundColor(color)
            }
        }
    }

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_feedback)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        initListener()
    }

    // Progress is hidden on both error and success. A success toast appears only when ret equals
    // "0"; any other ret ends silently.
    private fun uploadProblem(req: FeedbackReq) {
        showProgress()
        // bindUntilEvent stops the stream at ON_DESTROY, so no callback runs against a destroyed
        // activity's views.
        RetrofitManager.model.uploadComplaints(req)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(
                        onError = {
                            LogUtils.e(it)
                            showLongToast(it.message.toString())
                            hideProgress()
                        },
                        onNext = {
                            hideProgress()
                            if (it.ret == "0") {
                                showLongToast("提交成功！")
                            }
                        }
                )
    }

    private fun initListener() {
        card_open_account.setOnClickListener {
            if (et_input_name.text.isEmpty()) {
                showLongToast("请输入您的称呼")
                return@setOnClickListener
            }

            // The phone check is length-only.
            if (!isValidPhoneNumber(et_input_phone.text.toString())) {
                showLongToast("请输入有效手机号码")
                return@setOnClickListener
            }

            if (et_input_suggest.text.isEmpty()) {
                showLongToast("请输入您要投诉的问题或者意见建议")
                return@setOnClickListener
            }

            // Values are trimmed here, but the emptiness checks above ran on untrimmed text.
            val req = FeedbackReq(et_input_name.text.trim().toString(),
                            et_input_phone.text.trim().toString(),
                            et_input_suggest.text.trim().toString(), 0)
            uploadProblem(req)
        }

        et_input_name.addTextChangedListener(textChangedListener)
        et_input_phone.addTextChangedListener(textChangedListener)
        et_input_suggest.addTextChangedListener(textChangedListener)
    }

    // Accepts any 11-character string, digits or not. For example, "12345678901" passes and
    // "1234567890" fails.
    private fun isValidPhoneNumber(number: String?): Boolean {
        if (number == null) return false
        return number.length == 11
    }
}
