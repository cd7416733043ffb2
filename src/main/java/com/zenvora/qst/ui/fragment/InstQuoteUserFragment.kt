/*
 * Shows the user's favourite instruments as a list with live quotes. loadData shows the locally
 * stored favourites right away, then replaces them with the list fetched from the server. showData
 * turns each favourite code into a Category row, stores the list back in FutureService and
 * subscribes the first page of rows with QuoteProvider. Quotes come back through onNewQuote, which
 * updates the matching row in place. Subscriptions are dropped on pause, when the fragment is
 * hidden and while the list scrolls, and are re-made for the visible rows once scrolling stops.
 */
package com.zenvora.qst.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.commen.CategorySQLiteHelper
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.isLogin
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.FavorInst
import com.zenvora.qst.model.FavorStocksChangedEvent
import com.zenvora.qst.model.User
import com.zenvora.qst.ui.adapter.InstQuoteAdapter
import com.zenvora.qst.ui.service.FutureService
import com.zenvora.qst.ui.view.DividerItemDecoration
import com.zenvora.qst.ui.view.ExpandableLayout
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.fragment_inst_quote_user.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InstQuoteUserFragment : BaseFragment(), OnQuoteListener {
    /**
     * Only rows in subscribedCategories are matched by inst. That list holds the same Category
     * objects as categories, so setting quote here changes the row the adapter shows. The callback
     * may arrive off the main thread, so the adapter refresh is posted to the UI thread.
     */
    override fun onNewQuote(quote: Quote) {
        println("InstFragment收到的行情数据：$quote")

        for (category in subscribedCategories) {
            if (category.inst == quote.inst) {
                category.quote = quote
                // If the fragment has no activity, the quote is still stored but no redraw
                // happens.
                activity?.runOnUiThread {
                    if (mAdapterExpand != null) {
                        mAdapterExpand!!.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Null until initView creates it, so every use goes through a null check.
     */
    var mAdapterExpand: InstQuoteAdapter? = null
    /**
     * Rows shown in the list. showData rebuilds it from favorInsts, and the delete and favourite
     * buttons also edit it directly.
     */
    var categories: ArrayList<Category> = arrayListOf()
    /**
     * Rows currently registered with QuoteProvider. unregister is passed this same list, so it
     * must still hold the old rows when unregister runs.
     */
    var subscribedCategories: ArrayList<Category> = arrayListOf()
    /**
     * Favourite instrument codes, taken first from FutureService and then from the server
     * response.
     */
    private val favorInsts: ArrayList<FavorInst> = arrayListOf()
    override fun getLayoutId() = R.layout.fragment_inst_quote_user

    override fun initView() {
        super.initView()
        isBindViewPager = true
        EventBus.getDefault().register(this)
        // Kept in a field so registerQuote can read the visible positions.
        linearLayoutManager = LinearLayoutManager(context)
        rv_inst_quote.layoutManager = linearLayoutManager
        rv_inst_quote.addItemDecoration(DividerItemDecoration(context))
        mAdapterExpand = InstQuoteAdapter()
        mAdapterExpand?.setHasStableIds(true)
        // With no item animator, the frequent full refreshes from quotes redraw rows without
        // running change animations.
        rv_inst_quote.itemAnimator = null
        rv_inst_quote.adapter = mAdapterExpand
        loadData()
        if (mAdapterExpand != null) {
            mAdapterExpand!!.run {
                onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<Any?, BaseViewHolder>,
                        view: View?,
                        position: Int
                    ) {
                        // A row that is not a Category is ignored instead of crashing.
                        val category = adapter.getItem(position) as? Category ?: return
                        ARouter.getInstance().build("/market/order")
                            .withSerializable("category", category).navigation()
                    }
                }
                onItemLongClickListener = object : BaseQuickAdapter.OnItemLongClickListener {
                    override fun onItemLongClick(
                        adapter: BaseQuickAdapter<Any?, BaseViewHolder>,
                        view: View,
                        position: Int
                    ): Boolean {
                        // Only one row is expanded at a time. Long-pressing closed row 3 sets
                        // expandPosition to 3, and pressing it again while open sets it to -1,
                        // which collapses all rows.
                        val expandableLayout = view as ExpandableLayout
                        val opened = expandableLayout.isOpened
                        this@run.expandPosition = if (opened) -1 else position
                        this@run.notifyDataSetChanged()
                        return true
                    }
                }

                onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
                    override fun onItemChildClick(
                        adapter: BaseQuickAdapter<Any?, BaseViewHolder>,
                        view: View,
                        position: Int
                    ) {
                        // Here the cast is unchecked, unlike the click handler above.
                        val category = adapter.getItem(position) as Category
                        when (view.id) {
                            R.id.tv_del -> {
                                FutureService.removeFavorStock(category.inst)
                                FutureService.removeFavorStockFromList(category.inst)
                                categories.remove(category)
                                // Removing a row shifts later positions, so the expanded index is
                                // reset rather than left pointing at another row.
                                this@run.expandPosition = -1
                                this@run.notifyDataSetChanged()
                            }
                            // Buying needs a logged-in user. Otherwise the login screen opens.
                            R.id.tv_buy_out -> {
                                if (User.isLogin()) {
                                    ARouter.getInstance().build("/app/main")
                                        .withInt("tabId", R.id.footer_transition)
                                        .withSerializable("category", category).navigation()
                                } else {
                                    ARouter.getInstance().build("/app/login").navigation()
                                }
                            }
                            // Toggles the favourite: removes the row if it is already a favourite,
                            // otherwise appends it.
                            R.id.tv_add_inst -> {
                                if (User.isLogin()) {
                                    val isFavor = FutureService.isFavorStock(category.inst)
                                    if (isFavor) {
                                        FutureService.removeFavorStock(category.inst)
                                        FutureService.removeFavorStockFromList(category.inst)
                                        categories.remove(category)
                                        this@run.expandPosition = -1
                                    } else {
                                        FutureService.addFavorStock(category.inst)
                                        // This local val shadows the fragment's favorInsts field.
                                        // The new FavorInst goes into the list returned by
                                        // FutureService, not into the field.
                                        val favorInsts = FutureService.getFavorStocks()
                                        favorInsts.add(FavorInst(category.inst))
                                        categories.add(category)
                                    }
                                    this@run.notifyDataSetChanged()
                                } else {
                                    ARouter.getInstance().build("/app/login").navigation()
                                }
                            }
                        }
                    }
                }

                // Quotes are unsubscribed while the list moves and re-subscribed for the visible
                // rows only when it comes to rest.
                rv_inst_quote.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            //滚动停止
                            registerQuote()
                        } else {
                            //滚动中
                            QuoteProvider.getInstance().unregister(this, subscribedCategories)
                        }
                    }
                })

                // The empty-state prompt leads to instrument search, or to login when the user is
                // signed out.
                tv_add_inst.setOnClickListener {
                    if (User.isLogin()) {
                        ARouter.getInstance().build("/market/stock-search").navigation()
                    } else {
                        ARouter.getInstance().build("/app/login").navigation()
                    }
                }
            }
        }

    }



    /**
     * With no rows, the list is hidden and the prompt shown. setNewData is skipped in that case,
     * so the adapter keeps its old rows while hidden.
     */
    private fun notifyData() {
        if (categories.size == 0) {
            tv_add_inst?.show()
            rv_inst_quote?.gone()
        } else {
            tv_add_inst?.gone()
            rv_inst_quote?.show()
            mAdapterExpand?.setNewData(categories)
        }
    }

    /**
     * Uses only the locally stored favourites. The server is not queried.
     */
    private fun refreshData() {
        favorInsts.clear()
        favorInsts.addAll(FutureService.getFavorStocks())
        showData()
    }

    lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Relies on the scroll listener having already unregistered the old set before it is cleared
     * here.
     */
    fun registerQuote() {
        val firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition()
        subscribedCategories.clear()
        // The end index of subList is exclusive, hence the +1. If rows 2 to 9 are visible, it
        // takes subList(2, 10), which is 8 rows.
        subscribedCategories.addAll(categories.subList(firstVisiblePosition, lastVisiblePosition + 1))
        QuoteProvider.getInstance().register(this, subscribedCategories, this)
    }

    /**
     * Unregisters the previous set before clearing it, then subscribes from the top of the list.
     * With 20 rows it takes rows 0 to 12, which is 13 rows. With 5 rows it takes all 5.
     */
    private fun registerOnePageQuote() {
        QuoteProvider.getInstance().unregister(this, subscribedCategories)
        subscribedCategories.clear()
        if (categories.size > 12) {
            subscribedCategories.addAll(categories.subList(0, 13))
        } else {
            subscribedCategories.addAll(categories)
        }
        QuoteProvider.getInstance().register(this, subscribedCategories, this)
    }

    /**
     * Becoming visible reloads from local storage only. Becoming hidden just stops the quotes.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            refreshData()
        } else {
            QuoteProvider.getInstance().unregister(this, subscribedCategories)
        }
    }

    /**
     * Both this hook and onPause unregister, so unregister can run twice with the same rows.
     */
    override fun doOnPause() {
        super.doOnPause()
        QuoteProvider.getInstance().unregister(this, subscribedCategories)
    }

    /**
     * Each resume repeats the full local-then-server load.
     */
    override fun doOnResume() {
        super.doOnResume()

        loadData()
    }

    override fun onPause() {
        super.onPause()
        QuoteProvider.getInstance().unregister(this, subscribedCategories)
    }

    /**
     * The local list is shown first so the screen is not empty while the request is pending.
     */
    private fun loadData() {
        favorInsts.clear()
        favorInsts.addAll(FutureService.getFavorStocks())
        notifyData()
        showData()
        // The subscription is bound to ON_DESTROY, so no onNext result is applied after the
        // fragment is destroyed. A failed request is only logged, and the local list stays on
        // screen.
        RetrofitManager.model.getFavorStocks(0, 1000)
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeListInfoResp(
                onNext = { listInfo ->
                    favorInsts.clear()
                    favorInsts.addAll(
                        listInfo.list.map { FavorInst(it) }
                    )
                    showData()
                },
                onError = {
                    LogUtils.e(it)
                }
            )
    }

    /**
     * Rebuilds categories from favorInsts using the category table. An empty favorInsts clears the
     * list without touching subscriptions.
     */
    private fun showData() {
        if (favorInsts.size == 0) {
            categories.clear()
            notifyData()
        } else {
            val newPositions = ArrayList<Category>(favorInsts.size)
            val removeStocks = ArrayList<String>()
            favorInsts.forEach {
                val category = CategorySQLiteHelper.getCategoryWithInst(it.inst)
                if (category.instNm != null) {//有合约名称的才是有效的自选商品
                    newPositions.add(category)
                    // The resolved name is copied into the FavorInst before the list is written
                    // back.
                    it.instNm = category.instNm
                }
            }
            FutureService.removeFavorStock(removeStocks)
            // Entries with no name are dropped from the display but are still included in what is
            // stored here.
            FutureService.setFavorStocks(favorInsts)
            categories.clear()
            categories.addAll(newPositions)
            notifyData()
            // The rows were replaced, so the quote subscription is moved to the new first page.
            registerOnePageQuote()
        }
    }


    /**
     * Runs on the main thread. It clears both lists and shows the empty prompt, but leaves
     * subscribedCategories registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWechatLoginOut(event: FavorStocksChangedEvent) {
        favorInsts.clear()
        categories.clear()
        notifyData()
    }
}
