/*
 * Shows a strategy's current positions, but only when the passed authorization has status
 * "ACCEPTED"; otherwise it shows a lock view. A loaded response is kept whole in allList, with a
 * one-item singleList for the collapsed view, and the look_all button switches the adapter between
 * them. The instruments of every loaded position are registered with QuoteProvider. Each incoming
 * quote then recomputes the profit of the matching positions and redraws the list. Registration
 * follows the fragment's visibility through onResume, onPause and onHiddenChanged, always using
 * the shared categories list.
 */
package com.zenvora.qst.ui.fragment

import android.arch.lifecycle.Lifecycle
import com.blankj.utilcode.util.LogUtils
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.commen.CategorySQLiteHelper
import com.zenvora.qst.commen.LinearLayoutManagerWithScrollTop
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.Auth
import com.zenvora.qst.model.PositionInfo
import com.zenvora.qst.ui.adapter.CurrentPositionAdapter
import com.zenvora.qst.ui.view.DividerItemDecoration
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.fragment_current_position.view.*

class CurrentPositionFragment : BaseFragment(), OnQuoteListener {

    private lateinit var adapter: CurrentPositionAdapter
    private lateinit var allList: ArrayList<PositionInfo>
    // Holds only allList[0] itself, not a copy, so quote updates applied to allList also show in
    // the collapsed view.
    private lateinit var singleList: ArrayList<PositionInfo>
    private var auth: Auth? = null

    // Either "collapse_state" or "expand_state"; it survives reloads, so a fresh response keeps
    // the view the user last chose.
    private var positionState = "collapse_state"
    private var strategyId = -1
    // Rebuilt from each non-empty response; the same list instance is passed to register and
    // unregister, so both act on the same instruments.
    var categories = ArrayList<Category>()

    override fun getLayoutId() = R.layout.fragment_current_position

    override fun onNewQuote(quote: Quote) {
        // Mutates positions and refreshes the adapter in one block on the UI thread, where the
        // adapter's data is also replaced.
        context.runOnUiThread {
            allList.forEach {
                if (it.code == quote.inst) {
                    // Unrealized profit is the price difference times quantity times the
                    // multiplier, e.g. lsPri 105, averagePrice 100, quantity 2, volMul 10 gives 5
                    // × 2 × 10 = 100.
                    it.holdProfits = (quote.lsPri - it.averagePrice).times(it.quantity).times(it.volMul)
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun initView() {
        super.initView()
        strategyId = arguments?.getInt("extra_strategy_id", -1) as Int
        auth = arguments?.getSerializable("extra_auth") as Auth?

        initRecyList()
        initListener()
        initUI()
    }

    private fun initUI(){
        changedUI(auth)
    }

    fun setAuthAndChangedUI(auth: Auth?){
        this.auth = auth
        // Clears any earlier empty-result message before the new authorization decides what to
        // show.
        view!!.tv_no_data.gone()
        changedUI(auth)
    }

    fun changedUI(auth: Auth?){
        // A null auth or any other status takes the locked branch, and no request is made.
        if (auth?.status == "ACCEPTED") {
            getPositionInfo()
            view!!.tv_lock.gone()
            view!!.rv_position_info.show()
        } else {
            view!!.tv_lock.show()
            view!!.look_all.gone()
            view!!.rv_position_info.gone()
        }
    }

    private fun initListener() {
        view!!.look_all.setOnClickListener {
            if (positionState == "collapse_state") {
                positionState = "expand_state"
                adapter.setNewData(allList)
                view!!.look_all.text = "收起全部持仓"
                view!!.look_all.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                        R.drawable.ic_look_more_up, 0)
            } else {
                positionState = "collapse_state"
                adapter.setNewData(singleList)
                view!!.look_all.text = "查看全部持仓"
                view!!.look_all.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                        R.drawable.ic_look_more_down, 0)
            }
        }
    }

    private fun initRecyList() {
        adapter = CurrentPositionAdapter()
        view!!.rv_position_info.addItemDecoration(DividerItemDecoration(context))
        view!!.rv_position_info.layoutManager = LinearLayoutManagerWithScrollTop(context)
        view!!.rv_position_info.adapter = adapter
    }

    private fun getPositionInfo() {
        RetrofitManager.model.getCurrentPosition(strategyId)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp({
                    // On an empty list, the adapter is cleared and allList and categories keep
                    // their previous contents.
                    if (it.list.isEmpty()) {
                        adapter.setNewData(ArrayList<PositionInfo>())
                        view!!.tv_no_data.show()
                        view!!.look_all.gone()
                    } else {
                        allList = it.list
                        singleList = ArrayList()
                        singleList.add(allList[0])
                        adapter.setNewData(if (positionState == "expand_state") allList else singleList)

                        // With one position, the collapsed and expanded views are identical, so
                        // the toggle is hidden.
                        if(it.list.size == 1){
                            view!!.look_all.gone()
                        }else{
                            view!!.look_all.show()
                        }

                        categories.clear()
                        allList.forEach {
                            categories.add(CategorySQLiteHelper.getCategoryWithInst(it.code))
                        }
                        // Registers every loaded position's instrument so that onNewQuote receives
                        // their prices.
                        QuoteProvider.getInstance().register(this,categories,this)
                    }
                },{
                    LogUtils.e(it)
                    // On failure, the toggle is hidden, but the list keeps whatever it showed
                    // before.
                    view!!.look_all.gone()
                })
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment stays unregistered on resume; onHiddenChanged registers it once it is
        // shown.
        if (!isHidden) {
            QuoteProvider.getInstance().register(this,categories,this)
        }
    }

    override fun onPause() {
        super.onPause()
        QuoteProvider.getInstance().unregister(this,categories)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            QuoteProvider.getInstance().unregister(this,categories)
        } else {
            QuoteProvider.getInstance().register(this,categories,this)
        }
    }

}
