/*
 * Takes the master place list response and drives that section of StrategyFragment: with items, it
 * shows the section and wires the more link, the page views and page taps; with none, it hides the
 * section.
 */
package com.zenvora.qst.ui.fragment

import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.HttpListInfoResp
import com.zenvora.qst.model.MultiData

class MasterPlaceResponseHandler(val fragment: StrategyFragment) :
    ((HttpListInfoResp<MultiData>) -> Unit) {
    override fun invoke(response: HttpListInfoResp<MultiData>) {
        val list = response.info.list
        if (list.size > 0) {
            fragment.rl_master_place?.show()
            fragment.tv_more_master_place?.setOnClickListener(MasterPlaceClickListener(this))
            // The creator and listeners keep this handler only to reach the fragment.
            fragment.banner?.setPages(MasterPlaceViewCreator(this), list)
            fragment.banner?.setOnPageClickListener(MasterPlacePageClickListener(this))
        } else {
            fragment.rl_master_place?.gone()
        }
    }
}
