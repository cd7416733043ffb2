package com.zenvora.qst.ui.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.commen.showElseGone
import com.zenvora.qst.model.Positions
import com.zenvora.qst.util.FormatUtil

/**
 * Held positions with the floating profit the fragment computes from live quotes. The row at
 * expandPosition (-1: none) opens its quote, stop-loss and take-profit buttons, whose clicks reach the
 * child click listener; rebind after changing it.
 */
class TransactionPositionAdapter(var expandPosition: Int = -1) :
        BaseQuickAdapter<Positions, BaseViewHolder>(R.layout.item_transaction_position) {

    override fun convert(helper: BaseViewHolder, item: Positions) {
        val long = item.direction == "LONG"
        val profit = item.holdingProfit
        helper.setText(R.id.tv_contract_name, item.subjectName)
                .setText(R.id.tv_direction, if (long) "多" else "空")
                .setText(R.id.tv_hold_profit, (if (profit >= 0) "+" else "") + FormatUtil.double2Str(profit))
                .setText(R.id.tv_hand, "持仓 ${item.quantity} 可用 ${item.available}")
                .setText(R.id.tv_open_avg, "均价 " + FormatUtil.double2Str(item.averagePrice))
                .setText(R.id.tv_new_price, "现价 " + FormatUtil.format(item.lsPrice, item.decimalNum))
                .setText(R.id.iv_position_stop_loss, if (item.stopLossEnabled) "修改止损" else "止损")
                .setText(R.id.iv_position_stop_profit, if (item.takeProfitEnabled) "修改止盈" else "止盈")
                .addOnClickListener(R.id.current_quote)
                .addOnClickListener(R.id.iv_position_stop_loss)
                .addOnClickListener(R.id.iv_position_stop_profit)
        // Long and a gain are red, short and a loss green.
        helper.itemView.findViewById<TextView>(R.id.tv_direction)
                .setTextColor(ContextCompat.getColor(mContext, if (long) R.color.master_red else R.color.master_green))
        helper.itemView.findViewById<TextView>(R.id.tv_hold_profit)
                .setTextColor(ContextCompat.getColor(mContext, if (profit >= 0) R.color.master_red else R.color.master_green))
        helper.itemView.findViewById<View>(R.id.ll_change).showElseGone { expandPosition == helper.adapterPosition }
    }

    /**
     * Ids follow position, so the full refresh on each quote rebinds rows in place.
     */
    override fun getItemId(position: Int): Long = position.toLong()
}
