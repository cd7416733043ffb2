package com.zenvora.qst.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.model.RiskAccountInfo

/**
 * Accounts whose cloud stop orders wait for a trading login; a tap on a row goes to log in.
 */
class CloudServicesLoginTipsListAdapter : BaseQuickAdapter<RiskAccountInfo, BaseViewHolder>(R.layout.item_risk_account) {
    override fun convert(helper: BaseViewHolder, item: RiskAccountInfo) {
        helper.setText(R.id.tv_account, item.accountNo).setText(R.id.tv_jump, "去登录")
        helper.itemView.findViewById<View>(R.id.rl_account).setBackgroundResource(R.drawable.bg_item_risk_tip)
    }
}
