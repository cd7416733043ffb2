/*
 * Shows pending stop orders as expandable rows. At most one row can be open: the one whose adapter
 * position equals expandPosition. expandPosition is a public var that convert reads on every bind,
 * so it opens or closes each row's ExpandableLayout and tints its header. Taps on a row's change
 * and delete buttons go to the adapter's child-click listener.
 */
package com.zenvora.qst.ui.adapter

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.model.ProfitAndLossData
import com.zenvora.qst.ui.view.ExpandableLayout
import com.zenvora.qst.util.FormatUtil

/**
 * Holds the adapter position of the single expanded row. The default of -1 is below any list
 * index, so rows bound at real positions start collapsed.
 */
class TransactionStopOrderNoTriggerAdapter(var expandPosition: Int = -1) :
        BaseQuickAdapter<ProfitAndLossData, BaseViewHolder>(R.layout.item_expand_stop_order_no_trigger) {
    override fun convert(helper: BaseViewHolder, item: ProfitAndLossData) {

        helper.itemView.findViewById<TextView>(R.id.tv_subject_name).text = item.subjectName
        // Only the exact string LONG picks the first label. Any other value, including null, gets
        // the second one.
        helper.itemView.findViewById<TextView>(R.id.tv_direction).text = if (item.direction == "LONG") "多" else "空"
        // Only TAKE_PROFIT gets the first label. Every other type is shown with the second.
        helper.itemView.findViewById<TextView>(R.id.tv_type).text = if (item.type == "TAKE_PROFIT") "止盈" else "止损"
        helper.itemView.findViewById<TextView>(R.id.tv_hand).text = item.quantity.toString()
        helper.itemView.findViewById<TextView>(R.id.tv_trigger_price).text = item.price.toString()
        // Only a ttl of DAY gets the first label. Any other value gets the second.
        helper.itemView.findViewById<TextView>(R.id.tv_deadline).text = if(item.ttl == "DAY") "当天" else "永久"
        // createTime is split across two views: the date pattern here and the clock pattern on the
        // next line.
        helper.itemView.findViewById<TextView>(R.id.tv_day).text = FormatUtil.time2Str(item.createTime, "yyyy-MM-dd")
        helper.itemView.findViewById<TextView>(R.id.tv_time).text = FormatUtil.time2Str(item.createTime, "HH:mm:ss")

        // LONG rows colour the direction text master_red and all others master_green. Because
        // every bind sets a colour, a recycled holder never keeps an old one.
        helper.itemView.findViewById<TextView>(R.id.tv_direction)
                .setTextColor(if (item.direction == "LONG")
                    ContextCompat.getColor(mContext, R.color.master_red)
                else
                    ContextCompat.getColor(mContext, R.color.master_green))

        // Both branches set visibility and header colour because holders are recycled. Setting
        // state in only one branch would carry an expanded look over to whatever row reuses the
        // holder.
        if (expandPosition == helper.adapterPosition) {
            helper.itemView.findViewById<ExpandableLayout>(R.id.el).show()
            helper.itemView.findViewById<ExpandableLayout>(R.id.el).headerLayout.setBackgroundColor(Color.parseColor("#e4f6ff"))
        } else {
            helper.itemView.findViewById<ExpandableLayout>(R.id.el).hide()
            helper.itemView.findViewById<ExpandableLayout>(R.id.el).headerLayout.setBackgroundColor(Color.WHITE)
        }

        // Registers both buttons so a tap reaches the child-click listener, which receives the
        // view and its position.
        helper.addOnClickListener(R.id.change_order).addOnClickListener(R.id.delete_order)
    }
}
