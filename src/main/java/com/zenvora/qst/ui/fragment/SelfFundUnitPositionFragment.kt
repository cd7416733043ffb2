/*
 * Shows a fund unit's open positions, refreshes them from the trade API on a repeating handler
 * loop, and keeps each row's last price and floating profit current from pushed quotes. Server
 * results go through comparePositionList, which refills the shared positions list, completes each
 * row from the local category table, reapplies cached last prices and then reconciles quote
 * subscriptions through compareList. Pushed quotes land in onNewQuote, which updates matching rows
 * and rebuilds sum. Polling starts in initView, pauses while hidden and stops on a 503 API error,
 * while quote registration follows onResume and onPause.
 */
package com.zenvora.qst.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.orhanobut.hawk.Hawk
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.commen.CategorySQLiteHelper
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.FundUnit
import com.zenvora.qst.model.MarketLoopTimeDetail
import com.zenvora.qst.model.Positions
import com.zenvora.qst.ui.activity.MainActivity
import com.zenvora.qst.ui.adapter.TransactionPositionAdapter
import com.zenvora.qst.ui.view.DividerItemDecoration
import com.zenvora.qst.util.ApiException
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.isApiExcetion
import com.zenvora.qst.util.subscribeListInfoResp
import com.zenvora.qst.util.uploadOnclickTradeBtn
import kotlinx.android.synthetic.main.fragment_fund_unit_position.*

class SelfFundUnitPositionFragment :BaseFragment(), OnQuoteListener{

    private lateinit var adapter: TransactionPositionAdapter
    private lateinit var loadService: LoadService<Any>
    private var fundUnit: FundUnit? = null
    // Total floating profit over the listed positions, reset to zero and rebuilt on every quote
    // and every list reload.
    var sum = 0.0
    lateinit var fragment: AccountInfoFragment
    // Last price per subjectName, kept across reloads so freshly loaded rows can show the latest
    // quoted price before the next push arrives.
    private var lsPriceMap = HashMap<String,Double>()
    private var subscribedCategories = ArrayList<Category>()//订阅的行情

    // Moves the work onto the UI thread before touching positions and the adapter. Profit is
    // signed by direction, for example LONG, average 100, last 105, quantity 2, volMul 10 gives
    // 100, while the same numbers on the other side give -100.
    override fun onNewQuote(quote: Quote) {
        context!!.runOnUiThread {
            LogUtils.e("收到的行情:${quote}"+"时间戳： "+quote.updTm + "昨结："+quote.preSePri)
            sum = 0.0
            for (i in positions!!){
                if(i.inst == quote.inst) {
                    lsPriceMap[i.subjectName ?: ""] = quote.lsPri
                    i.setLsPrice(quote.lsPri)
                    if(i.direction == "LONG"){
                        i.holdingProfit = (quote.lsPri - i.averagePrice) * i.quantity * i.volMul
                    } else {
                        i.holdingProfit = -(quote.lsPri - i.averagePrice) * i.quantity * i.volMul
                    }
                }
                // Adds every row's profit, not just the matched ones, so sum is a full total after
                // each quote.
                sum += i.getHoldingProfit()
            }
            adapter.notifyDataSetChanged()
        }
    }

    var positions : ArrayList<Positions> = ArrayList()
    private var loop = true
    private var loopTimeData:MarketLoopTimeDetail? = null

    override fun initView() {
        super.initView()

        loopTimeData = Hawk.get<MarketLoopTimeDetail>("MARKET_LOOP_TIME")
        // With no stored loop config, polling defaults to on.
        loop = loopTimeData?.positionsPollingEnabled?:true
        rv_fund_unit_position.layoutManager = LinearLayoutManager(context)
        rv_fund_unit_position.addItemDecoration(DividerItemDecoration(context!!))
        adapter = TransactionPositionAdapter()
        adapter.setHasStableIds(true)
        // With no item animator, the frequent full refreshes from quotes redraw rows without
        // change animations.
        rv_fund_unit_position.itemAnimator = null
        rv_fund_unit_position.adapter = adapter
        // When no unit is passed, loadPositionList does nothing and the list stays empty.
        fundUnit = arguments?.getSerializable("extra_unit") as? FundUnit
        // The cast fails unless this fragment is hosted inside an AccountInfoFragment.
        fragment = parentFragment as AccountInfoFragment
        // The LoadSir retry callback reloads the list.
        loadService = LoadSir.getDefault().register(rv_fund_unit_position){
            loadPositionList()
        }

        // Toggles the tapped row so at most one row is expanded; expandPosition -1 means none is
        // open.
        adapter.setOnItemClickListener  { _, _, position ->
            val positions = adapter.getItem(position) as Positions
            if(positions.isOpened){
                adapter.expandPosition = -1
                positions.isOpened = false
            }else{
                this@SelfFundUnitPositionFragment.positions.forEach { it.isOpened = false }
                adapter.expandPosition = position
                positions.isOpened = true
            }


            adapter.notifyDataSetChanged()

            // The third dot-separated segment of subjectId is the instrument code used for the
            // category lookup, as in comparePositionList.
            val inst = positions.subjectId?.split(".")
            if(inst != null){
                val c = CategorySQLiteHelper.getCategoryWithInst(inst[2])
                if(c != null){
                    fragment.updateAccountInfo(c,positions.direction)
                }
            }
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            val positions = adapter.getItem(position) as Positions
            // Each button first reports its tag through uploadOnclickTradeBtn, then routes to its
            // screen.
            when(view.id){
                R.id.current_quote -> {
                    (context as MainActivity).uploadOnclickTradeBtn("trade-btn-hq")
                    ARouter.getInstance().build("/market/order")
                        .withSerializable("category",CategorySQLiteHelper.getCategoryWithInst(positions.inst))
                        .withString("extra_account_username", fundUnit?.accountUsername).navigation()
                }
                // An enabled stop loss opens the modify screen, otherwise the create route with 0;
                // the fund unit id falls back to -1 when no unit is set.
                R.id.iv_position_stop_loss -> {
                    (context as MainActivity).uploadOnclickTradeBtn("trade-btn-sl")
                    //止损
                    if(positions.stopLossEnabled){
                        //修改止损单
                        ARouter.getInstance().build(Uri.parse("/modify/STOP_LOSS/order"))
                                .withSerializable("extra_position", positions)
                                .withInt("extra_fund_unit_id",fundUnit?.id?:-1)
                                .navigation()
                    }else {
                        //创建止损单
                        ARouter.getInstance().build(Uri.parse("/stop/order/0"))
                            .withSerializable("extra_position", positions)
                            .withInt("extra_fund_unit_id",fundUnit?.id?:-1)
                            .navigation()
                    }
                }
                // Same pattern for take profit, with 1 in the create route.
                R.id.iv_position_stop_profit -> {
                    (context as MainActivity).uploadOnclickTradeBtn("trade-btn-tp")
                    //止盈
                    if(positions.takeProfitEnabled){
                        //修改止盈单
                        ARouter.getInstance().build(Uri.parse("/modify/TAKE_PROFIT/order"))
                                .withSerializable("extra_position", positions)
                                .withInt("extra_fund_unit_id",fundUnit?.id?:-1)
                                .navigation()
                    } else {
                        //创建止盈单
                        ARouter.getInstance().build(Uri.parse("/stop/order/1"))
                            .withSerializable("extra_position", positions)
                            .withInt("extra_fund_unit_id",fundUnit?.id?:-1)
                            .navigation()
                    }
                }
            }
        }
        // comparePositionList later refills this list in place and only calls
        // notifyDataSetChanged.
        adapter.setNewData(positions)
        if(loop){
            // Removing before posting keeps a single loop running even if this runs again.
            handler.removeCallbacks(positionLoopRunnable)
            handler.post(positionLoopRunnable)
        }
    }

    // The request is bound to ON_DESTROY. Errors still show the success page so old rows stay
    // visible; an API code 503 removes the loop callback, which the runnable had already re-posted
    // before this async reply arrived.
    fun loadPositionList(){
        fundUnit?.let {
            RetrofitManager.tradeModel.getPositionsList(it.id)
                    .filterApiError()
                    .bindUntilEvent(this@SelfFundUnitPositionFragment,Lifecycle.Event.ON_DESTROY)
                    .subscribeListInfoResp({
                        comparePositionList(it.list)
                        loadService.showSuccess()
                    },{
                        LogUtils.e(it)
                        loadService.showSuccess()
                        if(it.isApiExcetion()){
                            if((it as ApiException).code == "503"){
                                handler.removeCallbacks(positionLoopRunnable)
                            }
                            ToastUtils.showLong(it.message)
                        }
                    })
        }
    }

    /**
     * 适配行情
     */
    private fun compareList(categorys :ArrayList<Category>){
        //增加行情
        categorys.forEach {
            if(!subscribedCategories.contains(it)) {
                subscribedCategories.add(it)
                // Each newly seen category re-registers the listener with the whole subscribed
                // list.
                QuoteProvider.getInstance().register(this@SelfFundUnitPositionFragment,subscribedCategories,this)
            }
        }

        //取消行情
        val moveCategory = ArrayList<Category>()
        // Categories absent from the new list are unregistered one by one and collected, then
        // removed from subscribedCategories only after this pass.
        subscribedCategories.filter {
            !categorys.contains(it)
        }.map {
            moveCategory.add(it)
            QuoteProvider.getInstance().unregister(this@SelfFundUnitPositionFragment,it)
        }

        subscribedCategories.removeAll(moveCategory)

    }

    inner class PositionLoopRunnable : Runnable{
        override fun run() {
            loadPositionList()
            // The interval is in seconds, so 3 becomes 3000 ms; with no config the delay is 0 and
            // the runnable re-posts at once.
            handler.postDelayed(this,(loopTimeData?.positionsPollingInterval?:0L) * 1000)
        }
    }

    // A single instance lets every removeCallbacks call match the posted runnable.
    val positionLoopRunnable = PositionLoopRunnable()

    /**
     * 比较数据
     */
    private fun comparePositionList(list : ArrayList<Positions>){
        ns_empty.gone()
        // The empty view is hidden first and shown again only for an empty result.
        if(list.size == 0){
            ns_empty.show()
        }

        val categoryList = ArrayList<Category>()//订阅的行情

        positions?.clear()
        positions?.addAll(list)
        sum = 0.0
        positions?.forEach { position ->

            position.subjectId?.split(".")?.apply {
                // Rows with no matching category keep inst unset, so onNewQuote never matches them
                // and they are not subscribed.
                CategorySQLiteHelper.getCategoryWithInst(this[2])?.let { category ->
                    position.volMul = category.volMul
                    position.setMarket(category.exch)
                    position.setDecimalNum(category.decimalNum)
                    position.setPriTick(category.priTick)
                    position.inst = this[2]
                    categoryList.add(category)
                }
            }

            // Rows without a cached price keep the server's holdingProfit and add nothing to sum.
            lsPriceMap[position.subjectName]?.let {last->
                position.setLsPrice(last)
                if(position.direction == "LONG"){
                    position.holdingProfit = (last - position.averagePrice) * position.quantity * position.volMul
                } else {
                    position.holdingProfit = -(last - position.averagePrice) * position.quantity * position.volMul
                }

                sum += position.holdingProfit
            }

        }

        adapter.notifyDataSetChanged()
        // Subscriptions are reconciled only after the list has been rebuilt.
        compareList(categoryList)


    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hidden stops polling; shown again restarts it when looping is enabled.
        if(hidden){
            handler.removeCallbacks(positionLoopRunnable)
        }else{
            if(loop){
                handler.removeCallbacks(positionLoopRunnable)
                handler.post(positionLoopRunnable)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if(!isHidden){
            // Quotes are registered only while both this fragment and its parent are visible.
            if(isParentVisible()){
                QuoteProvider.getInstance().register(this@SelfFundUnitPositionFragment,subscribedCategories,this)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Drops all quote subscriptions on pause; onResume registers the same list again.
        QuoteProvider.getInstance().unregister(this@SelfFundUnitPositionFragment,subscribedCategories)
    }

    override fun getLayoutId(): Int = R.layout.fragment_fund_unit_position
}
