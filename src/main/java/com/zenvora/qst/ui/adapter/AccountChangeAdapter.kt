package com.zenvora.qst.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.model.FundUnit

/**
 * Trading accounts to switch to; the row at the selected position (an index into the data) is marked.
 * Rebind after changing it.
 */
class AccountChangeAdapter : BaseQuickAdapter<FundUnit, BaseViewHolder>(R.layout.item_trade_account) {
    private var selectedPosition = 0

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun convert(helper: BaseViewHolder, item: FundUnit) {
        helper.setText(R.id.tv_account_number, "${item.name ?: ""} ${item.accountUsername ?: ""}")
                .setText(R.id.tv_change_account, if (helper.adapterPosition == selectedPosition) "✔" else "")
    }
}
