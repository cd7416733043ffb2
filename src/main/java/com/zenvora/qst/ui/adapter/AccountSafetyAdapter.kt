/*
 * Binds each FundUnit's name, username and default mark to the shared trade-account row. A tap
 * routes to the account settings with the whole unit as a serializable extra.
 */
package com.zenvora.qst.ui.adapter

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.model.FundUnit

/**
 * My trading accounts, the default one marked; a tap opens that account's settings (default account,
 * trading password).
 */
class AccountSafetyAdapter : BaseQuickAdapter<FundUnit, BaseViewHolder>(R.layout.item_trade_account) {
    init {
        // Set in init, so every instance routes taps this way without any setup by its user.
        setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/account/setting").withSerializable("extra_unit", getItem(position)).navigation()
        }
    }

    override fun convert(helper: BaseViewHolder, item: FundUnit) {
        helper.setText(R.id.tv_account_number, "${item.name ?: ""} ${item.accountUsername ?: ""}")
                .setText(R.id.tv_change_account, if (item.isDefault) "默认" else "")
    }
}
