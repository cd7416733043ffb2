/*
 * Opens the quantification strategy screen through ARouter on any item click, passing a fixed
 * strategy id and ignoring the clicked position.
 */
package com.zenvora.qst.ui.fragment

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter

object AccountInfoStrategyNoticeClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        ARouter.getInstance()
                .build("/strategy/quantification")
                .withInt("extra_strategy_id",11)
                .navigation()
    }
}
