/*
 * Shows one open position per row: contract name, direction label, signed profit or loss, and
 * average open price. The direction decides the label and its color. For short positions, the
 * profit value is negated before its sign picks the color and the plus prefix. Red means a
 * non-negative result and green a negative one.
 */
package com.zenvora.qst.ui.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.model.PositionInfo
import com.zenvora.qst.util.FormatUtil

import kotlinx.android.synthetic.main.item_current_position_info.view.*

import kotlin.math.abs

class CurrentPositionAdapter : BaseQuickAdapter<PositionInfo, BaseViewHolder>(R.layout.item_current_position_info) {

    override fun convert(helper: BaseViewHolder, item: PositionInfo) {
        helper.itemView.apply {
            val master_red = ContextCompat.getColor(mContext, R.color.master_red)
            val master_green = ContextCompat.getColor(mContext, R.color.master_green)
            val price: Double
            tv_contract_name.text = item.name
            // Only the exact string "LONG" counts as long. Any other direction, including null,
            // takes the short branch.
            if (item.direction == "LONG") {
                tv_pupil.text = "多"
                tv_pupil.setTextColor(master_red)
                price = item.holdProfits
            } else {
                tv_pupil.text = "空"
                tv_pupil.setTextColor(master_green)
                // Short positions flip the sign. For example, holdProfits 12.5 gives price -12.5,
                // shown in green as the formatted -12.5. A long position with holdProfits -3 gives
                // -3, also green.
                price = -item.holdProfits
            }
            // Zero counts as a gain and shows as "+" followed by the formatted zero, in red.
            if (price >= 0) {
                tv_profit_loss.text = "+" + FormatUtil.double2Str(abs(price))
                tv_profit_loss.setTextColor(master_red)
            } else {
                tv_profit_loss.text = FormatUtil.double2Str(price)
                tv_profit_loss.setTextColor(master_green)
            }
            tv_open_avg.text = item.averagePrice.toString()
        }

    }
}
