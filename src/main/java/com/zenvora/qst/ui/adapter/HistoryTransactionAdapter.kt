package com.zenvora.qst.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.model.DealInfo
import com.zenvora.qst.util.FormatUtil

/**
 * A strategy's trading log: one deal a row, with its close profit and date.
 */
class HistoryTransactionAdapter : BaseQuickAdapter<DealInfo, BaseViewHolder>(R.layout.item_transaction_record) {
    override fun convert(helper: BaseViewHolder, item: DealInfo) {
        helper.setRecord(item.name, item.direction, item.operation, item.price, "${item.quantity}手",
                "盈亏 " + FormatUtil.double2Str(item.profit ?: 0.0), FormatUtil.time2Str(item.dealTime, "yyyy-MM-dd HH:mm"))
    }
}
