/*
 * Shows a strategy's signal notices as a paged list once the user's authority status is
 * "ACCEPTED", and otherwise shows an apply panel whose button and notice follow that status. After
 * the first page loads, a Handler runs loadLooperData every 2000 ms, prepending newer signals to
 * the shared datas list, and scrolling down triggers loadData for older pages. The auth value
 * comes from arguments or setAuthAndChangedUI, and initUI picks the mode from it. Applying for
 * authority goes through login and bind-phone checks, an optional agreement dialog and
 * applyPermission, which broadcasts an EventBus event so every registered instance shows the
 * pending state.
 */
package com.zenvora.qst.ui.fragment

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.orhanobut.hawk.Hawk
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.commen.currentUser
import com.zenvora.qst.commen.isBindPhone
import com.zenvora.qst.commen.isLogin
import com.zenvora.qst.commen.CategorySQLiteHelper
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.hide
import com.zenvora.qst.commen.show
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.model.ApplyOpenAuthorityEvent
import com.zenvora.qst.model.Auth
import com.zenvora.qst.model.StrategyDynamicBean
import com.zenvora.qst.model.User
import com.zenvora.qst.ui.adapter.StrategyPositionAdapter
import com.zenvora.qst.ui.dialog.OpenStrategyAuthorAgreementDialog
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.showError
import com.zenvora.qst.util.subscribeBy
import com.zenvora.qst.util.subscribeListInfoResp
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.fragment_strategy_tab.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Description:策略tab页
 */
class StrategyTabFragment : BaseFragment() {

    /**
     * Assigned only in lazyload, so initUI and setAuthAndChangedUI must not run before it.
     */
    private lateinit var adapter: StrategyPositionAdapter
    /**
     * Items are ordered newest first: index 0 is the cursor for polling and the last index is the
     * cursor for paging.
     */
    private var datas = ArrayList<StrategyDynamicBean>()
    private var strategyId = -1
    /**
     * True only for the first page after initUI resets state; load-more sets it false, which
     * changes how empty and non-empty results are handled.
     */
    private var isRefresh = true
    private var type: String? = null

    /**
     * Cursor shared by both requests; null on the first page, then overwritten by whichever
     * request runs next.
     */
    private var timeStamp: Long? = null
    /**
     * Only its status ("ACCEPTED", "REFUSED", "PENDING", "STOPPED") and reason are read here; any
     * other status or null shows the apply panel without restyling the button.
     */
    private var auth: Auth? = null
    private lateinit var loadService: LoadService<Any>

    override fun initView() {
        super.initView()
        // Registered here so ApplyOpenAuthority receives events posted by applyPermission,
        // including this instance's own.
        EventBus.getDefault().register(this)
    }

    override fun lazyload() {
        super.lazyload()
        // Wraps the refresh layout so error and success states replace or restore the list area.
        loadService = LoadSir.getDefault().register(smart)
        adapter = StrategyPositionAdapter()
        adapter.setHasStableIds(true)
        // With no animator, the whole-list notifyDataSetChanged calls made on each poll redraw
        // without item animations.
        rv.itemAnimator = null
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        // Pull-to-refresh is off; a fresh first page is loaded only through initUI.
        smart.setEnableRefresh(false)
        // A missing id falls back to -1.
        strategyId = arguments?.getInt("extra_strategy_id", -1) as Int
        auth = arguments?.getSerializable("extra_auth") as Auth?
        type = arguments?.getString("extra_strategy_type")
        adapter.setStrategyId(strategyId)
        // Only load-more is wired, and it always fetches older items after the current tail.
        smart.setOnLoadmoreListener {
            isRefresh = false
            loadData()
        }

        initUI()
        initListener()
    }

    /**
     * Replaces the status and rebuilds the UI; an ACCEPTED status clears the list and reloads from
     * the first page.
     */
    fun setAuthAndChangedUI(auth: Auth?) {
        this.auth = auth
        initUI()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun ApplyOpenAuthority(applyOpenTheFreeStrategy : ApplyOpenAuthorityEvent? = null) {
        LogUtils.e("收到申请开通权限事件")
        showPendingStatus()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding stops the polling loop by dropping every queued handler message.
        if (hidden)
            myHandler.removeCallbacksAndMessages(null)
        else if (auth?.status == "ACCEPTED" && datas.isNotEmpty())
            loadLooperData()
    }

    override fun onResume() {
        super.onResume()
        // Unlike onHiddenChanged, this restart does not check the auth status; each call queues
        // one more delayed message.
        if (!isHidden && datas.isNotEmpty())
            loadLooperData()
    }


    @Suppress("UNCHECKED_CAST")
    fun applyPermission() {


        // The subscription is disposed on ON_DESTROY, and errors are only logged, so the button
        // keeps its state on failure.
        RetrofitManager.model.postPermission(strategyId)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
            LogUtils.e(it)
        }, onNext = {
            val message = it.optJSONObject("info").optString("message")
            if(type == "QUANT"){
                showLongToast("您的申请已发送，稍后您的专属客服会与您联系，请耐心等待！")
            } else {
                showLongToast(message)
            }

            showPendingStatus()
            EventBus.getDefault().post(ApplyOpenAuthorityEvent())
            LogUtils.e(message)
        })
    }

    private fun loadData() {

        // Paging uses the oldest loaded item's timestamp; with an empty list, timeStamp keeps the
        // null set by initUI.
        if (datas.isNotEmpty())
            timeStamp = datas[datas.size - 1].timestamp
        RetrofitManager.model.getStrategiesNotice(strategyId, arrayOf("SIGNAL"), timeStamp)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeListInfoResp({
                    val list = it.list
                    // An empty first page shows the empty view, while an empty later page marks
                    // paging as finished.
                    if (list.isEmpty()) {
                        if (isRefresh) {
                            ns_empty.visibility = View.VISIBLE
                        } else {
                            smart.finishLoadmoreWithNoMoreData()
                            loadService.showSuccess()
                        }

                    } else {
                        ns_empty.visibility = View.GONE
                        if (isRefresh) {
                            // datas was cleared by initUI, so the first page becomes the whole
                            // list.
                            datas.addAll(list)
                            adapter.setNewData(datas)

                            // Moves the previous read time to the _LAST key before stamping the
                            // current time, so both the last two read times are kept.
                            Hawk.put("READ_STRATEGY_TIME_LAST", Hawk.get<Long>("READ_STRATEGY_TIME"))
                            Hawk.put("READ_STRATEGY_TIME", System.currentTimeMillis())

                            // 开启定时加载最新的信号通知
                            myHandler.sendEmptyMessageDelayed(1, 2000)
                        } else {
                            datas.addAll(list)
                            adapter.notifyDataSetChanged()
                            // A page under 10 items is taken as the last one; for example, 7
                            // results end load-more, while 10 keep it open.
                            if (list.size < 10) {
                                smart.finishLoadmoreWithNoMoreData()
                            } else {
                                smart.finishLoadmore()
                            }
                        }

                        loadService.showSuccess()
                    }
                }, {
                    LogUtils.e(it)
                    loadService.showError()
                })
    }

    /**
     * Each message runs one poll, and loadLooperData queues the next, making a loop every 2000 ms
     * until the messages are removed.
     */
    var myHandler: Handler = Handler(Handler.Callback {
        loadLooperData()
        return@Callback false
    })

    @Suppress("UNCHECKED_CAST")
    private fun loadLooperData() {
        // Falls back to the current time when the list is empty, so only signals newer than now
        // are requested.
        timeStamp = if (datas.isNotEmpty()) datas[0].timestamp else System.currentTimeMillis()

        // The cursor is the newest loaded item's timestamp with isLooper set, and the result is
        // prepended so the newest signals stay on top.
        RetrofitManager.model.getStrategiesNotice(strategyId, arrayOf("SIGNAL"), timeStamp, newer = true)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeListInfoResp({
                    val list = it.list
                    // Inserting at index 0 keeps the same list instance the adapter was given,
                    // followed by a full redraw.
                    datas.addAll(0, list)
                    adapter.notifyDataSetChanged()
                }, {
                    LogUtils.e(it)
                    // Errors while polling show the error page only when nothing is shown yet;
                    // otherwise the list stays visible.
                    if (datas.isEmpty())
                        loadService.showError()
                })
        // Rescheduled regardless of the request's outcome, so a failing request does not stop the
        // loop.
        myHandler.sendEmptyMessageDelayed(1, 2000)
    }

    private fun initUI() {
        if (auth?.status == "ACCEPTED") {
            // Stops any running poll and resets the list and cursors so loadData starts again from
            // the first page.
            myHandler.removeCallbacksAndMessages(null)
            datas.clear()
            adapter.notifyDataSetChanged()
            isRefresh = true
            timeStamp = null
            smart.show()
            loadData()
            ns.gone()
        } else {
            // Clears any loading or error overlay so the apply panel, which replaces the list, is
            // visible.
            loadService.showSuccess()
            smart.gone()
            ns.show()
            if (auth?.status == "REFUSED") {
                showRefusedStatus()
            } else if (auth?.status == "PENDING") {
                showPendingStatus()
            } else if (auth?.status == "STOPPED") {
                showStoppedStatus()
            }

            // Replaced on every initUI call, so only one listener is active.
            tv_apply_open?.setOnClickListener {
                if (!User.isLogin()) {
                    // Starts login for a result with request code 5 and the transaction flag set.
                    ARouter.getInstance().build("/app/login").withBoolean("extra_login_transaction_flag", true).navigation(context as Activity?, 5)
                } else {
                    val currentUser = User.currentUser
                    if (currentUser != null) {
                        // A logged-in user without a bound phone is sent to bind it, and nothing
                        // is applied.
                        if (!currentUser.isBindPhone()) {
                            ARouter.getInstance().build("/bind/phone").navigation()
                            return@setOnClickListener
                        }
                    }
                    if(type == "QUANT"){
                        applyPermission()
                    }else{
                        // Non-QUANT strategies need the agreement accepted first; applyPermission
                        // runs only from its agreed callback.
                        OpenStrategyAuthorAgreementDialog(context, type).let {
                            it.show()
                            it.setOnAgreementAgreedListener(object : OpenStrategyAuthorAgreementDialog.OnAgreementAgreedListener {
                                override fun agreed() {
                                    applyPermission()
                                }
                            })
                        }
                    }
                }

            }
        }
    }

    private fun showRefusedStatus() {
        tv_notice?.let {
            it.show()
        }
        tv_apply_open?.text = "申请开通"
        tv_apply_open?.isEnabled = true
        // The reason from auth is appended after the notice text, so a null reason is printed as
        // "null".
        tv_notice?.text = "${getString(R.string.open_authority_notice)}${auth?.reason}"
        tv_apply_open?.setShapeSolidColor(ContextCompat.getColor(context, R.color.master_blue))?.setUseShape()
    }

    private fun showPendingStatus() {
        tv_notice?.let {
            it.hide()
        }
        tv_apply_open?.text = "申请审核中..."
        tv_apply_open?.isEnabled = false
        // Grey and disabled until a new status arrives through initUI.
        tv_apply_open?.setShapeSolidColor(Color.parseColor("#666666"))?.setUseShape()
    }

    private fun showStoppedStatus() {
        tv_notice?.let {
            it.hide()
        }
        tv_apply_open?.text = "申请开通"
        tv_apply_open?.isEnabled = true
        // Same look as the refused state but with the notice hidden.
        tv_apply_open?.setShapeSolidColor(ContextCompat.getColor(context, R.color.master_blue))?.setUseShape()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_strategy_tab
    }

    /**
     * 初始化监听器
     */
    fun initListener() {
        // Each clicked item's content is parsed as JSON; malformed content makes JSONObject throw,
        // and optString returns an empty string for missing keys.
        adapter.setOnItemChildClickListener({ adapter, view, position ->
            val bean = adapter.getItem(position) as StrategyDynamicBean
            val tagListTitle = bean.body
            val contentObj = JSONObject(bean.content)
            val code = contentObj.optString("code")
            val operation = contentObj.optString("operation")
            val direction = contentObj.optString("direction")
            val price = contentObj.optDouble("price")
            when (view.id) {
            //点击跟单
                R.id.cb_action_position -> {
                    // Only OPEN signals pass direction, price and the category found by code to
                    // the main screen's transition tab; any other operation just opens that tab.
                    if (operation == "OPEN") {
                        val category = CategorySQLiteHelper.getCategoryWithInst(code)
                        // 开仓信号跳盯盘页跟单
                        ARouter.getInstance()
                                .build("/app/main")
                                .withInt("tabId", R.id.footer_transition)
                                .withString("extra_position_direction", direction)
                                .withDouble("extra_price", price)
                                .withSerializable("category", category)
                                .navigation()
                    } else {
                        ARouter.getInstance()
                                .build("/app/main")
                                .withInt("tabId", R.id.footer_transition)
                                .navigation()
                    }
                }
            //点击观点布局
                R.id.rl_strategy_comment -> {
                    // Opens the comment page only when the body has at least one explanation time.
                    val size = tagListTitle?.explainTimes?.size ?: 0
                    if (size > 0) {
                        // Stores the time this comment was read under token + strategyId + item
                        // id; for example, token "t", strategy 12 and item 34 give the key
                        // "t1234".
                        Hawk.put(User.currentUser?.token + strategyId.toString() + bean.id, System.currentTimeMillis())
                        ARouter.getInstance()
                                .build(Uri.parse("/master/strategy/$strategyId/${bean.id}"))
                                .navigation()
                    }
                }
            }

        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the queued poll so the handler loop does not call back into a destroyed fragment.
        myHandler.removeCallbacksAndMessages(null)
    }

}
