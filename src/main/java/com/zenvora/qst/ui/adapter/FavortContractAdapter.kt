/*
 * Shows each favourite instrument's name in the row; null helpers or items are ignored through
 * safe calls.
 */
package com.zenvora.qst.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.model.FavorInst

class FavortContractAdapter : BaseQuickAdapter<FavorInst, BaseViewHolder>(R.layout.item_favort_contract) {

    override fun convert(helper: BaseViewHolder?, item: FavorInst?) {
        helper?.setText(R.id.tv_contract_name, item?.instNm)
    }
}
