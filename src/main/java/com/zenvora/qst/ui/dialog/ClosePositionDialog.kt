/*
 * Shows a bottom sheet for closing part of an open position: it fills the order editors from the
 * passed InformOrderBody and a starting hand count, then submits the edited body as an entrustment
 * update. When the body is marked yesterdaySensitive, the user must pick a close-yesterday or
 * close-today segment; that choice sets body.operation and switches the shown totals. Pressing OK
 * checks the inputs in a fixed order, writes quantity, price and possibly bidType into the same
 * body object, and sends it. On success the new order is handed to EntrustOrderService for
 * polling.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.WindowManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpannableStringUtils
import com.dx168.ktx.app.showLongToast
import com.orhanobut.hawk.Hawk
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.InformOrderBody
import com.zenvora.qst.model.MarketLoopTimeDetail
import com.zenvora.qst.ui.service.EntrustOrderService
import com.zenvora.qst.util.FormatUtil
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeResp
import kotlinx.android.synthetic.main.dialog_transaction_close_position.*

class ClosePositionDialog(context: Context, private val body: InformOrderBody, private val handNum: Long) :
    BaseDialog(context) {

    // Segment choice: -1 means none picked yet, 0 means yesterday and 1 means today; OK refuses to
    // submit while it is -1 on a yesterday-sensitive body.
    private var selectedPosition = -1

    // Position total as it arrived, before the order size is written into body.quantity.
    private val positionQuantity = body.quantity

    // Stretches the dialog to full width and anchors it to the bottom of the screen.
    override fun setWindowParams() {
        window?.let {
            val attr = it.attributes
            attr.width = WindowManager.LayoutParams.MATCH_PARENT
            attr.gravity = Gravity.BOTTOM
            window?.attributes = attr
        }
    }

    override fun getLayoutId() = R.layout.dialog_transaction_close_position

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // LONG positions get one close label and master_red; any other direction gets the other
        // label and master_green.
        val trend = if (body.direction == "LONG") "买平" else "卖平"
        val trendColor = (if (body.direction == "LONG") ContextCompat.getColor(
            context,
            R.color.master_red
        ) else
            ContextCompat.getColor(context, R.color.master_green))
        val instName = SpannableStringUtils.Builder()
            .append("${body.instName}").setForegroundColor(Color.BLACK)
            .append("（$trend）").setForegroundColor(trendColor).create()
        // Initial line is total/closable for the whole position, e.g. quantity 10 and available 8
        // show "10/8".
        val totalOrders = "${body.quantity}/${body.available}"
        val marketType = body.bidType
        val str = SpannableStringUtils.Builder()
            .append("总仓/可平: ").append(totalOrders)
            .setForegroundColor(trendColor)
            .create()

        tv_inst_name.text = instName
        // The hand-count editor starts at the handNum the caller passed in.
        aet_hand_num.init(0.0, 1.0, 0)
        aet_hand_num.setResult(handNum)
        // Market orders get no editable price; otherwise the price steps by priTick, with decimals
        // derived from priTick, and starts at the user's set price.
        if (marketType == "MARKET") {
            aet_transaction_price.setMarketPrice()
        } else {
            aet_transaction_price.init(0.0, body.priTick, FormatUtil.getDoubleDecNum(body.priTick))
            aet_transaction_price.setResult(body.userSetPrice)
        }

        tv_transaction_num_value.text = str

        btn_cancel.setOnClickListener { dismiss() }

        if (body.yesterdaySensitive) {
            ctt_yesterday.show()
            tv_close_yesterday_num.text = "(${body.yesterdayQuantity})"
            // Today's count is the remainder after yesterday's, e.g. quantity 10 and
            // yesterdayQuantity 4 show "(6)".
            tv_close_today_num.text = "(${body.quantity - body.yesterdayQuantity})"


            ll_toady.setOnClickListener { v ->
                selectedPosition = 1
                ll_toady.setBackgroundResource(R.drawable.shape_bg_et_right_blue)
                ll_yesterday.setBackgroundResource(R.drawable.shape_bg_et_left_gray)
                tv_close_yesterday.setTextColor(ContextCompat.getColor(context, R.color.master_black))
                tv_close_yesterday_num.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.master_gray
                    )
                )
                tv_close_today.setTextColor(ContextCompat.getColor(context, R.color.master_white))
                tv_close_today_num.setTextColor(ContextCompat.getColor(context, R.color.master_white))

                // Uses positionQuantity rather than body.quantity, because a failed submit leaves
                // body.quantity overwritten with the entered hand count. Example: 10 total, 4
                // yesterday, 8 available, 3 yesterday available gives "6/5".
                val totalOrder = "${positionQuantity - body.yesterdayQuantity}/" +
                        "${body.available - body.yesterdayAvailable}"
                val orderStr = SpannableStringUtils.Builder()
                    .append("总仓/可平: ").append(totalOrder)
                    .setForegroundColor(trendColor)
                    .create()
                tv_transaction_num_value.text = orderStr
                // The operation is only set here or in the yesterday handler, so a non-sensitive
                // body keeps whatever operation it arrived with.
                body.operation = "CLOSE_TODAY"

            }
            ll_yesterday.setOnClickListener { v ->
                selectedPosition = 0
                ll_toady.setBackgroundResource(R.drawable.shape_bg_et_right_gray)
                ll_yesterday.setBackgroundResource(R.drawable.shape_bg_et_left_blue)
                tv_close_yesterday.setTextColor(ContextCompat.getColor(context, R.color.master_white))
                tv_close_yesterday_num.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.master_white
                    )
                )
                tv_close_today.setTextColor(ContextCompat.getColor(context, R.color.master_black))
                tv_close_today_num.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.master_gray
                    )
                )

                // Yesterday's segment shows only yesterday's figures, e.g. "4/3" for the example
                // above.
                val totalOrder = "${body.yesterdayQuantity}/${body.yesterdayAvailable}"
                val orderStr = SpannableStringUtils.Builder()
                    .append("总仓/可平: ").append(totalOrder)
                    .setForegroundColor(trendColor)
                    .create()
                tv_transaction_num_value.text = orderStr
                body.operation = "CLOSE"

            }
        } else {
            ctt_yesterday.gone()
        }

        btn_ok.setOnClickListener {
            // Checks run in order (hand count, then price for non-market orders, then segment
            // choice, then limits), and the first failure shows a toast and stops.
            if (aet_hand_num.resultText.isEmpty() || aet_hand_num.resultText.toDouble() <= 0.0) {
                showLongToast("请输入交易手数")
                return@setOnClickListener
            }
            if (marketType != "MARKET") {
                if (aet_transaction_price.resultText.isEmpty() || aet_transaction_price.resultText.toDouble() <= 0.0) {
                    showLongToast("请输入交易价格")
                    return@setOnClickListener
                }
            }

            if (body.yesterdaySensitive) {
                if (selectedPosition == -1) {
                    showLongToast("请选择平昨或平今")
                    return@setOnClickListener
                }

                if (selectedPosition == 0) {
                    // The limit depends on the segment: with 3 lots closable from yesterday,
                    // entering 4 is rejected. A limit of zero rejects any amount.
                    if (body.yesterdayAvailable == 0L || aet_hand_num.resultText.toLong() > body.yesterdayAvailable) {
                        showLongToast("超过可交易手数限制")
                        return@setOnClickListener
                    }
                } else {
                    // Today's closable amount is available minus yesterdayAvailable, e.g. 8 − 3 =
                    // 5.
                    if (body.available - body.yesterdayAvailable == 0L || aet_hand_num.resultText.toLong() > body.available - body.yesterdayAvailable) {
                        showLongToast("超过可交易手数限制")
                        return@setOnClickListener
                    }
                }
            } else {
                if (body.available == 0L || aet_hand_num.resultText.toLong() > body.available) {
                    showLongToast("超过可交易手数限制")
                    return@setOnClickListener
                }
            }

            // From here the body is changed in place, and these changes stay even if the request
            // later fails.
            body.quantity = aet_hand_num.resultText.toLong()
            if (marketType != "MARKET") {
                body.price = aet_transaction_price.resultText.toDouble()
            }
            // Reads the cached market-time settings; when market bids are disabled, the order is
            // sent as LIMIT whatever type it arrived with.
            val marketLoopTime = Hawk.get<Any>("MARKET_LOOP_TIME") as MarketLoopTimeDetail
            if (!marketLoopTime.enableMarketBidType) {
                body.bidType = "LIMIT"
            }
            val observable =
                RetrofitManager.tradeModel.updateEntrustmentsList(body.fundId, body)
                    .filterApiError()
            // On success the response message is shown and the order is registered for polling,
            // with -1 ids if the response carries no data. On failure the error is logged and the
            // dialog stays open.
            observable.subscribeResp({
                val data = it.data
                showLongToast("${it.message}")
                EntrustOrderService.addNewLooper(
                    data?.accountUnitId ?: -1,
                    data?.id ?: -1L
                )
                dismiss()
            }, { e ->
                LogUtils.e(e)
                showLongToast("平仓异常")
            })
        }
    }
}
