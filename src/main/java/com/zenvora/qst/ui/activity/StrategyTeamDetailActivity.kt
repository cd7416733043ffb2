/*
 * Shows the detail screen for a manually run strategy, reached by route with a strategy id. onInit
 * wires the listeners, injects the id, registers for events and calls loadData. The first response
 * fills the header through initUI and builds the position and subject tabs from the response's
 * attrs. The fragments created there are kept in fields, so a later login event can call
 * loadData(false), which only pushes the refreshed auth into those fragments. auth is stored
 * before either path runs, so fragment arguments and updates carry it.
 */
package com.zenvora.qst.ui.activity

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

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
import com.zenvora.qst.util.AntiShakeUtils
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeResp
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import kotlinx.android.synthetic.main.activity_strategy_team_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/strategies/MANUAL/{strategyId}")
class StrategyTeamDetailActivity : BaseActivity() {

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_strategy_team_detail)
        StatusBarCompat.setStatusBarColor(this@StrategyTeamDetailActivity, ContextCompat.getColor(this@StrategyTeamDetailActivity, R.color.strategy_bg_red))
        initListeners()
        // Injection must run before loadData below, which sends strategyId in the request; until
        // then the field holds -1.
        ARouter.getInstance().inject(this)
        // Registers this activity so onLoginEvent receives posted LoginEvent objects on the main
        // thread.
        EventBus.getDefault().register(this)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        loadData()
    }

    /**
     * Titles and fragments are kept in parallel lists: when they are passed to setTabData, index i
     * of a tab entity list belongs with index i of its fragment list.
     */
    private val positionTabEntities: ArrayList<CustomTabEntity> = ArrayList()
    private val subjectTabEntities: ArrayList<CustomTabEntity> = ArrayList()

    private val positionFragments: ArrayList<Fragment> = ArrayList()
    private val subjectFragments: ArrayList<Fragment> = ArrayList()

    /**
     * Filled from the intent extra "strategyId" by inject, and stays -1 when that extra is absent.
     */
    @Autowired
    @JvmField
    var strategyId: Int = -1

    /**
     * These are held so loadData(false) can update auth on fragments already shown; each stays
     * null when its tab was not built.
     */
    private var currentPositionFragment: CurrentPositionFragment? = null
    private var historyTransactionFragment: HistoryTransactionFragment? = null
    private var strategyFragment: StrategyTabFragment? = null
    private var dynamicTabFragment: DynamicTabFragment? = null
    private var liveTabFragment: LiveRoomTabFragment? = null
    /**
     * Latest auth from the detail response; it is set before the tabs are built, so their
     * arguments include it.
     */
    private var auth: Auth? = null

    /**
     * Builds up to two position tabs, a current-positions tab when showPositions is set and a
     * trade-history tab when showTradingLogs is set, in that order. With both flags false the
     * container and tab strip are hidden, and with null attrs nothing changes.
     */
    private fun initPositionTab(attrs: Attrs?) {
        if (attrs == null) {
            return
        }
        if (!attrs.showTradingLogs && !attrs.showPositions) {
            fl_position_container.gone()
            ctl_position.gone()
            return
        }
        fl_position_container.show()
        ctl_position.show()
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





        // Both fragments share one Bundle, so each gets the same strategy id and auth, and a
        // fragment that was not created makes its ?. call do nothing. For example, showPositions
        // alone gives one tab and one fragment.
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
     * Rebuilds the subject tabs from attrs.tabs with exactly one title and one fragment per tab,
     * so the two lists stay aligned. The lists are cleared first, so null attrs or null tabs leave
     * them empty and setTabData is not called.
     */
    private fun initSubjectTab(attrs: Attrs?) {
        subjectTabEntities.clear()
        subjectFragments.clear()
        if (attrs == null) return
        val tabs = attrs.tabs ?: return
        tabs.forEach { tab ->
            subjectTabEntities.add(TabEntity(tab.name))
            // A url on the host checked here that ends in strategy, liveroom or dynamic maps to a
            // native fragment. Any other url, including a null one read as empty, gets a
            // WebFragment that loads tab.url. For example, a url on that host ending in liveroom
            // creates a LiveRoomTabFragment that also receives attrs.courses.
            tab.url.orEmpty().also { url ->
                if (url.contains("o.vendor.example") && (url.endsWith("strategy") || url.endsWith("liveroom") || url.endsWith("dynamic"))) {
                    if (url.endsWith("strategy")) {
                        // If several tabs map to the same kind, this field keeps the last fragment
                        // created, so only that one gets later auth updates.
                        strategyFragment = StrategyTabFragment()
                        strategyFragment?.apply {
                            arguments = bundleOf(
                                    "extra_strategy_id" to strategyId,
                                    "extra_strategy_type" to "MANUAL",
                                    "extra_auth" to auth
                            )
                        }
                        subjectFragments.add(strategyFragment!!)
                    }
                    if (url.endsWith("liveroom")) {
                        liveTabFragment = LiveRoomTabFragment()
                        liveTabFragment?.apply {
                            arguments = bundleOf(
                                    "extra_strategy_id" to strategyId,
                                    "extra_strategy_type" to "MANUAL",
                                    "extra_auth" to auth,
                                    "courses" to attrs.courses
                            )
                        }
                        subjectFragments.add(liveTabFragment!!)
                    }
                    if (url.endsWith("dynamic")) {
                        dynamicTabFragment = DynamicTabFragment()
                        dynamicTabFragment?.apply {
                            arguments = bundleOf(
                                    "extra_strategy_id" to strategyId,
                                    "extra_strategy_type" to "MANUAL",
                                    "extra_auth" to auth
                            )
                        }
                        subjectFragments.add(dynamicTabFragment!!)
                    }

                } else {
                    val webFragment = WebFragment()
                    webFragment.arguments = bundleOf("url" to tab.url)
                    subjectFragments.add(webFragment)
                }
            }
        }
        // Tab i shows subjectFragments[i] inside fl_container.
        tl_subject.setTabData(subjectTabEntities, this, R.id.fl_container, subjectFragments)
    }

    /**
     * Fetches the strategy detail, and the subscription is disposed at ON_DESTROY; errors are only
     * logged. With isFirstInit true the header and both tab groups are built. With false, only
     * auth is refreshed on fragments created earlier, so the tabs are never rebuilt.
     */
    private fun loadData(isFirstInit: Boolean = true) {
        val service = RetrofitManager.model
        service.getStrategiesDetail(strategyId).filterApiError().bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).subscribeResp({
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
        }, { LogUtils.e(it) })
    }

    /**
     * Fills the header from the response: the name in two views, the avatar, one white-bordered
     * tag button per tag, the subscriber count and a shortened description.
     */
    private fun initUI(bean: StrategyBean) {
        tv_title.text = bean.name
        tv_name.text = bean.name

        iv_head.setImageUrl(bean.img)

        flow_tags.adapter = object : TagAdapter<String>(bean.tags) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                return (LayoutInflater.from(this@StrategyTeamDetailActivity).inflate(R.layout.item_super_button, parent, false) as SuperButton).apply {
                    setShapeStrokeColor(ContextCompat.getColor(this@StrategyTeamDetailActivity, R.color.master_white))
                            .setShapeStrokeWidth(1)
                            .setShapeSolidColor(
                                    ContextCompat.getColor(this@StrategyTeamDetailActivity, R.color.strategy_bg_red))
                            .setUseShape()
                    text = t
                    setTextColor(ContextCompat.getColor(this@StrategyTeamDetailActivity, R.color.master_white))
                }
            }
        }

        tv_open_account.text = "已订阅${bean.subscribeCount}人"
        tv_intro.text = let {
            // Descriptions longer than 46 characters are cut to their first 46 plus "...". For
            // example, 50 characters show 46 and the ellipsis, while exactly 46 are shown whole;
            // the dialog still gets the full text.
            if (bean.description.length > 46) {
                return@let bean.description.substring(0, 46) + "..."
            }
            return@let bean.description
        }
        tv_see_detail.setOnClickListener {
            TeamIntroduceDetailDialog(this@StrategyTeamDetailActivity, bean.description,bean.videoUrl).show()
        }
    }

    private fun initListeners() {
        // Selecting a subject tab collapses the app bar and bolds only the selected title, setting
        // every other title back to the default typeface.
        tl_subject.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                appbar.setExpanded(false, true)
                subjectTabEntities.forEachIndexed { index, customTabEntity ->
                    val textView = tl_subject.getTitleView(index)
                    if (index == position) {
                        //选中
                        textView.typeface = Typeface.DEFAULT_BOLD
                    } else {
                        textView.typeface = Typeface.DEFAULT
                    }
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })

        iv_service.setOnClickListener {
            // Ignores repeat clicks on the service icon within 1000 ms before placing the call.
            if (AntiShakeUtils.isInvalidClick(it, 1000)) return@setOnClickListener
            callPhone()
        }
    }


    /**
     * On each touch-down, a focused EditText whose vertical span does not contain the touch gets
     * the soft keyboard hidden, and the event is then dispatched normally. Other actions go to the
     * window first and fall back to onTouchEvent when the window does not handle them.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            /*隐藏软键盘*/
            val view = currentFocus
            if (isShouldHideInput(view, ev)) {
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
            }
            return super.dispatchTouchEvent(ev)
        }
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    /**
     * Checks only the vertical axis: returns true when event.y lies outside the EditText's window
     * top and bottom. Returns false for null or non-EditText focus.
     */
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            v.getLocationInWindow(leftTop)
            val top = leftTop.get(1)
            val bottom = top + v.getHeight()
            return !(event.y > top && event.y < bottom)
        }
        return false
    }

    /**
     * An open full-screen video player takes the back press to leave full screen; only otherwise
     * does the activity handle it.
     */
    override fun onBackPressed() {
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }


    override fun onPause() {
        // Stores the current time under a key built from strategyId, so each strategy keeps its
        // own timestamp.
        super.onPause()
        //记录进入后台的时间
        Hawk.put("LIVE_MANUAL_$strategyId", System.currentTimeMillis())
    }

    /**
     * Runs on the main thread for each posted LoginEvent and refreshes auth without rebuilding the
     * tabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent? = null) {
        LogUtils.e("收到登录成功事件")
        loadData(false)
    }

}
