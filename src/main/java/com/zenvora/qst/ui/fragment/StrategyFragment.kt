/*
 * Builds a home screen from a header, a strategy list and a footer, and keeps a live price strip
 * for three instruments up to date. initView sets up the list, header, footer and listeners, then
 * loadData starts every network request, and each request fills its part of the header or list
 * when it returns. The categorys list is shared by the futures request, incoming quotes, the price
 * rows and their click handler. The fragment registers with QuoteProvider only while it is resumed
 * and not hidden, and unregisters on hide and pause. Login, logout and tip events reload
 * everything through the same loadData path.
 */
package com.zenvora.qst.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.donkingliang.banner.CustomBanner
import com.orhanobut.hawk.Hawk
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.superluo.textbannerlibrary.TextBannerView
import com.garviria.qxtquote.QuoteProvider
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.bean.Quote
import com.garviria.qxtquote.quote.OnQuoteListener
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.base.SchemeFilterActivity
import com.zenvora.qst.commen.CategorySQLiteHelper
import com.zenvora.qst.commen.LinearLayoutManagerWithScrollTop
import com.zenvora.qst.commen.callPhone
import com.zenvora.qst.commen.getCurrentUser
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.commen.setImageUrl
import com.zenvora.qst.model.ADSBean
import com.zenvora.qst.model.HttpListInfoResp
import com.zenvora.qst.model.LoginEvent
import com.zenvora.qst.model.LogoutEvent
import com.zenvora.qst.model.MultiData
import com.zenvora.qst.model.ReceiveOpenOrCloseTip
import com.zenvora.qst.model.StrategyBean
import com.zenvora.qst.model.User
import com.zenvora.qst.ui.activity.MainActivity
import com.zenvora.qst.ui.adapter.InfoStreamAdapter
import com.zenvora.qst.ui.view.BottomBarView
import com.zenvora.qst.util.AntiShakeUtils
import com.zenvora.qst.util.QuoteUtils
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import com.zenvora.qst.util.subscribeListInfoResp
import com.zenvora.qst.util.subscribeResp
import com.zenvora.qst.util.uploadOnclickHomePageQuote
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own quote listener, so QuoteProvider pushes prices to onNewQuote, and as the click
 * listener for the three price rows in the header.
 */
class StrategyFragment : BaseFragment(), OnQuoteListener, View.OnClickListener {


    /**
     * Quotes may come in off the main thread, so the update is posted to the UI thread before any
     * view is touched.
     */
    override fun onNewQuote(quote: Quote) {
        context.runOnUiThread {
            println("InstFragment收到的行情数据：$quote")
            changeFuture(quote)
        }
    }

    /**
     * Stores the quote on each category whose inst matches, then redraws the first three rows. A
     * quote for an instrument not in the list changes no data, but the rows are still redrawn.
     */
    private fun changeFuture(quote: Quote) {
        categorys.forEach {
            if (quote.inst == it.inst) {
                it.quote = quote
            }
        }
        setNewMarketData(categorys)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_strategy
    }

    /**
     * Created in initRecyclerView, and stays null until then, so every use goes through a safe
     * call.
     */
    private var infoStreamAdapter: InfoStreamAdapter? = null;
    /**
     * Set only by onGetBanner when the server returns at least one ad; the banner click handler
     * indexes into it by position.
     */
    private lateinit var banners: List<ADSBean>

    //banner
    var banner: CustomBanner<MultiData>? = null
    private var view_banner: Banner? = null

    //行情
    private var tv_quote_name1: TextView? = null
    private var tv_quote_name2: TextView? = null
    private var tv_quote_name3: TextView? = null
    private var tv_up_down1: TextView? = null
    private var tv_up_down2: TextView? = null
    private var tv_up_down3: TextView? = null
    private var tv_quote_num1: TextView? = null
    private var tv_quote_num2: TextView? = null
    private var tv_quote_num3: TextView? = null

    private var rl_quote1: RelativeLayout? = null
    private var rl_quote2: RelativeLayout? = null
    private var rl_quote3: RelativeLayout? = null
    /**
     * The same list object is cleared and refilled in place by getFuture, so the reference already
     * handed to QuoteProvider stays valid.
     */
    private var categorys: ArrayList<Category> = ArrayList()

    var rl_custom_service: RelativeLayout? = null
    var iv_custom_service: ImageView? = null
    var tv_custom_service: TextView? = null
    var rl_newcomer: RelativeLayout? = null
    var iv_newcomer: ImageView? = null
    var tv_newcomer: TextView? = null
    var rl_vip: RelativeLayout? = null
    var iv_vip: ImageView? = null
    var tv_vip: TextView? = null
    var rl_about_us: RelativeLayout? = null
    var iv_about_us: ImageView? = null
    var tv_about_us: TextView? = null
    var tv_more_master_place: TextView? = null

    var tv_hot_fast_banner: TextBannerView? = null
    var tv_hot_fast: TextView? = null
    var rl_master_place: RelativeLayout? = null
    private var ll_ad: LinearLayout? = null
    private var iv_service: ImageView? = null
    /**
     * initRecyclerView must run before initListeners, because iv_service is only found when the
     * footer is inflated; in the other order its click listener would be set on null and never
     * attached.
     */
    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        initRecyclerView()
        initListeners()
        loadData()
        // The avatar is also set by onLoginEvent and reset by onWechatLoginOut; here it only
        // covers a user who was already logged in when the view was created.
        val user = User.getCurrentUser()
        if (user != null) {
            val iv_head = view!!.findViewById<CircleImageView>(R.id.iv_head)
            iv_head.setImageUrl(user.avatar, R.drawable.ic_head_logout)
        }
    }


    /**
     * Starts all header and list requests at once, with no ordering between them. This runs on
     * first load, on pull-to-refresh, on resume and on each EventBus event.
     */
    private fun loadData() {
        getBanner()
        getFuture()
        getStrategies()
        getTopNotice()
        getNoticeNum()
        getFourIcon()
        getHotFast()
        initMasterPlace()
    }

    /**
     * 获取未读消息的数量
     */
    private fun getNoticeNum() {
        // Uses the timestamp stored under "NOTICE" as the lower bound for unread messages. When
        // none is stored, the current time is used, which counts from now.
        val createTimestamp = Hawk.get<Long?>("NOTICE") ?: System.currentTimeMillis()
        RetrofitManager.model.getNotifyNewsNum("NOTICE", createTimestamp)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy(onError = NoticeNumErrorHandler) {
                    // Counts above 99 are capped for display: 150 shows "99+", 5 shows "5", and 0
                    // hides the badge and the bottom bar's red point.
                    val msgCount = it.optJSONObject("info").optInt("msgCount")
                    val mainActivity = activity as MainActivity
                    if (msgCount > 0) {
                        view!!.findViewById<TextView>(R.id.tv_num).show()
                        mainActivity.findViewById<BottomBarView>(R.id.bottom_bar)
                                .showRedPoint()
                        if (msgCount > 99) {
                            view!!.findViewById<TextView>(R.id.tv_num).text = "99+"
                        } else {
                            view!!.findViewById<TextView>(R.id.tv_num).text = "$msgCount"
                        }
                    } else {
                        view!!.findViewById<TextView>(R.id.tv_num).gone()
                        mainActivity.findViewById<BottomBarView>(R.id.bottom_bar)
                                .hideRedPoint()
                    }
                }
    }


    /**
     * banner宽高比4.0588235:1
     */
    private fun resetBannerHeight() {
        val screenWidth = ScreenUtils.getScreenWidth()
        // Height follows the fixed ratio in the doc comment. For a 1080 px wide screen, 1080 /
        // 4.0588235 ≈ 266.09, and toInt truncates this to 266 px.
        val bannerHeight = screenWidth / 4.0588235f
        val params = view_banner?.layoutParams
        params?.height = bannerHeight.toInt()
        view_banner?.layoutParams = params
    }

    /**
     * Builds the adapter first so that initHeadView and initFootView can attach their views to it.
     */
    private fun initRecyclerView() {
        infoStreamAdapter = InfoStreamAdapter()
        view!!.findViewById<RecyclerView>(R.id.rv_strategy).run {
            layoutManager = LinearLayoutManagerWithScrollTop(this@StrategyFragment.context)
            adapter = infoStreamAdapter
        }
        infoStreamAdapter?.setOnItemClickListener(RecyclerItemClickListener(this))
        initHeadView()
        initFootView();
    }


    /**
     * 请求信息流
     */
    private fun getStrategies() {
        // Flattens the grouped response into one list for the adapter, skipping every strategy
        // whose type is "QUANT".
        RetrofitManager.model.getStrategies()
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp({
                    val data = ArrayList<MultiItemEntity>()
                    it.list.forEach { item ->
                        if (!item.strategies.isNullOrEmpty()) {
                            item.strategies?.let { list ->
                                for (i in 0 until list.size) {
                                    if (list[i]?.type != "QUANT") {
                                        // Index 0 of each group is flagged as firstItem. For
                                        // example, group "Gold" holding [S1, S2(QUANT), S3] adds
                                        // S1 marked first, skips S2, and adds S3, and both S1 and
                                        // S3 get column "Gold".
                                        if (i == 0) {
                                            list[0]?.firstItem = true
                                            list[0]?.let { first -> data.add(first) }
                                        } else {
                                            list[i]?.let { strategy -> data.add(strategy) }
                                        }
                                        // This assignment runs after the add, but it still reaches
                                        // the adapter, because the list holds the same object.
                                        list[i]?.column = item.name.toString()
                                    }
                                }
                            }
                        }
                    }
                    infoStreamAdapter?.setNewData(data)
                    // Both the success and error branches end the refresh, so the pull-to-refresh
                    // spinner stops either way.
                    view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                }, {
                    LogUtils.e(it)
                    view!!.findViewById<SmartRefreshLayout>(R.id.smart).finishRefresh()
                    showLongToast(it.message.toString())

                })

    }

    /**
     * 获取头布局顶部消息
     */
    private fun getTopNotice() {

        // The argument 3 and the "RECOMMEND" tag are passed through as they stand; the result goes
        // to TopNoticeSuccessHandler and TopNoticeErrorHandler.
        RetrofitManager.model.getTopNotice(3, null, "RECOMMEND")
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp(onNext = TopNoticeSuccessHandler(this), onError = TopNoticeErrorHandler)
    }


    /**
     * 报名
     */
    fun applyPermission(strategyId: Int, item: StrategyBean) {
        // On success, the item passed in is marked "SUBSCRIBED" in place and the whole list is
        // redrawn. Nothing changes on error.
        RetrofitManager.model.postPermission(strategyId)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy {
                    item.subscribeStatus = "SUBSCRIBED"
                    infoStreamAdapter?.notifyDataSetChanged()
                }
    }

    /**
     * 添加头布局
     */
    private fun initHeadView() {
        // Inflated with no parent and handed to the adapter as its header. Every header view field
        // below is looked up from this view, not from the fragment root.
        val headView = LayoutInflater.from(context).inflate(R.layout.item_strategy_head, null)
        infoStreamAdapter?.addHeaderView(headView)
        view_banner = headView.findViewById(R.id.view_banner)
        // initBanner needs view_banner, which is found on the line above, so it must run after
        // that lookup.
        initBanner()
        rl_quote1 = headView.findViewById(R.id.rl_quote1)
        rl_quote2 = headView.findViewById(R.id.rl_quote2)
        rl_quote3 = headView.findViewById(R.id.rl_quote3)
        tv_quote_name1 = headView.findViewById(R.id.tv_quote_name1)
        tv_quote_name2 = headView.findViewById(R.id.tv_quote_name2)
        tv_quote_name3 = headView.findViewById(R.id.tv_quote_name3)

        tv_quote_num1 = headView.findViewById(R.id.tv_quote_num1)
        tv_quote_num2 = headView.findViewById(R.id.tv_quote_num2)
        tv_quote_num3 = headView.findViewById(R.id.tv_quote_num3)

        tv_up_down1 = headView.findViewById(R.id.tv_up_down1)
        tv_up_down2 = headView.findViewById(R.id.tv_up_down2)
        tv_up_down3 = headView.findViewById(R.id.tv_up_down3)

        ll_ad = headView.findViewById(R.id.ll_ad)
        rl_custom_service = headView.findViewById(R.id.rl_custom_service)
        iv_custom_service = headView.findViewById(R.id.iv_custom_service)
        tv_custom_service = headView.findViewById(R.id.tv_custom_service)
        rl_newcomer = headView.findViewById(R.id.rl_newcomer)
        iv_newcomer = headView.findViewById(R.id.iv_newcomer)
        tv_newcomer = headView.findViewById(R.id.tv_newcomer)
        rl_vip = headView.findViewById(R.id.rl_vip)
        iv_vip = headView.findViewById(R.id.iv_vip)
        tv_vip = headView.findViewById(R.id.tv_vip)
        rl_about_us = headView.findViewById(R.id.rl_about_us)
        iv_about_us = headView.findViewById(R.id.iv_about_us)
        tv_about_us = headView.findViewById(R.id.tv_about_us)

        tv_hot_fast_banner = headView.findViewById(R.id.tv_hot_fast_banner)
        tv_hot_fast = headView.findViewById(R.id.tv_hot_fast)
        tv_more_master_place = headView.findViewById(R.id.tv_more_master_place)
        rl_master_place = headView.findViewById(R.id.rl_master_place)
        banner = headView.findViewById(R.id.banner)
        // The custom banner turns pages every 1000 * 5 = 5000 ms.
        banner?.startTurning(1000 * 5)
        val user = User.getCurrentUser()
        // The master-place block is shown only for a user with a token. The login and logout
        // handlers flip it later, and a failed master-place request hides it.
        if (user?.token == null) {
            rl_master_place?.gone()
        } else {
            rl_master_place?.show()
        }
        // All three rows send their clicks to onClick, which tells them apart by view id.
        rl_quote1?.setOnClickListener(this)
        rl_quote2?.setOnClickListener(this)
        rl_quote3?.setOnClickListener(this)
    }

    /**
     * 添加底部布局
     */
    private fun initFootView() {
        // Inflated the same way as the header. iv_service is read from it, and initListeners then
        // attaches a click listener to that view.
        val footView = LayoutInflater.from(context).inflate(R.layout.layout_strategy_bottom_notice, null)
        infoStreamAdapter?.addFooterView(footView)
        iv_service = footView.findViewById(R.id.iv_service)

    }

    /**
     * 初始化banner
     */
    private fun initBanner() {
        view_banner?.run {
            setImageLoader(BannerImageLoader(this))
            setOnBannerListener(object : OnBannerListener {
                override fun OnBannerClick(position: Int) {
                    // position indexes banners, which are the same objects passed to setImages. A
                    // null url becomes "", which is parsed and passed to SchemeFilterActivity as
                    // "scheme_uri".
                    val url = banners[position].url ?: ""
                    val intent = Intent(activity, SchemeFilterActivity::class.java)
                    intent.putExtra("scheme_uri", Uri.parse(url))
                    startActivity(intent)
                }

            })
        }
        // Called once the banner is set up, so the height is fixed before any image loads.
        resetBannerHeight()
    }

    private fun initListeners() {
        view!!.findViewById<SmartRefreshLayout>(R.id.smart)
                .setOnRefreshListener(object : OnRefreshListener {
                    // Pull-to-refresh reloads every section; each request's handler is then
                    // responsible for ending the refresh or updating its own view.
                    override fun onRefresh(p0: RefreshLayout) {
                        loadData()
                    }
                })

        iv_service?.setOnClickListener {
            // Taps within 1000 ms of the last one on the same view are ignored, so one tap cannot
            // start two calls. The avatar click below uses the same guard.
            if (AntiShakeUtils.isInvalidClick(it, 1000L)) {
                return@setOnClickListener
            }
            activity.callPhone()
        }

        view!!.findViewById<CircleImageView>(R.id.iv_head).setOnClickListener {
            if (AntiShakeUtils.isInvalidClick(it, 1000L)) {
                return@setOnClickListener
            }
            val mainActivity = activity as MainActivity
            // Switches MainActivity to the footer_mine tab instead of opening a new screen.
            mainActivity.setFragment(R.id.footer_mine)
        }
    }

    /**
     * banner
     */
    private fun getBanner() {
        // Requests the ads for the "qsb-app-banner" slot. On error the banner keeps no images and
        // only gets the default background.
        RetrofitManager.model.getFrontPage("qsb-app-banner")
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeResp(
                        onNext = {
                            onGetBanner(it)
                        },
                        onError = {
                            view_banner?.setBackgroundResource(R.drawable.drawable_default_img)
                        })
    }

    /**
     * banner数据获取成功
     */
    private fun onGetBanner(adsBeans: List<ADSBean>?) {
        // An empty or null list is handled like an error, so banners stays unset and banner clicks
        // need a non-empty list.
        if (adsBeans.isNullOrEmpty()) {
            view_banner?.setBackgroundResource(R.drawable.drawable_default_img)
        } else {
            banners = adsBeans
            adsBeans.forEach {
                println(it)
            }
            // Images are set before start, so the banner begins cycling with the new list.
            view_banner?.setImages(adsBeans)
            view_banner?.start()
        }
    }

    /**
     * 请求期货数据
     */
    private fun getFuture() {
        // Rebuilds categorys from scratch. Each server item is looked up locally by code, and when
        // no local name exists the server name is used instead.
        RetrofitManager.model.getFutures()
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp(onNext = {
                    categorys.clear()
                    it.list.forEach { item ->
                        val categoryWithInst = CategorySQLiteHelper.getCategoryWithInst(item.code)
                        // When the local record already has instNm it is kept; otherwise item.name
                        // is written onto the returned category before it is added.
                        if (categoryWithInst.instNm != null) {
                            categorys.add(categoryWithInst)
                        } else {
                            categoryWithInst.instNm = item.name
                            categorys.add(categoryWithInst)
                        }
                    }
                    setNewMarketData(categorys)
                    if (isResumed && !isHidden) {
                        // Registers only while the fragment is resumed and visible, the same
                        // condition used by onResume and onHiddenChanged.
                        QuoteProvider.getInstance().register(this, categorys, this)
                    }
                }, onError = FutureErrorHandler)
    }

    private fun setNewMarketData(categoryList: ArrayList<Category>?) {
        // Needs at least three categories. With fewer, the rows keep whatever they showed before.
        // Indexes 0 to 2 map to rows 1 to 3.
        if (categoryList != null && categoryList.size >= 3) {
            tv_quote_name1?.text = categoryList[0].instNm
            tv_quote_name2?.text = categoryList[1].instNm
            tv_quote_name3?.text = categoryList[2].instNm
            tv_quote_num1?.let {
                // QuoteUtils handles formatting of the latest price from the category's current
                // quote.
                QuoteUtils.displayLsPrice(
                        context,
                        it,
                        categoryList[0])
            }
            tv_quote_num2?.let {
                QuoteUtils.displayLsPrice(
                        context,
                        it,
                        categoryList[1])
            }
            tv_quote_num3?.let {
                QuoteUtils.displayLsPrice(
                        context,
                        it,
                        categoryList[2])
            }
            tv_up_down1?.let { QuoteUtils.displayRiseFallAll(context, it, categoryList[0]) }
            tv_up_down2?.let { QuoteUtils.displayRiseFallAll(context, it, categoryList[1]) }
            tv_up_down3?.let { QuoteUtils.displayRiseFallAll(context, it, categoryList[2]) }
        }
    }

    /**
     * 四个icon图标
     */
    private fun getFourIcon() {
        // Results go to FourIconHandler; failures go to FourIconErrorHandler.
        RetrofitManager.model.getFourIconInfo()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = FourIconErrorHandler, onNext = FourIconHandler(this))
    }

    private fun getHotFast() {
        // Asks for up to 5 entries for this fixed id. No error handler is passed here.
        RetrofitManager.model.getMultiInfo("f6a1307d-a69c-4240-b8ab-5eb7fe680cd6", null, null, 5)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onNext = HotFastHandler(this))

    }

    /**
     * 大师坊
     */

    private fun initMasterPlace() {
        // Asks for up to 3 entries for this fixed id and the "qsb-app-home-page-gssq" tag. Any
        // error hides the master-place block.
        RetrofitManager.model.getMultiInfo("68c0f040-df30-47ec-8799-fd1bd2628d45", null, "qsb-app-home-page-gssq", 3)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onNext = MasterPlaceResponseHandler(this),
                        onError = {
                            rl_master_place?.gone()
                        })
    }

    /**
     * Showing the fragment refreshes the unread count and resumes quote delivery; hiding it stops
     * delivery, so a hidden tab receives no prices.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            getNoticeNum()
            QuoteProvider.getInstance().register(this, categorys, this)
        } else {
            QuoteProvider.getInstance().unregister(this, categorys)
        }
    }

    override fun onClick(v: View?) {
        // Each row acts only if its category exists. For example, with two categories loaded, a
        // tap on row 3 does nothing.
        when (v?.id) {
            R.id.rl_quote1 -> {
                if (categorys.isNotEmpty() && categorys.size >= 1) {
                    MobclickAgent.onEvent(context, "ClickFastMarket1")
                    (context as MainActivity).uploadOnclickHomePageQuote(categorys[0].inst, 0)
                    // Opens the "/market/order" route with the chosen category passed as a
                    // serializable extra.
                    ARouter.getInstance()
                            .build("/market/order")
                            .withSerializable("category", categorys[0])
                            .navigation()
                }
            }
            R.id.rl_quote2 -> {
                if (categorys.isNotEmpty() && categorys.size >= 2) {
                    MobclickAgent.onEvent(context, "ClickFastMarket2")
                    (context as MainActivity).uploadOnclickHomePageQuote(categorys[1].inst, 1)
                    ARouter.getInstance()
                            .build("/market/order")
                            .withSerializable("category", categorys[1])
                            .navigation()
                }
            }
            R.id.rl_quote3 -> {
                if (categorys.isNotEmpty() && categorys.size >= 3) {
                    MobclickAgent.onEvent(context, "ClickFastMarket3")
                    (context as MainActivity).uploadOnclickHomePageQuote(categorys[2].inst, 2)
                    ARouter.getInstance()
                            .build("/market/order")
                            .withSerializable("category", categorys[2])
                            .navigation()
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(loginEvent: LoginEvent? = null) {
        LogUtils.e("收到登录成功事件")
        val currentUser = User.getCurrentUser()
        if (currentUser != null) {
            view!!.findViewById<CircleImageView>(R.id.iv_head)
                    .setImageUrl(currentUser.avatar, R.drawable.ic_head_logout)
        }
        rl_master_place?.show()
        // A full reload picks up data that depends on the logged-in user.
        loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWechatLoginOut(loginOutEvent: LogoutEvent) {
        LogUtils.e("收到登出事件")
        // Resets the avatar to the logged-out image and hides the master-place block before the
        // reload.
        view!!.findViewById<CircleImageView>(R.id.iv_head).setImageResource(R.drawable.ic_head_logout)
        rl_master_place?.gone()
        loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveOpenOrCloseTip(receiveOpenOrCloseTip: ReceiveOpenOrCloseTip) {
        LogUtils.e("收到关闭提醒或者开通提醒")
        // Tip changes only trigger a full reload; the event's fields are not read.
        loadData()
    }


    override fun onResume() {
        super.onResume()
        // A hidden fragment still gets onResume, so the check keeps it from registering for quotes
        // or reloading while another tab is showing.
        if (!isHidden) {
            QuoteProvider.getInstance().register(this, categorys, this)
            loadData()
        }
    }


    override fun onPause() {
        super.onPause()
        // Unregisters even when the fragment is hidden; the matching register happens in onResume
        // or onHiddenChanged.
        QuoteProvider.getInstance().unregister(this, categorys)
        // Stops both text banners: tv_news_banner is found in the fragment view, while
        // tv_hot_fast_banner lives in the header.
        view!!.findViewById<TextBannerView>(R.id.tv_news_banner).stopViewAnimator()
        tv_hot_fast_banner?.stopViewAnimator()
    }

}
