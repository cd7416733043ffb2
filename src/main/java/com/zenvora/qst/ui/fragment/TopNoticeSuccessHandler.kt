/*
 * Fills the news banner of StrategyFragment with notice titles, starts its animation and wires
 * item taps to a listener that gets both the raw data and the title list. An empty list leaves the
 * banner untouched.
 */
package com.zenvora.qst.ui.fragment

import com.superluo.textbannerlibrary.TextBannerView
import com.zenvora.qst.R
import com.zenvora.qst.model.ListInfo
import com.zenvora.qst.model.NTSBean

class TopNoticeSuccessHandler(val fragment: StrategyFragment) :
    ((ListInfo<NTSBean>) -> Unit) {
    override fun invoke(data: ListInfo<NTSBean>) {
        val list: ArrayList<String> = ArrayList()
        for (item in data.list) {
            // Null titles become empty strings, so every notice keeps its index in the list.
            list.add(item.title ?: "")
        }
        if (list.size > 0) {
            // view!! throws if the fragment has no view when this handler runs.
            fragment.view!!.findViewById<TextBannerView>(R.id.tv_news_banner)
                .setDatas(list)
            fragment.view!!.findViewById<TextBannerView>(R.id.tv_news_banner)
                .startViewAnimator()
            fragment.view!!.findViewById<TextBannerView>(R.id.tv_news_banner)
                .setItemOnClickListener(TopNoticeItemClickListener(fragment, data, list))
            // a single notice does not need to scroll
            if (list.size == 1)
                fragment.view!!.findViewById<TextBannerView>(R.id.tv_news_banner)
                    .stopViewAnimator()
        }
    }
}
