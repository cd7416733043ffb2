/*
 * Builds the market screen: a toolbar button and a search icon open router paths, and a tab strip
 * drives a ViewPager of seven quote lists. These are the user's own list, the main contracts and
 * one list per exchange code. The parent forwards hide, show and resume events to the child that
 * is current, through its doOnPause and doOnResume.
 */
package com.zenvora.qst.ui.fragment

import android.support.v4.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.ui.adapter.PagerAdapter
import kotlinx.android.synthetic.main.fragment_market.*

class MarketFragment : BaseFragment() {


    override fun getLayoutId(): Int {
        return R.layout.fragment_market
    }

    private val fragments = ArrayList<Fragment>()
    // Tab labels must match the order and count, seven, of the fragments added in initTabFragment.
    private val titles = arrayOf("自选", "主力合约", "上期所", "大商所", "郑商所", "中金所", "能源中心")
    override fun initView() {
        super.initView()
        toolbar.setNavigationOnClickListener {
            ARouter.getInstance().build("/market/edit-inst/").navigation()
        }

        iv_search.setOnClickListener {
            ARouter.getInstance().build("/market/stock-search").navigation()
        }
        initTabFragment()
    }


    // Appends to the `fragments` field, so each call adds seven more pages.
    private fun initTabFragment() {

        fragments.add(InstQuoteUserFragment())
        fragments.add(InstQuoteFragment.getInstance("extra_category_list_main"))
        fragments.add(InstQuoteFragment.getInstance("SHFE"))
        fragments.add(InstQuoteFragment.getInstance("DCE"))
        fragments.add(InstQuoteFragment.getInstance("CZCE"))
        fragments.add(InstQuoteFragment.getInstance("CFFEX"))
        fragments.add(InstQuoteFragment.getInstance("INE"))

        // The child fragment manager ties the pages to this fragment's lifecycle.
        val pagerAdapter = PagerAdapter(childFragmentManager)
        pagerAdapter.mFragments.addAll(fragments)
        vp.adapter = pagerAdapter
        tab.setViewPager(vp, titles)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)


        for (fragment in fragments) {
            // Children that are not BaseFragment are skipped.
            val f = fragment as? BaseFragment ?: continue
            // Only the page whose userVisibleHint is true gets paused or resumed.
            if (f.userVisibleHint) {
                if (hidden) {
                    f.doOnPause()
                } else {
                    f.doOnResume()
                }
            }
        }


    }


    override fun onResume() {
        super.onResume()
        for (fragment in fragments) {

            val b = fragment is BaseFragment

            // Resumes the visible page as well, since resuming the parent does not call the
            // child's doOnResume.
            if (fragment.userVisibleHint && b) {
                (fragment as BaseFragment).doOnResume()
            }
        }

    }


}
