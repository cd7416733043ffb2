/*
 * Routes taps on strategy list items by type: MANUAL items open their strategy page directly,
 * while MANUAL_QUANT items are reported as clicks and then either open their page or first ask the
 * user to accept the author agreement. Other types do nothing.
 */
package com.zenvora.qst.ui.fragment

import android.net.Uri
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.umeng.analytics.MobclickAgent
import com.zenvora.qst.model.StrategyBean
import com.zenvora.qst.ui.activity.MainActivity
import com.zenvora.qst.ui.dialog.OpenStrategyAuthorAgreementDialog
import com.zenvora.qst.util.uploadOnclickHomePageStrategy

class RecyclerItemClickListener(val fragment: StrategyFragment) :
    BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>?, view: View?, position: Int) {
        // The adapter must hold StrategyBean items; a null adapter or another item type makes this
        // cast throw.
        val item: StrategyBean = adapter?.getItem(position) as StrategyBean
        if (item.type == "MANUAL")
            ARouter.getInstance()
                .build(Uri.parse("/strategies/MANUAL/${item.id}"))
                .navigation()
        else if (item.type == "MANUAL_QUANT") {
            (fragment.context as MainActivity).uploadOnclickHomePageStrategy(item.id.toString(), position)
            // Only the exact UNSUBSCRIBED status brings up the agreement dialog; any other status,
            // null included, goes straight to the page.
            if (item.subscribeStatus == "UNSUBSCRIBED") {
                val dialog = OpenStrategyAuthorAgreementDialog(fragment.context, item.type)
                dialog.show()
                dialog.setOnAgreementAgreedListener(StrategyAgreementListener(this, item))
            } else {
                MobclickAgent.onEvent(fragment.context, "ClickStrategyItem", item.name)
                ARouter.getInstance()
                    .build(Uri.parse("/strategies/MANUAL_QUANT/${item.id}"))
                    .navigation()
            }
        }
    }
}
