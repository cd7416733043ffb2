/*
 * Runs a phone-binding screen: the user enters an 11-character number, requests a text or voice
 * verification code, ticks an agreement box and submits. Requesting a code stores a token from the
 * server and starts a countdown that keeps both code buttons disabled while `isTiming` is true.
 * Submitting sends the code and token to a verify call, then chains the bind call; on success the
 * cached user gets the new phone data and a refresh event is posted. The agreement link's URL is
 * fetched from a config endpoint at startup and is opened only after it has arrived.
 */
package com.zenvora.qst.ui.activity

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher

import com.alibaba.android.arouter.facade.annotation.Route
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.base.SchemeFilterActivity
import com.zenvora.qst.commen.getCurrentUser
import com.zenvora.qst.commen.refreshUserInfoAsync
import com.zenvora.qst.commen.saveAsync
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.model.BindingPhoneReq
import com.zenvora.qst.model.RefreshUserEvent
import com.zenvora.qst.model.SmsVerifyReq
import com.zenvora.qst.model.User
import com.zenvora.qst.util.ApiException
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import com.zenvora.qst.util.subscribeResp

import kotlinx.android.synthetic.main.activity_bind_phone.*

import org.greenrobot.eventbus.EventBus

/**
 * Registered with ARouter under this path, so other screens can open it by path instead of by
 * class.
 */
@Route(path = "/bind/phone")
class BindingPhoneActivity : BaseActivity() {

    companion object {
        const val EXTRA_PICKED_CODE = "extra_picked_code"
        const val REQUEST_PICK_COUNTRY_CODE = 1001
        /**
         * Countdown tick length in milliseconds; the durations below are multiples of it, so 10 ×
         * 1000 gives 10 s for voice and 60 × 1000 gives 60 s for SMS.
         */
        private const val DEFAULT_INTERVAL = 1000L
    }

    /**
     * Stays null until `getAgreement` succeeds, so tapping the agreement link before then does
     * nothing.
     */
    private  var agreementUrl: String? = null

    /**
     * Holds at most one running timer. `startCountDown` replaces it, `onFinish` clears it and
     * `onDestroy` cancels it.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * True while a countdown runs. The text watcher and the request error handler read it so they
     * do not re-enable the code buttons mid-countdown.
     */
    var isTiming = false

    /**
     * Comes from a successful code request and is sent with both the verify and the bind request;
     * it is still null if no code was ever requested.
     */
    private var token: String? = null

    override fun onInit() {
        super.onInit()
        // The layout must be set before `initListener` touches the synthetic view properties.
        setContentView(R.layout.activity_bind_phone)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        initListener()
        getAgreement()
    }

    private fun showAgreement() {
        val url = agreementUrl ?: return
        val intent = Intent(this, SchemeFilterActivity::class.java)
        intent.putExtra("scheme_uri", Uri.parse(url))
        startActivity(intent)
    }

    private fun initListener() {
        card_submit.setOnClickListener {
            bindingPhone()
        }
        tv_agreement.setOnClickListener {
            showAgreement()
        }
        // Toggling the checkbox fires no text change, so the submit rule from the text watcher is
        // repeated here.
        ch_agreement.setOnCheckedChangeListener { _, checked ->
            val isValid = isValidPhoneNumber(et_phone.text.toString()) &&
                    et_verify.text.toString().isNotEmpty() && checked
            if (isValid) {
                card_submit.setShadowColor(ContextCompat.getColor(this, R.color.master_red))
                card_submit.setCardBackgroundColor(ContextCompat.getColor(this, R.color.master_red))
            } else {
                card_submit.setShadowColor(ContextCompat.getColor(this, R.color.master_gray))
                card_submit.setCardBackgroundColor(ContextCompat.getColor(this, R.color.master_gray))
            }
            card_submit.isEnabled = isValid
        }
        btn_code.setOnClickListener {
            requestCheckCode(false)
        }
        tv_voice.setOnClickListener {
            requestCheckCode(true)
        }
        et_phone.addTextChangedListener(textChangedListener)
        et_verify.addTextChangedListener(textChangedListener)
    }

    /**
     * Checks only the length: "13800138000" passes, a 10-character string fails, and null is
     * false.
     */
    fun isValidPhoneNumber(number: String?) = number != null && number.length == 11


    /**
     * One watcher is shared by both input fields and is removed from them in `onDestroy`; only
     * `onTextChanged` does any work.
     */
    private val textChangedListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val canSendCode = isValidPhoneNumber(et_phone.text.toString()) && !isTiming
            btn_code.isEnabled = canSendCode
            tv_voice.isEnabled = canSendCode
            tv_voice.setTextColor(ContextCompat.getColor(this@BindingPhoneActivity,
                    if (canSendCode) R.color.master_blue else R.color.master_gray))
            // Submit needs all three conditions: a valid number, a non-empty code and the
            // agreement ticked.
            if (isValidPhoneNumber(et_phone.text.toString())
                    && et_verify.text.toString().isNotEmpty()
                    && ch_agreement.isChecked) {
                card_submit.setShadowColor(ContextCompat.getColor(this@BindingPhoneActivity, R.color.master_red))
                card_submit.setCardBackgroundColor(ContextCompat.getColor(this@BindingPhoneActivity, R.color.master_red))
                card_submit.isEnabled = true
            } else {
                card_submit.setShadowColor(ContextCompat.getColor(this@BindingPhoneActivity, R.color.master_gray))
                card_submit.setCardBackgroundColor(ContextCompat.getColor(this@BindingPhoneActivity, R.color.master_gray))
                card_submit.isEnabled = false
            }
        }

    }

    private fun requestCheckCode(isVoice: Boolean) {
        val phoneNum = et_phone.text.toString()
        if (!isValidPhoneNumber(phoneNum)) {
            showLongToast("请输入正确的手机号")
            return
        }
        // Disabled before the request starts so a second tap cannot send a duplicate request while
        // this one is pending.
        btn_code.isEnabled = false
        if (isVoice) {
            tv_voice.text = "正在获取..."
        } else {
            btn_code.text = "正在获取..."
        }
        showProgress()
        // `bindUntilEvent` disposes the request on destroy, so neither callback runs against
        // destroyed views.
        RetrofitManager.model.getSms(phoneNum, "binding", isVoice).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).filterApiError().subscribeResp({
            hideProgress()
            token = it.token
            showLongToast(if (isVoice) "获取成功，请注意接听电话" else "验证码发送成功")
            startCountDown(isVoice)
        }, {
            it.printStackTrace()
            hideProgress()
            btn_code.text = "重新获取"
            tv_voice.text = "语音验证码"
            // Both buttons are re-enabled only if the number is still 11 characters and no
            // countdown from an earlier request is running.
            val canReq = (et_phone.text.toString().isNotEmpty()
                    && et_phone.text.toString().length == 11) && !isTiming
            btn_code.isEnabled = canReq
            tv_voice.isEnabled = canReq
            tv_voice.setTextColor(ContextCompat.getColor(this@BindingPhoneActivity,
                    if (canReq) R.color.master_blue else R.color.master_gray))
            showLongToast(if (isVoice) "语音验证码发送失败" else "验证码发送失败")
        })
    }

    private fun startCountDown(isVoice: Boolean) {
        // Set before anything else so that text changes during the countdown cannot re-enable the
        // buttons.
        isTiming = true
        // Cancels any earlier timer so two timers never write to the same button labels.
        countDownTimer?.cancel()

        btn_code.isEnabled = false
        tv_voice.isEnabled = false
        tv_voice.setTextColor(ContextCompat.getColor(this, R.color.master_gray))
        // A voice request counts down for 10 s and a text request for 60 s, ticking once per
        // second.
        countDownTimer = object : CountDownTimer(if (isVoice) 10 * DEFAULT_INTERVAL else 60 * DEFAULT_INTERVAL, DEFAULT_INTERVAL) {
            override fun onFinish() {
                isTiming = false
                countDownTimer = null
                btn_code.text = "重新获取"
                tv_voice.text = "语音验证码"
                // `isTiming` was just cleared, so `canReq` here depends only on whether the number
                // is valid.
                val canReq = isValidPhoneNumber(et_phone.text.toString()) && !isTiming
                btn_code.isEnabled = canReq
                tv_voice.isEnabled = canReq
                tv_voice.setTextColor(ContextCompat.getColor(this@BindingPhoneActivity,
                        if (canReq) R.color.master_blue else R.color.master_gray))
            }

            override fun onTick(millisUntilFinished: Long) {
                if (isVoice) {
                    // Integer division shows whole seconds; for example, 59400 ms left displays as
                    // 59.
                    tv_voice.text = String.format("语音验证码(%d)", millisUntilFinished / 1000)
                } else {
                    btn_code.text = String.format("%dS", millisUntilFinished / 1000)
                }
            }

        }
        countDownTimer?.start()
    }

    /**
     * Runs verify first and bind second; the bind request is made only if the verify response is
     * accepted.
     */
    private fun bindingPhone() {
        val phoneNum = et_phone.text.toString()
        val code = et_verify.text.toString()
        val phoneNumWithCode = phoneNum
        showProgress()
        RetrofitManager.model.verifySms(SmsVerifyReq(code, token)).flatMap {
            // Throwing inside `flatMap` turns a rejected code into a stream error, so the error
            // callback below shows this message.
            if (it.info.code != "SUCCESS") {
                throw ApiException("此验证码无效或已过期")
            }
            RetrofitManager.model.bindingPhone(BindingPhoneReq(phoneNumWithCode, token))
        }.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).subscribeResp({
            MobclickAgent.onEvent(this, "ClickBindPhone")
            hideProgress()
            // Updates the cached user in memory, persists it and refreshes it from the server,
            // then posts an event so other screens can reload their phone data.
            User.getCurrentUser()?.attrs?.phone = phoneNumWithCode
            User.getCurrentUser()?.attrs?.phoneSecret = it.phoneSecret
            User.getCurrentUser()?.saveAsync()
            User.getCurrentUser()?.refreshUserInfoAsync()
            EventBus.getDefault().post(RefreshUserEvent("phone"))
            successBlock()
        }, {
            hideProgress()
            // Only `ApiException` messages reach the user; every other error shows a generic
            // failure text.
            showLongToast((it as? ApiException)?.message ?: "请求失败!")
        })
    }


    /**
     * Runs after a successful bind: it shows a toast, returns RESULT_OK to the caller and closes
     * the screen.
     */
    private var successBlock: () -> Unit = {
        showLongToast("绑定手机号成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun getAgreement() {
        RetrofitManager.model.getConfigsByModule("qsb-app", "register-agreement")
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(onError = {
                    showLongToast((it as? ApiException)?.message ?: "请求失败!")
                }, onNext = {
                    agreementUrl = it.optJSONObject("info").optJSONObject("data").optString("url")
                })
    }


    override fun onBackPressed() {
        // 1代表取消返回
        setResult(1)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so its callbacks do not run after the screen is destroyed.
        countDownTimer?.cancel()
        et_phone.removeTextChangedListener(textChangedListener)
        et_verify.removeTextChangedListener(textChangedListener)
    }
}
