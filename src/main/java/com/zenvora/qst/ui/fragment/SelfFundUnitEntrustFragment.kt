/*
 * Shows a fund unit's entrust orders in a list and keeps the list fresh by polling. initView reads
 * the stored polling settings and the fund id, sets up the list and a LoadSir reload hook, and
 * must run first because it sets the lateinit fields. loadEntrustList fetches entrustments in six
 * statuses and fills the adapter. One shared EntrustLoopRunnable reloads the list and reposts
 * itself on the handler. onResume and onHiddenChanged start or stop it by visibility, and an API
 * error with code "503" cancels it.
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
import com.zenvora.qst.model.MarketLoopTimeDetail
import com.zenvora.qst.ui.adapter.TransactionEntrustAdapter
import com.zenvora.qst.ui.view.DividerItemDecoration
import com.zenvora.qst.util.ApiException
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.isApiExcetion
import com.zenvora.qst.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.fragment_fund_unit_entrust.*

class SelfFundUnitEntrustFragment : BaseFragment(){

    override fun getLayoutId(): Int {
        return R.layout.fragment_fund_unit_entrust
    }

    private lateinit var adapter:TransactionEntrustAdapter
    lateinit var fragment: AccountInfoFragment
     private lateinit var loadService: LoadService<Any?>
    private var loopTimeData: MarketLoopTimeDetail? = null
    var loop = true
    private var fundId = -1

    override fun initView() {
        super.initView()
        loopTimeData = Hawk.get("MARKET_LOOP_TIME")
        // With no stored settings, polling stays enabled.
        loop = loopTimeData?.entrustsPollingEnabled ?: true
        rv_fund_unit_entrust.layoutManager = LinearLayoutManager(context)
        rv_fund_unit_entrust.addItemDecoration(
            DividerItemDecoration(
                context
            )
        )
        adapter = TransactionEntrustAdapter()
        rv_fund_unit_entrust.adapter = adapter
        // Without the argument, the request is sent with fund id -1.
        fundId = arguments?.getInt("extra_fund_unit_id") ?: -1
        // The cast throws unless this fragment is nested in an AccountInfoFragment.
        fragment = parentFragment as AccountInfoFragment
        loadService =
                LoadSir.getDefault().register(rv_fund_unit_entrust, Callback.OnReloadListener {
                    loadEntrustList()
                })

    }

    fun loadEntrustList() {
        RetrofitManager.tradeModel
            .getEntrustmentsList(
                fundId,
                "ENTRUSTING,WAITING,PART_DEAL,PART_CANCEL,CANCEL,DEAL"
            )
            .filterApiError()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeListInfoResp({
                // The empty view is hidden first so it shows only when the new list is empty.
                ns_empty.gone()
                if (it.list.size == 0) ns_empty.show()
                adapter.setNewData(it.list)
                loadService.showSuccess()
            }, {
                LogUtils.e(it)
                if (it.isApiExcetion()) {
                    // The load finishes after run() has already queued the next poll, so removing
                    // callbacks here cancels that pending poll and ends the loop.
                    if ((it as ApiException).code == "503") {
                        handler.removeCallbacks(entrustLoopRunnable)
                    }
                    ToastUtils.showLong(it.message)
                }
            })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            handler.removeCallbacks(entrustLoopRunnable)
        } else {
            if (loop) {
                // Removing before posting keeps at most one queued instance of the loop, so
                // repeated show or resume events don't start parallel polling.
                handler.removeCallbacks(entrustLoopRunnable)
                handler.post(entrustLoopRunnable)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The loop resumes only when this fragment and its parent are visible and polling is
        // enabled.
        if (!isHidden && isParentVisible() && loop) {
            handler.removeCallbacks(entrustLoopRunnable)
            handler.post(entrustLoopRunnable)
        }
    }

    val entrustLoopRunnable=EntrustLoopRunnable()
    inner class EntrustLoopRunnable : Runnable {

        override fun run() {
            loadEntrustList()
            // polling interval is given in seconds
            handler.postDelayed(entrustLoopRunnable,(loopTimeData?.entrustsPollingInterval?:0L) * 1000)
        }
    }
}
