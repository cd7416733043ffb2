/*
 * Asks the user to confirm stopping the strategy with the given id. On creation it fetches the
 * stop-agreement page address from a config endpoint and loads it into the embedded web view. The
 * OK button closes the dialog and sends the stop request, whose reply decides between a follow-up
 * dialog and a toast.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import cn.get88.jsbridge.x5.lib.X5WebView
import com.allen.library.SuperButton
import com.blankj.utilcode.util.LogUtils
import com.dx168.ktx.app.showLongToast
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import org.json.JSONObject

class StrategyStopDialog(context: Context, val id: Int) : BaseDialog(context) {
    override fun getLayoutId() = R.layout.dialog_strategy_stop

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getAgreement()
        findViewById<SuperButton>(R.id.btn_ok).setOnClickListener {
            // The dialog is dismissed before the request, so the reply handlers use only the
            // context and not this dialog's views.
            dismiss()
            stopStrategy()
        }
        findViewById<SuperButton>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
    }

    private fun getAgreement() {
        val flowable =
            RetrofitManager.model.getConfigsByModule("qsb-app-strategy-stop-agreement", "QUANT")
                .filterApiError()
        // The first block handles request errors and the second handles the reply, from which
        // info.data.url is read.
        flowable.subscribeBy({
            LogUtils.e(it)
        }) {
            val data = it.optJSONObject("info").optJSONObject("data")
            val url: String = data.optString("url")
            findViewById<X5WebView>(R.id.web_x5).loadUrl(url)
        }
    }

    private fun stopStrategy() {
        val flowable = RetrofitManager.tradeModel.stopStrategy(id).filterApiError()
        flowable.subscribeBy({
            LogUtils.e(it)
            showLongToast("停止策略失败")
        }) {
            val message = it.optJSONObject("info").optString("message")
            // Success is judged by the server message containing 成功. Any other message is shown
            // as it is.
            if (message.contains("成功")) {
                TransactionStopDialog(context).show()
            } else {
                showLongToast(message)
            }
        }
    }


}
