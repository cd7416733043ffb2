/*
 * Binds name/value rows of fund details. The divider line is hidden only when an item's key is
 * exactly "gone" and is shown again otherwise, because recycled rows keep their last visibility.
 */
package com.zenvora.qst.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.FundItem

class FundDetailAdapter :
    BaseQuickAdapter<FundItem, BaseViewHolder>(R.layout.item_fund_detail) {
    override fun convert(
        helper: BaseViewHolder,
        item: FundItem
    ) {
        helper.setText(R.id.tv_key, item.name)
            .setText(R.id.tv_value, item.value)

        if (item.key == "gone") {
            helper.itemView.findViewById<View>(R.id.v_line).gone()
        } else {
            helper.itemView.findViewById<View>(R.id.v_line).show()
        }

    }

}
