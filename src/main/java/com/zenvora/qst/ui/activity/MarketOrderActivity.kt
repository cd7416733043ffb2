/*
 * Hosts a single-instrument market screen that switches between a quote page and an order page,
 * with a side drawer for picking another instrument. The current `category` is the shared state:
 * it is read from the intent, registered with QuoteProvider for live quotes and passed to both
 * page fragments, which are created lazily. instChoose swaps it when a drawer list reports a pick.
 * onNewQuote keeps only quotes for that category and passes them to the header views, both pages
 * and the info dialog. At start, the favourites load fills the drawer lists, and the account-units
 * load decides whether the order tab may open before it applies the tab the intent asked for.
 */
package com.zenvora.qst.ui.activity

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.getCurrentUser
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.commen.CategorySQLiteHelper
import com.zenvora.qst.model.FavorInst
import com.zenvora.qst.model.FundUnit
import com.zenvora.qst.model.LoginEvent
import com.zenvora.qst.model.User
import com.zenvora.qst.ui.adapter.VerticalTabAdapter
import com.zenvora.qst.ui.dialog.PankouInfoDialog
import com.zenvora.qst.ui.fragment.InstFragment
import com.zenvora.qst.ui.fragment.MarketOrderFragment
import com.zenvora.qst.ui.fragment.MarketQuoteFragment
import com.zenvora.qst.ui.service.FutureService
import com.zenvora.qst.util.AntiShakeUtils
import com.zenvora.qst.util.FragmentShowHelper
import com.zenvora.qst.util.QuoteUtils
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeListInfoResp
import com.zenvora.qst.util.subscribeListResp

import kotlinx.android.synthetic.main.activity_market_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import q.rorbin.verticaltablayout.VerticalTabLayout
import q.rorbin.verticaltablayout.widget.TabView

@Route(path = "/market/order")
class MarketOrderActivity : BaseActivity(), InstFragment.OnInstChooseListener, OnQuoteListener {

    /**
     * Favourite instruments, first seeded from FutureService's cache and then replaced by the
     * server list; showData turns them into the first drawer list.
     */
    private val favorInsts = ArrayList<FavorInst>()
    /**
     * Drawer list fragments in tab order; index 0 is the favourites list that getFavorData
     * refreshes.
     */
    private var fragments = ArrayList<InstFragment>()
    private var mMarketQuoteFragment: MarketQuoteFragment? = null
    private var mMarketOrderFragment: MarketOrderFragment? = null
    /**
     * Holds the most recently opened info dialog so onNewQuote can forward quotes to it.
     */
    var dialog: PankouInfoDialog? = null
    /**
     * The instrument on screen; QuoteProvider holds a registration for it, and instChoose moves
     * that registration to the new pick.
     */
    var category: Category? = null
    lateinit var showHelper: FragmentShowHelper

    /**
     * Units that allow manual orders: MANUAL units, plus STRATEGY units whose status is PAUSE.
     */
    private var mannueUnits = ArrayList<FundUnit>()
    /**
     * STRATEGY units that are not paused; if units exist but all are here, changePage refuses the
     * order tab.
     */
    private var strategyUnits = ArrayList<FundUnit>()


    /**
     * Quote callback from QuoteProvider; the work is posted to handler, so views and fragments are
     * updated there rather than on the calling thread.
     */
    override fun onNewQuote(quote: Quote) {
        handler.post {
            // Quotes for any other instrument are dropped, for example a late quote for the
            // instrument that was just replaced in instChoose.
            if (quote.inst == category?.inst) {
                category?.quote = quote
                QuoteUtils.displayDrawableLsPrice(this, tv_quote, category, R.drawable.ic_quote_up, R.drawable.ic_quote_down)
                QuoteUtils.displayRiseFall(this, tv_inst_num1, category)
                QuoteUtils.displayRiseFallPercent(this, tv_inst_num2, category)
                mMarketOrderFragment?.onNewQuote(quote)
                mMarketQuoteFragment?.onNewQuote(quote)
                dialog?.onNewQuote(quote)
            }
        }

    }


    override fun instChoose(category: Category) {
        // The previous category is unregistered after the type check, so an instType 1 pick
        // leaves the current category and its quotes in place.
        if (category.instType == 1) {
            showLongToast("当前合约是主连合约暂不支持下单操作")
            return
        }
        QuoteProvider.getInstance().unregister(this, this.category)
        this.category = category
        QuoteProvider.getInstance().register(this, category, this)
        // Closes the drawer, then refreshes the header and tells both pages about the new
        // instrument; a page not yet created gets it from its arguments in setFragment.
        dl_inst.closeDrawer(ngv_inst)
        tv_inst_name.text = category.instNm
        tv_inst_code.text = category.inst
        mMarketQuoteFragment?.changeCategory(category)
        mMarketOrderFragment?.changeCategory(category)
    }


    override fun onInit() {
        // Views must exist before anything below touches them through synthetic properties.
        setContentView(R.layout.activity_market_order)
        EventBus.getDefault().register(this)
        isDealAccount()
        // Read before initView, because initView calls setFragment(0), which packs this category
        // into the quote fragment's arguments.
        category = intent.getSerializableExtra("category") as Category?
        initView()
        // initView has already shown tab 0; once the units arrive, initAccounts applies the tab
        // from the intent. If this request fails, its error handler does nothing, so the screen
        // stays on tab 0.
        loadAccountUnits()
        loadData()
        QuoteProvider.getInstance().register(this, category, this)
    }

    private fun isDealAccount() {
        if (User.getCurrentUser()?.attrs?.enableTrading == true) {
            tv_subject.visibility = View.VISIBLE
            stl_subject.visibility = View.GONE
        } else {
            tv_subject.visibility = View.VISIBLE
            stl_subject.visibility = View.GONE
        }
    }

    fun initView() {
        tv_info.setOnClickListener {
            // Clicks within 1000 ms of the last one are ignored; each valid click builds a new
            // dialog and replaces the reference that onNewQuote uses.
            if (AntiShakeUtils.isInvalidClick(it, 1000)) return@setOnClickListener
            dialog = PankouInfoDialog(this, category)
            dialog?.show()
            dialog?.setPankouInfo(category)

        }
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        initDrawerLayoutTab()
        showHelper = FragmentShowHelper(R.id.fl_market, supportFragmentManager)
        initSubjectTab()
        tv_inst_name.setOnClickListener {
            // Same debounce at 800 ms; the instrument name toggles the drawer open or closed.
            if (AntiShakeUtils.isInvalidClick(it, 800)) return@setOnClickListener
            if (dl_inst.isDrawerOpen(ngv_inst)) {
                dl_inst.closeDrawer(ngv_inst)
            } else {
                dl_inst.openDrawer(ngv_inst)
            }
        }

        tv_inst_name.text = category?.instNm
        tv_inst_code.text = category?.inst
        setFragment(0)
        dl_inst.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {

            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerClosed(drawerView: View) {
            }

            // Every opening of the drawer refetches favourites, so the first list shows changes
            // made elsewhere.
            override fun onDrawerOpened(drawerView: View) {
                getFavorData()
            }
        })
    }

    private fun initSubjectTab() {

        stl_subject.setTabData(arrayOf("行情", "下单"))
        stl_subject.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {}

            override fun onTabSelect(position: Int) {
                // Tab taps go through changePage's checks; a refused order tab is switched back to
                // 0.
                changePage(position)
            }
        })
    }

    fun changePage(position: Int) {
        // Checks run in order. With no units at all, the user is sent to the trading login with
        // request code 2. With only unpaused strategy units, for example 0 manual and 2 strategy,
        // a toast is shown. An instType 1 instrument also blocks the order page. Every refusal
        // resets the tab and page to 0.
        if (position == 1 && mannueUnits.isEmpty() && strategyUnits.isEmpty()) {
            stl_subject.currentTab = 0
            setFragment(0)
            ARouter.getInstance().build("/transaction/login").navigation(this, 2)
            return
        }
        if (position == 1 && mannueUnits.isEmpty() && strategyUnits.size > 0) {
            stl_subject.currentTab = 0
            setFragment(0)
            showLongToast("当前交易账户暂时屏蔽手动操作")
            return
        }
        if (position == 1 && category?.instType == 1) {
            stl_subject.currentTab = 0
            setFragment(0)
            showLongToast("当前合约是主连合约暂不支持下单操作")
            return
        }
        setFragment(position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2 is the trading login started from changePage
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful login shows the order page with setFragment directly, without
                // changePage's unit and instType checks.
                setFragment(1)
                stl_subject.currentTab = 1
            }
        }
    }

    /**
     * Position 0 means the quote page; any other value means the order page. Each fragment is
     * built once, with the category current at that moment. After that it is reused and gets later
     * instruments through changeCategory.
     */
    private fun setFragment(position: Int) {
        stl_subject.currentTab = position
        if (position == 0) {
            if (mMarketQuoteFragment == null) {
                mMarketQuoteFragment = MarketQuoteFragment()
                val bundle = Bundle()
                bundle.putSerializable("category", category)
                mMarketQuoteFragment?.arguments = bundle
            }
            showHelper.showFragment(mMarketQuoteFragment!!)
        } else {
            if (mMarketOrderFragment == null) {
                mMarketOrderFragment = MarketOrderFragment()
                val bundle = Bundle()
                bundle.putSerializable("category", category)
                mMarketOrderFragment?.arguments = bundle
            }
            showHelper.showFragment(mMarketOrderFragment!!)
        }
    }

    private fun initDrawerLayoutTab() {
        vt_inst.addOnTabSelectedListener(object : VerticalTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabView, position: Int) {
            }

            override fun onTabSelected(tab: TabView, position: Int) {
                // Paints the selected tab white and every other tab bg_gray, so only one tab looks
                // active.
                for (i in 0 until vt_inst.tabCount) {
                    if (position == i) {
                        vt_inst.getTabAt(i).setBackgroundColor(Color.WHITE)
                    } else {
                        vt_inst.getTabAt(i).setBackgroundColor(
                            ContextCompat.getColor(
                                this@MarketOrderActivity,
                                R.color.bg_gray
                            )
                        )
                    }
                }
            }

        })
    }

    private fun loadData() {
        favorInsts.clear()
        // The cached list is shown as a placeholder until the request succeeds; on success it is
        // replaced by the server list, and the cache is written back.
        favorInsts.addAll(FutureService.getFavorStocks())
        RetrofitManager.model.getFavorStocks(0, 1000)
            .filterApiError()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeListInfoResp(
                {
                    favorInsts.clear()
                    it.list.forEach { inst ->
                        favorInsts.add(FavorInst(inst))
                    }

                    // showData is only reached from this success path. If the request fails, the
                    // drawer tabs are never set up.
                    showData()
                    FutureService.setFavorStocks(favorInsts)
                },
                {
                    LogUtils.e(it)
                }
            )

    }

    private fun loadAccountUnits() {
        RetrofitManager.tradeModel.myAccountUnits()
            .filterApiError()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeListResp(
                {
                    initAccounts(it)
                },
                {

                })

    }

    private fun initAccounts(it: List<FundUnit>) {
        it.forEach { unit ->
            if (unit.type == "MANUAL" || (unit.type == "STRATEGY" && unit.status == "PAUSE")) {
                mannueUnits.add(unit)
            }
            if (unit.type == "STRATEGY" && unit.status != "PAUSE") {
                strategyUnits.add(unit)
            }

        }
        // The requested tab is applied only after both lists are filled, so changePage's checks
        // see the loaded units.
        changePage(intent.getIntExtra("extra_tab_position", 0))
    }

    private fun showData() {
        val dataLs = ArrayList<Category>()
        favorInsts.forEach {
            dataLs.add(CategorySQLiteHelper.getCategoryWithInst(it.inst))
        }
        // Each call appends seven fragments; setupWithFragment pairs them by position with the
        // seven titles below, so both lists must stay in the same order.
        fragments.add(InstFragment.getInstance(data = dataLs).setOnInstChooseListener(this))
        fragments.add(
            InstFragment.getInstance(key = "extra_category_list_main").setOnInstChooseListener(this)
        )
        fragments.add(
            InstFragment.getInstance(key = "SHFE").setOnInstChooseListener(this)
        )
        fragments.add(
            InstFragment.getInstance(key = "DCE").setOnInstChooseListener(this)
        )
        fragments.add(
            InstFragment.getInstance(key = "CZCE").setOnInstChooseListener(this)
        )
        fragments.add(
            InstFragment.getInstance(key = "CFFEX").setOnInstChooseListener(this)
        )
        fragments.add(
            InstFragment.getInstance(key = "INE").setOnInstChooseListener(this)
        )

        vt_inst.setupWithFragment(
            supportFragmentManager,
            R.id.fl_inst_container,
            fragments.toList(),
            VerticalTabAdapter(
                arrayListOf(
                    "自选",
                    "主力合约",
                    "上期所",
                    "大商所",
                    "郑商所",
                    "中金所",
                    "能源中心"
                )
            )
        )
        // Selects the favourites tab and paints it white directly, as the initial state of the
        // highlighting done in initDrawerLayoutTab.
        vt_inst.setTabSelected(0)
        vt_inst.getTabAt(0).setBackgroundColor(Color.WHITE)
    }


    private fun getFavorData() {
        RetrofitManager.model.getFavorStocks(0, 1000)
            .filterApiError()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeListInfoResp(
                {
                    // Only the favourites fragment is refreshed. Before showData has run the list
                    // is empty, firstOrNull returns null and the new data is dropped.
                    val fragment = fragments.firstOrNull()
                    val stocks = it.list
                    val dataLs = ArrayList<Category>()
                    stocks.forEach { item ->
                        dataLs.add(CategorySQLiteHelper.getCategoryWithInst(item.stock?.id))
                    }
                    fragment?.setData(dataLs)
                },
                {
                    LogUtils.e(it)
                }
            )

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent? = null) {
        LogUtils.e("收到登录成功事件")
        isDealAccount()


    }
}
