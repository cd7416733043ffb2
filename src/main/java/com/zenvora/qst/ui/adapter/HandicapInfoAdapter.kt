package com.zenvora.qst.ui.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.qxtquote.bean.Category
import com.zenvora.qst.R
import com.zenvora.qst.util.FormatUtil

/**
 * The handicap of an instrument from its live quote: prices to its decimalNum digits, volume, open
 * interest and its change since the previous close. A category without a quote shows nothing new.
 */
class HandicapInfoAdapter : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_handicap_info) {
    override fun convert(helper: BaseViewHolder, item: Category) {
        val quote = item.quote ?: return
        fun text(value: Double) = FormatUtil.format(value, item.decimalNum)
        // A price at or above the previous settlement reads red, below it green.
        fun price(id: Int, label: String, value: Double) {
            helper.setText(id, "$label ${text(value)}")
            helper.itemView.findViewById<TextView>(id).setTextColor(ContextCompat.getColor(mContext,
                    if (value >= quote.preSePri) R.color.master_red else R.color.master_green))
        }
        price(R.id.tv_new_price, "最新", quote.lsPri)
        price(R.id.tv_open_price, "开盘", quote.opPri)
        price(R.id.tv_high_price, "最高", quote.hiPri)
        price(R.id.tv_low_price, "最低", quote.loPri)
        price(R.id.tv_up_limit, "涨停", quote.upLiPrice)
        price(R.id.tv_down_limit, "跌停", quote.loLiPrice)
        price(R.id.tv_avg_price, "均价", quote.avPri)
        helper.setText(R.id.tv_pre_close, "昨收 ${text(quote.preClPri)}")
                .setText(R.id.tv_pre_settle, "昨结 ${text(quote.preSePri)}")
                .setText(R.id.tv_volume, "成交量 ${quote.vol}")
                .setText(R.id.tv_all_store_position, "持仓量 ${quote.opInt}")
                .setText(R.id.tv_change_store_position, "日增仓 ${quote.opInt - quote.preOpInt}")
    }
}
