/*
 * Shows the detail screen of a quantitative strategy. onInit sets up the layout and listeners,
 * then requests the strategy detail and a 90-day profit chart. The detail response fills the
 * header through initUI and builds the subject tabs once. It also stores auth, which a non-first
 * loadData pushes into the tab fragments. Tabs whose url is on a fixed host and ends in strategy,
 * liveroom or dynamic get native fragments, and every other tab gets a WebFragment. A popup menu
 * switches the chart period, and profitsState tracks whether the extra profit rows are shown.
 */
package com.zenvora.qst.ui.activity

import android.arch.lifecycle.Lifecycle
import android.graphics.Typeface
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
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.base.WebFragment
import com.zenvora.qst.commen.callPhone
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.setImageUrl
import com.zenvora.qst.model.Attrs
import com.zenvora.qst.model.Auth
import com.zenvora.qst.model.StrategyBean
import com.zenvora.qst.ui.dialog.ProfitsMenuPopWindow
import com.zenvora.qst.ui.fragment.DynamicTabFragment
import com.zenvora.qst.ui.fragment.LiveRoomTabFragment
import com.zenvora.qst.ui.fragment.StrategyTabFragment
import com.zenvora.qst.ui.view.TabEntity
import com.zenvora.qst.util.FormatUtil
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeListInfoResp
import com.zenvora.qst.util.subscribeResp
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import kotlinx.android.synthetic.main.activity_strategy_quantification_detail.*

import kotlin.jvm.JvmField

/**
 * 量化策略详情
 */
@Route(path = "/strategies/QUANT/{strategyId}")
class StrategyQuantificationDetailActivity : BaseActivity() {
    /**
     * Set from the intent extra "strategyId" by the ARouter injection in initListeners. It stays
     * -1 when that extra is missing, and -1 is then sent to both requests.
     */
    @Autowired
    @JvmField
    var strategyId = -1
    /**
     * Kept in step with subjectFragments by position, because setTabData pairs each entity with
     * the fragment at the same index.
     */
    private val subjectTabEntities = ArrayList<CustomTabEntity>()
    private val subjectFragments = ArrayList<Fragment>()
    /**
     * These three are kept only so that a non-first loadData can pass the new auth to them. Each
     * stays null if no tab url matches its suffix.
     */
    private var liveTabFragment: LiveRoomTabFragment? = null
    private var strategyFragment: StrategyTabFragment? = null
    private var dynamicTabFragment: DynamicTabFragment? = null
    private var auth: Auth? = null
    /**
     * Holds either "collapse_state" or "expand_state". Each click handler acts only on the
     * opposite value, so a repeated tap on the same icon does nothing.
     */
    private var profitsState = "collapse_state" //权益缩放标志符
    /**
     * Created on the first tap of tv_select and then reused, so the same instance is shown and
     * dismissed.
     */
    var popWindow: ProfitsMenuPopWindow? = null

    /**
     * initListeners must run before loadData because it injects strategyId. The chart starts at 90
     * days, which matches menu item 0.
     */
    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_strategy_quantification_detail)
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.strategy_bg_red))
        initListeners()
        initView()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        loadData()
        loadChatData(90)
    }

    /**
     * Starts collapsed to agree with the initial profitsState.
     */
    private fun initView() {
        ll_hide.visibility = View.GONE
        rl_content.visibility = View.VISIBLE
    }


    private fun initSubjectTab(attrs: Attrs?) {
        // With no tabs, nothing is added and setTabData is never called.
        if (attrs?.tabs == null) return
        attrs.tabs?.forEach {
            subjectTabEntities.add(TabEntity(it.name))
            // A null url becomes empty, which fails the host check, so that tab gets a WebFragment
            // with an empty url.
            val url = it.url ?: ""
            val bundle = bundleOf(
                Pair("extra_strategy_id", strategyId),
                Pair("extra_strategy_type", "QUANT"),
                Pair("extra_auth", auth)
            )
            // A url ending in one of these suffixes but on another host still goes to the
            // WebFragment branch.
            if (url.contains("o.quant-app.example") && (url.endsWith("strategy") || url.endsWith("liveroom") || url.endsWith("dynamic"))) {
                if (url.endsWith("strategy")) {
                    strategyFragment = StrategyTabFragment().apply {
                        arguments = bundle
                    }
                    // If several tabs end in strategy, each is added, but the field keeps only the
                    // last one.
                    subjectFragments.add(strategyFragment!!)
                }
                if (url.endsWith("liveroom")) {
                    liveTabFragment = LiveRoomTabFragment().apply {
                        // Only the live room tab also receives attrs.courses; the other two share
                        // the plain bundle.
                        arguments = bundleOf(
                            Pair("extra_strategy_id", strategyId),
                            Pair("extra_strategy_type", "QUANT"),
                            Pair("extra_auth", auth),
                            Pair("courses", attrs.courses)
                        )
                    }
                    subjectFragments.add(liveTabFragment!!)
                }
                if (url.endsWith("dynamic")) {
                    dynamicTabFragment = DynamicTabFragment().apply {
                        arguments = bundle
                    }
                    subjectFragments.add(dynamicTabFragment!!)
                }
            } else {
                val fragment: WebFragment = WebFragment().apply {
                    arguments = bundleOf(Pair("url", url))
                }
                subjectFragments.add(fragment)
            }
        }
        // Each loop pass adds exactly one entity and one fragment, so the lists match in length. A
        // second call would append duplicates, which is why loadData calls this only on first
        // init.
        ctl_subject.setTabData(subjectTabEntities, this, R.id.fl_container, subjectFragments)
    }

    private fun initListeners() {
        // Fills strategyId from the intent; the requests in onInit depend on this.
        ARouter.getInstance().inject(this)
        ctl_subject.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                // Selecting a tab collapses the app bar with animation, leaving room for the tab
                // content.
                appbar.setExpanded(false, true)
                // Only the selected title is bold; every other title is reset to the normal
                // typeface.
                subjectTabEntities.forEachIndexed { index, customTabEntity ->
                    val titleView = ctl_subject.getTitleView(index)
                    if (index == position) {
                        titleView.typeface = Typeface.DEFAULT_BOLD
                    } else {
                        titleView.typeface = Typeface.DEFAULT
                    }
                }


            }

        })
        //衍生的方法展开收起
        iv_expand.setOnClickListener {
            if (profitsState == "collapse_state") {
                profitsState = "expand_state"
                iv_expand.visibility = View.GONE
                ll_hide.visibility = View.VISIBLE
            }
        }

        //衍生的方法收起
        iv_collapse.setOnClickListener {
            if (profitsState == "expand_state") {
                profitsState = "collapse_state" //缩放解压标志符
                ll_hide.visibility = View.GONE
                iv_expand.visibility = View.VISIBLE
            }
        }
        tv_select.setOnClickListener {
            if (popWindow == null) {
                popWindow = ProfitsMenuPopWindow(this@StrategyQuantificationDetailActivity)
            }

            popWindow?.apply {
                // A tap while the popup is open just closes it.
                if (isShowing) {
                    dismiss()
                } else {
                    showAsDropDown(tv_select)
                    // The listener is set again each time the popup opens.
                    setOnMenuItemSelectedListener(object :
                        ProfitsMenuPopWindow.OnMenuItemSelectedListener {
                        override fun onMenuItemSelected(pos: Int) {
                            // Item 0 selects 90 days and item 1 selects 365 days; any other
                            // position changes nothing.
                            if (pos == 0) {
                                tv_select.text = "近三月收益率"
                                loadChatData(90)
                            } else if (pos == 1) {
                                loadChatData(365)
                                tv_select.text = "近一年收益率"
                            }
                        }
                    })
                }
            }
        }
        iv_service.setOnClickListener {
            callPhone()
        }
    }


    /**
     * When isFirstInit is true the response builds the header and tabs; when false it only
     * forwards the fresh auth to the existing tab fragments.
     */
    private fun loadData(isFirstInit: Boolean = true) {
        RetrofitManager.model.getStrategiesDetail(strategyId)
            .filterApiError()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeResp(onNext = {
                auth = it.auth
                if (isFirstInit) {
                    initUI(it)
                    initSubjectTab(it.attrs)
                } else {
                    strategyFragment?.setAuthAndChangedUI(auth)
                    dynamicTabFragment?.setAuthAndChangedUI(auth)
                    liveTabFragment?.setAuthAndChangedUI(auth)
                }
            }, onError = {
                LogUtils.e(it)
            })
    }

    /**
     * limit is a day count, 90 or 365. On success the chart is shown with the returned list, and
     * on any error it is hidden. Both requests stop when the activity is destroyed.
     */
    fun loadChatData(limit: Int) {
        RetrofitManager.model.getProfits(strategyId, limit)
            .filterApiError()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeListInfoResp(onNext = {
                pcv_chart.visibility = View.VISIBLE
                pcv_chart.setData(it.list)
            }, onError = {
                pcv_chart.gone()
            })
    }

    private fun initUI(bean: StrategyBean) {
        tv_title.text = bean.name
        tv_name.text = bean.name
        iv_head.setImageUrl(bean.img)
        // Each tag is shown as an inflated SuperButton with a 1px white stroke on a red fill and
        // white text.
        flow_tags.adapter = object : TagAdapter<String>(bean.tags) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                return (LayoutInflater.from(this@StrategyQuantificationDetailActivity).inflate(R.layout.item_super_button, parent, false) as SuperButton).apply {
                    setShapeStrokeColor(ContextCompat.getColor(this@StrategyQuantificationDetailActivity, R.color.master_white))
                            .setShapeStrokeWidth(1)
                            .setShapeSolidColor(ContextCompat.getColor(this@StrategyQuantificationDetailActivity, R.color.strategy_bg_red))
                            .setUseShape()
                    text = t
                    setTextColor(ContextCompat.getColor(this@StrategyQuantificationDetailActivity, R.color.master_white))
                }
            }
        }
        tv_open_account.text = "已订阅" + bean.subscribeCount + "人"
        tv_profit_key.text = "总收益率"
        // tv_profit and tv_total_fund both show profitAndLossRate. tv_init_fund and
        // tv_account_right both show initial passed through FormatUtil.addComma.
        tv_profit.text = bean.profitAndLossRate
        tv_total_fund.text = bean.profitAndLossRate
        tv_init_fund.text = FormatUtil.addComma(bean.initial.toString())
        tv_account_right.text = FormatUtil.addComma(bean.initial.toString())
        // A null holdingProfit is formatted as "0.0".
        tv_hold_profit.text = FormatUtil.addComma(bean.holdingProfit ?: "0.0")
        // When attrs is null, the string template inserts the text null into both labels.
        tv_activity_time.text = "启动时间 ${bean.attrs?.startTime}"
        tv_fund_need.text = "资金要求  ${bean.attrs?.minFunds}"
    }

    override fun onBackPressed() {
        // While a video plays in full-window mode, back only leaves that mode and the activity
        // stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }
}
