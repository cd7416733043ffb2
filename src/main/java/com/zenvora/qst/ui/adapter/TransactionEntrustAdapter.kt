package com.zenvora.qst.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.model.Entrustment
import com.zenvora.qst.util.FormatUtil

/**
 * Entrustments of an account unit: dealt and entrusted hands ("1/2手") and the server's status wording.
 */
open class TransactionEntrustAdapter : BaseQuickAdapter<Entrustment, BaseViewHolder>(R.layout.item_transaction_record) {
    override fun convert(helper: BaseViewHolder, item: Entrustment) {
        helper.setRecord(item.instName, item.direction, item.operation, item.price, "${item.dealQuantity}/${item.quantity}手",
                item.statusName, FormatUtil.time2Str(item.createTime, "HH:mm:ss"))
    }
}
