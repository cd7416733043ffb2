/*
 * Runs a WeChat-authorised sign-in. The login button sends a WeChat auth request, and the reply
 * code comes back as a WXLoginSuccessEvent over EventBus. onWXLoginSuccessEvent exchanges that
 * code for a User, then getDealAccountInfo caches the user's trading accounts. Each of these paths
 * ends in onLogin, which broadcasts LoginEvent and then either opens the main screen, passing on
 * any scheme URI, or returns RESULT_OK to the caller. Registration with EventBus in onInit has to
 * happen before the auth request so that the reply event is delivered.
 */
package com.zenvora.qst.ui.activity

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.meituan.android.walle.WalleChannelReader
import com.orhanobut.hawk.Hawk
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.DataManager
import com.zenvora.qst.commen.login
import com.zenvora.qst.commen.show
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.model.LoginEvent
import com.zenvora.qst.model.User
import com.zenvora.qst.model.WXLoginSuccessEvent
import com.zenvora.qst.util.AntiShakeUtils
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.isWechatAvilible
import com.zenvora.qst.util.subscribeBy
import com.zenvora.qst.util.subscribeListResp
import com.zenvora.qst.util.uploadLoginSuccess
import kotlinx.android.synthetic.main.activity_wechat_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/app/login")
class LoginActivity : BaseActivity() {
    companion object {
        /**
         * Boolean extra read by isJumpToMain; when it is absent, the activity returns a result
         * instead of opening the main screen.
         */
        const val EXTRA_JUMP_TO_MAIN = "EXTRA_JUMP_TO_MAIN"
        /**
         * Request code that onActivityResult accepts, along with code 5, as a finished sign-in.
         */
        const val REQUEST_CODE_PHONE = 1
    }

    /**
     * URI handed on to the main screen in onLogin; it is taken from the launching intent and
     * replaced by onNewIntent only when the new intent carries one.
     */
    private var schemeUri: Uri? = null

    private var flag = false
    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_wechat_login)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        schemeUri = intent.getParcelableExtra("scheme_uri")
        flag = intent.getBooleanExtra("extra_login_transaction_flag", false)
        EventBus.getDefault().register(this)
        btn_login?.setOnClickListener {
            // Ignores taps within 2000 ms of the last accepted tap, so one press cannot send two
            // auth requests.
            if (AntiShakeUtils.isInvalidClick(it, 2000L))
                return@setOnClickListener
            if (isWechatAvilible(this)) {
                MobclickAgent.onEvent(this@LoginActivity, "ClickWeChatLogin")
                val req = SendAuth.Req().apply {
                    scope = "snsapi_userinfo"
                    state = "zznc_wechat"
                }
                DataManager.wechatApi.sendReq(req)
            } else {
                showLongToast("请先安装微信")
            }
        }
        tv_look.setOnClickListener {
            // This link and onBackPressed both give the caller result code 1, which differs from
            // the RESULT_OK sent after a sign-in.
            setResult(1);
            finish()
        }
    }

    private fun showAnimation(v: View, block: () -> Unit = {}) {
        val alphaAnimation = AlphaAnimation(0f, 1f).apply {
            duration = 500L
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(p0: Animation?) {
                }

                override fun onAnimationEnd(p0: Animation?) {
                    handler.postDelayed({ block.invoke() }, 200)
                }

                override fun onAnimationStart(p0: Animation?) {
                }
            })
        }
        v.show()
        v.startAnimation(alphaAnimation)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val uri = intent?.getParcelableExtra<Uri>("scheme_uri")
        // A new intent without a URI keeps the earlier value; isJumpToMain still reads the
        // original intent.
        uri?.run {
            schemeUri = this
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWXLoginSuccessEvent(event: WXLoginSuccessEvent) {
        // "android_debug" is both the reader's default and the fallback when it returns null, so
        // login always gets a non-null channel.
        var channel = WalleChannelReader.getChannel(application, "android_debug")
        if (channel == null) {
            channel = "android_debug"
        }
        showProgress()
        // The subscription is dropped at ON_DESTROY, so a reply that arrives after the screen is
        // gone does not touch it.
        User.login(event.code, channel, true).bindUntilEvent(this@LoginActivity,
                Lifecycle.Event.ON_DESTROY)
                .subscribeBy(onError = {
                    it.printStackTrace()
                    handler.post {
                        hideProgress()
                        showLongToast("授权失败")

                    }
                }, onNext = {
                    handler.post {
                        uploadLoginSuccess()
                        getDealAccountInfo(it)
                    }
                })
    }

    /**
     * The account lookup never blocks sign-in: success and failure both hide the progress view and
     * call onLogin, and only success caches the list.
     */
    internal fun getDealAccountInfo(user: User) {
        RetrofitManager.tradeModel.myAccountUnits()
            .filterApiError()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeListResp({
                // Stored per user; for example, id "1001" is saved under "1001DEAL_ACCOUNT_INFO".
                Hawk.put(user.id + "DEAL_ACCOUNT_INFO", it)
                hideProgress()
                onLogin()
            }, {
                hideProgress()
                onLogin()
            })
    }

    private fun onLogin() {
        // Posted before either exit, so other subscribers can react before this screen closes.
        EventBus.getDefault().post(LoginEvent())
        LogUtils.e("发送登录成功事件")
        if (isJumpToMain()) {
            // The screen finishes only once navigation arrives, so it stays open if routing does
            // not complete.
            ARouter.getInstance().build("/app/main").withParcelable("scheme_uri", schemeUri).navigation(this, object : NavCallback() {
                override fun onArrival(postcard: Postcard) {
                    finish()
                }

            })
        } else {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Sign-ins finished on another screen under request code 5 or REQUEST_CODE_PHONE with
        // RESULT_OK take the same exit as a WeChat sign-in.
        if ((requestCode == 5 || requestCode == REQUEST_CODE_PHONE) && resultCode == Activity.RESULT_OK) {
            onLogin()
        }
    }

    override fun onBackPressed() {
        // Set before super so that the finishing activity reports code 1 instead of the default
        // cancel result.
        setResult(1);
        super.onBackPressed()
    }

    private fun isJumpToMain() = intent.getBooleanExtra(LoginActivity.EXTRA_JUMP_TO_MAIN, false)
}
