/*
 * Shows a confirmation dialog summarising the order in `InformOrderBody` and submits it to the
 * trade service. `onCreate` starts two requests: one fetches the user's agreement status, which
 * sets `agreementStatus` and shows or hides the agreement row; the other fetches the agreement
 * URL. Before the summary is displayed, `body` is changed in place (bid type, profit/loss points),
 * so what the user sees is what gets submitted. Confirming calls `order()`, which shows an
 * `EntrustStatusDialog`, registers successful orders with `EntrustOrderService`, records agreement
 * consent and closes the dialog.
 */
package com.zenvora.qst.ui.dialog

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.orhanobut.hawk.Hawk
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.base.SchemeFilterActivity
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.InformOrderBody
import com.zenvora.qst.model.MarketLoopTimeDetail
import com.zenvora.qst.ui.service.EntrustOrderService
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.bindUntilEvent
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import com.zenvora.qst.util.subscribeResp

class OrderEntrustConfirmDialog(
    context: Context,
    private val body: InformOrderBody
) : BaseDialog(context) {
    private var operation: String? = null
    private var agreementUrl: String? = null
    /**
     * Starts as NONEXIST, so confirming needs the checkbox until the status request returns
     * AGREED; if that request fails, the value stays NONEXIST.
     */
    private var agreementStatus = "NONEXIST"
    /**
     * Kept so `showAgreement` can start an activity from the dialog's context.
     */
    private var mContext: Context = context

    override fun getLayoutId(): Int {
        return R.layout.dialog_order_entrust_confirm
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)

        // 获取用户阅读协议情况 同时控制UI展示与交互
        getUserAgreementStatus()
        // 获取账户协议的URL
        getAgreement()

        findViewById<TextView>(R.id.tv_contract_value).text = body.instName
        findViewById<TextView>(R.id.tv_open_close_value).text =
            if (body.direction == "LONG") "买开" else "卖空"
        // When the cached market settings disable market bids, `bidType` is forced to LIMIT, which
        // changes both the price label below and the submitted order.
        val marketTimeBean = Hawk.get<Any>("MARKET_LOOP_TIME") as MarketLoopTimeDetail
        if (!marketTimeBean.enableMarketBidType) {
            body.bidType = "LIMIT"
        }
        // （限价9999.23）
        findViewById<TextView>(R.id.tv_price_value).text =
            if (body.bidType == "LIMIT") "限价（${body.price}）" else "市价（${body.price}）"
        findViewById<TextView>(R.id.tv_hand_num_value).text = body.quantity.toString()

        // Add-quantity orders have take-profit and stop-loss reset to 0.0 before display and
        // submission, so both labels read "0.0点" in that case.
        if (body.isAddQuantityOrder) {
            findViewById<View>(R.id.view_split1).show()
            findViewById<TextView>(R.id.tv_tips).show()
            body.takeProfitPoint = 0.0
            body.stopLossPoint = 0.0
        } else {
            findViewById<View>(R.id.view_split1).gone()
            findViewById<TextView>(R.id.tv_tips).gone()
        }

        findViewById<TextView>(R.id.tv_stop_profit_value).text =
            "${body.takeProfitPoint}点"
        findViewById<TextView>(R.id.tv_stop_loss_value).text =
            "${body.stopLossPoint}点"
        // Used only in the success message built in `order()`.
        operation = if (body.direction == "LONG") "买开" else "卖开"

        findViewById<TextView>(R.id.tv_agreement).setOnClickListener {
            showAgreement()
        }

        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            // If the user has not agreed and the box is unchecked, the click does nothing and
            // shows no message.
            if (agreementStatus == "AGREED" || (findViewById<CheckBox>(R.id.cb_agreement).isChecked)) {
                // 提交订单
                order()
            }
        }
    }

    private fun getUserAgreementStatus() {
        // If this request fails, the error handler shows the agreement row, so the user must tick
        // the checkbox.
        RetrofitManager.model.getUserAgreementStatus()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy({
                // 当前查询协议情况接口异常不处理
                findViewById<LinearLayout>(R.id.ll_protocol).show()
            }) {
                if (it.info.status == "AGREED") {
                    agreementStatus = "AGREED"
                    // 隐藏交互顶部协议
                    findViewById<LinearLayout>(R.id.ll_protocol).gone()
                } else {
                    agreementStatus = "NONEXIST"
                    // 显示交互，用户需要阅读
                    findViewById<LinearLayout>(R.id.ll_protocol).show()
                }
            }
    }

    // 当前账户的协议链接
    private fun getAgreement() {
        RetrofitManager.model.getUserCloudAgreement()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeBy {
                // `agreementUrl` stays null until this succeeds, and `showAgreement` ignores taps
                // until then.
                agreementUrl = it.optJSONObject("info").optString("url")
            }
    }

    private fun order() {
        // Unlike the other requests here, this one is not tied to the dialog's ON_DESTROY.
        RetrofitManager.tradeModel.updateEntrustmentsList(
            body.fundId, body
        )
            .filterApiError()
            .subscribeResp({
                val data = it.data
                // A non-SUCCESS response still reaches the consent commit and `dismiss()`; only a
                // thrown error skips them.
                if (it.code == "SUCCESS") {
                    EntrustStatusDialog(
                        context,
                        "委托发出（${body.instName}, ${body.price}, $operation, ${body.quantity}）"
                    )
                        .show()
                    // Falls back to -1 for each id when `data` or the field is null.
                    EntrustOrderService.addNewLooper(data?.accountUnitId ?: -1, data?.id ?: -1)
                } else {
                    EntrustStatusDialog(
                        context,
                        "委托失败（${body.instName}, ${it.message}）"
                    )
                        .show()
                }
                // 无异常 点击确定走到这里 可以提交用户协议阅读状态
                commitUserAgreementStatus()
                dismiss()
            }, {
                // The error path neither records agreement consent nor registers a looper, but it
                // still closes the dialog.
                LogUtils.e(it)
                EntrustStatusDialog(
                    context,
                    "委托失败（${body.instName}, 系统异常）"
                )
                    .show()
                dismiss()
            })
    }

    // 用户点击按钮 让用户已经阅读协议
    private fun commitUserAgreementStatus() {
        val paramMap: HashMap<String, Any> = HashMap()
        paramMap["status"] = "AGREED"
        // The outcome is only logged, and the dialog is dismissed right after this call starts.
        RetrofitManager.model.setUserAgreementStatus(paramMap)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy({
                LogUtils.e("提交已经阅读协议失败：$it")
            }) {
                LogUtils.e("提交已经阅读协议" + it.msg)
            }
    }

    private fun showAgreement() {
        // Returns silently while the URL has not loaded yet.
        val url = agreementUrl ?: return
        val intent = Intent(mContext, SchemeFilterActivity::class.java)
        intent.putExtra("scheme_uri", Uri.parse(url))
        mContext.startActivity(intent)
    }
}
