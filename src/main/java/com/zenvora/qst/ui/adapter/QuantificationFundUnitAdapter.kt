/*
 * Binds each FundUnit to a card showing its name, its current interest with commas added by
 * FormatUtil.addComma, its holding profit as text and its strategy image. The card also holds a
 * flow of strategy tags, each drawn as a SuperButton outlined and coloured in master_red.
 */
package com.zenvora.qst.ui.adapter

import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import com.allen.library.SuperButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.commen.setImageUrl
import com.zenvora.qst.model.FundUnit
import com.zenvora.qst.ui.view.RoundAngleImageView
import com.zenvora.qst.util.FormatUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class QuantificationFundUnitAdapter : BaseQuickAdapter<FundUnit, BaseViewHolder>(R.layout.item_transaction_quantification_fund_unit) {

    override fun convert(helper: BaseViewHolder, item: FundUnit) {

        // setText returns the holder, so the three texts are chained; currentInterest is turned
        // into a string before commas are added.
        helper.setText(R.id.tv_fund_unit_name,item.name)
            .setText(R.id.tv_position_value,FormatUtil.addComma(item.currentInterest.toString()))
            .setText(R.id.tv_position_float,"${item.holdingProfit}")

        // A new TagAdapter over item.strategyTags is set on every bind, so a reused row shows only
        // this item's tags.
        helper.itemView.findViewById<TagFlowLayout>(R.id.flow_tags).adapter=object :TagAdapter<String>(item.strategyTags){
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                // Inflated with attachToRoot false, because the flow layout adds the returned view
                // itself.
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_super_button, parent, false) as SuperButton
                view
                        .setShapeStrokeColor(ContextCompat.getColor(mContext, R.color.master_red))
                        .setShapeStrokeWidth(1)
                        .setUseShape()
                view.text = t
                view.setTextColor(ContextCompat.getColor(mContext, R.color.master_red))
                return view
            }

        }
        helper.itemView.findViewById<RoundAngleImageView>(R.id.iv_head).setImageUrl(item.strategyImg)


    }
}
