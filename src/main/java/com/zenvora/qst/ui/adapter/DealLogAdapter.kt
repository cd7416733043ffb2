/*
 * Binds deal log entries into rows: a Glide-loaded image, a title, a summary and a formatted
 * timestamp, all read from each item's body. A null item or a null body leaves the texts null and
 * gives Glide a null image source.
 */
package com.zenvora.qst.ui.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.utils.TimeFormatUtils
import com.zenvora.qst.R
import com.zenvora.qst.model.MultiData

import kotlinx.android.synthetic.main.item_deal_log.view.*

class DealLogAdapter : BaseQuickAdapter<MultiData, BaseViewHolder>(R.layout.item_deal_log) {
    override fun convert(helper: BaseViewHolder, item: MultiData?) {
        helper.itemView.apply {
            // The loading drawable is both the placeholder and the error image, so a failed load
            // looks the same as a pending one.
            Glide.with(mContext).load(item?.body?.img)
                    .apply(RequestOptions()
                            .placeholder(R.drawable.drawable_guest_loading)
                            .error(R.drawable.drawable_guest_loading))
                    .into(iv_deal_log)
            tv_title_deal_log.text = item?.body?.title
            tv_content_deal_log.text = item?.body?.summary
            // A null item falls back to timestamp 0 before formatting.
            tv_time_deal_log.text = TimeFormatUtils.timeFormat(item?.timestamp ?: 0L)
        }
    }
}
