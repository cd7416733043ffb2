/*
 * Binds each tag item into item_info_tag, showing its title and switching the background and text
 * colour by its isSelect flag.
 */
package com.zenvora.qst.ui.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.model.MasterTagInfo
import kotlinx.android.synthetic.main.item_info_tag.view.*

class InfoTagAdapter : BaseQuickAdapter<MasterTagInfo, BaseViewHolder>(R.layout.item_info_tag) {

    override fun convert(helper: BaseViewHolder, item: MasterTagInfo?) {
        helper.itemView.tv_tag_name.text = item?.title
        // A null item falls to the else branch, so it is drawn as unselected with an empty title.
        if (item?.isSelect == true) {
            helper.itemView.rl_info_tag.setBackgroundResource(R.drawable.bg_rectangle_pink)
            helper.itemView.tv_tag_name.setTextColor(ContextCompat.getColor(helper.itemView.context, R.color.color_red5))
        } else {
            helper.itemView.rl_info_tag.setBackgroundResource(R.drawable.bg_rectangle_gray4)
            helper.itemView.tv_tag_name.setTextColor(ContextCompat.getColor(helper.itemView.context, R.color.master_black))
        }
    }

}
