package com.zenvora.qst.ui.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.model.Deal
import com.zenvora.qst.util.FormatUtil

/**
 * The deals of an account unit, newest first, each with its close profit.
 */
class TransactionDealAdapter : BaseQuickAdapter<Deal, BaseViewHolder>(R.layout.item_transaction_record) {
    override fun convert(helper: BaseViewHolder, item: Deal) {
        helper.setRecord(item.instName, item.direction, item.operation, item.price, "${item.quantity}手",
                "盈亏 " + FormatUtil.double2Str(item.profit ?: 0.0), FormatUtil.time2Str(item.dealTime, "MM-dd HH:mm:ss"))
    }
}

/**
 * Fills a row of item_transaction_record (deals, a strategy's trading log, entrustments, pending orders).
 * The side reads buy or sell, then open, close today or close: LONG + OPEN is 买开 in red, SHORT + CLOSE
 * 卖平 in green.
 */
internal fun BaseViewHolder.setRecord(name: String?, direction: String?, operation: String?, price: Double,
                                      hand: String, status: String?, time: String) {
    val long = direction == "LONG"
    val side = (if (long) "买" else "卖") + when (operation) {
        "OPEN" -> "开"
        "CLOSE_TODAY" -> "平今"
        else -> "平"
    }
    setText(R.id.tv_contract_name, name).setText(R.id.tv_direction, side)
            .setText(R.id.tv_price, "价格 " + FormatUtil.format(price, FormatUtil.getDoubleDecNum(price)))
            .setText(R.id.tv_hand, hand).setText(R.id.tv_status, status).setText(R.id.tv_time, time)
    itemView.findViewById<TextView>(R.id.tv_direction)
            .setTextColor(ContextCompat.getColor(itemView.context, if (long) R.color.master_red else R.color.master_green))
}
