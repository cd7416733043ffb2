package com.zenvora.qst.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.qxtquote.bean.Category
import com.zenvora.qst.R

/**
 * The hot futures row of the search page: one name chip an instrument.
 */
class HotFuturesAdapter(context: Context) : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_hot_futures) {
    init {
        mContext = context
    }

    override fun convert(helper: BaseViewHolder, item: Category) {
        helper.setText(R.id.tv_inst_name, item.instNm)
    }
}
