/*
 * Shows a list of instrument categories in a RecyclerView and feeds live quotes into the rows.
 * initView loads the categories from CategorySQLiteHelper according to title, gives them to
 * InstQuoteAdapter, seeds subscribedCategories, and wires the click, long-press, child-click and
 * scroll handlers. subscribedCategories is the shared state: every register and unregister call to
 * QuoteProvider passes it, and onNewQuote matches incoming quotes against it. When scrolling goes
 * idle, the subscription narrows to the visible rows. Visibility hints and pause/resume calls turn
 * the subscription on and off.
 */
package com.zenvora.qst.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.commen.CategorySQLiteHelper
import com.zenvora.qst.commen.isLogin
import com.zenvora.qst.model.FavorInst
import com.zenvora.qst.model.User
import com.zenvora.qst.ui.adapter.InstQuoteAdapter
import com.zenvora.qst.ui.service.FutureService
import com.zenvora.qst.ui.view.DividerItemDecoration
import com.zenvora.qst.ui.view.ExpandableLayout
import kotlinx.android.synthetic.main.fragment_inst_quote.*

class InstQuoteFragment : BaseFragment(), OnQuoteListener {

    // Kept as a field so registerQuote can read the first and last visible positions.
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var mAdapterExpand: InstQuoteAdapter

    // Holds the full list in adapter order, so visible adapter positions index straight into it.
    var categories = ArrayList<Category>()
    // Filled in place with clear/addAll and never reassigned, so each register and unregister call
    // gets the same list object. Its elements are the same Category objects that are in
    // categories.
    var subscribedCategories = ArrayList<Category>()
    // The literal "extra_category_list_main" loads the main categories, and any other value is
    // used as the exchange key. A null value leaves categories empty.
    var title: String? = null


    // Stores the quote on every subscribed category whose inst matches and posts one UI refresh
    // per match. The objects are shared with the adapter's list, so the redraw shows the new
    // quote. If activity is null, the quote is still stored but no refresh is posted.
    override fun onNewQuote(quote: Quote) {
        println("InstFragment收到的行情数据：${quote}")
        subscribedCategories
            .forEach {
                if (it.inst == quote.inst) {
                    it.quote = quote
                    activity?.runOnUiThread { notifyData() }
                }
            }
    }

    override fun initView() {
        super.initView()
        linearLayoutManager = LinearLayoutManager(context)
        rv_inst_quote.layoutManager = linearLayoutManager
        rv_inst_quote.addItemDecoration(DividerItemDecoration(context))

        mAdapterExpand = InstQuoteAdapter()
        mAdapterExpand.setHasStableIds(true) //防闪烁
        rv_inst_quote.itemAnimator = null//防止闪烁
        rv_inst_quote.adapter=mAdapterExpand
        title?.let {
            categories = if (it == "extra_category_list_main") {
                CategorySQLiteHelper.getMainCategories()
            } else {
                CategorySQLiteHelper.getCategoriesWithExch(it)
            }
            // Sorts by inst in ascending order before the list reaches the adapter, so positions
            // and indices agree.
            if (categories.size > 1) {
                categories.sortBy { it.inst }
            }
        }


        mAdapterExpand.setNewData(categories)
        registerOnePageQuote()

        mAdapterExpand.apply {
            setOnItemClickListener { adapter, _, position ->
                (adapter.getItem(position) as? Category)?.let { category ->
                    ARouter.getInstance()
                        .build("/market/order")
                        .withSerializable("category", category)
                        .navigation()
                }
            }

            // long press toggles the expanded row
            setOnItemLongClickListener { _, view, position ->
                val layout = view as ExpandableLayout
                // A long press on the opened row collapses it (expandPosition -1). Any other row
                // becomes the one expanded position, and notifyDataSetChanged redraws so the
                // previously expanded row closes. Returning true marks the long press as handled.
                if (layout.isOpened) {
                    expandPosition = -1
                } else {
                    expandPosition = position
                }
                notifyDataSetChanged()
                true
            }

            setOnItemChildClickListener { adapter, view, _position ->
                val category = adapter.getItem(_position) as Category
                when (view.id) {
                    // favourite toggle
                    2131756167 -> {
                        // Both child actions need a logged-in user; otherwise they route to
                        // /app/login instead.
                        if (User.isLogin) {
                            // The favourite state is kept in two places, the FutureService store
                            // and the favorStocks list, so both are updated before the redraw
                            // refreshes the row.
                            if (FutureService.isFavorStock(category.inst)) {
                                FutureService.removeFavorStock(category.inst)
                                FutureService.removeFavorStockFromList(category.inst)
                            } else {
                                FutureService.addFavorStock(category.inst)
                                FutureService.favorStocks.add(FavorInst(category.inst))
                            }
                            notifyDataSetChanged()
                        } else {
                            ARouter.getInstance().build("/app/login").navigation()
                        }
                    }
                    // open the main screen on the given tab with this category
                    2131756169 -> {
                        if (User.isLogin) {
                            ARouter.getInstance()
                                .build("/app/main")
                                .withInt("tabId", 2131756450)
                                .withSerializable("category", category)
                                .navigation()
                        } else {
                            ARouter.getInstance().build("/app/login").navigation()
                        }
                    }
                }
            }
        }

        rv_inst_quote.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Re-subscribes only when scrolling settles, not while the list is moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    registerQuote()
                }
            }
        })


    }

    private fun notifyData() {
        mAdapterExpand.notifyDataSetChanged()
    }

    // Seeds the list; with 20 categories, the first 13 (indices 0 to 12) are kept. Subscription
    // follows setUserVisibleHint and doOnResume, and a page already shown (its tab tapped before
    // its view existed) subscribes here.
    private fun registerOnePageQuote() {
        subscribedCategories.clear()
        if (categories.size > 12) {
            subscribedCategories.addAll(categories.subList(0, 13))
        } else {
            subscribedCategories.addAll(categories)
        }
        if (userVisibleHint) QuoteProvider.getInstance().register(this, subscribedCategories, this)
    }

    // Example: first visible 4 and last visible 11 give lastPosition 12, and subList(4, 12) takes
    // the 8 categories at indices 4 to 11. Returns without re-registering when the first position
    // is -1 or the last position is not above 0.
    fun registerQuote() {
        linearLayoutManager.apply {
            val fistPosition = findFirstVisibleItemPosition()
            var lastPosition = findLastVisibleItemPosition()
            if (fistPosition >= 0 && lastPosition > 0) {
                subscribedCategories.clear()
                // subList's end index is exclusive, so adding 1 includes the last visible row.
                lastPosition += 1
                subscribedCategories.addAll(categories.subList(fistPosition, lastPosition))
            } else {
                return
            }
        }

        QuoteProvider.getInstance().register(this, subscribedCategories, this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A page coming into view re-registers its current subset, and a page leaving view
        // unregisters it. Before initView has run, that subset is still empty.
        if (isVisibleToUser) {
            QuoteProvider.getInstance().register(this, subscribedCategories, this)
        } else {
            QuoteProvider.getInstance().unregister(this, subscribedCategories)
        }
    }

    override fun onPause() {
        super.onPause()
        // Both the platform pause and BaseFragment's doOnPause hook unregister, so either path
        // stops updates.
        QuoteProvider.getInstance().unregister(this, subscribedCategories)
    }

    override fun doOnPause() {
        super.doOnPause()
        QuoteProvider.getInstance().unregister(this, subscribedCategories)
    }

    override fun doOnResume() {
        super.doOnResume()
        QuoteProvider.getInstance().register(this, subscribedCategories, this)
    }

    override fun getLayoutId() = R.layout.fragment_inst_quote


    companion object {
        /**
         * Stores title in a plain field, not in fragment arguments. It is read only in initView.
         */
        fun getInstance(title: String? = null): InstQuoteFragment {
            val fragment = InstQuoteFragment()
            fragment.title = title
            return fragment
        }
    }
}
