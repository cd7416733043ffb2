/*
 * Binds Category rows into item_inst, showing instNm and inst, and colours red the one row whose
 * adapter position equals the mutable selectedPosition; the default -1 matches no row, so nothing
 * starts highlighted.
 */
package com.zenvora.qst.ui.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.qxtquote.bean.Category
import com.zenvora.qst.R
import kotlinx.android.synthetic.main.item_inst.view.*

class InstAdapter(var selectedPosition: Int = -1) : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_inst) {
    override fun convert(helper: BaseViewHolder, item: Category) {
        helper.itemView.tv_inst_name.text = item.instNm
        helper.itemView.tv_inst_code.text = item.inst
        // Colours are only set during binding, so after selectedPosition changes, the old and new
        // rows must be rebound to update.
        if (selectedPosition == helper.adapterPosition) {
            helper.itemView.tv_inst_name.setTextColor(ContextCompat.getColor(mContext, R.color.master_red))
            helper.itemView.tv_inst_code.setTextColor(ContextCompat.getColor(mContext, R.color.master_red))
        } else {
            helper.itemView.tv_inst_name.setTextColor(ContextCompat.getColor(mContext, R.color.master_black))
            helper.itemView.tv_inst_code.setTextColor(ContextCompat.getColor(mContext, R.color.master_gray))
        }
    }
}
