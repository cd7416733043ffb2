/*
 * Shows a fund unit's deal list and can refresh it by polling while the fragment is visible.
 * initView reads the cached polling settings, the fund id and the parent fragment, and registers a
 * LoadSir retry that reloads the list. One shared DealLoopRunnable loads the list and re-posts
 * itself; onResume and onHiddenChanged start or stop that chain, and a 503 API error ends it.
 */
package com.zenvora.qst.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.orhanobut.hawk.Hawk
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.MarketLoopTimeDetail
import com.zenvora.qst.ui.adapter.TransactionDealAdapter
import com.zenvora.qst.ui.view.DividerItemDecoration
import com.zenvora.qst.util.ApiException
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.isApiExcetion
import com.zenvora.qst.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.fragment_fund_unit_deal.*

class SelfFundUnitDealFragment : BaseFragment(){
    override fun getLayoutId(): Int {
        return R.layout.fragment_fund_unit_deal
    }


    private var fundId = -1
    private lateinit var adapter: TransactionDealAdapter
    var loop = true
    private var loopTimeData: MarketLoopTimeDetail? = null
    private lateinit var loadService: LoadService<Any>
    lateinit var fragment:AccountInfoFragment

    override fun initView() {
        super.initView()

        loopTimeData = Hawk.get<MarketLoopTimeDetail>("MARKET_LOOP_TIME")

        // Polling is on unless the cached setting says false; with nothing cached it defaults to
        // true.
        loop =loopTimeData?.dealsPollingEnabled?:true
        rv_fund_unit_deal.layoutManager = LinearLayoutManager(context)
        rv_fund_unit_deal.addItemDecoration(DividerItemDecoration(context))
        adapter = TransactionDealAdapter()
        rv_fund_unit_deal.adapter = adapter
        fundId = arguments?.getInt("extra_fund_unit_id")?:-1

        fragment = parentFragment as AccountInfoFragment
        loadService = LoadSir.getDefault().register(rv_fund_unit_deal) {
            loadDealList()
        }
    }

    inner class DealLoopRunnable : Runnable {
        /**
         * Loads, then schedules the next run: an interval of 5 gives a 5000 ms delay, and a
         * missing interval gives 0, so the next run is posted at once.
         */
        override fun run() {
            loadDealList()
            // Polling interval is given in seconds
            handler.postDelayed(dealLoopRunnable, (loopTimeData?.dealsPollingInterval ?: 0L) * 1000L)
        }
    }

    fun loadDealList(){
        RetrofitManager.tradeModel.getDealsList(fundId).filterApiError().bindUntilEvent(this,Lifecycle.Event.ON_DESTROY).subscribeListInfoResp({
            // The empty view is hidden first and shown again only when the new list is empty.
            ns_empty.gone()
            if (it.list.size == 0) {
                ns_empty.show()
            }
            adapter.setNewData(it.list)
            loadService.showSuccess()
        }, {
            LogUtils.e(it)
            // Only API exceptions reach the user as a toast; other errors are only logged.
            if (it.isApiExcetion()) {
                // Service unavailable: stop polling
                if ((it as ApiException).code == "503") {
                    // run has already queued the next call before this response arrives, so
                    // removing it here ends the chain.
                    handler.removeCallbacks(dealLoopRunnable)
                }
                ToastUtils.showLong(it.message)
            }
        })
    }

    // A single instance is kept so removeCallbacks matches the Runnable that was posted.
    val dealLoopRunnable = DealLoopRunnable()

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            handler.removeCallbacks(dealLoopRunnable)
        } else {
            if (loop) {
                // Removing before posting keeps a second chain from starting when one is already
                // queued.
                handler.removeCallbacks(dealLoopRunnable)
                handler.post(dealLoopRunnable)
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Starts polling only when this fragment and its parent are visible and polling is
        // enabled.
        if (!isHidden && isParentVisible() && loop) {
            handler.removeCallbacks(dealLoopRunnable)
            handler.post(dealLoopRunnable)
        }
    }


}
