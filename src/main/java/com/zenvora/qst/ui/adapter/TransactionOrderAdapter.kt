package com.zenvora.qst.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.commen.showElseGone
import com.zenvora.qst.model.Entrustment

/**
 * Pending entrustments. The row at expandPosition (-1: none) opens its cancel button, whose click
 * reaches the child click listener as cancel_position; rebind after changing it.
 */
class TransactionOrderAdapter(var expandPosition: Int = -1) : TransactionEntrustAdapter() {
    override fun convert(helper: BaseViewHolder, item: Entrustment) {
        super.convert(helper, item)
        helper.itemView.findViewById<View>(R.id.ll_change).showElseGone { expandPosition == helper.adapterPosition }
        helper.addOnClickListener(R.id.cancel_position)
    }
}
