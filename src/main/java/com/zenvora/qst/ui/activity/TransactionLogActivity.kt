/*
 * Loads the unit's trading days into days and the date dialog, then loads the trades of the first
 * day. Picking a date reloads the trades for that index. days and the dialog's labels share one
 * order, so a dialog position indexes days directly. Both loads report through one LoadSir
 * wrapper, whose retry always restarts from the day list.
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
import com.zenvora.qst.ui.adapter.TransactionDealAdapter
import com.zenvora.qst.ui.dialog.TransactionLogDateChooseDialog
import com.zenvora.qst.ui.view.DividerItemDecoration
import com.zenvora.qst.util.FormatUtil
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.showEmpty
import com.zenvora.qst.util.showError
import com.zenvora.qst.util.subscribeListInfoResp
import com.zenvora.qst.util.subscribeListResp
import kotlinx.android.synthetic.main.activity_transaction_log.*

/**
 * The trading log of the account unit in extra_fund_unit_id: its latest trading days, and the trades
 * of the day picked (the latest first).
 */
@Route(path = "/transaction/log")
class TransactionLogActivity : BaseActivity() {

    private var unitId = -1
    // Day values as the server returned them, formatted for the dialog and sent back as strings in
    // the trade query.
    private val days = arrayListOf<Long>()
    private lateinit var loadService: LoadService<Any>
    private lateinit var dateDialog: TransactionLogDateChooseDialog

    private val adapter = TransactionDealAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_log)
        unitId = intent.getIntExtra("extra_fund_unit_id", -1)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        rv_log.layoutManager = LinearLayoutManager(this)
        rv_log.addItemDecoration(DividerItemDecoration(this))
        rv_log.adapter = adapter
        loadService = LoadSir.getDefault().register(rv_log) { loadDays() }
        dateDialog = TransactionLogDateChooseDialog(this)
        dateDialog.setOnDateSelectedListener(object : TransactionLogDateChooseDialog.OnDateSelectedListener {
            override fun dateSelected(position: Int) = loadLogs(position)
        })
        // With no days loaded the tap does nothing, so the dialog is not opened on an empty list.
        tv_date.setOnClickListener { if (days.isNotEmpty()) dateDialog.show() }
        loadDays()
    }

    private fun loadDays() {
        RetrofitManager.tradeModel.getTradingLogDateList(unitId)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListResp({
                    days.clear()
                    days.addAll(it)
                    dateDialog.setData(ArrayList(days.map { day -> FormatUtil.time2Str(day, "yyyy-MM-dd") }))
                    // Index 0 is the default day; an empty list shows the empty state and leaves
                    // the adapter's old rows in place behind it.
                    if (days.isEmpty()) loadService.showEmpty() else loadLogs(0)
                }, {
                    LogUtils.e(it)
                    loadService.showError()
                })
    }

    private fun loadLogs(position: Int) {
        // The label updates before the request, so it shows the picked day even if loading fails.
        tv_date.text = FormatUtil.time2Str(days[position], "yyyy-MM-dd")
        RetrofitManager.tradeModel.getTradingLogList(unitId, Int.MAX_VALUE, days[position].toString()) // all the day's trades: the API takes no offset
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp({
                    adapter.setNewData(it.list)
                    // A day without trades shows the empty state, whose retry reloads the days and
                    // then day 0, not the picked day.
                    if (it.list.isEmpty()) loadService.showEmpty() else loadService.showSuccess()
                }, {
                    LogUtils.e(it)
                    loadService.showError()
                })
    }
}
