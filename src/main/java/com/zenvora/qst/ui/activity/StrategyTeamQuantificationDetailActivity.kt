/*
 * Shows the detail page for one manual-quant strategy: it reads `strategyId` from the route,
 * fetches the strategy detail once and then builds the header, an optional position/trade-history
 * tab strip and a row of subject tabs from the response. Each tab strip keeps a title list and a
 * fragment list in step, so the entry at index i in one belongs with the entry at index i in the
 * other. When a login event arrives, the page fetches the detail again, but only passes the new
 * `auth` to the fragments it already has. `onInit` must inject the route extra before `loadData`,
 * because the request reads `strategyId`.
 */
package com.zenvora.qst.ui.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View

import androidx.os.bundleOf

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.allen.library.SuperButton
import com.blankj.utilcode.util.LogUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.githang.statusbar.StatusBarCompat
import com.orhanobut.hawk.Hawk
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.umeng.analytics.MobclickAgent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.base.WebFragment
import com.zenvora.qst.commen.callPhone
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.setImageUrl
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.Attrs
import com.zenvora.qst.model.Auth
import com.zenvora.qst.model.LoginEvent
import com.zenvora.qst.model.StrategyBean
import com.zenvora.qst.ui.dialog.TeamIntroduceDetailDialog
import com.zenvora.qst.ui.fragment.CurrentPositionFragment
import com.zenvora.qst.ui.fragment.DynamicTabFragment
import com.zenvora.qst.ui.fragment.HistoryTransactionFragment
import com.zenvora.qst.ui.fragment.LiveRoomTabFragment
import com.zenvora.qst.ui.fragment.StrategyTabFragment
import com.zenvora.qst.ui.view.TabEntity
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeResp
import com.zenvora.qst.util.uploadOnclickStrategyPageCheckDetail
import com.zenvora.qst.util.uploadOnclickStrategyPageTab
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import kotlinx.android.synthetic.main.activity_strategy_team_quantification_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/strategies/MANUAL_QUANT/{strategyId}")
class StrategyTeamQuantificationDetailActivity : BaseActivity() {

    /**
     * Stays -1 until the ARouter injection in `onInit` copies the `strategyId` intent extra; it
     * also stays -1 when that extra is absent.
     */
    @Autowired
    @JvmField
    var strategyId: Int = -1

    /**
     * These fragment references are kept so that a later login refresh can pass the new `auth` to
     * the instances already shown; each one stays null if its tab was never created.
     */
    private var strategyFragment: StrategyTabFragment? = null
    private var liveTabFragment: LiveRoomTabFragment? = null
    private var dynamicTabFragment: DynamicTabFragment? = null
    private var historyTransactionFragment: HistoryTransactionFragment? = null
    private var currentPositionFragment: CurrentPositionFragment? = null

    /**
     * Holds the auth from the latest detail response; it is copied into fragment arguments when
     * the tabs are first built.
     */
    private var auth: Auth? = null

    /**
     * Titles and fragments are appended in the same order, and `setTabData` pairs them by index,
     * so the two lists must grow together.
     */
    private val positionTabEntities: ArrayList<CustomTabEntity> = arrayListOf()
    private val subjectTabEntities: ArrayList<CustomTabEntity> = arrayListOf()
    private val positionFragments: ArrayList<Fragment> = arrayListOf()
    private val subjectFragments: ArrayList<Fragment> = arrayListOf()

    private var profitsState = "collapse_state"

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_strategy_team_quantification_detail)
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.strategy_bg_red))
        initListeners()
        // Must run before `loadData` below, since the request uses `strategyId`; the listeners set
        // up earlier only read it later, when clicked.
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        initView()
        loadData()
    }

    /**
     * A null `attrs` leaves the position area as laid out; when both flags are false, both the tab
     * strip and its container are hidden.
     */
    private fun initPositionTab(attrs: Attrs?) {
        if (attrs == null) return
        if (!attrs.showTradingLogs && !attrs.showPositions) {
            fl_position_container.gone()
            ctl_position.gone()
            return
        } else {
            fl_position_container.show()
            ctl_position.show()
        }
        if (attrs.showPositions) {
            positionTabEntities.add(TabEntity("当前持仓"))
            currentPositionFragment = CurrentPositionFragment()
            positionFragments.add(currentPositionFragment!!)
        }
        if (attrs.showTradingLogs) {
            positionTabEntities.add(TabEntity("历史成交"))
            historyTransactionFragment = HistoryTransactionFragment()
            positionFragments.add(historyTransactionFragment!!)
        }
        // Both position fragments share one argument bundle, holding the strategy id and the auth
        // known at this moment.
        if (positionTabEntities.isNotEmpty()) {
            val bundle = Bundle()
            bundle.putInt("extra_strategy_id", strategyId)
            bundle.putSerializable("extra_auth", auth)
            currentPositionFragment?.arguments = bundle
            historyTransactionFragment?.arguments = bundle
            ctl_position.setTabData(positionTabEntities, this, R.id.fl_position_container, positionFragments)
        }
    }

    /**
     * Each tab whose URL contains the app host and ends in `strategy`, `liveroom` or `dynamic`
     * gets the matching native fragment; every other tab, including one with a null URL, gets a
     * `WebFragment` for that URL. The three suffixes exclude each other, so each tab adds exactly
     * one fragment and the lists stay aligned.
     */
    private fun initSubjectTab(attrs: Attrs?) {
        attrs?.tabs?.let {
            for (tab in it) {
                subjectTabEntities.add(TabEntity(tab.name))
                val tabUrl = tab.url ?: ""
                if (tabUrl.contains("o.zenvora.com") && (tabUrl.endsWith("strategy") || tabUrl.endsWith("liveroom") || tabUrl.endsWith("dynamic"))) {
                    if (tabUrl.endsWith("strategy")) {
                        strategyFragment = StrategyTabFragment()
                        strategyFragment?.arguments = bundleOf(
                                "extra_strategy_id" to strategyId,
                                "extra_strategy_type" to "MANUAL_QUANT",
                                "extra_auth" to auth
                        )

                        subjectFragments.add(strategyFragment!!)
                    }
                    if (tabUrl.endsWith("liveroom")) {
                        liveTabFragment = LiveRoomTabFragment()
                        // Only the live-room tab also receives the course list from `attrs`.
                        liveTabFragment?.arguments = bundleOf(
                                "extra_strategy_id" to strategyId,
                                "extra_strategy_type" to "MANUAL_QUANT",
                                "extra_auth" to auth,
                                "courses" to attrs.courses
                        )
                        subjectFragments.add(liveTabFragment!!)
                    }
                    if (tabUrl.endsWith("dynamic")) {
                        dynamicTabFragment = DynamicTabFragment()
                        dynamicTabFragment?.arguments = bundleOf(
                                "extra_strategy_id" to strategyId,
                                "extra_strategy_type" to "MANUAL_QUANT",
                                "extra_auth" to auth
                        )
                        subjectFragments.add(dynamicTabFragment!!)
                    }
                } else {
                    val webFragment = WebFragment()
                    webFragment.arguments = bundleOf(
                            "url" to tabUrl
                    )
                    subjectFragments.add(webFragment)
                }
            }
            ctl_subject.setTabData(subjectTabEntities, this, R.id.fl_container, subjectFragments)
        }
    }

    private fun initListeners() {
        ctl_subject.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            // Collapses the app bar, then bolds the selected title and resets the others;
            // analytics are sent once, for the selected index only.
            override fun onTabSelect(position: Int) {
                appbar.setExpanded(false, true)
                for ((i, tabEntity) in subjectTabEntities.withIndex()) {
                    val titleView = ctl_subject.getTitleView(i)
                    if (i == position) {
                        uploadOnclickStrategyPageTab(strategyId.toString(), position)
                        MobclickAgent.onEvent(this@StrategyTeamQuantificationDetailActivity, "ClickStrategyDetail", titleView.text as String)
                        titleView.typeface = Typeface.DEFAULT_BOLD
                    } else {
                        titleView.typeface = Typeface.DEFAULT
                    }
                }
            }
        })

        iv_service.setOnClickListener {
            callPhone()
        }
    }

    private fun initView() {

    }

    /**
     * On the first call the page is built from the response; on later calls only `auth` is
     * refreshed in existing fragments. Building twice would append duplicate tab entries. The
     * subscription is disposed on ON_DESTROY, and failures are only logged.
     */
    private fun loadData(isFirstInit: Boolean = true) {

        RetrofitManager.model
                .getStrategiesDetail(strategyId)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeResp({
                    auth = it.auth
                    if (isFirstInit) {
                        initUI(it)
                        initPositionTab(it.attrs)
                        initSubjectTab(it.attrs)
                    } else {
                        currentPositionFragment?.setAuthAndChangedUI(auth)
                        historyTransactionFragment?.setAuthAndChangedUI(auth)
                        strategyFragment?.setAuthAndChangedUI(auth)
                        dynamicTabFragment?.setAuthAndChangedUI(auth)
                        liveTabFragment?.setAuthAndChangedUI(auth)
                    }
                }, {
                    LogUtils.e(it)
                })
    }

    //刷新页面
    @SuppressLint("SetTextI18n")
    private fun initUI(bean: StrategyBean) {
        // The strategy name fills both the toolbar title and the header name.
        tv_title.text = bean.name
        tv_name.text = bean.name
        iv_head.setImageUrl(bean.img)
        // Each tag becomes a white-outlined button with a red fill, matching the status bar colour
        // set in `onInit`.
        flow_tags.adapter = object : TagAdapter<String>(bean.tags) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                val tv = LayoutInflater.from(this@StrategyTeamQuantificationDetailActivity)
                        .inflate(R.layout.item_super_button, parent, false) as SuperButton
                tv.setShapeStrokeColor(ContextCompat.getColor(this@StrategyTeamQuantificationDetailActivity, R.color.master_white))
                tv.setShapeStrokeWidth(1)
                tv.setShapeSolidColor(ContextCompat.getColor(this@StrategyTeamQuantificationDetailActivity, R.color.strategy_bg_red))
                tv.setUseShape()
                tv.text = t
                tv.setTextColor(ContextCompat.getColor(this@StrategyTeamQuantificationDetailActivity, R.color.master_white))
                return tv
            }
        }
        tv_open_account.text = "已订阅${bean.subscribeCount}人"
        // The dialog receives the full description and video URL, while the header shows only the
        // truncated text.
        tv_see_detail.setOnClickListener {
            //“查看详情”点击统计
            uploadOnclickStrategyPageCheckDetail()
            val createDialog = TeamIntroduceDetailDialog(this,
                    description = bean.description,
                    videoUrl = bean.videoUrl)
            createDialog.show()
        }
        //简介最多显示46个字符
        var briefIntro =
            if (bean.description.length > 46) {
                // For example, a 60-character description shows its first 46 characters plus
                // "...", 49 in all; one of exactly 46 characters is shown unchanged.
                bean.description.substring(0, 46) + "...";
            } else {
                bean.description
            }
        tv_intro.text = briefIntro

    }

    override fun onBackPressed() {
        // When a video is playing full-screen, back only leaves full screen and the activity stays
        // open.
        if (GSYVideoManager.backFromWindowFull(this)) return
        super.onBackPressed()
    }

    /**
     * Delivered on the main thread because `loadData` ends up touching views and fragments;
     * `isFirstInit` is false so the tabs are not rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent? = null) {
        LogUtils.e("收到登录成功事件")
        loadData(false)
    }

    override fun onPause() {
        super.onPause()
        // Records, per strategy id, the time the user last left this page.
        Hawk.put("STRATEGY_MANUAL_QUANT_" + strategyId, System.currentTimeMillis())
    }
}
