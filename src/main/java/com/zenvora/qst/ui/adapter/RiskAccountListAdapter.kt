/*
 * Binds each RiskAccountInfo to a row that shows its account number, with the same tip background
 * and a fixed link label on every row.
 */
package com.zenvora.qst.ui.adapter

import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.model.RiskAccountInfo

class RiskAccountListAdapter : BaseQuickAdapter<RiskAccountInfo, BaseViewHolder>(R.layout.item_risk_account) {
    override fun convert(helper: BaseViewHolder, item: RiskAccountInfo) {
        helper.itemView.findViewById<TextView>(R.id.tv_account).text=item.accountNo

        // Neither this background nor the label depends on the item, so rows differ only in
        // accountNo.
        helper.itemView.findViewById<RelativeLayout>(R.id.rl_account).setBackgroundResource(R.drawable.bg_item_risk_tip)

        helper.itemView.findViewById<TextView>(R.id.tv_jump).text="去设置"

    }
}
