/*
 * Binds key/value rows of basic instrument data. A separator view is shown only above the row
 * whose key is 交易品种 (view1) or 交易所 (view2) and is hidden otherwise, which has to be reset on every
 * bind because rows are recycled.
 */
package com.zenvora.qst.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.F10Bean

/**
 * F10 基本资料列表 Adapter
 */
class F10Adapter : BaseQuickAdapter<F10Bean, BaseViewHolder>(R.layout.item_f10) {

    override fun convert(helper: BaseViewHolder, bean: F10Bean?) {

        with(helper.itemView) {
            if (bean?.key == "交易品种") {
                findViewById<View>(R.id.view1).show()
            } else {
                findViewById<View>(R.id.view1).gone()
            }

            if (bean?.key == "交易所") {
                findViewById<View>(R.id.view2).show()
            } else {
                findViewById<View>(R.id.view2).gone()
            }

            // A null bean leaves both texts null and both separators hidden.
            findViewById<TextView>(R.id.tv_key).text = bean?.key

            findViewById<TextView>(R.id.tv_value).text = bean?.value
        }
    }
}
