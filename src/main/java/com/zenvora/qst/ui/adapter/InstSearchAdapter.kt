package com.zenvora.qst.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.qxtquote.bean.Category
import com.zenvora.qst.R

/**
 * Search results or recent searches: an instrument's name over its code.
 */
class InstSearchAdapter : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_inst) {
    override fun convert(helper: BaseViewHolder, item: Category) {
        helper.setText(R.id.tv_inst_name, item.instNm).setText(R.id.tv_inst_code, item.inst)
    }
}
