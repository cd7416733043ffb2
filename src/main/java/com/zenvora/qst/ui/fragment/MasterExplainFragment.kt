package com.zenvora.qst.ui.fragment

import com.zenvora.qst.ui.adapter.MasterPlaceAdapter

/**
 * 高手解盘: the master place's SOLUTION feed.
 */
class MasterExplainFragment : ViewPointFragment() {
    override val type = "SOLUTION"

    override fun createAdapter() = MasterPlaceAdapter()
}
