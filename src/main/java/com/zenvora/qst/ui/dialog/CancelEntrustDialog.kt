/*
 * Confirmation dialog that, when confirmed, asks the trade model to delete a take-profit/stop-loss
 * order identified by unit, subject, direction and type, and shows the server's message in a
 * toast. Cancel only closes it; when the reply code is SUCCESS, the hosting activity is finished
 * as well.
 */
package com.zenvora.qst.ui.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import com.blankj.utilcode.util.ToastUtils
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.subscribeBy
import kotlinx.android.synthetic.main.dialog_transaction_cancel_entrust.*

/**
 * 类描述：取消委托
 */
class CancelEntrustDialog(context: Context, val unitId: Int? = -1, val  subjectId :String?, val direction:String?, val type: String? ) : BaseDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_transaction_cancel_entrust
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        btn_cancel.setOnClickListener {
            dismiss()
        }
        // The dialog is dismissed straight after subscribing, so the callbacks run after it is
        // gone and report only through ToastUtils.
        btn_ok.setOnClickListener {
            // 取消委托
            RetrofitManager.tradeModel.deleteTakeProfitStopLoss(unitId, subjectId, direction, type).subscribeBy({
                ToastUtils.showLong("取消委托失败，请稍后重试！")
            }, onNext = {
                val message = it.optJSONObject("info").optString("message")
                if (it.optJSONObject("info").optString("code") == "SUCCESS") {

                ((context as ContextThemeWrapper).baseContext as Activity).finish()
                }
                ToastUtils.showLong(message)
            })
            dismiss()
        }
    }
}
