/*
 * Login form view that inflates its own layout and turns the submit card red once both the account
 * and password fields hold text. It validates the credentials and submits them through the trade
 * API. Empty fields are reported in the local error label without any request. Remote results
 * reach the host only through OnLoginStatusListener, as a success flag with a message.
 */
package com.zenvora.qst.ui.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.zenvora.qst.R
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.AccountBody
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import com.zenvora.qst.util.updateTime
import www.linwg.org.lib.LCardView

class LoginAccountView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives every login outcome; while it is null, outcomes are not reported anywhere.
     */
    var listener: OnLoginStatusListener? = null

    private fun initListener() {

        findViewById<LCardView>(R.id.card_login_account).setOnClickListener {
            submit()
        }
        findViewById<EditText>(R.id.et_input_account).addTextChangedListener(textChangedListener)
        findViewById<EditText>(R.id.et_input_psw).addTextChangedListener(textChangedListener)

    }

    /**
     * Stays false until the first text change that leaves a field empty. That first change skips
     * the gray restyle, and each later one applies it.
     */
    private var isFirst = false

    private val textChangedListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Any edit hides a previously shown error.
            findViewById<TextView>(R.id.tv_error).gone()
            val accountText = findViewById<EditText>(R.id.et_input_account)
            val pswText = findViewById<EditText>(R.id.et_input_psw)
            if (accountText.text.isNotEmpty() && pswText.text.isNotEmpty()) {

                val colorRed = ContextCompat.getColor(context, R.color.master_red)
                findViewById<LCardView>(R.id.card_login_account).run {
                    setShadowColor(colorRed)
                    setCardBackgroundColor(colorRed)
                }
            } else {
                if (isFirst) {
                    val colorGray = ContextCompat.getColor(context, R.color.master_gray)
                    findViewById<LCardView>(R.id.card_login_account).run {
                        setShadowColor(colorGray)
                        setCardBackgroundColor(colorGray)
                    }

                }
                isFirst = true
            }
        }

    }

    /**
     * This block must stay below the textChangedListener property, because initializers run in
     * declaration order. Moving it up would register the watcher before the watcher is assigned.
     */
    init {
        View.inflate(context, R.layout.layout_login_account, this)
        initListener()
    }

    fun submit() {
        // The account field is checked before the password field, so only the first empty field is
        // reported.
        if (findViewById<EditText>(R.id.et_input_account).text.isEmpty()) {
            findViewById<TextView>(R.id.tv_error).show()
            findViewById<TextView>(R.id.tv_error).text = "交易账号不能为空"
        } else if (findViewById<EditText>(R.id.et_input_psw).text.isEmpty()) {
            findViewById<TextView>(R.id.tv_error).show()
            findViewById<TextView>(R.id.tv_error).text = "交易密码不能为空"
        } else {
            val userName = findViewById<EditText>(R.id.et_input_account).text.toString().trim()
            val pwd = findViewById<EditText>(R.id.et_input_psw).text.toString().trim()

            val body = AccountBody(userName, pwd)
            // A stream error reports failure with a fixed message. A reply is a JSON object whose
            // info.code must equal "SUCCESS"; otherwise info.message is passed on as the failure
            // text.
            RetrofitManager.tradeModel.accountLogin(body).filterApiError().subscribeBy(onError = {
                LogUtils.e(it)
                listener?.loginStatus(false, "账户登录失败")
            }, onNext = {
                val msg = it.optJSONObject("info").optString("message")
                if (it.optJSONObject("info").optString("code") != "SUCCESS") {
                    listener?.loginStatus(false, msg)
                } else {
                    // Only on success is updateTime called with the username, and it runs before
                    // the listener is told.
                    updateTime(body.username)
                    listener?.loginStatus(true, "登陆成功")
                }
                LogUtils.e(msg)
            })
        }

    }

    fun setOnLoginStatusListener(listener: OnLoginStatusListener) {
        this.listener = listener
    }

    fun setErrorText(text: String) {
        findViewById<TextView>(R.id.tv_error).text = text
    }

    /**
     * Locks the account field before filling it; setText also fires the text watcher, which
     * updates the card color.
     */
    fun setAccountText(text: String?) {
        findViewById<EditText>(R.id.et_input_account).run {
            isEnabled = false
        }
        findViewById<EditText>(R.id.et_input_account).setText(text)
    }

    interface OnLoginStatusListener {
        /**
         * isLoginIn is true only after a SUCCESS code, and msg is a display message in either
         * case.
         */
        fun loginStatus(isLoginIn: Boolean, msg: String)
    }


}
