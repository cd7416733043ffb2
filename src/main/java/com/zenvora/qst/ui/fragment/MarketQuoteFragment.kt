/*
 * Runs the quote screen for one instrument: a chart fragment, two switchable info panels, a
 * favourite toggle and text fields for the first price and volume entries and open interest.
 * initView registers this fragment with EventBus, sets the buttons for the user's trading flag,
 * requests the indicator list (the chart is built when it answers) and attaches the info panels.
 * The host activity then pushes each Quote through onNewQuote, which passes it to the chart and
 * both panels and rewrites the text. The shared isFavor flag is seeded by refreshUI from
 * FutureService's favourite list and flipped by addFavor and delFavor. A LoginEvent re-runs the
 * trading-flag layout.
 */
package com.zenvora.qst.ui.fragment

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.garviria.qxtchart.MGChartFragment
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.commen.getCurrentUser
import com.zenvora.qst.commen.isLogin
import com.zenvora.qst.model.FavorInst
import com.zenvora.qst.model.LoginEvent
import com.zenvora.qst.model.User
import com.zenvora.qst.ui.activity.MarketOrderActivity
import com.zenvora.qst.ui.service.FutureService
import com.zenvora.qst.ui.view.MarketTabView
import com.zenvora.qst.util.ConfigCenter
import com.zenvora.qst.util.FragmentShowHelper
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeListResp
import com.zenvora.qst.util.uploadOnclickAddFavorite
import com.zenvora.qst.util.uploadOnclickQuoteOrder

import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MarketQuoteFragment : BaseFragment() {

    /**
     * Stays null until changeCategory or initChartFragment sets it, so clicks before then act on a
     * null inst.
     */
    private var category: Category? = null
    private var showHelper: FragmentShowHelper? = null
    /**
     * Mirrors whether category's inst is in the favourite list, and both favourite buttons are
     * drawn from it.
     */
    private var isFavor: Boolean = false
    private var f10Fragment: F10Fragment? = null
    private var handicapInfoFragment: HandicapInfoFragment? = null
    /**
     * Each initChartFragment call replaces this with a new instance, so callers must read it at
     * the moment of use.
     */
    var chartFragment: MGChartFragment? = null


    override fun getLayoutId(): Int {
        return R.layout.fragment_market_quote
    }

    override fun initView() {
        super.initView()

        EventBus.getDefault().register(this)

        isDealAccount()

        getIndexPermissionData()

        initFuturesMoreInfo()

        // Both favourite buttons flip isFavor through addFavor or delFavor and then redraw both
        // styles from the new value. If inst is null, neither call changes the flag and the
        // buttons are redrawn unchanged.
        view!!.findViewById<FrameLayout>(R.id.fl_user_choose_long).setOnClickListener {

            if (User.isLogin()) {
                if (isFavor)
                    delFavor(category?.inst)
                else
                    addFavor(category?.inst)

                showFavor(isFavor)
                showLongFavor(isFavor)
            } else{
                ARouter.getInstance().build("/app/login").navigation()
            }
        }

        view!!.findViewById<TextView>(R.id.tv_user_choose).setOnClickListener {

            (context as MarketOrderActivity).uploadOnclickAddFavorite()

            if (User.isLogin()) {
                if (isFavor)
                    delFavor(category?.inst)
                else
                    addFavor(category?.inst)

                showFavor(isFavor)
                showLongFavor(isFavor)
            } else{
                ARouter.getInstance().build("/app/login").navigation()
            }
        }

        view!!.findViewById<RelativeLayout>(R.id.rl_place_order).setOnClickListener {
            (context as MarketOrderActivity).uploadOnclickQuoteOrder()

            // Opens the main screen on the footer_transition tab and passes the current category,
            // which may still be null here.
            ARouter.getInstance().build("/app/main")
                .withInt("tabId", R.id.footer_transition).withSerializable("category", category).navigation()
        }

    }


    // The chart is set up whether or not the indicator list could be loaded
    @SuppressLint("CheckResult")
    private fun getIndexPermissionData() {
        // The subscription is disposed at ON_DESTROY. On success the chart is built before
        // setIndexData, so the data reaches the new instance.
        RetrofitManager.model.getMyIndicators().filterApiError()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeListResp({
                initChartFragment()
                chartFragment?.setIndexData(it)

                it.forEach {
                    // For the indicator with this exact name, Glide loads its image asynchronously
                    // and gives the drawable to whichever chartFragment exists when loading
                    // finishes.
                    if (it.name == "黄金九转")
                        Glide.with(context).load(it.masks.img)
                            .into(object : SimpleTarget<Drawable>() {
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                    chartFragment?.setBitmap(resource)
                                }
                            })
                }

            }, {
                initChartFragment()
            })
    }


    internal fun initChartFragment() {

        chartFragment = MGChartFragment()
        // This uses the activity's fragment manager, not childFragmentManager.
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state.
        context.supportFragmentManager.beginTransaction().replace(R.id.fl_chart, chartFragment!!, "chart_view")
            .commitAllowingStateLoss()

        // Unless changeCategory already set one, this requires a "category" argument. The cast to
        // a non-null Category throws if it is absent.
        category = category ?: arguments?.getSerializable("category") as Category

        // refreshUI has to run after category is resolved, so the favourite buttons match this
        // instrument.
        this.refreshUI(category?.inst)

        chartFragment?.setCategory(context, category, ConfigCenter.getString("quote_http"), User.getCurrentUser()?.token)

    }

    private fun initFuturesMoreInfo() {
        // Both panels are created up front so that onNewQuote can feed the hidden one as well. The
        // handicap panel is shown first.
        handicapInfoFragment = HandicapInfoFragment()
        f10Fragment = F10Fragment()
        showHelper = FragmentShowHelper(R.id.fl_container, childFragmentManager)
        showHelper?.showFragment(handicapInfoFragment!!)
        view!!.findViewById<MarketTabView>(R.id.mtb).setOnclickHandicapInfo {
            initAppBarStatus()
            showHelper?.showFragment(handicapInfoFragment!!)
        }
        view!!.findViewById<MarketTabView>(R.id.mtb).setOnclickF10 {
            initAppBarStatus()
            showHelper?.showFragment(f10Fragment!!)
        }
    }

    private fun isDealAccount() {
        // A null user, null attrs or a false flag all take the else branch. INVISIBLE keeps the
        // hidden views' space in the layout.
        if (User.getCurrentUser()?.attrs?.enableTrading == true) {

            view!!.findViewById<FrameLayout>(R.id.fl_user_choose_long).visibility = View.INVISIBLE
            view!!.findViewById<TextView>(R.id.tv_user_choose).visibility = View.VISIBLE
            view!!.findViewById<RelativeLayout>(R.id.rl_place_order).visibility = View.VISIBLE
        } else {
            view!!.findViewById<FrameLayout>(R.id.fl_user_choose_long).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_user_choose).visibility = View.INVISIBLE
            view!!.findViewById<RelativeLayout>(R.id.rl_place_order).visibility = View.INVISIBLE
        }
    }


    /**
     * The safe calls let a quote that arrives before the chart or panels exist skip them, while
     * the text fields are still updated.
     */
    fun onNewQuote(quote: Quote) {
        chartFragment?.onNewQuote(quote)
        handicapInfoFragment?.onNewQuote(quote)
        f10Fragment?.onNewQuote(quote)
        initTradingPosition(quote)

    }


    fun changeCategory(category: Category) {
        // category is set before any later initChartFragment call, so its elvis keeps this value
        // instead of reading the argument.
        this.category = category
        this.refreshUI(category?.inst)
        chartFragment?.setCategory(context, category, ConfigCenter.getString("quote_http"), User.getCurrentUser()?.token)
    }

    @SuppressLint("CheckResult")
    private fun addFavor(stockID: String?) {
        stockID?.let {
                // The cached list and the flag are updated before FutureService.addFavorStock, so
                // a later refreshUI sees the change from the cached list.
                FutureService.getFavorStocks()?.add(FavorInst(stockID))
                this.isFavor = true
                FutureService.addFavorStock(it)
        }
    }

    @SuppressLint("CheckResult")
    private fun delFavor(stockID: String?) {
        stockID?.let {
                // The remove relies on FavorInst equality to find the entry built from the same
                // id.
                FutureService.getFavorStocks()?.remove(FavorInst(stockID))
                this.isFavor = false
                FutureService.removeFavorStock(it)
        }
    }


    private fun showFavor(isFavor: Boolean?) {
        if (isFavor == true) {
            // Used only for the short button, which is visible for trading users. showLongFavor
            // styles the wide button.
            view!!.findViewById<TextView>(R.id.tv_user_choose).text = getString(R.string.had_select)
            view!!.findViewById<TextView>(R.id.tv_user_choose).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_minus_inst, 0, 0, 0)
        } else {
            view!!.findViewById<TextView>(R.id.tv_user_choose).text = getString(R.string.add_select)
            view!!.findViewById<TextView>(R.id.tv_user_choose).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_add_inst, 0, 0, 0)
        }
    }

    private fun showLongFavor(isFavor: Boolean?) {
        if (isFavor == true) {
            view!!.findViewById<TextView>(R.id.tv_user_choose_long).text = getString(R.string.had_select)
            // When selected, both the text and its frame are filled grey. Otherwise they use
            // master_blue with the white add icon.
            view!!.findViewById<TextView>(R.id.tv_user_choose_long).setBackgroundColor(Color.parseColor("#7b7b7b"))
            view!!.findViewById<FrameLayout>(R.id.fl_user_choose_long).setBackgroundColor(Color.parseColor("#7b7b7b"))
            view!!.findViewById<TextView>(R.id.tv_user_choose_long).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_minus_inst, 0, 0, 0)
        } else {
            view!!.findViewById<TextView>(R.id.tv_user_choose_long).text = getString(R.string.add_select)
            view!!.findViewById<TextView>(R.id.tv_user_choose_long).setBackgroundColor(ContextCompat.getColor(context, R.color.master_blue))
            view!!.findViewById<FrameLayout>(R.id.fl_user_choose_long).setBackgroundColor(ContextCompat.getColor(context, R.color.master_blue))
            view!!.findViewById<TextView>(R.id.tv_user_choose_long).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_add_inst_white, 0, 0, 0)
        }

    }

    private fun initTradingPosition(quote: Quote) {
        // The pattern keeps one decimal. For example, 12345 / 10000 = 1.2345 is shown as "1.2"
        // plus the suffix.
        val decimalFormat = DecimalFormat("#.0")

        // Each side is written only when both of its lists are non-empty, so an empty side keeps
        // its previous text and colour.
        if (quote.sp.isNotEmpty() && quote.sv.isNotEmpty()) {
            view!!.findViewById<TextView>(R.id.tv_sell).text = quote.sp[0].toString()
            // For example, sv[0] = 25000 gives 2.5 and is shown as "2.5" plus the suffix, while
            // 9999 is shown as "9999".
            if (quote.sv[0] >= 10000)
                view!!.findViewById<TextView>(R.id.tv_sell_hands).text = decimalFormat.format(quote.sv[0].toDouble() / 10000) + "万"
            else
                view!!.findViewById<TextView>(R.id.tv_sell_hands).text = "${quote.sv[0]}"
            // The colour is red when sp[0] is at or above opPri and green when it is below. A
            // price equal to opPri counts as red.
            if ((quote.sp[0] - quote.opPri) >= 0)
                view!!.findViewById<TextView>(R.id.tv_sell).setTextColor(ContextCompat.getColor(context, R.color.master_red))
            else
                view!!.findViewById<TextView>(R.id.tv_sell).setTextColor(ContextCompat.getColor(context, R.color.sub_green))


        }
        if (quote.bp.isNotEmpty() && quote.bv.isNotEmpty()) {
            view!!.findViewById<TextView>(R.id.tv_bug).text = quote.bp[0].toString()
            if (quote.bv[0] >= 10000)
                view!!.findViewById<TextView>(R.id.tv_bug_hands).text = decimalFormat.format(quote.bv[0].toDouble() / 10000) + "万"
            else
                view!!.findViewById<TextView>(R.id.tv_bug_hands).text = "${quote.bv[0]}"
            if ((quote.bp[0] - quote.opPri) >= 0)
                view!!.findViewById<TextView>(R.id.tv_bug).setTextColor(ContextCompat.getColor(context, R.color.master_red))
            else
                view!!.findViewById<TextView>(R.id.tv_bug).setTextColor(ContextCompat.getColor(context, R.color.sub_green))
        }

        // Values of 10000 or more are scaled by 10000. For example, 48000 is shown as "4.8" plus
        // the suffix.
        if (quote.opInt >= 10000)
            view!!.findViewById<TextView>(R.id.tv_all_store_position).text = decimalFormat.format(quote.opInt.toDouble() / 10000) + "万"
        else
            view!!.findViewById<TextView>(R.id.tv_all_store_position).text = "${quote.opInt}"

        // Only changes strictly between -10000 and 10000 are printed raw. For example, opInt 50000
        // and preOpInt 38000 give 12000, shown as "1.2" plus the suffix, and -10000 is shown as
        // "-1.0".
        if ((quote.opInt - quote.preOpInt) < 10000 && (quote.opInt - quote.preOpInt) > -10000)
            view!!.findViewById<TextView>(R.id.tv_change_store_position).text = "${quote.opInt - quote.preOpInt}"
        else
            view!!.findViewById<TextView>(R.id.tv_change_store_position).text = decimalFormat.format((quote.opInt - quote.preOpInt).toDouble() / 10000) + "万"
    }

    private fun refreshUI(stockID: String?) {

        // The flag is cleared and both buttons are drawn unselected first, so an instrument that
        // is missing from the list never keeps the previous one's state.
        this.isFavor = false

        this.showFavor(this.isFavor)
        this.showLongFavor(this.isFavor)

        // Any entry whose inst equals stockID sets the flag and redraws both buttons. A null
        // stockID matches only entries whose inst is also null.
        FutureService.getFavorStocks().forEach {
            if (it.inst == stockID) {
                this.isFavor = true

                this.showFavor(this.isFavor)
                this.showLongFavor(this.isFavor)

            }
        }

    }

    // Keeps the app bar draggable when switching the info tabs
    private fun initAppBarStatus() {
        // The layout params must carry an AppBarLayout.Behavior, otherwise a cast throws. Each
        // call installs a new callback that always allows dragging.
        val params = view!!.findViewById<AppBarLayout>(R.id.app_bar_layout).layoutParams as CoordinatorLayout.LayoutParams
        (params.behavior as AppBarLayout.Behavior).setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return true
            }
        })
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which the view updates in
     * isDealAccount need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent? = null) {
        // Only logs receipt. The login outcome itself is read again from User.getCurrentUser in
        // isDealAccount.
        LogUtils.e("收到登录成功事件")
        isDealAccount()
    }


}
