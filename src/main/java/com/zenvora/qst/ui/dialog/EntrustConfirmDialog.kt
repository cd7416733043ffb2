/*
 * Shows the fields of an InformOrderBody for final confirmation. On OK it sends the order through
 * RetrofitManager.tradeModel.updateEntrustmentsList. The outcome is reported in an
 * EntrustStatusDialog. On success, the returned account unit id and entrust id are passed to
 * EntrustOrderService.addNewLooper.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.model.InformOrderBody
import com.zenvora.qst.ui.service.EntrustOrderService
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeResp

class EntrustConfirmDialog(context: Context, private val body: InformOrderBody) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Taps outside the dialog do not close it, so only cancel or OK ends it.
        setCanceledOnTouchOutside(false)

        //设置合约名称
        findViewById<TextView>(R.id.tv_inst_name).let {
            it.text = body.instName
        }

        val upColor = ContextCompat.getColor(context, R.color.master_red)
        val downColor = ContextCompat.getColor(context, R.color.master_green)

        var direction = ""
        // Any direction other than exactly "LONG", including null, is shown as sell-open in green.
        // The label chosen here is reused in the success message.
        if (body.direction == "LONG") {
            direction = "买开"
            findViewById<TextView>(R.id.tv_direction_value).setTextColor(upColor)
        } else {
            direction = "卖开"
            findViewById<TextView>(R.id.tv_direction_value).setTextColor(downColor)
        }
        //买卖方向
        findViewById<TextView>(R.id.tv_direction_value).let {
            it.text = direction
        }
        //委托手数
        findViewById<TextView>(R.id.tv_transaction_num_value).let {
            it.text = body.quantity.toString()
        }

        //委托价格
        findViewById<TextView>(R.id.tv_transaction_price).let {
            it.text = body.price.toString()
        }

        findViewById<TextView>(R.id.tv_title).let {
            // A bidType of "MARKET" selects the order title; every other value selects the entrust
            // title.
            it.text = if (body.bidType == "MARKET") "下单确认" else "委托确认"
        }

        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // The dialog closes before the request is sent, and the callbacks open new dialogs
            // from the same context.
            dismiss()
            RetrofitManager.tradeModel
                .updateEntrustmentsList(body.fundId, body)
                .filterApiError()
                .subscribeResp({ resp ->
                    val result = resp.data
                    // Only a response code of "SUCCESS" counts as success; any other code shows
                    // the server message in a failure dialog.
                    if (resp.code == "SUCCESS") {
                        EntrustStatusDialog(context, "委托发出（${body.instName}, ${body.price}, $direction, ${body.quantity}）").show()
                        // A missing response body or id becomes -1 (account unit) and -1L (entrust
                        // id) before being passed to EntrustOrderService.
                        EntrustOrderService.addNewLooper(result?.accountUnitId ?: -1, result?.id
                                ?: -1L)
                    } else {
                        EntrustStatusDialog(context, "委托失败（${body.instName}, ${resp.message}）").show()
                    }
                }, {
                    // Any error from the stream is logged, and a generic system-error failure
                    // message is shown.
                    LogUtils.e(it)
                    EntrustStatusDialog(context, "委托失败（${body.instName}, 系统异常）").show()
                })
        }

    }

    override fun getLayoutId() = R.layout.dialog_transaction_entrust_confirm
}
