/*
 * Binds stop orders that have already fired to read-only history rows. Each row shows the order's
 * terms, both when it fired and when it was created, and the trigger result text. Labels and the
 * direction colour use the same mappings as the pending-order list. There is no expand state and
 * no click registration.
 */
package com.zenvora.qst.ui.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.model.ProfitAndLossData
import com.zenvora.qst.util.FormatUtil

class TriggerHistoryAdapter : BaseQuickAdapter<ProfitAndLossData, BaseViewHolder>(R.layout.item_stop_order_trigger_history) {
    override fun convert(helper: BaseViewHolder, item: ProfitAndLossData) {
        helper.itemView.findViewById<TextView>(R.id.tv_subject_name).text = item.subjectName
        // In each of these checks, a value other than LONG, TAKE_PROFIT or DAY falls through to
        // the second label.
        helper.itemView.findViewById<TextView>(R.id.tv_direction).text = if (item.direction == "LONG") "多" else "空"
        helper.itemView.findViewById<TextView>(R.id.tv_type).text = if (item.type == "TAKE_PROFIT") "止盈" else "止损"
        helper.itemView.findViewById<TextView>(R.id.tv_hand).text = item.quantity.toString()
        helper.itemView.findViewById<TextView>(R.id.tv_trigger_price).text = item.price.toString()
        helper.itemView.findViewById<TextView>(R.id.tv_deadline).text = if (item.ttl == "DAY") "当天" else "永久"
        // triggerTime and createTime are each split into a date view and a time-of-day view, using
        // the same two patterns.
        helper.itemView.findViewById<TextView>(R.id.tv_trigger_day).text = FormatUtil.time2Str(item.triggerTime, "yyyy-MM-dd")
        helper.itemView.findViewById<TextView>(R.id.tv_trigger_time).text = FormatUtil.time2Str(item.triggerTime, "HH:mm:ss")
        helper.itemView.findViewById<TextView>(R.id.tv_create_day).text = FormatUtil.time2Str(item.createTime, "yyyy-MM-dd")
        helper.itemView.findViewById<TextView>(R.id.tv_create_time).text = FormatUtil.time2Str(item.createTime, "HH:mm:ss")
        // triggerResult is shown as received, with no mapping applied.
        helper.itemView.findViewById<TextView>(R.id.tv_result).text = item.triggerResult

        // The colour is set on every bind, so a recycled holder never keeps the previous row's
        // colour.
        helper.itemView.findViewById<TextView>(R.id.tv_direction)
                .setTextColor(if (item.direction == "LONG")
                    ContextCompat.getColor(mContext, R.color.master_red)
                else
                    ContextCompat.getColor(mContext, R.color.master_green))
    }
}
