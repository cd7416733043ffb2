package com.zenvora.qst.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.commen.gone
import com.zenvora.qst.model.NTSBean
import com.zenvora.qst.util.FormatUtil

/**
 * The message center's notices on the news row: title and publish time (a notice has no summary).
 */
class CenterNewsAdapter : BaseQuickAdapter<NTSBean, BaseViewHolder>(R.layout.item_news) {
    override fun convert(helper: BaseViewHolder, item: NTSBean) {
        helper.setText(R.id.tv_title, item.title).setText(R.id.tv_time_detail, FormatUtil.timeFormat(item.publishTime))
        helper.itemView.findViewById<View>(R.id.tv_content).gone()
    }
}
