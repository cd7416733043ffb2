/*
 * A first-launch agreement dialog that back presses and outside touches cannot close. onCreate
 * fetches the agreement url in the background, and the agreement link opens it in WebActivity once
 * it has arrived. Agree and disagree both report the choice to the usage server. Agreeing then
 * saves the flag in Hawk and closes the dialog. Disagreeing closes it and finishes the host
 * activity.
 */
package com.zenvora.qst.ui.dialog

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.orhanobut.hawk.Hawk
import com.umeng.analytics.MobclickAgent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.base.WebActivity
import com.zenvora.qst.commen.ClickUserProtocol
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.bindUntilEvent
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeResp
import com.zenvora.qst.util.uploadOnclikPrivacyProtocol

/**
 * The first-launch user agreement. Only a choice closes it: agreeing stores IS_AGREE_USER_AGREEMENT
 * (MainActivity asks again while it is missing), refusing closes the activity and with it the app.
 */
class UserAgreementDialog1(private val activity: BaseActivity) : BaseDialog(activity) {
    /**
     * This field is written by the request callback and read by the click listener, and Volatile
     * makes that write visible across threads.
     */
    @Volatile
    private var agreementUrl: String? = null

    override fun getLayoutId() = R.layout.dialog_user_agreement

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        RetrofitManager.model.getUserAgreement()
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeResp({ agreementUrl = it.data.url }, { LogUtils.e(it) })
        findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
            MobclickAgent.onEvent(context, ClickUserProtocol)
            // Before the url arrives, or after the request fails, a tap records only the analytics
            // event.
            agreementUrl?.let { WebActivity.start(activity, it, "用户协议与隐私政策") }
        }
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            activity.uploadOnclikPrivacyProtocol("privacy-agree")
            // The flag is saved before dismissing, so it is already stored when anything reacts to
            // the dialog closing.
            Hawk.put("IS_AGREE_USER_AGREEMENT", true)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_disagree).setOnClickListener {
            activity.uploadOnclikPrivacyProtocol("privacy-disagree")
            dismiss()
            // The dialog is dismissed before the activity finishes, so its window is not left
            // attached to a finished activity.
            activity.finish()
        }
    }
}
