/*
 * Shows the hosting activity's category as a single row in a RecyclerView, refreshed on each
 * pushed quote. initView takes the category and attaches an adapter with no data. Each onNewQuote
 * writes the quote onto that category and replaces the adapter's data with a one-element list, so
 * nothing appears until the first quote arrives.
 */
package com.zenvora.qst.ui.fragment

import android.support.v7.widget.LinearLayoutManager

import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.ui.activity.MarketOrderActivity
import com.zenvora.qst.ui.adapter.HandicapInfoAdapter
import kotlinx.android.synthetic.main.fragment_handicap_info.*

class HandicapInfoFragment : BaseFragment(){

    private var categorys = arrayListOf<Category>()

    private var adapter: HandicapInfoAdapter? = null

    private var category: Category? = null

    override fun initView() {
        super.initView()
        category = (activity as MarketOrderActivity).category
        initFragment()
    }

    fun onNewQuote(quote: Quote){
        category?.quote = quote
        // Passes the field, so nothing is shown while the activity's category is null.
        setHandicapInfo(category)
    }

    private fun initFragment(){
        adapter = HandicapInfoAdapter()
        rv_handicap_info.run {
            layoutManager = LinearLayoutManager(this@HandicapInfoFragment.context)
            adapter = this@HandicapInfoFragment.adapter
        }
    }

    private fun setHandicapInfo(category: Category?) {
        // Proceeds only when both the category and its quote are non-null.
        category?.quote?.apply {
            categorys.apply {
                // Clearing first keeps the list at exactly one element however many quotes arrive.
                clear()
                this.add(category)
            }
            // Skipped if the adapter is still null, meaning a quote arrived before initView.
            adapter?.setNewData(categorys)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_handicap_info
    }
}
