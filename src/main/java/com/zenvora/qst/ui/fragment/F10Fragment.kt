/*
 * Builds a fixed list of label/value rows describing the category held by the hosting
 * MarketOrderActivity and shows them in a RecyclerView. initView reads that category, fills
 * f10List through setKeyValue, and only then creates the adapter over the finished list.
 * onNewQuote only stores the quote on the category and does not rebuild or refresh any row.
 */
package com.zenvora.qst.ui.fragment

import android.support.v7.widget.LinearLayoutManager

import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.model.F10Bean
import com.zenvora.qst.ui.activity.MarketOrderActivity
import com.zenvora.qst.ui.adapter.F10Adapter
import com.zenvora.qst.util.QuoteUtils
import kotlinx.android.synthetic.main.fragment_f10.*

class F10Fragment : BaseFragment(){

    // Shared with the hosting activity; stays null when the activity's category is null, and every
    // row built from it is then null.
    private var category: Category? = null

    // Rows are appended in call order, so the order of setKeyValue calls in setF10Info is the
    // display order.
    private var f10List = arrayListOf<F10Bean>()

    private var adapter: F10Adapter? = null

    override fun initView() {
        super.initView()
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        category = (activity as MarketOrderActivity).category
        // Must run before initFragment, because the adapter is given the list once and is not
        // notified of later additions.
        setF10Info()
        initFragment()
    }

    private fun initFragment(){
        adapter = F10Adapter().apply {
            setNewData(f10List)
        }
        rv_f10.run {
            layoutManager = LinearLayoutManager(this@F10Fragment.context)
            adapter = this@F10Fragment.adapter
        }
    }

    fun onNewQuote(quote: Quote){
        category?.quote = quote
    }

    private fun setF10Info() {
        setKeyValue("交易品种", category?.productName)
        setKeyValue("交易代码", category?.productID)
        // The safe call yields null when category is null, and null.toString() produces the text
        // "null" for this row.
        setKeyValue("交易单位", category?.volMul.toString())
        setKeyValue("报价单位", "无")
        setKeyValue("最小变动价位", "无")
        setKeyValue("最低交易保证金", "无")
        setKeyValue("涨跌停幅度", "无")
        setKeyValue("合约月份", "无")
        // The time text is computed only when tradeTimeTs is non-null; otherwise the row gets a
        // null value.
        setKeyValue("交易时间", category?.tradeTimeTs?.let { QuoteUtils.calculateTradeTime(it) })
        setKeyValue("最后交易日", category?.exDate)
        setKeyValue("交割日期", "无")
        setKeyValue("交割方式", "无")
        setKeyValue("交割地点", "无")
        setKeyValue("交割品级", "无")
        setKeyValue("上市日期", category?.opDate)
        setKeyValue("交易所", category?.exchNm)
    }

    // Always appends, so repeated calls with the same key produce duplicate rows.
    private fun setKeyValue(key: String, value: String?) {
        val bean = F10Bean()
        bean.key = key
        bean.value = value
        f10List.add(bean)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_f10
    }
}
