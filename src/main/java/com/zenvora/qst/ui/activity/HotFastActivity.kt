package com.zenvora.qst.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvora.qst.base.SingleFragmentActivity
import com.zenvora.qst.ui.fragment.ViewPointFragment

/**
 * 热点快讯: the hot-news feed whose newest lines the home ticker shows, newest first.
 */
@Route(path = "/hot/fast")
class HotFastActivity : SingleFragmentActivity<ViewPointFragment>() {

    override fun createFragment(): ViewPointFragment {
        toolbar_title?.text = "热点快讯"
        return HotFastFragment()
    }

    class HotFastFragment : ViewPointFragment() {
        override val community = "f6a1307d-a69c-4240-b8ab-5eb7fe680cd6"
        override val type: String? = null
    }
}
