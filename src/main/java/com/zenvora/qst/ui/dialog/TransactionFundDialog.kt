/*
 * Shows a notice dialog whose body is a web page. onCreate wires the OK button to dismiss, starts
 * a config request for the page address, then installs a client on the X5 web view. The request's
 * success callback loads the returned url into that same view. The client lets the bridge handle
 * each link first and sends only addresses containing a fixed host string to an outside app
 * through an ACTION_VIEW intent.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import cn.get88.jsbridge.x5.lib.BridgeWebViewClient
import cn.get88.jsbridge.x5.lib.X5WebView

import com.allen.library.SuperButton
import com.tencent.smtt.sdk.WebView
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy

class TransactionFundDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_transaction_notice
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<SuperButton>(R.id.btn_ok)?.setOnClickListener { dismiss() }
        getAgreement()
        findViewById<X5WebView>(R.id.web_x5)?.webViewClient = object : BridgeWebViewClient(findViewById<X5WebView>(R.id.web_x5)) {
            override fun shouldOverrideUrlLoading(p0: WebView?, p1: String?): Boolean {
                var ret = super.shouldOverrideUrlLoading(p0, p1)
                if (ret) { // 自己处理的不管
                    return true
                }
                // Any failure while parsing or starting the activity, such as no app able to take
                // the intent, is caught and printed, leaving ret false so the web view loads the
                // url itself.
                try {
                    val uri = Uri.parse(p1)
                    val scheme = uri.scheme
                    // A null url skips the check and falls through to returning the bridge's own
                    // answer.
                    if (p1 != null && p1.contains("sj.qq.com")) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(p1)
                        context.startActivity(intent)
                        // From here on only links containing the fixed host string are reported as
                        // handled; all others stay with the web view.
                        ret = true // 拦截掉，我们自己处理跳转请求
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
                return ret
            }
        }
    }

    /**
     * 获取协议
     */
    private fun getAgreement() {
        // Requests the config entry by module and key; errors are only printed, so on failure the
        // web view stays blank while the OK button still closes the dialog.
        RetrofitManager.model.getConfigsByModule("qsb-app", "capital-access-statement")
                .filterApiError()
                .subscribeBy(onError = {
                    it.printStackTrace()
                },
                        onNext = {
                            val data = it.optJSONObject("info").optJSONObject("data")
                            val url = data.optString("url")
                            findViewById<X5WebView>(R.id.web_x5)?.loadUrl(url)
                        })
    }

}
