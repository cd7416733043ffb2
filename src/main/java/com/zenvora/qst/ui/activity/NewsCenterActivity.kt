/*
 * Hosts one IntoNoticeFragment in the fl_news container through FragmentShowHelper, set up in
 * onInit, and stores the current time in milliseconds under the Hawk key "NOTICE" when the screen
 * is destroyed.
 */
package com.zenvora.qst.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.orhanobut.hawk.Hawk
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.ui.fragment.IntoNoticeFragment
import com.zenvora.qst.util.FragmentShowHelper
import kotlinx.android.synthetic.main.activity_news_center.*

@Route(path = "/news/center")
class NewsCenterActivity : BaseActivity() {

    private var mIntoNoticeFragment: IntoNoticeFragment? = null

    lateinit var showHelper: FragmentShowHelper
    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_news_center)
        showHelper = FragmentShowHelper(R.id.fl_news, supportFragmentManager)
        setFragment()
        toolbar.setNavigationOnClickListener({
            onBackPressed()
        })
    }

    // Reuses the cached fragment, so repeated calls show the same instance; showHelper must
    // already be set, as onInit does before calling this.
    fun setFragment() {
        if (mIntoNoticeFragment == null) {
            mIntoNoticeFragment = IntoNoticeFragment()
        }
        showHelper.showFragment(mIntoNoticeFragment!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        Hawk.put("NOTICE", System.currentTimeMillis())
    }
}
