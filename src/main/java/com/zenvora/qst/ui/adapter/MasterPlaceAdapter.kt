/*
 * Binds each MultiData entry to a row with a type icon, one line of text and a time; the type
 * string picks both the icon and which body field is shown.
 */
package com.zenvora.qst.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.utils.TimeFormatUtils
import com.zenvora.qst.R
import com.zenvora.qst.model.MultiData

class MasterPlaceAdapter : BaseQuickAdapter<MultiData, BaseViewHolder>(R.layout.item_master_place_main) {
    override fun convert(helper: BaseViewHolder, bean: MultiData?) {
        // PRE_OPINION and TRADING_LOG show body.title and SOLUTION shows body.content; any other
        // type, or a null bean, sets neither icon nor text, so a reused row keeps its previous
        // values.
        if (bean?.type=="PRE_OPINION"){
            helper.itemView.findViewById<ImageView>(R.id.iv_head_master_main).setImageResource(R.drawable.ic_point)
            helper.itemView.findViewById<TextView>(R.id.tv_name_master_main).setText(bean.body?.title)
        }else if (bean?.type=="TRADING_LOG"){
            helper.itemView.findViewById<ImageView>(R.id.iv_head_master_main).setImageResource(R.drawable.ic_log)
            helper.itemView.findViewById<TextView>(R.id.tv_name_master_main).setText(bean.body?.title)
        }else if (bean?.type=="SOLUTION"){
            helper.itemView.findViewById<ImageView>(R.id.iv_head_master_main).setImageResource(R.drawable.ic_solution)
            helper.itemView.findViewById<TextView>(R.id.tv_name_master_main).setText(bean.body?.content)
        }
        // A missing bean or timestamp is formatted as 0L.
        helper.itemView.findViewById<TextView>(R.id.tv_time_master_main).setText(TimeFormatUtils.timeArticleDetail(bean?.timestamp?:0L))
    }
}
