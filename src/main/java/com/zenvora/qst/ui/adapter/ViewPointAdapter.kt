/*
 * Binds MultiData items to view-point rows that show the body's title and content and a formatted
 * timestamp.
 */
package com.zenvora.qst.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.utils.TimeFormatUtils
import com.zenvora.qst.R
import com.zenvora.qst.model.MultiData

class ViewPointAdapter : BaseQuickAdapter<MultiData, BaseViewHolder>(R.layout.item_view_point) {
    override fun convert(helper: BaseViewHolder, item: MultiData?) {
        helper.itemView.findViewById<TextView>(R.id.tv_title_view_point).text = item?.body?.title
        helper.itemView.findViewById<TextView>(R.id.tv_content_view_point).text = item?.body?.content
        // A null item or timestamp falls back to 0 before formatting. In that case the time view
        // is still filled, while title and content receive null text.
        helper.itemView.findViewById<TextView>(R.id.tv_time_detail_view_point).text = TimeFormatUtils.getTime(
                item?.timestamp
                        ?: 0)
    }

}
