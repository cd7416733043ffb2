/*
 * Binds each Settlement to an item_news row. The row shows a report title built from the
 * settlement date, a fixed report icon, the summary text and the formatted creation time.
 */
package com.zenvora.qst.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.model.Settlement
import com.zenvora.qst.util.FormatUtil

class TransactionReportAdapter : BaseQuickAdapter<Settlement, BaseViewHolder>(R.layout.item_news) {

    override fun convert(helper: BaseViewHolder, item: Settlement) {
        // The title is a fixed prefix followed by the settlement date in yyyyMMdd form, with no
        // separators.
        helper.setText(R.id.tv_title, "交易报告 ${FormatUtil.time2Str(item.date, "yyyyMMdd")}")
                .setImageResource(R.id.iv_type, R.drawable.ic_report)
                .setText(R.id.tv_content, item.summary)
                .setText(R.id.tv_time_detail, FormatUtil.timeFormat(item.createTime))
    }

}
