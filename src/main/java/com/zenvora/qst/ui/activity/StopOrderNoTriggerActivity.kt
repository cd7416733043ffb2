/*
 * Shows a fund unit's enabled take-profit and stop-loss orders in a pull-to-refresh list,
 * reloading the first page on every resume and appending later pages by offset. The datas list is
 * handed to the adapter by setNewData on refresh; load-more appends to datas and notifies only the
 * inserted range. Tapping a row expands it and collapses any other. The modify button fetches the
 * matching position and routes to an edit screen, and delete opens a cancel dialog. LoadSir draws
 * empty and error states over the smart refresh layout.
 */
package com.zenvora.qst.ui.activity

import android.arch.lifecycle.Lifecycle
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.CategorySQLiteHelper
import com.zenvora.qst.model.ProfitAndLossData
import com.zenvora.qst.ui.adapter.TransactionStopOrderNoTriggerAdapter
import com.zenvora.qst.ui.dialog.CancelEntrustDialog
import com.zenvora.qst.ui.view.DividerItemDecoration
import com.zenvora.qst.util.AntiShakeUtils
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.showEmpty
import com.zenvora.qst.util.showError
import com.zenvora.qst.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.activity_stop_order_notrigger.*

@Route(path = "/stop_order/no_trigger")
class StopOrderNoTriggerActivity : BaseActivity() {

    // Fund unit whose orders are listed. It is -1 until onCreate reads the extra_fund_unit_id
    // extra, and it is passed to every request and to each screen opened from here.
    @JvmField
    var unitId = -1

    private lateinit var adapter: TransactionStopOrderNoTriggerAdapter
    private lateinit var loadService: LoadService<Any>

    // Rows currently shown. A refresh replaces it and load-more appends to it, and its size is the
    // offset for the next page.
    private var datas = arrayListOf<ProfitAndLossData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stop_order_notrigger)
        unitId = intent.getIntExtra("extra_fund_unit_id", -1)
        adapter = TransactionStopOrderNoTriggerAdapter()
        rv_no_trigger.layoutManager = LinearLayoutManager(this)
        rv_no_trigger.addItemDecoration(DividerItemDecoration(this))
        rv_no_trigger.adapter = adapter
        // Registering on smart lets the empty and error views replace the refresh layout, and
        // tapping those views reruns the first-page load.
        loadService = LoadSir.getDefault().register(smart) {
            loadRefreshData()
        }
        initListener()
    }

    private fun loadRefreshData() {
        RetrofitManager.tradeModel
                .getTakeProfitStopLossList(unitId, "ENABLED")
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeListInfoResp({
                    // datas is replaced before the null check, so an empty first page leaves datas
                    // empty and a later failure then shows the error view.
                    datas = it.list
                    adapter.setNewData(datas)
                    smart.finishRefresh()
                    if (it.list != null && !it.list.isEmpty()) {
                        loadService.showSuccess()
                    } else {
                        loadService.showEmpty()
                    }
                }, {
                    LogUtils.e(it)
                    smart.finishRefresh()
                    // The error view appears only when nothing is on screen, so a failed refresh
                    // over existing rows keeps them visible.
                    if (datas.isEmpty()) loadService.showError()
                })


    }

    private fun loadMoreData(offset: Int) {
        RetrofitManager.tradeModel
                .getTakeProfitStopLossList(unitId, "ENABLED", offset)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeListInfoResp({
                    // A page with fewer than 10 items is the last one
                    if (it.list.size < 10) {
                        smart.finishLoadmoreWithNoMoreData()
                    } else {
                        smart.finishLoadmore()
                    }
                    datas.addAll(it.list)
                    loadService.showSuccess()
                    // Insertion starts at offset, which is the size datas had before the append.
                    // For example, with 10 rows shown and a page of 4 returned, items 10 to 13 are
                    // inserted and no more data is flagged.
                    adapter.notifyItemRangeInserted(offset, it.list.size)
                }, {
                    LogUtils.e(it)
                    smart.finishLoadmore()
                })
    }

    fun initListener() {
        toolbar.setNavigationOnClickListener { onBackPressed() }
        iv_history.setOnClickListener {
            ARouter.getInstance().build("/stop_order/trigger_history")
                    .withInt("extra_fund_unit_id", unitId)
                    .navigation()
        }
        // Keeps at most one row open. expandPosition mirrors the open row, or is -1 when all rows
        // are closed.
        adapter.setOnItemClickListener { _, _, position ->
            val data = adapter.getItem(position) as ProfitAndLossData
            if (data.isOpened) {
                adapter.expandPosition = -1
                data.isOpened = false
            } else {
                datas.forEach { it.isOpened = false }
                adapter.expandPosition = position
                data.isOpened = true
            }
            adapter.notifyDataSetChanged()
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            val data = adapter.getItem(position) as ProfitAndLossData
            when (view.id) {
                R.id.change_order -> {
                    // Taps that isInvalidClick rejects within its 3000 ms window start no
                    // positions request.
                    if (!AntiShakeUtils.isInvalidClick(view, 3000)) {
                        getPositions(data.subjectId, data.direction, data.type)
                    }
                }
                R.id.delete_order -> {
                    CancelEntrustDialog(this, unitId, data.subjectId, data.direction, data.type).show()
                }
            }
        }
        smart.setOnRefreshListener { loadRefreshData() }
        smart.setOnLoadmoreListener { loadMoreData(datas.size) }
    }

    fun getPositions(subjectId: String?, direction: String?, type: String?) {
        RetrofitManager.tradeModel
                .getPositionsList(unitId, subjectId, direction)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp({
                    for (positions in it.list) {
                        // Uses the third dot-separated segment of subjectId as the instrument key.
                        // For example, "A.B.C" gives "C", and that key fills the category fields
                        // on the position.
                        val list = positions.subjectId?.split(".")
                        list?.let {
                            val category = CategorySQLiteHelper.getCategoryWithInst(it[2])
                            category?.let {
                                positions.volMul = it.volMul
                                positions.market = it.exch
                                positions.decimalNum = it.decimalNum
                                positions.priTick = it.priTick
                                positions.inst = list[2]
                            }
                        }
                    }
                    // An empty result opens nothing. Otherwise only the first position is passed
                    // on, and the order type picks the route.
                    if (it.list.isEmpty()) return@subscribeListInfoResp
                    ARouter.getInstance().build(Uri.parse("/modify/$type/order"))
                            .withSerializable("extra_position", it.list[0])
                            .withInt("extra_fund_unit_id", unitId)
                            .navigation()
                }, {
                    LogUtils.e(it)
                })
    }

    override fun onResume() {
        super.onResume()
        // onCreate does not load, so this is also the first fetch. It also refreshes the list
        // after returning from the modify screen.
        loadRefreshData()
    }
}
