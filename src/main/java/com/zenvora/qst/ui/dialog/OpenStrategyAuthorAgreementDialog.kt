/*
 * Shows the agreement page for one strategy type and reports acceptance only once the checkbox is
 * ticked. onCreate asks the config service for module qsb-app-strategy-open-agreement with the
 * given type, reads info.data.url from the reply and loads it into the X5 web view, and the
 * request is dropped when the dialog is destroyed. Cancel only dismisses, while OK first checks
 * the box, then dismisses and calls the listener.
 */
package com.zenvora.qst.ui.dialog

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.os.Bundle
import android.widget.CheckBox
import cn.get88.jsbridge.x5.lib.X5WebView
import com.allen.library.SuperButton
import com.blankj.utilcode.util.LogUtils
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.bindUntilEvent
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy

/**
 * The agreement to accept before applying for a strategy of this type (MANUAL, MANUAL_QUANT): its
 * page comes from config module qsb-app-strategy-open-agreement. The listener hears only an
 * agreement with the box ticked.
 */
class OpenStrategyAuthorAgreementDialog(context: Context, private val type: String?) : BaseDialog(context) {

    interface OnAgreementAgreedListener {
        fun agreed()
    }

    /**
     * Null until set; with no listener, OK still closes the dialog but nobody is told.
     */
    private var listener: OnAgreementAgreedListener? = null

    fun setOnAgreementAgreedListener(listener: OnAgreementAgreedListener) {
        this.listener = listener
    }

    override fun getLayoutId() = R.layout.dialog_open_strategy_agreement

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A failed request is only logged, which leaves the web view blank while the box and
        // buttons still work.
        RetrofitManager.model.getConfigsByModule("qsb-app-strategy-open-agreement", type)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy({ LogUtils.e(it) }) {
                    val url = it.optJSONObject("info")?.optJSONObject("data")?.optString("url")
                    // The load is posted to the web view, so it runs on that view's UI thread
                    // rather than in the request callback.
                    findViewById<X5WebView>(R.id.web_x5).post { findViewById<X5WebView>(R.id.web_x5).loadUrl(url) }
                }
        findViewById<SuperButton>(R.id.btn_cancel).setOnClickListener { dismiss() }
        findViewById<SuperButton>(R.id.btn_ok).setOnClickListener {
            if (!findViewById<CheckBox>(R.id.cb_agreement).isChecked) {
                context.showLongToast("请先阅读并勾选同意协议")
                return@setOnClickListener
            }
            // The dialog is gone before the listener runs, so anything the listener shows appears
            // without it.
            dismiss()
            listener?.agreed()
        }
    }
}
