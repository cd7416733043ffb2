/*
 * Fills each master card from its MasterInfo: the owner's nickname, tags, introduction and
 * portrait go into the card, and two flags decide whether a recommend badge and a right spacer
 * show.
 */
package com.zenvora.qst.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.commen.setImageUrl
import com.zenvora.qst.model.MasterInfo

class MasterListAdapter : BaseQuickAdapter<MasterInfo, BaseViewHolder>(R.layout.item_master_card_info) {
    override fun convert(helper: BaseViewHolder, item: MasterInfo?) {
        helper.itemView.findViewById<TextView>(R.id.tv_master_name).setText(item?.owner?.nickname)
        helper.itemView.findViewById<TextView>(R.id.tv_master_mark).setText(item?.owner?.attrs?.tags)
        helper.itemView.findViewById<TextView>(R.id.tv_master_intro).setText(item?.owner?.attrs?.introduction)
        helper.itemView.findViewById<ImageView>(R.id.iv_master_photo).setImageUrl(item?.owner?.attrs?.portrait)
        // Both branches set visibility because row views are reused, so a row must undo the
        // previous item's state; a null item, owner or attrs counts as not recommended and hides
        // the badge.
        if (item?.owner?.attrs?.recommend==true){
            helper.itemView.findViewById<ImageView>(R.id.iv_recommend).visibility= View.VISIBLE
        }else{
            helper.itemView.findViewById<ImageView>(R.id.iv_recommend).visibility= View.GONE
        }
        // Only the item flagged isLast shows view_empty_right; every other row hides it.
        if (item?.isLast==true){
            helper.itemView.findViewById<View>(R.id.view_empty_right).visibility= View.VISIBLE
        }else{
            helper.itemView.findViewById<View>(R.id.view_empty_right).visibility= View.GONE
        }

    }
}
