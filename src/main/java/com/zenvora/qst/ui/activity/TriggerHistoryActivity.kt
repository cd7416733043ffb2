/*
 * Pages triggered cloud orders by offset into datas and resets the adapter to datas after each
 * page. Refresh and the LoadSir retry load from offset 0, which clears datas first; load-more asks
 * from the current size. SmartRefreshLayout's refresh and load-more are finished on both success
 * and failure.
 */
package com.zenvora.qst.ui.activity

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.model.ProfitAndLossData
import com.zenvora.qst.ui.adapter.TriggerHistoryAdapter
import com.zenvora.qst.ui.view.DividerItemDecoration
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.showEmpty
import com.zenvora.qst.util.showError
import com.zenvora.qst.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.activity_trigger_history.*

/**
 * The cloud take-profit and stop-loss orders of the account unit in extra_fund_unit_id that have
 * triggered, newest first, ten a page.
 */
@Route(path = "/stop_order/trigger_history")
class TriggerHistoryActivity : BaseActivity() {

    private var unitId = -1
    private val adapter = TriggerHistoryAdapter()
    private lateinit var loadService: LoadService<Any>
    // The list the adapter is given each time; it grows across pages until an offset-0 response
    // clears it.
    private val datas = arrayListOf<ProfitAndLossData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trigger_history)
        unitId = intent.getIntExtra("extra_fund_unit_id", -1)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        rv_trigger_history.layoutManager = LinearLayoutManager(this)
        rv_trigger_history.addItemDecoration(DividerItemDecoration(this))
        rv_trigger_history.adapter = adapter
        loadService = LoadSir.getDefault().register(smart) { load(0) }
        smart.setOnRefreshListener { load(0) }
        // The next offset is the count already held, e.g. 20 after two full pages.
        smart.setOnLoadmoreListener { load(datas.size) }
        load(0)
    }

    private fun load(offset: Int) {
        RetrofitManager.tradeModel.getTakeProfitStopLossList(unitId, "TRIGGERED", offset)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp({
                    // Clearing waits for the response, so a failed refresh keeps the old rows.
                    if (offset == 0) datas.clear()
                    datas.addAll(it.list)
                    adapter.setNewData(datas)
                    smart.finishRefresh()
                    // A page shorter than ten is taken as the last one, e.g. 7 rows ends
                    // load-more. When the final page holds exactly ten rows, one more request is
                    // needed, and it returns an empty page.
                    if (it.list.size < 10) smart.finishLoadmoreWithNoMoreData() else smart.finishLoadmore()
                    if (datas.isEmpty()) loadService.showEmpty() else loadService.showSuccess()
                }, {
                    LogUtils.e(it)
                    smart.finishRefresh()
                    smart.finishLoadmore()
                    // With rows already shown, a failure keeps them and shows no error view.
                    if (datas.isEmpty()) loadService.showError()
                })
    }
}
