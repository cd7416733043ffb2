/*
 * Shows how many lots the user can open on one instrument with a fund unit's available money,
 * keeps that figure live from the quote feed, and builds an open-position order when buy or sell
 * is tapped. initView reads the instrument, the fund unit, a suggested direction and price, and a
 * stored price-offset threshold. It then draws placeholder text, wires the listeners, fetches a
 * config flag and subscribes to quotes. Each matching quote recomputes margin per lot, affordable
 * lots (hand) and occupied margin, and the first quote also presets the lot input. submit checks
 * the input against hand and picks a confirmation dialog based on how far the price has moved from
 * the suggested price.
 */
package com.zenvora.qst.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.support.v4.content.ContextCompat
import android.widget.RadioGroup
import android.widget.TextView
import com.blankj.utilcode.util.SpannableStringUtils
import com.orhanobut.hawk.Hawk
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.model.FundUnit
import com.zenvora.qst.model.InformOrderBody
import com.zenvora.qst.model.MarketLoopTimeDetail
import com.zenvora.qst.ui.dialog.ConfirmOrderDialog
import com.zenvora.qst.ui.dialog.EntrustConfirmDialog
import com.zenvora.qst.ui.view.AdjustEditTextView
import com.zenvora.qst.util.AntiShakeUtils
import com.zenvora.qst.util.FormatUtil
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import com.zenvora.qst.ui.activity.MarketOrderActivity

/**
 * Implements OnQuoteListener so QuoteProvider can push prices, and registration is keyed by this
 * fragment and the current category.
 */
class TransactionMarketFragment: BaseFragment(), OnQuoteListener {

    override fun getLayoutId(): Int = R.layout.fragment_market_transaction

    var category: Category? = null
    var unit: FundUnit? = null
    private var direction: String? = null
    /**
     * Affordable lots, recomputed on every matching quote and clamped to at least 0; submit uses
     * it as the upper bound.
     */
    var hand = 0
    var handPrice = 0.0
    var latestPrice = 0.0
    var suggestPrice = 0.0
    private var loopTimeData: MarketLoopTimeDetail? = null
    /**
     * Relative deviation threshold, where 0.02 means 2%; it stays 0.0 when nothing is stored, and
     * then any deviation at or above zero in the order's direction opens ConfirmOrderDialog.
     */
    private var offset = 0.0
    /**
     * Stays false until the first matching quote is handled, which limits presetting the lot input
     * to once.
     */
    var quoteFirstCome = false

    override fun initView() {
        super.initView()
        // The hosting MarketOrderActivity's category wins; the intent extra is only the fallback.
        category = (context as? MarketOrderActivity)?.category ?: context.intent.getSerializableExtra("category") as Category?
        unit = arguments?.getSerializable("extra_unit") as? FundUnit
        direction = context.intent.getStringExtra("extra_position_direction")
        suggestPrice = context.intent.getDoubleExtra("extra_price",0.0)
        loopTimeData = Hawk.get("MARKET_LOOP_TIME")
        offset = if (loopTimeData == null) 0.0 else loopTimeData?.maxPriceOffset ?: 0.0
        // Needs the inflated view and greys the opposite button: LONG greys sell, any other
        // non-null value greys buy, and null leaves both alone.
        suggestPlaceOrder(direction)
        initUI()
        initListener()
        getConfig()
        // Subscription comes last, after the placeholder text and input init, since setUI writes
        // into those views.
        registerQuote()
    }

    fun registerQuote() {
        QuoteProvider.getInstance().register(this, category, this)
    }

    private fun suggestPlaceOrder(dir: String?) {
        if (dir != null) {
            when (dir) {
                "LONG" -> view!!.findViewById<TextView>(R.id.tv_sell).setBackgroundResource(R.drawable.shape_bg_gray)
                else -> view!!.findViewById<TextView>(R.id.tv_buy).setBackgroundResource(R.drawable.shape_bg_gray)
            }
        }
    }

    var enableMarketBidType = false

    private fun getConfig() {
        // If this request fails, enableMarketBidType stays false and orders go out as LIMIT.
        RetrofitManager.model.getConfigsByModule("app-qsb", "common")
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                        onError = {
                            it.printStackTrace()
                        },
                        onNext = {
                            val data = it.optJSONObject("info").optJSONObject("data")
                            enableMarketBidType = data.optBoolean("enableMarketBidType")
                        }
                )
    }


    /**
     * Fraction of hand used to fill the lot input; the default 0.2 matches pos_three.
     */
    var positionPercent = 0.2
    override fun onNewQuote(quote: Quote) {
        // Quote callbacks are moved to the UI thread because they touch views, and quotes for
        // other instruments are ignored.
        context.runOnUiThread {
            if (quote.inst == category?.inst) {
                latestPrice = quote.lsPri
                category?.let {
                    setUI(quote, it)
                    quoteFirstCome = true
                }
            }
        }
    }

    /**
     * 获取各资金金额
     */
    private fun setUI(quote: Quote, category: Category) {
        val colorRed = ContextCompat.getColor(context, R.color.master_red)
        unit?.let { fundUnit ->
            fundUnit.available?.let { available ->
                hand = calculateHand(calculateMaPricePerHand(category, quote), available)
                // A negative available balance can give a negative quotient, for example
                // -5000/3500 becomes -1, so it is clamped here.
                if (hand < 0) {
                    hand = 0
                }
                val spanned = SpannableStringUtils.Builder()
                        .append("可买")
                        .append(hand.toString()).setForegroundColor(colorRed)
                        .append("手 / 占用保证金")
                        .append(FormatUtil.addComma(calculateSetUpMoney(hand, calculateMaPricePerHand(category, quote)).toString())).setForegroundColor(colorRed)
                        .append("元")
                        .create()
                val mBuyHas = view!!.findViewById<TextView>(R.id.tv_transaction_num_value)
                mBuyHas.text = spanned
                // On the first quote only: with 5 lots and 0.2, setResult gets 1.0.
                if (!quoteFirstCome) {
                    view!!.findViewById<AdjustEditTextView>(R.id.transaction_hand).setResult((hand * positionPercent))
                }
            }
        }
        // With no fund data, the placeholder dashes stay in place.
        if (unit == null || unit?.available == null) {
            val spanned = SpannableStringUtils.Builder()
                    .append("可买")
                    .append("----").setForegroundColor(colorRed)
                    .append("手 / 占用保证金")
                    .append("----").setForegroundColor(colorRed)
                    .append("元")
                    .create()
            val mBuyHas = view!!.findViewById<TextView>(R.id.tv_transaction_num_value)
            mBuyHas.text = spanned
        }
    }


    private fun initUI() {
        val colorRed = ContextCompat.getColor(context, R.color.master_red)
        val spanned = SpannableStringUtils.Builder()
                .append("可买")
                .append("----").setForegroundColor(colorRed)
                .append("手 / 占用保证金")
                .append("----").setForegroundColor(colorRed)
                .append("元")
                .create()
        val mBuyHas = view!!.findViewById<TextView>(R.id.tv_transaction_num_value)
        mBuyHas.text = spanned
        view!!.findViewById<AdjustEditTextView>(R.id.transaction_hand)
                .init(0.0, 1.0, 0)
    }

    fun changeCategory(category: Category) {
        // The old category is unregistered before the field is replaced, because unregister is
        // keyed by the category.
        QuoteProvider.getInstance().unregister(this, this.category)
        this.category = category
        QuoteProvider.getInstance().register(this, this.category, this)
    }

    fun initListener() {
        view!!.findViewById<TextView>(R.id.tv_buy).setOnClickListener {
            // Repeat taps within 1000 ms are dropped so one press does not open two dialogs.
            if (AntiShakeUtils.isInvalidClick(it, 1000L)) return@setOnClickListener
            view!!.findViewById<TextView>(R.id.tv_buy).setBackgroundResource(R.drawable.shape_bg_red)
            submit("LONG")
        }
        view!!.findViewById<TextView>(R.id.tv_sell).setOnClickListener {
            if (AntiShakeUtils.isInvalidClick(it, 1000L)) return@setOnClickListener
            view!!.findViewById<TextView>(R.id.tv_sell).setBackgroundResource(R.drawable.shape_bg_green)
            submit("SHORT")
        }
        view!!.findViewById<RadioGroup>(R.id.rg_position)
                .setOnCheckedChangeListener { _, checkedId ->
                    when (checkedId) {
                        R.id.pos_one -> positionPercent = 0.5
                        R.id.pos_two -> positionPercent = 0.3
                        R.id.pos_three -> positionPercent = 0.2
                        R.id.pos_four -> positionPercent = 0.1
                    }
                    // Applies the new share at once using the last computed hand, for example hand
                    // 5 with pos_one gives 2.5.
                    view!!.findViewById<AdjustEditTextView>(R.id.transaction_hand).setResult(hand * positionPercent)
                }
    }

    private fun submit(direction: String) {//direction: LONG/SHORT
        // The checks run in order: empty input, more than hand, then zero or less.
        if (view!!.findViewById<AdjustEditTextView>(R.id.transaction_hand).getResultText().isEmpty()) {
            showLongToast("请输入交易手数")
            return
        }
        val num = view!!.findViewById<AdjustEditTextView>(R.id.transaction_hand).getResultText().toInt()
        if (num > hand) {
            showLongToast("交易手数不能大于可买手数")
            return
        }
        if (num <= 0) {
            showLongToast("交易手数不能小于或等于零")
            return
        }
        val body = InformOrderBody().apply {
            // MARKET is used only when the config flag was received as true.
            bidType = if (enableMarketBidType) "MARKET" else "LIMIT"
            this.direction = direction
            quantity = view!!.findViewById<AdjustEditTextView>(R.id.transaction_hand).getResultText().toLong()
            price = latestPrice
            this.code = category?.inst
            this.operation = "OPEN"
            market = category?.exch
            instName = category?.instNm
            // -1 marks a missing fund unit.
            fundId = unit?.id ?: -1
            // lsPrice comes from the category's own quote snapshot, not latestPrice; if it is
            // missing, the thrown exception aborts submit before any dialog.
            lsPrice = category?.quote?.lsPri ?: throw NullPointerException()
            this.suggestPrice = this@TransactionMarketFragment.suggestPrice
        }

        //偏离价格提示
        if (body.lsPrice != 0.0 && body.suggestPrice != 0.0) {
            if (direction == "LONG") {
                //(当前价格-建议价格)/建议价格
                if ((body.lsPrice - body.suggestPrice) / body.suggestPrice >= offset) {
                    ConfirmOrderDialog(context, body).show()
                    return
                }
            } else if (direction == "SHORT") {
                // This mirrors LONG: suggest 100 and latest 97 give 0.03.
                if ((body.suggestPrice - body.lsPrice) / body.suggestPrice >= offset) {
                    ConfirmOrderDialog(context, body).show()
                    return
                }
            }

        }
        // Within tolerance, or with no suggested price, the normal entrust confirmation is shown.
        EntrustConfirmDialog(context, body).show()
    }

    /**
     * 计算每手保证金
     */
    private fun calculateMaPricePerHand(category: Category, quote: Quote): Double {
        // Also caches the result in the handPrice field.
        handPrice = quote.lsPri * category.volMul * category.longMaRatio
        return handPrice
    }

    /**
     * 可买可卖手数
     */
    private fun calculateHand(handPrice: Double, canUseFund: Double): Int {
        // toInt truncates toward zero, so 5.9 lots become 5, and a non-positive price per lot
        // gives 0.
        hand = if (handPrice > 0) (canUseFund / handPrice).toInt() else 0
        return hand
    }

    /**
     * 占用保证金
     */
    private fun calculateSetUpMoney(hand: Int, maPricePerHan: Double): Double {
        // Occupied margin is lots times margin per lot.
        return hand * maPricePerHan
    }

    /**
     * Set only in onPause, so onResume re-registers after a real pause but not on the first
     * resume, because initView already registered.
     */
    private var quotePaused = false

    override fun onResume() {
        super.onResume()
        if (quotePaused) {
            quotePaused = false
            registerQuote()
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregisters with the current category, which may have been changed by changeCategory.
        QuoteProvider.getInstance().unregister(this,category)
        quotePaused = true
    }

}
