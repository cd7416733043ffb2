/*
 * Shows an order-entry screen for one instrument and turns live quotes into a limit "OPEN" order.
 * It takes the instrument from the host activity or its intent, and a fund unit from the fragment
 * arguments. Each matching quote updates the displayed prices and recomputes how many hands the
 * unit's available funds cover and what margin they would use. Buy and sell taps set the direction
 * and copy a displayed price into the price field. Submit checks the inputs against that computed
 * maximum and, when remote config enables it, against the quote's limit prices, then opens a
 * confirmation dialog.
 */
package com.zenvora.qst.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import com.allen.library.SuperButton
import com.blankj.utilcode.util.SpannableStringUtils
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.commen.showShortToast
import com.zenvora.qst.model.FundUnit
import com.zenvora.qst.model.InformOrderBody
import com.zenvora.qst.ui.dialog.EntrustConfirmDialog
import com.zenvora.qst.ui.view.AdjustEditTextView
import com.zenvora.qst.util.AntiShakeUtils
import com.zenvora.qst.util.FormatUtil
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import com.zenvora.qst.ui.activity.MarketOrderActivity

class TransactionEntrustFragment :BaseFragment(),OnQuoteListener{
    var category:Category?=null
    var type :String? = null
    /**
     * Margin per hand from the latest quote, written by calculateMaPricePerHand.
     */
    var handPrice = 0.0
    /**
     * Maximum buyable hands from the latest quote; it stays 0 until a quote arrives with a unit
     * set, so submit rejects any positive quantity before then.
     */
    var hand = 0
    var unit :FundUnit?=null
    /**
     * Fraction of the maximum used to prefill the hand field; the default 0.2 matches the
     * pos_three option.
     */
    var positionPercent = 0.2
    /**
     * Set from remote config; when false, submit skips the limit-up and limit-down price checks.
     */
    var checkPrice = false
    /**
     * Becomes true after the first matching quote is handled, so setUI prefills the hand count
     * only once.
     */
    var quoteFirstCome = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_entrust_transaction
    }

    override fun initView() {
        super.initView()
        // Uses the category of a MarketOrderActivity host if there is one, otherwise reads the
        // "category" extra from the host's intent.
        category = (context as? MarketOrderActivity)?.category ?: context!!.intent.getSerializableExtra("category") as Category?
        unit = arguments?.getSerializable("extra_unit") as? FundUnit
        // Views are set up before quotes are registered, so onNewQuote can rely on the price
        // fields and the category being ready.
        initUI()
        initListener()
        getConfig()
        registQuote()
    }

    fun registQuote() {
        QuoteProvider.getInstance().register(this, category, this)
    }

    fun changeCategory(category:Category){
        // Drops the subscription for the old instrument before switching, so quotes stop arriving
        // for it; onNewQuote also filters by inst.
        QuoteProvider.getInstance().unregister(this,this.category)
        this.category = category
        QuoteProvider.getInstance().register(this,this.category, this)
    }

    private fun getConfig(){
        // The request is bound to ON_DESTROY; on error the stack trace is only printed and
        // checkPrice keeps its default of false.
        RetrofitManager.model
                .getConfigsByModule("app-qsb","common")
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy({
                    it.printStackTrace()
                },onNext = {
                    val info = it.optJSONObject("info")
                            .optJSONObject("data")
                    checkPrice = info.optBoolean("checkPrice")
                })
    }

    private fun initUI(){
        // Placeholder dashes for hands and margin until the first quote fills in real numbers.
        val builder = SpannableStringUtils.Builder()
                .append("可买").append("----").setForegroundColor(ContextCompat.getColor(context!!,R.color.master_red))
                .append("手 / 占用保证金").append("----").setForegroundColor(ContextCompat.getColor(context!!,R.color.master_red))
                .append("元").create()

        requireView().findViewById<TextView>(R.id.tv_transaction_num_value).text = builder

        // Price stepper uses the instrument's tick and decimal count, falling back to 0.5 and 0
        // when there is no category.
        requireView().findViewById<AdjustEditTextView>(R.id.aet_transaction_price).init(0.0,category?.priTick?:0.5,category?.decimalNum?:0)
        // Hand stepper starts at 0, steps by 1 and shows no decimals.
        requireView().findViewById<AdjustEditTextView>(R.id.aet_hand_num).init(0.0,1.0,0)
    }

    private fun initListener(){
        requireView().findViewById<LinearLayout>(R.id.ll_buy).setOnClickListener {view->
            if (AntiShakeUtils.isInvalidClick(view,1000)) return@setOnClickListener
            requireView().findViewById<LinearLayout>(R.id.ll_buy).setBackgroundResource(R.drawable.shape_bg_red)
            requireView().findViewById<LinearLayout>(R.id.ll_sell).setBackgroundResource(R.drawable.shape_bg_gray)
            // Prefills the order price from the text shown in price_buy, which onNewQuote fills
            // from the first element of sp.
            requireView().findViewById<AdjustEditTextView>(R.id.aet_transaction_price).setResult(requireView().findViewById<TextView>(R.id.price_buy).text.toString().toDouble())
            // Stored as the order direction that submit passes to InformOrderBody.
            type = "LONG"
        }

        requireView().findViewById<LinearLayout>(R.id.ll_sell).setOnClickListener {view->
            if (AntiShakeUtils.isInvalidClick(view,1000)) return@setOnClickListener
            requireView().findViewById<LinearLayout>(R.id.ll_sell).setBackgroundResource(R.drawable.shape_bg_green)
            requireView().findViewById<LinearLayout>(R.id.ll_buy).setBackgroundResource(R.drawable.shape_bg_gray)
            // Sell side takes its price from price_sell, which is filled from the first element of
            // bp.
            requireView().findViewById<AdjustEditTextView>(R.id.aet_transaction_price).setResult(requireView().findViewById<TextView>(R.id.price_sell).text.toString().toDouble())
            type = "SHORT"
        }

        requireView().findViewById<SuperButton>(R.id.btn_confirm).setOnClickListener {view->
            if (AntiShakeUtils.isInvalidClick(view,1000)) return@setOnClickListener
            submit(type)
        }

        requireView().findViewById<RadioGroup>(R.id.rg_position).setOnCheckedChangeListener { radioGroup, optionId ->
            when(optionId){
                R.id.pos_one->positionPercent = 0.5
                R.id.pos_two->positionPercent = 0.3
                R.id.pos_three->positionPercent = 0.2
                R.id.pos_four->positionPercent = 0.1
            }
            requireView().findViewById<AdjustEditTextView>(R.id.aet_hand_num).setResult(hand.toDouble() * positionPercent)
        }
    }

    override fun onNewQuote(quote: Quote) {
        // Quotes without both price arrays are ignored, so indexing sp[0] and bp[0] below has
        // data.
        if(quote.sp.isNullOrEmpty() || quote.bp.isNullOrEmpty()){
            return
        }
        // The quote callback's UI work is posted to the UI thread before any view is touched.
        context!!.runOnUiThread {
            if (quote.inst == category?.inst && category != null){
                // Keeps the latest quote on the category so submit can read upLiPrice and
                // loLiPrice.
                category!!.quote = quote
                requireView().findViewById<TextView>(R.id.price_buy).text = FormatUtil.format(quote.sp[0],category!!.decimalNum)
                requireView().findViewById<TextView>(R.id.price_sell).text = FormatUtil.format(quote.bp[0],category!!.decimalNum)
                setUI(quote,category!!)
                quoteFirstCome = true
            }
        }

    }

    private fun setUI(quote: Quote,category: Category){
        var builder : SpannableStringBuilder
        if (unit != null){
            val canUseFund = unit!!.available
            // Example: lsPri 3500, volMul 10 and longMaRatio 0.1 give 3500 per hand; 20000
            // available gives 5 hands and a margin of 17500.
            hand = calculateHand(calculateMaPricePerHand(category,quote),canUseFund)
            // Negative available funds would give a negative count, so it is clamped to 0.
            if (hand < 0){
                hand = 0
            }
            builder = SpannableStringUtils.Builder()
                    .append("可买").append(hand.toString()).setForegroundColor(ContextCompat.getColor(context!!,R.color.master_red))
                    .append("手 / 占用保证金").append(FormatUtil.addComma(calculateSetUpMoney(hand,calculateMaPricePerHand(category,quote)).toString())).setForegroundColor(ContextCompat.getColor(context!!,R.color.master_red))
                    .append("元").create()
            requireView().findViewById<TextView>(R.id.tv_transaction_num_value).text = builder
            // only prefill the hand count with the first quote
            if (!quoteFirstCome){
                requireView().findViewById<AdjustEditTextView>(R.id.aet_hand_num).setResult(hand.toDouble() * positionPercent)
            }
        }
        // Without a unit or its available funds, the text falls back to the dash placeholders.
        if (unit == null || unit!!.available == null){
            builder = SpannableStringUtils.Builder()
                    .append("可买").append("----").setForegroundColor(ContextCompat.getColor(context!!,R.color.master_red))
                    .append("手 / 占用保证金").append("----").setForegroundColor(ContextCompat.getColor(context!!,R.color.master_red))
                    .append("元").create()
            requireView().findViewById<TextView>(R.id.tv_transaction_num_value).text = builder
        }

    }

    private fun submit(type:String?){
        // A direction must be chosen first with the buy or sell tap.
        if (type == null){
            showShortToast("请选择好委托方向，再下单！")
            return
        }
        //检查输入是否有误,下单，打开dialog
        if (requireView().findViewById<AdjustEditTextView>(R.id.aet_hand_num).resultText.length == 0) {
            showLongToast("请输入交易手数")
            return
        } else if (requireView().findViewById<AdjustEditTextView>(R.id.aet_transaction_price).resultText.length == 0) {
            showLongToast("请输入交易价格")
            return
        }
        // The quantity text is parsed as an integer and the price text as a double.
        val hand = Integer.parseInt(requireView().findViewById<AdjustEditTextView>(R.id.aet_hand_num).resultText)
        val price = requireView().findViewById<AdjustEditTextView>(R.id.aet_transaction_price).resultText.toDouble()
        // Checks run in this order: above the computed maximum, zero or negative, then price
        // limits. The first failure shows a toast and stops the order.
        if (hand > this.hand) {
            showLongToast("交易手数不能大于可买手数")
            return
        } else if (hand <= 0) {
            showLongToast("交易手数不能小于或等于零")
            return
        } else if (checkPrice && category != null && category!!.quote != null) {
            if (price > category!!.quote.upLiPrice){
                showLongToast("挂单价格不能大于涨停板价")
                return
            }else if (price < category!!.quote.loLiPrice){
                showLongToast("挂单价格不能小于跌停板价")
                return
            }
        }
        // Builds a limit order that opens a position, using the field text again for quantity and
        // price; fundId is -1 when there is no unit.
        val inform = InformOrderBody()
        inform.bidType = "LIMIT"
        inform.direction = type
        inform.quantity = requireView().findViewById<AdjustEditTextView>(R.id.aet_hand_num).resultText.toLong()
        inform.price = requireView().findViewById<AdjustEditTextView>(R.id.aet_transaction_price).resultText.toDouble()
        inform.operation = "OPEN"
        inform.code = category?.inst
        inform.market = category?.exch
        inform.instName = category?.instNm
        inform.fundId = if (unit != null) unit!!.id else -1
        // The order is passed to EntrustConfirmDialog rather than sent from here.
        EntrustConfirmDialog(context!!,inform).show()

    }

    /**
     * 计算每手所需保证金
     */
    private fun calculateMaPricePerHand(category: Category,quote: Quote):Double{
        // Margin per hand is price times volume multiplier times the long margin ratio, used for
        // both directions; the result is also cached in handPrice.
        handPrice = quote.lsPri * category.volMul * category.longMaRatio
        return handPrice
    }

    private fun calculateHand(handPrice:Double,canUseFund:Double):Int{
        // Truncates toward zero; a zero margin per hand gives 0. This also updates the hand field.
        hand = if (handPrice > 0) (canUseFund / handPrice).toInt() else 0
        return hand
    }

    private fun calculateSetUpMoney(hand:Int,handPrice:Double):Double{
        // Total margin for the given number of hands, shown in the summary text.
        return hand * handPrice
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the quote subscription for the current category, matching registQuote or the last
        // changeCategory.
        QuoteProvider.getInstance().unregister(this,category)
    }
}
