/*
 * Reads the user's open-account submission on each resume, renders it through show, and keeps the
 * latest copy in info for the ID-card tap, which passes the two picture addresses on. The submit
 * tap calls overSubmit under a progress indicator and renders the info it returns. Either call
 * leaves the screen showing the server's latest state.
 */
package com.zenvora.qst.ui.activity

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.setImageUrl
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.model.CurrentUserOpenAccountInfo
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import kotlinx.android.synthetic.main.activity_open_account_info_submit.*

/**
 * The user's account-opening application as the server has it (the ID card pictures, the finance
 * form, the scanned report, what is still missing), and its completion. The pictures open the ID
 * upload with their addresses, the form opens the finance form; the application is read again each
 * time the screen shows.
 */
@Route(path = "/mine/open-account-info-submit")
class OpenAccountInfoSubmitActivity : BaseActivity() {
    // Null until the first response arrives; a tap on the ID row before then sends null addresses.
    private var info: CurrentUserOpenAccountInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_account_info_submit)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        ll_identity.setOnClickListener {
            // Index 0 is the portrait side and 1 the emblem side, the same order show uses for the
            // two images.
            ARouter.getInstance().build("/mine/identity-card-upload")
                    .withString("portraitUrl", info?.idCardUrls?.getOrNull(0))
                    .withString("emblemUrl", info?.idCardUrls?.getOrNull(1))
                    .navigation(this)
        }
        tv_form.setOnClickListener { ARouter.getInstance().build("/mine/finance_apply_form_input").navigation(this) }
        tv_submit.setOnClickListener {
            showProgress()
            // The progress indicator is hidden on both success and error.
            RetrofitManager.model.overSubmit()
                    .filterApiError()
                    .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                    .subscribeBy(onError = {
                        hideProgress()
                        showLongToast(it.message ?: "提交失败")
                    }, onNext = {
                        hideProgress()
                        showLongToast(it.message ?: "提交成功")
                        show(it.info)
                    })
        }
    }

    // Refetching on each resume picks up changes made in the screens this one opens.
    override fun onResume() {
        super.onResume()
        RetrofitManager.model.getUserSubmitInfo()
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(onError = { showLongToast(it.message ?: "获取开户资料失败") }, onNext = { show(it.info) })
    }

    private fun show(info: CurrentUserOpenAccountInfo) {
        this.info = info
        iv_identity_portrait.setImageUrl(info.idCardUrls?.getOrNull(0), R.drawable.ic_identity_portrait)
        iv_identity_emblem.setImageUrl(info.idCardUrls?.getOrNull(1), R.drawable.ic_identity_emblem)
        // idNo alone decides whether the form counts as filled.
        tv_form.text = if (info.idNo == null) "未填写" else "户名：${info.accountName}\n身份证号：${info.idNo}"
        tv_report.text = info.reportUrls?.joinToString("\n") ?: "未扫描"
        // Each label stays only when its part is absent. For example, with ID pictures and a form
        // but no report, the state reads 尚缺：报告.
        val missing = listOfNotNull(
                "身份证照片".takeIf { info.idCardUrls.isNullOrEmpty() },
                "开户申请表".takeIf { info.idNo == null },
                "报告".takeIf { info.reportUrls.isNullOrEmpty() })
        // A COMPLETED step wins over anything still missing.
        tv_state.text = when {
            info.step == "COMPLETED" -> "开户资料已提交"
            missing.isEmpty() -> "资料已齐全，请提交"
            else -> "尚缺：" + missing.joinToString("、")
        }
    }
}
