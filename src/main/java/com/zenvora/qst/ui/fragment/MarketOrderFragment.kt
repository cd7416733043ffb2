/*
 * Runs a trading screen for one instrument category: a flash chart on top, two switchable order
 * tabs below, and overlays for unconfirmed settlements and for re-login. After the view is set up,
 * the account units are loaded and filtered; one becomes the current `unit`. That unit then goes
 * through an expiry check, a validation request and a settlement check, while its fund details are
 * fetched and pushed into the tab fragments. Several requests run at once and `unit` can change
 * while they are pending, so callbacks compare ids and drop answers for an account that is no
 * longer current.
 */
package com.zenvora.qst.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.graphics.Color
import android.net.Uri
import androidx.os.bundleOf
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lzy.okgo.utils.HttpUtils
import com.garviria.qxtchart.FlashChartFragment
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.hide
import com.zenvora.qst.commen.show
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.model.AccountBody
import com.zenvora.qst.model.FundUnit
import com.zenvora.qst.ui.dialog.ChangeAccountDialog
import com.zenvora.qst.ui.dialog.TransactionWarningDialog
import com.zenvora.qst.ui.view.LoginAccountView
import com.zenvora.qst.util.AntiShakeUtils
import com.zenvora.qst.util.ConfigCenter
import com.zenvora.qst.util.FormatUtil
import com.zenvora.qst.util.FragmentShowHelper
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.accountExpireCheck
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import com.zenvora.qst.util.subscribeListResp
import com.zenvora.qst.util.subscribeResp
import com.zenvora.qst.util.updateTime
import kotlinx.android.synthetic.main.fragment_market_order.*

class MarketOrderFragment : BaseFragment() {

    // Assigned in initView; setFragment depends on it, so tabs must not be shown before initView
    // has run.
    lateinit var showHelper: FragmentShowHelper
    private var category: Category? = null
    // Index into mannueUnits of the current account, handed to the account dialog so it can mark
    // the selection.
    var selectedPos = 0
    override fun getLayoutId(): Int {
        return R.layout.fragment_market_order
    }

    private var chartFragment: FlashChartFragment? = null

    override fun initView() {
        super.initView()
        initTab()
        // Tab fragments are swapped inside fl_transaction using the host's fragment manager, not
        // this fragment's child manager.
        showHelper = FragmentShowHelper(R.id.fl_transaction, context.supportFragmentManager)
        iv_problem.setOnClickListener {
            TransactionWarningDialog(context).show()
        }
        // Both overlays start hidden and are later shown over the content with a half-transparent
        // black background.
        fr_settlement.gone()
        fr_login.gone()
        fr_settlement.setBackgroundColor(Color.parseColor("#80000000"))
        fr_login.setBackgroundColor(Color.parseColor("#80000000"))
        // On a successful login the account's time is refreshed, the overlay is closed and the
        // settlement is checked again; the message is toasted whether or not the login succeeded.
        v_login.setOnLoginStatusListener(object : LoginAccountView.OnLoginStatusListener {
            override fun loginStatus(isLoginIn: Boolean, msg: String) {
                if (isLoginIn)  {
                    unit?.accountUsername?.let {
                        updateTime(it)
                    }
                    dismissLoginView()
                    getLastSettlement()
                }
                showLongToast(msg)
            }
        })
        initFlashChart()
        loadAccountUnits()
    }

    // Holds only the units chosen in initAccountUnit; the account dialog and selectedPos both
    // index into this list.
    var mannueUnits = arrayListOf<FundUnit>()


    private fun initFlashChart() {
        chartFragment = FlashChartFragment()
        category = arguments?.getSerializable("category") as Category
        // The chart gets the same quote_http setting that changeCategory passes later.
        chartFragment?.setCategory(category, ConfigCenter.getString("quote_http"))
        val transaction = context.supportFragmentManager.beginTransaction()
        transaction
                .replace(R.id.fl_flash_chart, chartFragment!!, "flash_chart")
                .commitAllowingStateLoss()

        val displayMetrics = context.resources.displayMetrics
        val layoutParams = fl_flash_chart.layoutParams
        // The chart takes the screen height minus 450dp; for example, a 1920px-tall screen at
        // density 3 gives 1920 − 1350 = 570px.
        layoutParams.height = (displayMetrics.heightPixels - SizeUtils.dp2px(450f))
        fl_flash_chart.layoutParams = layoutParams
        sb_look_position.setOnClickListener {
            // Taps within 1000 ms of the last accepted tap are ignored, and the main screen opens
            // on its footer_transition tab.
            if (AntiShakeUtils.isInvalidClick(it, 1000)) return@setOnClickListener
            ARouter.getInstance().build("/app/main")
                    .withInt("tabId", R.id.footer_transition)
                    .navigation()
        }
    }

    // Created lazily by setFragment on first display and reused afterwards; both stay null until
    // their tab is first shown.
    private var mTransactionMarketFragment: TransactionMarketFragment? = null
    private var mTransactionEntrustFragment: TransactionEntrustFragment? = null

    // The current trading account; getAccountUnit replaces it with the fetched object, and the
    // async callbacks compare their request id against this field's id.
    var unit: FundUnit? = null

    // Set while validationAccount requests the settlement, whose expiry check has just run.
    private var settlementAfterValidation = false




    private fun initTab() {
        // Tab position 0 is market trading, and any other position is the entrust tab, matching
        // setFragment.
        stl_transaction.setTabData(arrayOf("市价交易", "委托挂单"))
        stl_transaction.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                setFragment(position)
            }
        })
    }

    // Posts an empty-credentials body for the current unit id; a status of "SUCCESS" counts as
    // valid, and any other status brings up the login overlay. Errors are only logged.
    private fun validationAccount() {
        val flowable = RetrofitManager.tradeModel
                .validationAccount(unit?.id, AccountBody("", ""))
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
        flowable.subscribeBy(onNext = {
            var status = it.optJSONObject("info").optString("status")
            LogUtils.e(status)
            if (status == "SUCCESS") {
                unit?.accountUsername?.let { username ->
                    updateTime(username)
                }
                // Set just before the call so that only this settlement request skips checkExpire;
                // otherwise a confirmed settlement would restart the expiry check → validation →
                // settlement cycle.
                settlementAfterValidation = true
                getLastSettlement()
            } else {
                showLoginView()
            }
        }, onError = {
            LogUtils.e(it)
        })
    }


    // The unit is put into the arguments only when a fragment is first created; later account
    // changes reach it through getAccountUnit setting its unit field.
    private fun setFragment(position: Int) {
        if (position == 0) {
            if (mTransactionMarketFragment == null) {
                mTransactionMarketFragment = TransactionMarketFragment()
                mTransactionMarketFragment?.arguments =
                        bundleOf("extra_unit" to unit)
            }
            showHelper.showFragment(mTransactionMarketFragment!!)
        } else {
            if (mTransactionEntrustFragment == null) {
                mTransactionEntrustFragment = TransactionEntrustFragment()
                mTransactionEntrustFragment?.arguments =
                        bundleOf("extra_unit" to unit)
            }
            showHelper.showFragment(mTransactionEntrustFragment!!)

        }
    }

    fun onNewQuote(quote: Quote) {
        // Quotes may arrive off the UI thread, so handling is posted to it; only quotes for the
        // current category's inst reach the chart.
        HttpUtils.runOnUiThread {
            if (quote.inst == category?.inst) {
                chartFragment?.onNewQuote(quote)
                LogUtils.e(
                        "收到的行情:" + quote.toString() + "时间戳： " + quote.updTm + "昨结：" +
                                quote.preSePri
                )


            }
        }
    }

    // Updates this fragment, any already created tab fragments and the chart together, so later
    // quotes are filtered against the new inst.
    fun changeCategory(category: Category) {
        this.category = category
        mTransactionMarketFragment?.changeCategory(category)
        mTransactionEntrustFragment?.changeCategory(category)
        chartFragment?.setCategory(category, ConfigCenter.getString("quote_http"))
    }


    // The unit list goes on to initAccountUnit; on error it is only logged and no account is set.
    private fun loadAccountUnits() {
        RetrofitManager.tradeModel
                .myAccountUnits()
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListResp(onNext = { initAccountUnit(it) }, onError = { LogUtils.e(it) })
    }

    private fun initAccountUnit(units: List<FundUnit>) {

        var accountUsername = context.intent.getStringExtra("extra_account_username")
        for (fundUnit in units) {
            // `&&` binds tighter than `||`, so every MANUAL unit is kept, but a STRATEGY unit is
            // kept only while PAUSE; a running STRATEGY unit is skipped.
            if (fundUnit.type == "MANUAL" || fundUnit.type == "STRATEGY" && fundUnit.status == "PAUSE") {
                mannueUnits.add(fundUnit)
                accountUsername?.let {
                    // For example, with units [A MANUAL, B STRATEGY RUNNING, C STRATEGY PAUSE] and
                    // C's username in the intent, mannueUnits is [A, C] and selectedPos becomes 1.
                    if (fundUnit.accountUsername == accountUsername) {
                        // position inside mannueUnits, which the account dialog works on
                        selectedPos = mannueUnits.size - 1
                        unit = fundUnit
                    }
                }
            }
        }
        // Only when the intent carries no username does the first kept unit become the default.
        if (accountUsername == null) {
            selectedPos = 0
            unit = mannueUnits.firstOrNull()
        }

        // The expiry check and the detail fetch run in parallel; with a single account, the
        // switcher row and its divider are hidden.
        if (mannueUnits.isNotEmpty()) {
            checkExpire()
            getAccountUnit(unit?.id)
            if (mannueUnits.size == 1) {
                ll_change.hide()
                line.hide()
            } else {
                ll_change.show()
                tv_account_number.text = "( 当前交易账户：${unit?.accountUsername}"
                line.show()
                tv_change_account.setOnClickListener {
                    if (AntiShakeUtils.isInvalidClick(it, 1000)) return@setOnClickListener
                    val changeAccountDialog = ChangeAccountDialog(context)
                    changeAccountDialog.mannueUnits = mannueUnits
                    changeAccountDialog.setOnSelectAccountListener(object :
                            ChangeAccountDialog.OnSelectAccountListener {
                        override fun selectAccount(pos: Int) {
                            // The detail request starts before unit is reassigned, but its answer
                            // is compared with unit only later, when the new id is already set.
                            getAccountUnit(mannueUnits[pos].id)
                            selectedPos = pos
                            // the chosen account's settlement, not the one shown until its answer comes
                            unit = mannueUnits[pos]
                            getLastSettlement()
                        }
                    })
                    // The dialog is given the current index so it can show which account is
                    // active.
                    changeAccountDialog.selectedPos = selectedPos
                    changeAccountDialog.show()
                }
            }
        }
    }

    /**
     * 获取最新账户结算信息
     */
    fun  getLastSettlement() {
        // The id and the validation flag are captured at call time; the flag is reset at once, so
        // only this call sees it.
        val unitId = unit?.id
        val afterValidation = settlementAfterValidation
        settlementAfterValidation = false
        RetrofitManager.tradeModel
                .latestSettlement(unitId)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeResp(onNext = {
                   // an answer for the account shown before a switch comes too late to count
                   if (unitId != unit?.id) return@subscribeResp
                   if (!it.confirmed) {
                       // An unconfirmed settlement covers the screen until it is read; the link
                       // uses the unit id current at tap time.
                       fr_settlement.show()
                       tv_read.setOnClickListener {
                           if (AntiShakeUtils.isInvalidClick(it, 1000)) return@setOnClickListener
                           ARouter.getInstance()
                                   .build(Uri.parse("/myaccount/settlements/${unit?.id}"))
                                   .navigation()
                       }
                   } else {
                       fr_settlement.gone()
                       // A confirmed settlement leads to the expiry check, except when this
                       // request came from validationAccount, which has just done that check.
                       if (!afterValidation) checkExpire()
                   }
                }, onError = { LogUtils.e(it) })
    }


    /**
     * 多账户切换之后检查账户过期
     */
    fun checkExpire() {
        // Does nothing without a username; an expired account gets the login overlay, and a valid
        // one is validated with the server.
        unit?.accountUsername?.let {
            accountExpireCheck(it, {
                // 失效
                showLoginView()
            }, {
                // 有效
                validationAccount()
            })
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume; a confirmed answer also reruns the expiry check.
        getLastSettlement()
    }
    private fun showLoginView() {
        fr_login.show()
        // Shows the current account's username in the login view so the user knows which account
        // to sign in to.
        v_login.setAccountText(unit?.accountUsername)
    }

    fun dismissLoginView() {
        fr_login.gone()
    }


    // Fetches one account's funds; a late answer for a replaced account is dropped. Otherwise, the
    // answer updates the balances, becomes the current unit, is handed to existing tab fragments
    // (which re-register quotes) and then shows the selected tab. Errors are logged and toasted.
    fun getAccountUnit(integer: Int?) {
        val flowable = RetrofitManager.tradeModel
                .getAccountUnitById(integer)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
       flowable.subscribeResp(onNext =  {
           if (integer != unit?.id) return@subscribeResp // the account shown before a switch
           tv_can_use_fund.text = FormatUtil.addComma(it.available.toString())
           tv_current_equity.text = FormatUtil.addComma(it.currentInterest.toString())
           unit = it
           mTransactionMarketFragment?.unit = it
           mTransactionEntrustFragment?.unit = it
           mTransactionMarketFragment?.registerQuote()
           mTransactionEntrustFragment?.registQuote()
           tv_account_number.text = "( 当前交易账户：${this.unit?.accountUsername}"
           setFragment(stl_transaction.currentTab)
       }, onError =  {
           LogUtils.e(it)
           showLongToast(it.message.toString())
       })
    }

}
