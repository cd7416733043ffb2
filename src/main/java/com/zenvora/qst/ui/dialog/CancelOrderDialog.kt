/*
 * Confirmation dialog that withdraws one pending entrustment, chosen by unit and entrust id,
 * through the trade model. OK sends the request and closes the dialog at once, and Cancel only
 * closes it.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.subscribeBy
import kotlinx.android.synthetic.main.dialog_transaction_cancel_order.*

//取消委托
class CancelOrderDialog(context: Context, val unitId: Int? = -1, val entrustId: Long? = -1) : BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_transaction_cancel_order
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        btn_cancel.setOnClickListener {
            dismiss()
        }
        //取消委托
        btn_ok.setOnClickListener {
            RetrofitManager.tradeModel.cancelEntrustmentsList(unitId, entrustId).subscribeBy({
                ToastUtils.showLong("撤单失败，请稍后重试！")
            }, onNext = {
                val message = it.optJSONObject("info").optString("message")
                ToastUtils.showLong(message)
            })
            dismiss()
        }
    }


}
