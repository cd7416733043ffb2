/*
 * Shows the newcomer-guide community's articles through a ViewPointFragment subclass hosted by
 * SingleFragmentActivity, with GettingStartedAdapter rows; a tap reports the click and then routes
 * to the article's detail path.
 */
package com.zenvora.qst.ui.activity

import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.base.SingleFragmentActivity
import com.zenvora.qst.model.MultiData
import com.zenvora.qst.ui.adapter.GettingStartedAdapter
import com.zenvora.qst.ui.fragment.ViewPointFragment
import com.zenvora.qst.util.uploadOnclickInvestStudy

/**
 * 新手必读: the newcomer guide's articles; a row opens its article.
 */
@Route(path = "/invest/required")
class InvestRequiredActivity : SingleFragmentActivity<ViewPointFragment>() {

    override fun createFragment(): ViewPointFragment {
        // Sets the toolbar title while the fragment is built; the safe call skips it if
        // toolbar_title is null.
        toolbar_title?.text = "新手必读"
        return GuideFragment()
    }

    class GuideFragment : ViewPointFragment() {
        override val community = "newcomer-guide"
        override val type: String? = null

        override fun createAdapter() = GettingStartedAdapter()

        /**
         * The click is reported before navigating; item may be null, so both steps reach the body
         * id through safe calls.
         */
        override fun open(item: MultiData?, position: Int) {
            (activity as BaseActivity).uploadOnclickInvestStudy(item?.body?.id, position)
            ARouter.getInstance().build(Uri.parse("/getting/started/detail/${item?.body?.id}")).navigation()
        }
    }
}
