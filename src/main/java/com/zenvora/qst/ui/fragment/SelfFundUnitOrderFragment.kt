/*
 * Shows a fund unit's pending orders in a list and keeps them fresh by polling. initView reads the
 * polling settings stored in Hawk, sets up the list and its tap handlers, and binds the adapter to
 * the shared orders list. loadEntrustList then refills that list from the trade API.
 * OrderLoopRunnable calls loadEntrustList and reposts itself on handler; onResume and
 * onHiddenChanged start or stop this loop, and a 503 API error cancels it.
 */
package com.zenvora.qst.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.orhanobut.hawk.Hawk
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.Entrustment
import com.zenvora.qst.model.FundUnit
import com.zenvora.qst.model.MarketLoopTimeDetail
import com.zenvora.qst.ui.adapter.TransactionOrderAdapter
import com.zenvora.qst.ui.dialog.CancelOrderDialog
import com.zenvora.qst.ui.view.DividerItemDecoration
import com.zenvora.qst.util.ApiException
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.isApiExcetion
import com.zenvora.qst.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.fragment_fund_unit_order.*

class SelfFundUnitOrderFragment : BaseFragment() {
    // Registered over the list so that the reload callback runs loadEntrustList again.
    private lateinit var loadService: LoadService<Any>
    private lateinit var adapter: TransactionOrderAdapter
    private var fundUnit: FundUnit? = null
    lateinit var fragment: AccountInfoFragment
    // The adapter is given this same list object, so loadEntrustList changes it in place and only
    // needs notifyDataSetChanged afterwards.
    var orders: ArrayList<Entrustment> = arrayListOf()
    private var loopTimeData: MarketLoopTimeDetail? = null
    var loop: Boolean = true
    override fun getLayoutId(): Int {
        return R.layout.fragment_fund_unit_order
    }

    override fun initView() {
        super.initView()
        loopTimeData = Hawk.get("MARKET_LOOP_TIME")
        // Polling stays on when no settings are stored or the flag is null.
        loop = loopTimeData?.entrustsWaitingPollingEnabled ?: true
        rv_fund_unit_order.layoutManager = LinearLayoutManager(context)
        rv_fund_unit_order.addItemDecoration(DividerItemDecoration(context))
        adapter = TransactionOrderAdapter()
        rv_fund_unit_order.adapter = adapter
        // fundUnit stays null if the argument is missing or of another type, and its id is then
        // passed on as null.
        fundUnit = arguments?.getSerializable("extra_unit") as? FundUnit
        // Throws ClassCastException if the parent fragment is null or is not an
        // AccountInfoFragment.
        fragment = parentFragment as AccountInfoFragment
        loadService = LoadSir.getDefault().register(rv_fund_unit_order, Callback.OnReloadListener {
            loadEntrustList()
        })
        // A tap flips the tapped order's isOpened flag. Opening stores its position in
        // expandPosition, and closing resets that to -1. Other orders keep their own flags.
        adapter.setOnItemClickListener { _, _, position ->
            val order = adapter.getItem(position) as Entrustment
            if (order.isOpened) {
                adapter.expandPosition = -1
                order.isOpened = false
            } else {
                adapter.expandPosition = position
                order.isOpened = true
            }
            adapter.notifyDataSetChanged()
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            val order = adapter.getItem(position) as Entrustment
            when (view.id) {
                R.id.cancel_position -> {
                    CancelOrderDialog(
                        context,
                        fundUnit?.id,
                        order.id
                    ).show()
                }
            }
        }

        adapter.setNewData(orders)
    }

    fun loadEntrustList() {
        // Only orders in these four states are requested.
        val status = "ENTRUSTING,WAITING,PART_DEAL,PART_CANCEL"
        // The subscription is tied to ON_DESTROY, so its callbacks stop once the fragment is
        // destroyed.
        RetrofitManager.tradeModel.getEntrustmentsList(fundUnit?.id, status)
            .filterApiError()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeListInfoResp(
                onNext = {
                    orders.clear()
                    orders.addAll(it.list)
                    if (orders.size == 0) {
                        // An empty result still counts as success; ns_empty is shown over it.
                        ns_empty.show()
                    } else if (orders.size > 0) {
                        ns_empty.gone()
                    }
                    adapter.notifyDataSetChanged()
                    loadService.showSuccess()
                },
                onError = {
                    LogUtils.e(it)
                    if (it.isApiExcetion()) {
                        // By the time this error arrives, run has already posted the next poll, so
                        // removing it here ends the loop until the fragment is resumed or shown
                        // again.
                        if ((it as ApiException).code == "503") { //轮询定时器停止
                            handler.removeCallbacks(orderLoopRunnable)
                        }
                        ToastUtils.showLong(it.message)
                    }
                }
            )
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // A hidden fragment stops polling, and showing it restarts polling only when loop is
            // true.
            handler.removeCallbacks(orderLoopRunnable)
        } else {
            if (loop) {
                // Removing before posting leaves at most one pending runnable, so repeated calls
                // never start parallel loops.
                handler.removeCallbacks(orderLoopRunnable)
                handler.post(orderLoopRunnable)
            }

        }


    }

    override fun onResume() {
        super.onResume()
        // Polling starts only when this fragment and its parent are both visible.
        if (!isHidden && isParentVisible() && loop) {
            handler.removeCallbacks(orderLoopRunnable)
            handler.post(orderLoopRunnable)
        }

    }

    inner class OrderLoopRunnable : Runnable {
        override fun run() {
            loadEntrustList()
            // The stored interval is in seconds. For example, 5 gives 5000 ms. With no stored
            // interval the delay is 0, so the runnable reposts immediately.
            val delay = loopTimeData?.entrustsWaitingPollingInterval ?: 0L
            handler.postDelayed(orderLoopRunnable, delay * 1000)
        }
    }

    // A single shared instance lets removeCallbacks find and cancel the pending post.
    val orderLoopRunnable = OrderLoopRunnable()
}
