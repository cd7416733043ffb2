/*
 * Fetches all of the user's account units, keeps those whose strategyId equals the extra, and
 * shows them with LoadSir's empty, error or success state. The LoadSir retry reruns the same load
 * with the strategy id captured in onCreate.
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
import com.zenvora.qst.model.FundUnit
import com.zenvora.qst.ui.adapter.QuantificationFundUnitAdapter
import com.zenvora.qst.ui.dialog.StrategyStopDialog
import com.zenvora.qst.ui.view.DividerItemDecoration
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.showEmpty
import com.zenvora.qst.util.showError
import com.zenvora.qst.util.subscribeListResp
import kotlinx.android.synthetic.main.activity_strategy_quantification.*

/**
 * The user's fund units that follow the quant strategy in extra_strategy_id; a tap on one offers to
 * stop it (StrategyStopDialog).
 */
@Route(path = "/strategy/quantification")
class StrategyQuantificationActivity : BaseActivity() {

    private val adapter = QuantificationFundUnitAdapter()
    private lateinit var loadService: LoadService<Any>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_strategy_quantification)
        // Without the extra the id is -1, so only units with strategyId -1 would be listed.
        val strategyId = intent.getIntExtra("extra_strategy_id", -1)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        rv_fund_unit.layoutManager = LinearLayoutManager(this)
        rv_fund_unit.addItemDecoration(DividerItemDecoration(this))
        rv_fund_unit.adapter = adapter
        // The dialog gets the tapped unit's id; nothing here reloads the list after a stop.
        adapter.setOnItemClickListener { _, _, position ->
            StrategyStopDialog(this, (adapter.getItem(position) as FundUnit).id).show()
        }
        // Registering wraps the list so the status views can replace it; the callback is the retry
        // from those views.
        loadService = LoadSir.getDefault().register(rv_fund_unit) { load(strategyId) }
        load(strategyId)
    }

    private fun load(strategyId: Int) {
        RetrofitManager.tradeModel.myAccountUnits()
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListResp({
                    // Filtering is done on the client: units with strategyIds 3, 5 and 3 and an
                    // extra of 3 leave two rows.
                    adapter.setNewData(it.filter { unit -> unit.strategyId == strategyId })
                    if (adapter.data.isEmpty()) loadService.showEmpty() else loadService.showSuccess()
                }, {
                    LogUtils.e(it)
                    loadService.showError()
                })
    }
}
