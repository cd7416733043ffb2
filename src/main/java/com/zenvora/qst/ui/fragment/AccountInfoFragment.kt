/*
 * Drives a fund unit's trading panel: the user picks one contract, the fragment subscribes to its
 * quotes, and it builds open or close orders that are handed to confirmation dialogs. initView
 * reads the trade category and suggestions from MainActivity and the polling settings from Hawk,
 * then wires the controls. updateAccountInfo switches the contract and registers with
 * QuoteProvider. Each matching quote in onNewQuote refreshes the price limits, the default stop
 * points and the maximum hand count that order() checks against. A separate path, checkExpire then
 * validationAccount, either shows the login overlay or calls initAll to build the four child tabs
 * and start the optional account polling loop.
 */
package com.zenvora.qst.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.os.bundleOf

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.orhanobut.hawk.Hawk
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
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.commen.showShortToast
import com.zenvora.qst.model.AccountBody
import com.zenvora.qst.model.FavorInst
import com.zenvora.qst.model.FundUnit
import com.zenvora.qst.model.InformOrderBody
import com.zenvora.qst.model.MarketLoopTimeDetail
import com.zenvora.qst.model.Positions
import com.zenvora.qst.ui.activity.MainActivity
import com.zenvora.qst.ui.adapter.StrategyDynamicNewsAdapter
import com.zenvora.qst.ui.dialog.ClosePositionDialog
import com.zenvora.qst.ui.dialog.ConfirmOrderDialog
import com.zenvora.qst.ui.dialog.OptionContractsDialog
import com.zenvora.qst.ui.dialog.OrderEntrustConfirmDialog
import com.zenvora.qst.ui.dialog.SetProfitLossDialog
import com.zenvora.qst.ui.view.AdjustTextView
import com.zenvora.qst.ui.view.LoginAccountView
import com.zenvora.qst.ui.view.TabEntity
import com.zenvora.qst.util.ApiException
import com.zenvora.qst.util.FormatUtil
import com.zenvora.qst.util.FragmentShowHelper
import com.zenvora.qst.util.OnClickListener
import com.zenvora.qst.util.QuoteUtils
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.accountExpireCheck
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import com.zenvora.qst.util.subscribeListInfoResp
import com.zenvora.qst.util.subscribeResp
import com.zenvora.qst.util.updateTime
import com.zenvora.qst.util.uploadOfferTab
import com.zenvora.qst.util.uploadStopLossPoint
import com.zenvora.qst.util.uploadStopProfitPoint

import kotlinx.android.synthetic.main.fragment_transaction_account_info.*

import kotlin.math.floor

/**
 * Receives quotes as an OnQuoteListener and shares state between the quote callback, the account
 * poll and the click handlers, all of which run on the UI thread.
 */
class AccountInfoFragment : BaseFragment(), OnQuoteListener {
    /**
     * Rebuilt on every stop-profit or stop-loss click, so it only holds the list for the dialog
     * that is currently open.
     */
    private lateinit var range: ArrayList<String>
    /**
     * Minimum price step of the selected contract, replaced in updateAccountInfo; it scales every
     * stop-point and tick calculation.
     */
    private var priTick: Double = 0.1
    /**
     * Number of digits after the decimal point in priTick's text form, used to format stop points.
     */
    private var dotNum : Int = 1
    /**
     * Default stop point as formatted text, set from the first quote of each contract.
     */
    private var default_: String = ""
    /**
     * Stop points sent with every opening order; they start at default_ and are replaced by dialog
     * choices.
     */
    private var currentProfitPrice: Double = 0.0
    private var currentLossPrice: Double = 0.0
    /**
     * Fractional deviation from the suggested price that makes order() use ConfirmOrderDialog; it
     * stays 0 when no loop settings are stored.
     */
    private var offset: Double = 0.0
    private var suggestDirection: String? = null
    private var direction: String? = null //持仓及平仓使用
    var dealFragment: SelfFundUnitDealFragment? = null
    var entrustFragment: SelfFundUnitEntrustFragment? = null
    var positionFragment: SelfFundUnitPositionFragment? = null
    var orderFragment:SelfFundUnitOrderFragment? = null
    lateinit var showHelper: FragmentShowHelper
    /**
     * Read from MainActivity in setTradeInfo but reset to 0 on every contract switch, which skips
     * the deviation check in order().
     */
    private var suggestPrice: Double = 0.0
    private var tradeCategory: Category? = null
    /**
     * After updateAccountInfo this holds exactly one entry, and index 0 is read as the active
     * contract everywhere.
     */
    var category:ArrayList<Category> = arrayListOf()//当前下单的合约
    private val subjectTabEntities = ArrayList<CustomTabEntity>()
    var currentTabPosition = 0
    private var currentPrice: Double = 0.0
    /**
     * Computed as floor(availableCash / priceEachHand), and 0 until both are known.
     */
    private var maxOpen: Int = 0 //最大可开手数
    private var availableCash: Double = 0.0 //可开
    private var priceEachHand: Double = 0.0 //单手价格
    private var currentPriceTag = MARKET_PRICE //市价或者限价
    private var optionContractsDialog: OptionContractsDialog? = null
    private var setProfitLossDialog: SetProfitLossDialog? = null
    private var currentProfitLoss: String? = null
    /**
     * Upper bounds, in ticks, of the stop-profit and stop-loss choice lists, computed from the
     * first quote's limit and pre-settlement prices.
     */
    private var maxProfit = 0
    private var minLoss = 0
    private var closePositionDialog: ClosePositionDialog? = null
    var account: FundUnit? = null //上一页传来的账户信息
    /**
     * Refreshed from every quote; market orders also send these limits as their price.
     */
    private var maxNum: Double = 0.0 //获取涨停板价
    private var minNum: Double = 0.0 //获取跌停板价
    var accountDescription: FundUnit? = null
    /**
     * Close-field value shown in market mode: the limit price on the opposite side of the held
     * position.
     */
    private var closeNum: Double = 0.0 //获取限价平仓建议价格
    private var loopTimeData:MarketLoopTimeDetail? = null
    private var loop: Boolean = false //是否启用轮询
    /**
     * Cleared on each contract switch so that the next quote recomputes the defaults and stop
     * ranges once.
     */
    private var isInit:Boolean = false
    /**
     * Database record of the selected contract; while it is null the stop buttons refuse to open
     * their dialogs.
     */
    private var instCategory:Category? = null

    /**
     * Refreshes the account, then queues itself again, so one post starts an endless loop that
     * only removeCallbacks ends.
     */
    private inner class AccountLoopRunnable : Runnable {
        override fun run() {
            getAccountUnit()
            // The stored interval is in seconds, so 5 becomes 5000 ms; with no loop data the delay
            // is 0 and the next run is queued at once.
            handler.postDelayed(accountLoopRunnable, (loopTimeData?.getAccountPollingInterval() ?: 0L) * 1000)
        }
    }

    private val accountLoopRunnable = AccountLoopRunnable()

    /**
     * Runs judgeCategory before setTradeInfo, so an initial contract may already be in category
     * when setTradeInfo sets up the hand field.
     */
    override fun initView() {
        super.initView()

        tradeCategory = (activity as MainActivity).tradeCategory
        tradeCategory?.let { judgeCategory(it) }

        // With nothing stored, both the offset and the polling flag fall back to off.
        loopTimeData = Hawk.get<MarketLoopTimeDetail>("MARKET_LOOP_TIME")
        offset = loopTimeData?.getMaxPriceOffset()?:0.0
        loop = loopTimeData?.getAccountPollingEnabled()?:false

        account = arguments?.getSerializable("extra_unit") as? FundUnit

        showHelper =
            FragmentShowHelper(R.id.fl_unit_container, childFragmentManager)

        // Both overlays start hidden; showLoginView and showSettlementView bring them up later.
        fr_settlement.gone()
        fr_login.gone()

        v_login.setOnLoginStatusListener(object : LoginAccountView.OnLoginStatusListener {
            // A successful login builds the tabs, hides the overlay and checks the settlement; the
            // message is shown as a toast either way.
            override fun loginStatus(isLoginIn: Boolean, msg: String) {
                if (isLoginIn) {
                    initAll()
                    dismissLoginView()
                    getLastSettlement()
                }
                showLongToast(msg)
            }
        })

        setTradeInfo()
    }

    private fun setTradeInfo(){
        optionContractsDialog =
            OptionContractsDialog(mActivity)
        // A pick from the contract dialog goes through judgeCategory, so option instruments are
        // mapped to their main contract.
        optionContractsDialog?.setOnClickListener(object : OnClickListener {
            override fun click(which: Int, obj: Any) {
                val item = obj as FavorInst

                judgeCategory(item)
            }
        })

        rl_select_contract.setOnClickListener {
            optionContractsDialog?.show()
        }

        // Starts in market mode; the "市价" text also serves as the marker that order() and
        // closePosition() test to tell market orders from limit orders.
        tv_price_key.text = "市价"
        tv_set_price.initString("市价")
        tv_set_price.setOnClickListener(object : AdjustTextView.OnClickListener {
            override fun setPriceClick(price: String) {
                // Adjusted prices are only copied into the order buttons in limit mode; "无持仓" in
                // the close field means no position, so that text is left as it is.
                if (currentPriceTag == LIMITED_PRICE){
                    tv_buy_bull_value.text = price
                    tv_sell_bear_value.text = price
                    if (tv_close_out_value.text != "无持仓"){
                        tv_close_out_value.text = price
                    }
                }
            }
        })

        suggestPrice = (activity as MainActivity).suggestPrice
        // With no contract yet, the hand field is fixed at "0"; otherwise it follows the same
        // value, step, decimals shape as the price field's init call.
        if (category.size == 0){
            tv_set_hand.initString("0")
        }else{
            tv_set_hand.init(1.0, 1.0, 0)
            tv_set_hand.allowShowNumKeyboard()
            tv_set_hand.setKeyboardType("HAND_NUM_KEYBOARD")
        }

        rl_stop_profit.setOnClickListener (object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (instCategory == null){
                    showLongToast("请先选择合约")
                    return
                }
                // Lists points from 2 ticks up to maxProfit ticks, e.g. priTick 0.2, dotNum 1,
                // maxProfit 4 gives "止盈0.4点", "止盈0.6点", "止盈0.8点"; when maxProfit is below 2 the
                // list is empty.
                range = arrayListOf<String>()
                for (i in 2..maxProfit) {
                    val price: String = FormatUtil.format(priTick.times(i).toDouble(), dotNum)
                    val stopPrice: String = "止盈$price" +"点"
                    range.add(stopPrice)
                }
                showStopProfitLossDialog(true, range)
            }
        })

        rl_stop_loss.setOnClickListener (object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (instCategory == null){
                    showLongToast("请先选择合约")
                    return
                }
                range = arrayListOf<String>()
                for (i in 2..minLoss) {
                    val price: String = FormatUtil.format(priTick.times(i).toDouble(), dotNum)
                    val stopPrice: String = "止损$price" +"点"
                    range.add(stopPrice)
                }
                showStopProfitLossDialog(false, range)
            }
        })

        suggestDirection = (activity as MainActivity).suggestDirection
        // A suggested side keeps its colour and greys out the other button; with no suggestion
        // both keep their colours.
        when (this.suggestDirection) {
            "LONG" -> {
                rl_long_buy.setBackgroundResource(R.drawable.bg_rectangle_red3)
                rl_short_selling.setBackgroundResource(R.drawable.bg_rectangle_gray2)
            }
            "SHORT" -> {
                rl_long_buy.setBackgroundResource(R.drawable.bg_rectangle_gray2)
                rl_short_selling.setBackgroundResource(R.drawable.bg_rectangle_green1)
            }
            else -> {
                rl_long_buy.setBackgroundResource(R.drawable.bg_rectangle_red3)
                rl_short_selling.setBackgroundResource(R.drawable.bg_rectangle_green1)
            }
        }

        rl_long_buy.setOnClickListener (object : View.OnClickListener{
            override fun onClick(v: View?) {
                order("LONG")
            }
        })
        rl_short_selling.setOnClickListener (object : View.OnClickListener{
            override fun onClick(v: View?) {
                order("SHORT")
            }
        })
        rl_close_position.setOnClickListener (object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Every position on the active contract whose side equals direction opens its own
                // close dialog; when direction is null nothing opens.
                if (category.size == 0){
                    showShortToast("请选择好合约，再下单！")
                    return
                }
                if (positionFragment?.positions != null){
                    positionFragment?.positions?.let {
                        for (position in it) {
                            if (position.getInst() == category[0].getInst()){
                                if (direction != null && position.getDirection() == direction){
                                    closePosition(position)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Checks run in this order: a contract is chosen, a limit price lies within [minNum, maxNum],
     * and the hand count is above 0 and at most maxOpen. Only then is the order built.
     */
    private fun order(type: String) {
        if (category.size == 0) {
            showShortToast("请选择好合约，再下单！")
            return
        }
        // The market label is not numeric, so the price is parsed only in limit mode.
        if (this.tv_set_price.getTextValue() != "市价") {
            if (tv_set_price.getTextValue().toDouble() > maxNum) {
                showLongToast("挂单价格不能大于涨停板价")
                return
            }
            if (tv_set_price.getTextValue().toDouble() < minNum) {
                showLongToast("挂单价格不能小于跌停板价")
                return
            }
        }

        if (tv_set_hand.getTextValue()!!.toDouble() > maxOpen) {
            showLongToast("交易手数不能大于可买手数")
            return
        }
        if (tv_set_hand.getTextValue()!!.toDouble() <= 0) {
            showLongToast("交易手数不能小于或等于零")
            return
        }
        val order = InformOrderBody()
        order.setDirection(type)
        order.setQuantity(tv_set_hand.getTextValue()!!.toLong())

        if (tv_set_price.getTextValue() != "市价"){
            order.setBidType("LIMIT")
            order.setPrice(tv_set_price.getTextValue()!!.toDouble())
        }
        else{
            order.setBidType("MARKET")
            // Market orders carry the limit on the side of the trade: the upper limit for LONG and
            // the lower limit for SHORT.
            order.setPrice(if (type == "LONG") maxNum else minNum)
        }
        order.setTakeProfitPoint(currentProfitPrice)
        order.setStopLossPoint(currentLossPrice)

        order.setOperation("OPEN")
        order.setCode(category[0].getInst())
        order.setMarket(category[0].getExch())
        order.setInstName(category[0].getInstNm())
        order.setFundId(account?.getId() ?: -1)

        // Marked as adding to a position whenever the close field shows a price, meaning the last
        // quote found a position on this contract.
        order.setAddQuantityOrder(tv_close_out_value.text != "无持仓") //是否加仓
        order.setLsPrice(currentPrice)
        order.setSuggestPrice(suggestPrice)

        // Without both a suggested price and a live price there is nothing to compare, so the
        // plain entrust dialog is shown.
        if (suggestPrice == 0.0 || currentPrice == 0.0){
            OrderEntrustConfirmDialog(context, order).show()
            return
        }
        if (tv_price_key.text == "市价") {
            if (type == "LONG") {
                // Relative distance above the suggestion: suggest 100, latest 101, offset 0.01
                // gives 1/100 = 0.01 ≥ 0.01, so the extra confirmation dialog appears.
                if ((order.getLsPrice() - order.getSuggestPrice()) / order.getSuggestPrice() >= offset) { //最新价在建议价上方
                    ConfirmOrderDialog(context, order).show()
                    return
                }
            } else if (type == "SHORT") {
                if ((order.getSuggestPrice() - order.getLsPrice()) / order.getSuggestPrice() >= offset) { //最新价在建议价下方
                    ConfirmOrderDialog(context, order).show()
                    return
                }
            }
        }
        OrderEntrustConfirmDialog(context, order).show()
    }

    /**
     * Builds a reverse-direction CLOSE order from one position and hands it to ClosePositionDialog
     * together with the hand count typed by the user.
     */
    private fun closePosition(item: Positions) {
        val order = InformOrderBody()

        if (this.tv_price_key.text == "市价"){
            order.setBidType("MARKET")
            // Closing a LONG sells, so its market price is the lower limit; closing a SHORT uses
            // the upper limit.
            order.setPrice(if (item.getDirection() == "LONG") minNum else maxNum)
        }else{
            order.setBidType("LIMIT")
            // Limit closes store the typed price through setUserSetPrice rather than setPrice.
            order.setUserSetPrice(tv_set_price.getTextValue()!!.toDouble())
        }
        order.setDirection(if (item.getDirection() == "LONG") "SHORT" else "LONG")
        order.setQuantity(item.getQuantity())
        order.setOperation("CLOSE")
        order.setCode(item.getInst())
        order.setInstName(item.getSubjectName())
        order.setMarket(item.getMarket())
        order.setAvailable(item.getAvailable())
        order.setPriTick(item.getPriTick())
        order.setDecimalNum(item.getDecimalNum())
        order.setFundId(account?.getId() ?: -1)
        //以下是持仓items中取出来的信息
        order.setYesterdaySensitive(item.getYesterdaySensitive())
        order.setYesterdayAvailable(item.getYesterdayAvailable())
        order.setYesterdayQuantity(item.getYesterdayQuantity())

        // The dialog gets both the position's own quantity and the hand field's count.
        closePositionDialog = ClosePositionDialog(context, order, tv_set_hand.getTextValue()!!
            .toLong())
        closePositionDialog?.show()
    }

    /**
     * Instrument type 0 is used as it is; for type 1 each main category with the same product ID
     * is applied, so the last match wins. Unknown instruments and other types change nothing.
     */
    private fun judgeCategory(category: Category?){
        val favorInst = CategorySQLiteHelper.getCategoryWithInst(category?.getInst())
        val mainCategories = CategorySQLiteHelper.getMainCategories()
        if (favorInst != null && favorInst.getInstType() == 0) {
            updateAccountInfo(favorInst,null)
        } else if (favorInst != null && favorInst.getInstType() == 1) {
            for (option in mainCategories) {
                if (option.getProductID() == favorInst.getProductID()) {
                    updateAccountInfo(option,null)
                }
            }
        }
    }

    private fun showStopProfitLossDialog(isStopProfit: Boolean, range: ArrayList<String>) {
        setProfitLossDialog = SetProfitLossDialog(mActivity)
        setProfitLossDialog?.setProfitLossRange(range)
        // The preset entry uses the same prefix-number-suffix form as the range entries, so it can
        // match one of them.
        setProfitLossDialog?.setDefalut(if (isStopProfit) "止盈$default_"+"点" else "止损$default_"+"点")
        setProfitLossDialog?.show()
        setProfitLossDialog?.setOnClickListener(object : OnClickListener {
            override fun click(which: Int, obj: Any) {
                val str = obj as String
                if (TextUtils.isEmpty(str)) {
                    return
                }
                // Drops the two-character prefix and the one-character suffix, e.g. "止盈0.4点"
                // becomes "0.4".
                currentProfitLoss = str.substring(2,str.length-1)
                if (isStopProfit) {
                    val mainActivity = context as MainActivity
                    // The chosen point is sent to MainActivity and kept for the next order() call.
                    mainActivity.uploadStopProfitPoint(currentProfitLoss?.toDouble()?:0.0)
                    currentProfitPrice = currentProfitLoss?.toDouble()?:0.0
                    tv_stop_profit.text = Html.fromHtml("止盈<font color='#FE1829'>"+currentProfitLoss+"</font>点")
                } else {
                    val mainActivity = context as MainActivity
                    mainActivity.uploadStopLossPoint(currentProfitLoss?.toDouble()?:0.0)
                    currentLossPrice = currentProfitLoss?.toDouble()?:0.0
                    tv_stop_loss.text = Html.fromHtml("止损<font color='#36A518'>"+currentProfitLoss+"</font>点")
                }
            }
        })
    }

    /**
     * Switches the panel to a new contract: it resets to market mode, stores the position
     * direction, resubscribes quotes and arms the market/limit toggle. Price fields stay stale
     * until the next quote arrives.
     */
    fun updateAccountInfo(favorInst: Category, direction: String?) {
        isInit = false
        this@AccountInfoFragment.direction = direction
        suggestPrice = 0.0
        tv_price_key.text = "市价"
        tv_set_price.initString("市价")
        tv_set_price.unAllowShowNumKeyboard()
        currentPriceTag = MARKET_PRICE
        tv_future_name.text = favorInst.getInstNm()
        // Throws if the database has no record for the instrument or the record has no tick.
        instCategory = CategorySQLiteHelper.getCategoryWithInst(favorInst.getInst())
        priTick = instCategory?.getPriTick()!!
        // Digits after the point in the tick's text: 0.2 gives "2", so dotNum is 1; 0.05 gives 2.
        val splitValue = priTick.toString().split(".")
        dotNum = splitValue.get(1).length
        tv_future_name.setTextColor(ContextCompat.getColor(context,R.color.master_black))

        // Replaces rather than appends, which keeps the single-contract rule that category[0]
        // relies on.
        category.clear()
        category.add(favorInst)

        // Registers the one-item list; onPause and onHiddenChanged unregister the same list
        // object.
        QuoteProvider.getInstance().register(this@AccountInfoFragment,category,this@AccountInfoFragment)

        rl_price_key.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Switching to limit seeds the price field with the latest price at tick steps and
                // copies that price into the buy, sell and close fields.
                if (currentPriceTag == MARKET_PRICE){
                    val mainActivity = context as MainActivity
                    mainActivity.uploadOfferTab("LIMIT")
                    tv_price_key.text = "限价"
                    tv_set_price.init(currentPrice, priTick, FormatUtil.getDoubleDecNum(priTick))
                    currentPriceTag = LIMITED_PRICE
                    tv_set_price.allowShowNumKeyboard()
                    tv_set_price.setKeyboardType("PRICE_KEYBOARD")
                    tv_buy_bull_value.text = currentPrice.toString()
                    tv_sell_bear_value.text = currentPrice.toString()
                    if (tv_close_out_value.text != "无持仓"){
                        tv_close_out_value.text = currentPrice.toString()
                    }
                }else if (currentPriceTag == LIMITED_PRICE){
                    // Switching back to market shows the limit prices and closeNum again and
                    // reports the mode to MainActivity.
                    val mainActivity = context as MainActivity
                    mainActivity.uploadOfferTab("MARKET")
                    tv_price_key.text = "市价"
                    tv_set_price.initString("市价")
                    currentPriceTag = MARKET_PRICE
                    tv_set_price.unAllowShowNumKeyboard()
                    tv_buy_bull_value.text = maxNum.toString()
                    tv_sell_bear_value.text = minNum.toString()
                    if (tv_close_out_value.text != "无持仓"){
                        tv_close_out_value.text = closeNum.toString()
                    }
                }
            }
        })

        // The hand count restarts at 0 for each new contract.
        tv_set_hand.init(0.0, 1.0, 0)
        tv_set_hand.allowShowNumKeyboard()
        tv_set_hand.setKeyboardType("HAND_NUM_KEYBOARD")
        rl_long_buy.setBackgroundResource(R.drawable.bg_rectangle_red3)
        rl_short_selling.setBackgroundResource(R.drawable.bg_rectangle_green1)
    }

    /**
     * Runs on every successful account fetch, including each poll.
     */
    private fun initAccountUnit(accountDescription: FundUnit) {
        this.accountDescription = accountDescription

        availableCash= accountDescription.getAvailable()?:0.0
        // Uses the last priceEachHand from a quote, e.g. available 50000 and 12000 per hand give
        // floor(4.17) = 4.
        maxOpen = if (priceEachHand > 0) floor(availableCash / priceEachHand).toInt() else 0

        // Each update is skipped when the view lookup returns null.
        tv_equity_value?.let {
            tv_equity_value.text = FormatUtil.addComma(accountDescription.getCurrentInterest().toString())
        }
        tv_can_use_value?.let {
            tv_can_use_value.text = FormatUtil.addComma(accountDescription.getAvailable().toString())
        }
        tv_use_rate_value?.let {
            tv_use_rate_value.text = FormatUtil.keepOneDecPercent(accountDescription.getMargin(),accountDescription.getCurrentInterest())
        }
        // Only running strategy units get the notice banner; because this runs on every poll, the
        // adapter and request are rebuilt each time.
        if (accountDescription.getType() == "STRATEGY" && accountDescription.getStatus() != "PAUSE") {
            initStrategyNotice(accountDescription)
        }
    }

    private fun initStrategyNotice(account: FundUnit) {
        rv_news_banner.show()
        rv_news_banner.startFlipping()
        rv_news_banner.layoutManager =
            LinearLayoutManagerWithScrollTop(context,1000f)
        val strategyDynamicsAdapter = StrategyDynamicNewsAdapter()
        strategyDynamicsAdapter.setOnItemClickListener(AccountInfoStrategyNoticeClickListener)
        rv_news_banner.adapter = strategyDynamicsAdapter

        // Asks for notices of all listed kinds up to the current time.
        val require = RetrofitManager.model.getStrategiesNotice(
            account.getStrategyId(), arrayOf(
                "BRIEF", "IMAGE",
                "VOICE", "VIDEO", "VERBOSE", "SUBSCRIBE"
            ),
            System.currentTimeMillis()
        )
        require.filterApiError()
            .subscribeListInfoResp({
                // An empty result or an error hides the banner.
                if (it.getList().isEmpty()) {
                    rv_news_banner.gone()
                } else {
                    rv_news_banner.show()
                    strategyDynamicsAdapter.setNewData(it.getList())
                }
            }, {
                rv_news_banner.gone()
                LogUtils.e(it)
            })
    }

    /**
     * The four tabs map in order to positions 0 to 3 in setFragment; on a rebuild, the last
     * selected tab is restored.
     */
    private fun initSubjectTab() {
        subjectTabEntities.clear()
        subjectTabEntities.add(TabEntity("持仓"))
        subjectTabEntities.add(TabEntity("挂单"))
        subjectTabEntities.add(TabEntity("委托"))
        subjectTabEntities.add(TabEntity("成交"))
        ctl_subject.setTabData(subjectTabEntities)

        ctl_subject.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                currentTabPosition = position
                setFragment(position)
            }

            override fun onTabReselect(position: Int) {}
        })
        setFragment(currentTabPosition)
    }

    /**
     * Child fragments are created on first use and then reused, so their arguments are set only
     * once.
     */
    fun setFragment(pos: Int) {
        when (pos) {
            0 -> {
                if (positionFragment == null) {
                    positionFragment =
                        SelfFundUnitPositionFragment()
                    // Position and order tabs receive the whole FundUnit, while the entrust and
                    // deal tabs below receive only its id.
                    val args = bundleOf("extra_unit" to account)
                    positionFragment?.arguments = args

                }
                showHelper.showFragment(positionFragment!!)
            }
            1 -> {
                if (orderFragment == null) {
                    orderFragment =
                        SelfFundUnitOrderFragment()
                    val args = bundleOf("extra_unit" to account)
                    orderFragment?.arguments = args
                }
                showHelper.showFragment(orderFragment!!)
            }
            2 -> {
                if (entrustFragment == null) {
                    entrustFragment =
                        SelfFundUnitEntrustFragment()
                    val args = bundleOf("extra_fund_unit_id" to account?.getId())
                    entrustFragment?.arguments = args
                }
                showHelper.showFragment(entrustFragment!!)
            }
            3 -> {
                if (dealFragment == null) {
                    dealFragment =
                        SelfFundUnitDealFragment()
                    val args = bundleOf("extra_fund_unit_id" to account?.getId())
                    dealFragment?.arguments = args
                }
                showHelper.showFragment(dealFragment!!)
            }
        }
    }

    /**
     * A rejected request or any status other than "SUCCESS" leads to the login overlay.
     */
    private fun validationAccount() {
        showProgress()
        RetrofitManager.tradeModel.validationAccount(account?.getId(), AccountBody("", ""))
            .filterApiError().subscribeBy({
                LogUtils.e(it)
                hideProgress()
                showLoginView()
            }) {
                hideProgress()
                // On success, the tabs and settlement check are set up and polling restarts.
                val status = it.optJSONObject("info").optString("status")
                LogUtils.e(status)
                if (status == "SUCCESS") {
                    account?.getAccountUsername()?.let { updateTime(it) }
                    initAll()
                    getLastSettlement()
                    if (loop){
                        // Removing first ensures only one poll loop is queued.
                        handler.removeCallbacks(accountLoopRunnable)
                        handler.post(accountLoopRunnable)
                    }
                } else {
                    showLoginView()
                }
            }
    }

    private fun getAccountUnit() {

        val require = RetrofitManager.tradeModel.getAccountUnitById(account?.getId())
        require.filterApiError().subscribeResp({
            initAccountUnit(it)
        }, {
            LogUtils.e(it)
            if (it is ApiException) {
                // Code "503" triggers an expiry check that may show the login overlay; a toast
                // with the message appears in every error case.
                if (it.code == "503") {
                    checkExpire()
                }
            }
            showLongToast(it.message.toString())
        })
    }

    /**
     * Requires the parent to be TransactionFragment with a created view; its menu icon is hidden
     * while the login overlay is shown.
     */
    private fun showLoginView() {
        (parentFragment as TransactionFragment).view!!.findViewById<ImageView>(R.id.iv_menu).gone()
        fr_login.show()
        v_login.setAccountText(account?.getAccountUsername())
    }

    /**
     * The menu icon comes back and polling restarts when it is enabled.
     */
    private fun dismissLoginView() {
        (parentFragment as TransactionFragment).view!!.findViewById<ImageView>(R.id.iv_menu).show()
        fr_login.gone()
        if (loop){
            handler.removeCallbacks(accountLoopRunnable)
            handler.post(accountLoopRunnable)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Quote registration is toggled here only for running strategy units; other units rely on
        // onResume and onPause.
        if (account?.getType() == "STRATEGY" && account?.getStatus() != "PAUSE") {
            if (!hidden) {
                QuoteProvider.getInstance().register(this@AccountInfoFragment,category,this@AccountInfoFragment)
                rv_news_banner.resumeFlipping()
            } else {
                QuoteProvider.getInstance().unregister(this@AccountInfoFragment,category)
                rv_news_banner.stopFlipping()
            }
        }
        if (hidden) {
            // Hiding stops this fragment's poll and each child's loop.
            handler.removeCallbacksAndMessages(null)
            positionFragment?.handler?.removeCallbacks(positionFragment?.positionLoopRunnable)
            orderFragment?.handler?.removeCallbacks(orderFragment?.orderLoopRunnable)
            entrustFragment?.handler?.removeCallbacks(entrustFragment?.entrustLoopRunnable)
            dealFragment?.handler?.removeCallbacks(dealFragment?.dealLoopRunnable)
        } else {
            // Becoming visible revalidates, which restarts this fragment's poll on success; then
            // only the visible children resume their loops.
            checkExpire()

            if (positionFragment != null && !positionFragment!!.isHidden) {
                positionFragment?.handler?.post(positionFragment?.positionLoopRunnable)
            }
            if (orderFragment != null && !orderFragment!!.isHidden) {
                orderFragment?.handler?.post(orderFragment?.orderLoopRunnable)
            }
            if (entrustFragment != null && !entrustFragment!!.isHidden) {
                entrustFragment?.handler?.post(entrustFragment?.entrustLoopRunnable)
            }
            if (dealFragment != null && !dealFragment!!.isHidden) {
                dealFragment?.handler?.post(dealFragment?.dealLoopRunnable)
            }
        }
    }

    /**
     * Does nothing without a username; the first callback shows the login overlay and the second
     * revalidates.
     */
    private fun checkExpire() {
        account?.getAccountUsername()?.let {
            accountExpireCheck(it, {
                showLoginView()
            }) {
                validationAccount()
            }
        }
    }

    fun initAll() {
        initSubjectTab()
        (parentFragment as TransactionFragment).view!!.findViewById<ImageView>(R.id.iv_menu).show()

        tv_place_order.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                // Opens the search route on tab 1 for this account's username.
                ARouter.getInstance().build("/market/stock-search")
                    .withInt("extra_tab_position", 1)
                    .withString("extra_account_username", account?.getAccountUsername())
                    .navigation()
            }
        })

        tv_read.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The account id is part of the route path.
                ARouter.getInstance()
                    .build(Uri.parse("/myaccount/settlements/${account?.getId()}"))
                    .navigation()
            }
        })
    }

    private fun getLastSettlement(){
        // Bound until ON_DESTROY, so a late response is not delivered after the fragment is
        // destroyed.
        RetrofitManager.tradeModel.latestSettlement(account?.getId())
            .filterApiError()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeResp({
                // Only an unconfirmed settlement shows the banner.
                if (!it.getConfirmed()){
                    showSettlementView()
                }else{
                    fr_settlement.gone()
                }
            },{
                LogUtils.e(it)
                fr_settlement.gone()
            })
    }

    private fun showSettlementView(){
        fr_settlement.show()
    }

    override fun onResume() {
        super.onResume()
        // Expiry is checked only when both this fragment and its parent are visible.
        if (!isHidden && isParentVisible()) {
            checkExpire()
        }
        if (!isHidden) {
            QuoteProvider.getInstance().register(this,category,this)
        }
    }

    override fun onPause() {
        super.onPause()
        // Always unregisters, pairing with the register calls in onResume and onHiddenChanged.
        QuoteProvider.getInstance().unregister(this,category)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the poll loop along with any other queued work.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * Values of currentPriceTag that the toggle and quote handler compare against.
         */
        const val LIMITED_PRICE = "LIMITED_PRICE"
        const val MARKET_PRICE = "MARKET_PRICE"
    }

    override fun getLayoutId(): Int = R.layout.fragment_transaction_account_info

    override fun onNewQuote(quote: Quote?) {
        // Quotes may arrive on another thread, so all view and state updates are moved to the UI
        // thread.
        context.runOnUiThread {
            // Ignores quotes for any instrument other than category[0].
            if (quote?.getInst() == category[0].getInst()){

                tv_new_price.text = quote?.getLsPri().toString()
                QuoteUtils.displayUnitValue(tv_new_price_hand, quote?.getVol()?:0L, 2)
                tv_sell_price.text = quote?.getSP()?.get(0).toString()
                tv_sell_price_hand.text = quote?.getSV()?.get(0).toString()
                tv_buy_price.text = quote?.getBP()?.get(0).toString()
                tv_buy_price_hand.text = quote?.getBV()?.get(0).toString()
                // In market mode the order buttons show the price limits, which are the prices
                // market orders send.
                if (currentPriceTag == MARKET_PRICE){
                    tv_buy_bull_value.text = quote?.getUpLiPrice().toString()
                    tv_sell_bear_value.text = quote?.getLoLiPrice().toString()
                }
                if (isInit == false){
                    isInit = true
                    val maxBuy = quote?.getUpLiPrice()
                    val minBuy = quote?.getLoLiPrice()
                    val other = quote?.getPreSePri()
                    // 默认止盈止损点数：最新价的1%，按最小变动价位向下取整
                    val std = floor((quote?.getLsPri()?:0.0).times(0.01) / priTick) * priTick
                    // Example for the rule above: last price 3500, tick 0.2 gives 35 / 0.2 = 175
                    // ticks, so the default is 35.0.
                    default_ = FormatUtil.format(std,dotNum)
                    currentProfitPrice = default_.toDouble()
                    currentLossPrice = default_.toDouble()
                    tv_stop_profit.text = Html.fromHtml("止盈<font color='#FE1829'>"+default_+"</font>点")
                    tv_stop_loss.text = Html.fromHtml("止损<font color='#36A518'>"+default_+"</font>点")
                    // Ticks from the pre-settlement price to the upper limit: (3780 − 3500) / 0.2
                    // = 1400.
                    maxBuy?.let {
                        maxProfit = ((it.minus(other!!))/ priTick).toInt()
                    }
                    // Ticks from the pre-settlement price down to the lower limit, capping the
                    // stop-loss list.
                    other?.let {
                        minLoss = ((it.minus(minBuy!!))/ priTick).toInt()
                    }
                }

                // With a direction set, the first position on this contract turns the close button
                // blue; earlier positions on other contracts briefly set "无持仓", which the match
                // then overwrites.
                if (direction != null){
                    positionFragment?.positions?.let {
                        for (position in it) {
                            if (position.getInst() == category[0].getInst()){
                                rl_close_position.setBackgroundResource(R.drawable.bg_rectangle_blue3)
                                if (currentPriceTag == MARKET_PRICE){
                                    if (position.getDirection() == "LONG"){
                                        tv_close_out_value.text = quote?.getLoLiPrice().toString()
                                        closeNum = quote?.getLoLiPrice()?:0.0
                                    }else{
                                        tv_close_out_value.text = quote?.getUpLiPrice().toString()
                                        closeNum = quote?.getUpLiPrice()?:0.0
                                    }
                                }
                                // Stops at the first match, so later positions cannot reset the
                                // display.
                                break
                            }else{
                                rl_close_position.setBackgroundResource(R.drawable.bg_rectangle_gray2)
                                tv_close_out_value.text = "无持仓"
                            }
                        }
                    }
                }else{
                    rl_close_position.setBackgroundResource(R.drawable.bg_rectangle_gray2)
                    tv_close_out_value.text = "无持仓"
                }

                // An empty position list always forces the no-position state.
                positionFragment?.positions?.let {
                    if (it.size == 0){
                        rl_close_position.setBackgroundResource(R.drawable.bg_rectangle_gray2)
                        tv_close_out_value.text = "无持仓"
                    }
                }

                // These values feed order(), closePosition() and the toggle until the next quote
                // arrives.
                currentPrice = quote?.getLsPri()?:0.0
                maxNum = quote?.getUpLiPrice()?:0.0
                minNum = quote?.getLoLiPrice()?:0.0

                // Margin per hand = price × volume multiplier × long margin ratio, e.g. 3500 × 10
                // × 0.1 = 3500; with 20000 available, maxOpen is 5.
                priceEachHand = currentPrice.times(instCategory?.getVolMul()?:0).times(instCategory?.getLongMaRatio()?:0.0)
                maxOpen = if (priceEachHand > 0) floor(availableCash / priceEachHand).toInt() else 0
                // Passes the limits on to the hand field.
                tv_set_hand.setMaxOpenAndPrice(maxOpen, priceEachHand)
            }
        }
    }
}
