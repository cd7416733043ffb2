/*
 * Screen for adding a trading account. It takes an account and a password, turns the submit card
 * red once both fields hold text, and sends a login request for a simulated or a production
 * broker. onInit injects the route extras before any submit can read isSimulationAccount. On a
 * SUCCESS code it records the account, posts AddAccountSuccessEvent, returns RESULT_OK and
 * finishes. Other codes and errors only show a toast and leave the screen open.
 */
package com.zenvora.qst.ui.activity

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.show
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.model.AccountBody
import com.zenvora.qst.model.AddAccountSuccessEvent
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import com.zenvora.qst.util.updateTime
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_account_add.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/mine/accountAdd")
class AccountAddActivity : BaseActivity() {

    @Autowired
    @JvmField
    var isSimulationAccount: Boolean = false

    /**
     * Broker id sent with the login request; submit overwrites it from isSimulationAccount, so
     * this default matters only before the first submit.
     */
    private var broker: String = "SANLI_HS_PROD"

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_account_add)
        // Injection runs right after inflation, before any click listener can fire.
        initARouter()
        this.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        initListener()
    }

    private fun initARouter() {
        ARouter.getInstance().inject(this)
    }

    private fun initListener() {
        this.card_login_account.setOnClickListener {
            submit()
        }

        this.et_input_account.addTextChangedListener(textChangedListener)
        this.et_input_psw.addTextChangedListener(textChangedListener)
    }

    private val textChangedListener = object : TextWatcher {
        // Checks both fields again on every edit, so emptying either one turns the card gray
        // again; the color is only visual, because submit does its own checks.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            var isLogin = false
            if (this@AccountAddActivity.et_input_account.text.isNotEmpty() && this@AccountAddActivity.et_input_psw.text.isNotEmpty()) {
                isLogin = true
            }

            if (isLogin) {
                val color = ContextCompat.getColor(this@AccountAddActivity, R.color.master_red)
                this@AccountAddActivity.card_login_account.setShadowColor(color)
                this@AccountAddActivity.card_login_account.setCardBackgroundColor(color)
            } else {
                val color = ContextCompat.getColor(this@AccountAddActivity, R.color.master_gray)
                this@AccountAddActivity.card_login_account.setShadowColor(color)
                this@AccountAddActivity.card_login_account.setCardBackgroundColor(color)
            }

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    private fun submit() {
        // The empty checks use the raw text, while the values sent below are trimmed, so input of
        // only spaces passes here and is sent as an empty string.
        if (et_input_account.text.isEmpty()) {
            tv_error.show()
            tv_error.text = "交易账号不能为空"
            return
        }

        if (et_input_psw.text.isEmpty()) {
            tv_error.show()
            tv_error.text = "交易密码不能为空"

            return
        }

        val account = et_input_account.text.toString().trim()
        val password = et_input_psw.text.toString().trim()
        showProgress()

        // true gives SANLI_HS_SIM and false gives SANLI_HS_PROD.
        broker = if (isSimulationAccount) {
            "SANLI_HS_SIM"
        } else {
            "SANLI_HS_PROD"
        }

        val source = RetrofitManager.tradeModel
                .accountLogin(AccountBody(account, password, broker))
        // Binding to ON_DESTROY disposes the request when the activity is destroyed, so the
        // callbacks do not touch progress or finish on a dead screen.
        source.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    LogUtils.e(it.message)
                    hideProgress()
                    ToastUtils.showLong(it.message)
                }, onNext = {
                    hideProgress()
                    val code = it.optJSONObject("info").optString("code")
                    val message = it.optJSONObject("info").optString("message")
                    if (code != "SUCCESS") {
                        // Any code other than SUCCESS shows the server's message and keeps the
                        // form open for another try.
                        showLongToast(message)
                    } else {
                        showLongToast("账号添加成功")
                        updateTime(account)
                        EventBus.getDefault().post(AddAccountSuccessEvent())
                        // RESULT_OK tells the launching screen that an account was added,
                        // alongside the EventBus post above.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }
}
