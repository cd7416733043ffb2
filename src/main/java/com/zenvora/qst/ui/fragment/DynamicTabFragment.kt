/*
 * Shows a strategy's news feed when the user's authority for that strategy is accepted, and
 * otherwise shows a status panel with an apply button. initView reads the auth, strategy id and
 * type from the arguments; lazyload builds the list, then initUI picks the feed or the panel, and
 * loadData fetches older pages on load-more. After the first page arrives, myHandler reruns
 * loadLooperData every 2000 ms to put newer items in front, and hiding, pausing or destroying the
 * fragment clears those queued messages. Applying posts an ApplyOpenAuthorityEvent that this class
 * also subscribes to, which switches the panel to its pending look.
 */
package com.zenvora.qst.ui.fragment

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.graphics.Color
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.hide
import com.zenvora.qst.commen.isBindPhone
import com.zenvora.qst.commen.currentUser
import com.zenvora.qst.commen.isLogin
import com.zenvora.qst.commen.show
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.model.ApplyOpenAuthorityEvent
import com.zenvora.qst.model.Auth
import com.zenvora.qst.model.StrategyDynamicBean
import com.zenvora.qst.model.User
import com.zenvora.qst.ui.adapter.DynamicNewsAdapter
import com.zenvora.qst.ui.dialog.OpenStrategyAuthorAgreementDialog
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.showEmpty
import com.zenvora.qst.util.showError
import com.zenvora.qst.util.subscribeBy
import com.zenvora.qst.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.fragment_strategy_tab.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DynamicTabFragment : BaseFragment() {

    /**
     * Holds the review status that initUI switches on; setAuthAndChangedUI replaces it.
     */
    private var auth: Auth? = null
    /**
     * Falls back to -1 when the argument is missing, and is sent with every request.
     */
    private var strategyId = -1
    /**
     * Only the value QUANT is compared: it skips the agreement dialog and gets a fixed toast.
     */
    private var type: String? = null

    /**
     * Backing list handed to the adapter through setNewData. loadData appends older pages at the
     * end and loadLooperData inserts newer items at index 0, so index 0 is read as newest and the
     * last index as oldest.
     */
    private var datas: ArrayList<MultiItemEntity> = arrayListOf()
    private lateinit var adapter: DynamicNewsAdapter
    private lateinit var loadService: LoadService<Any>

    /**
     * Starts true, so the first loadData result is treated as the first page; only the load-more
     * listener changes it, setting it to false.
     */
    private var isRefresh = true
    /**
     * Cursor sent to the server; loadData and loadLooperData each overwrite it before their
     * request.
     */
    private var timeStamp: Long? = null

    /**
     * Created in lazyload and handed to the adapter, paused in onPause and released in onDestroy.
     */
    private var listItemAudioPlayer: ListItemAudioPlayer? = null
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Registering here lets the ApplyOpenAuthority subscriber receive events even before the list
     * is built.
     */
    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        auth = arguments?.getSerializable("extra_auth") as Auth?
        strategyId = arguments?.getInt("extra_strategy_id", -1) as Int
        type = arguments?.getString("extra_strategy_type")
    }

    /**
     * Must run before initUI and initListener, because both use the lateinit adapter, loadService
     * and layout manager set up here. Pull-to-refresh is disabled, so new items arrive only
     * through polling.
     */
    override fun lazyload() {
        super.lazyload()
        adapter = DynamicNewsAdapter()
        // LoadSir wraps the smart layout so that the empty, error and success states replace or
        // restore its content.
        loadService = LoadSir.getDefault().register(smart)
        linearLayoutManager = LinearLayoutManager(context)
        rv.layoutManager = linearLayoutManager
        listItemAudioPlayer = ListItemAudioPlayer()

        adapter.setListItemAudioPlayer(listItemAudioPlayer)
        rv.adapter = adapter

        smart.setEnableRefresh(false)

        initUI()

        initListener()
    }

    /**
     * The subscription is dropped at ON_DESTROY. On success it shows a fixed toast for QUANT or
     * the server's info.message otherwise, switches the panel to pending, and broadcasts
     * ApplyOpenAuthorityEvent, which this fragment's own subscriber also receives. Errors are only
     * logged, so the button stays as it was.
     */
    private fun applyPermission() {
        RetrofitManager.model.postPermission(strategyId)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(
                        onError = { LogUtils.e(it) },
                        onNext = {
                            val message = it.optJSONObject("info").optString("message")
                            if (type == "QUANT") {
                                showLongToast("您的申请已发送，稍后您的专属客服会与您联系，请耐心等待！")
                            } else {
                                showLongToast(message)
                            }
                            showPendingStatus()

                            EventBus.getDefault().post(ApplyOpenAuthorityEvent())

                            LogUtils.e(message
                            )
                        }
                )
    }

    /**
     * Lets the owner push a new auth after creation. When the status is ACCEPTED, initUI calls
     * loadData, which needs lazyload to have run because it uses the lateinit adapter and
     * loadService.
     */
    fun setAuthAndChangedUI(auth: Auth?) {
        this.auth = auth
        initUI()
    }

    /**
     * Fetches the page older than the last shown item, or the first page while datas is empty and
     * timeStamp is still null.
     */
    private fun loadData() {
        if (!datas.isNullOrEmpty()) {
            // The cast assumes every item in datas is a StrategyDynamicBean.
            timeStamp = (datas[datas.size - 1] as StrategyDynamicBean).timestamp
        }
        RetrofitManager.model.getStrategiesNotice(
                strategyId,
                arrayOf(
                        "BRIEF",
                        "IMAGE",
                        "VOICE",
                        "VIDEO",
                        "VERBOSE"
                ),
                timeStamp
        )
                .filterApiError()
                .subscribeListInfoResp(
                        {
                            val list = it.list
                            // An empty first page shows the empty state, while an empty later page
                            // ends load-more.
                            if (list.isEmpty()) {
                                if (isRefresh) {
                                    loadService.showEmpty()
                                } else {
                                    smart.finishLoadmoreWithNoMoreData()
                                    loadService.showSuccess()
                                }
                            } else {
                                if (isRefresh) {
                                    datas.addAll(list)
                                    adapter.setNewData(datas)

                                    // Removing any queued message 1 before scheduling keeps one
                                    // poll pending per first-page load; the first poll runs 2000
                                    // ms later.
                                    myHandler.removeMessages(1)
                                    myHandler.sendEmptyMessageDelayed(1, 2000)
                                } else {
                                    datas.addAll(list)
                                    // A page smaller than 10 is taken as the last one: 7 items end
                                    // load-more, while 10 items keep it enabled.
                                    if (list.size < 10) {
                                        smart.finishLoadmoreWithNoMoreData()
                                    } else {
                                        smart.finishLoadmore()
                                    }
                                    adapter.notifyDataSetChanged()
                                }
                                loadService.showSuccess()
                            }
                        },
                        {
                            LogUtils.e(it)
                            loadService.showError()
                        }
                )
    }

    /**
     * Each call queues the next one 2000 ms later through myHandler, whatever the request returns,
     * so polling goes on until onPause, onHiddenChanged or onDestroy removes the messages.
     */
    private fun loadLooperData() {
        // The poll asks for items newer than the newest shown item, or the current time when the
        // list is empty. It also overwrites timeStamp, which loadData replaces with the last
        // item's timestamp whenever datas is not empty.
        timeStamp = if (datas.isNotEmpty()) {
            (datas[0] as StrategyDynamicBean).timestamp
        } else {
            System.currentTimeMillis()
        }
        RetrofitManager.model.getStrategiesNotice(
                strategyId,
                arrayOf(
                        "BRIEF",
                        "IMAGE",
                        "VOICE",
                        "VIDEO",
                        "VERBOSE"
                ),
                timeStamp,
                newer = true
        )
                .filterApiError()
                .subscribeListInfoResp(
                        {
                            val list = it.list
                            // New items go in front of the existing ones in server order, so index
                            // 0 supplies the next poll's cursor.
                            datas.addAll(0, list)
                            adapter.notifyDataSetChanged()
                        },
                        {
                            LogUtils.e(it)
                            // On error the current list stays visible; the error page appears only
                            // when nothing is shown.
                            if (datas.isEmpty()) {
                                loadService.showError()
                            }
                        }
                )
        myHandler.sendEmptyMessageDelayed(1, 2000)
    }

    /**
     * Hiding pauses video and cancels polling. Showing again restarts polling only when the feed
     * is accepted and already has data, since an empty feed is filled by loadData instead.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            GSYVideoManager.onPause()
            myHandler.removeCallbacksAndMessages(null)
        } else {

            GSYVideoManager.onResume()
            if (auth?.status == "ACCEPTED" && datas.isNotEmpty()) {
                loadLooperData()
            }
        }
    }

    private fun initListener() {
        // Releases the playing video once its row scrolls off screen.
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val findFirstVisibleItemPosition = linearLayoutManager
                        .findFirstVisibleItemPosition()
                val findLastVisibleItemPosition = linearLayoutManager
                        .findLastVisibleItemPosition()

                // Only a play position of 0 or more with the tag_live_tab tag is checked against
                // the visible range. For example, a video at position 3 while rows 5 to 9 are
                // visible is released.
                if (GSYVideoManager.instance().playPosition >= 0) {
                    val position = GSYVideoManager.instance().playPosition
                    if (GSYVideoManager.instance().playTag == "tag_live_tab") {
                        if (position < findFirstVisibleItemPosition || position > findLastVisibleItemPosition) {
                            // A full-screen video is kept even when its row is off screen.
                            if (GSYVideoManager.isFullState(activity)) {
                                return
                            }
                            GSYVideoManager.releaseAllVideos()
                            // Rebinds every row after the release.
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })

        smart.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                isRefresh = false
                loadData()
            }
        })

        // Without a login this opens the login route with request code 5, and a logged-in user
        // without a bound phone is sent to phone binding. Otherwise QUANT applies at once, and
        // other types apply only after the agreement dialog reports agreed.
        tv_apply_open?.setOnClickListener {
            if (!User.isLogin) {
                ARouter.getInstance()
                        .build("/app/login")
                        .withBoolean("extra_login_transaction_flag", true)
                        .navigation(context as Activity?, 5)
            } else {
                val currentUser = User.currentUser
                // A null current user skips the phone check and goes straight to applying.
                if (currentUser != null && !currentUser.isBindPhone()) {
                    ARouter.getInstance().build("/bind/phone").navigation()
                } else {
                    if (type == "QUANT") {
                        applyPermission()
                    } else {
                        OpenStrategyAuthorAgreementDialog(context, type)
                                .apply {
                                    show()
                                    setOnAgreementAgreedListener(object : OpenStrategyAuthorAgreementDialog.OnAgreementAgreedListener {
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

    /**
     * Stops polling and pauses audio and video; onResume restarts polling.
     */
    override fun onPause() {
        super.onPause()
        myHandler.removeCallbacksAndMessages(null)
        listItemAudioPlayer?.pause()
        GSYVideoManager.onPause()
    }

    /**
     * Clears queued poll messages, then releases the audio player and all videos.
     */
    override fun onDestroy() {
        super.onDestroy()
        myHandler.removeCallbacksAndMessages(null)
        listItemAudioPlayer?.release()
        GSYVideoManager.releaseAllVideos()
    }

    override fun onResume() {
        super.onResume()

        // Restarts polling only while visible and holding data; an empty list is left to loadData,
        // so the empty branch does nothing.
        if (!isHidden) {
            if (datas.isEmpty()) {
            } else {
                loadLooperData()
            }
        }
    }

    /**
     * ACCEPTED shows the feed and loads it. Any other status shows the ns panel, where REFUSED,
     * PENDING and STOPPED each set the notice and button. A null auth or any other status shows
     * the panel without changing it.
     */
    private fun initUI() {
        if (auth?.status == "ACCEPTED") {
            ns.gone()
            smart.show()

            loadData()
        } else {
            smart.gone()
            ns.show()
            if (auth?.status == "REFUSED") {
                showRefusedStatus()
            } else if (auth?.status == "PENDING") {
                showPendingStatus()
            } else if (auth?.status == "STOPPED") {
                showStoppedStatus()
            }
        }
    }

    /**
     * The subscription is sticky, so on registration EventBus also delivers the most recent
     * ApplyOpenAuthorityEvent posted with postSticky, if one exists. The null default lets the
     * method be called directly.
     */
    @Subscribe(sticky = true, priority = 1, threadMode = ThreadMode.MAIN)
    fun ApplyOpenAuthority(event: ApplyOpenAuthorityEvent? = null) {
        LogUtils.e("收到申请开通权限事件")
        showPendingStatus()
    }

    /**拒绝状态的策略界面*/
    private fun showRefusedStatus() {
        tv_notice?.show()
        tv_apply_open?.text = "申请开通"
        tv_apply_open?.isEnabled = true
        // The notice is the string resource followed by the refusal reason; a null reason appends
        // the text null.
        tv_notice?.text = getString(R.string.open_authority_notice) + auth?.reason
        tv_apply_open?.setShapeSolidColor(ContextCompat.getColor(requireContext(), R.color.master_blue))
                ?.setUseShape()
    }

    /**申请审核界面*/
    private fun showPendingStatus() {
        tv_notice?.hide()
        tv_apply_open?.text = "申请审核中..."
        tv_apply_open?.isEnabled = false
        // A grey, disabled button shows while the application is under review, and it stays so
        // until a new auth redraws the panel.
        tv_apply_open?.setShapeSolidColor(Color.parseColor("#666666"))
                ?.setUseShape()
    }

    /**停止跟踪状态*/
    private fun showStoppedStatus() {
        tv_notice?.hide()
        tv_apply_open?.text = "申请开通"
        tv_apply_open?.isEnabled = true
        tv_apply_open?.setShapeSolidColor(ContextCompat.getColor(requireContext(), R.color.master_blue))
                ?.setUseShape()
    }

    /**
     * This layout supplies smart, rv, ns, tv_notice and tv_apply_open through the synthetic
     * import.
     */
    override fun getLayoutId() = R.layout.fragment_strategy_tab

    /**
     * The Handler is bound to the Looper of the thread that constructs the fragment. Any message
     * reruns loadLooperData, which queues the next one. Returning false means the callback does
     * not claim the message, so Handler.handleMessage also runs.
     */
    var myHandler = Handler() {
        loadLooperData()
        false
    }
}
