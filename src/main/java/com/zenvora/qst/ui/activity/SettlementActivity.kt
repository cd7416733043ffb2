/*
 * Lists the unit's settlement statements in a TransactionReportAdapter and shows a confirm button
 * only while the first statement in the list is unconfirmed. Confirming calls
 * confirmLatestSettlement and just hides the button; the list is not reloaded afterwards.
 */
package com.zenvora.qst.ui.activity

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.showElseGone
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.ui.adapter.TransactionReportAdapter
import com.zenvora.qst.ui.view.DividerItemDecoration
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import com.zenvora.qst.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.activity_settlement.*

/**
 * The settlement statements of an account unit, the latest first; while the latest is unconfirmed,
 * the user confirms it here, which lets the account trade again.
 */
@Route(path = "/myaccount/settlements/{unitId}")
class SettlementActivity : BaseActivity() {

    // Stays -1 when neither ARouter nor the intent supplies a unit.
    @Autowired
    @JvmField
    var unitId = -1

    private val adapter = TransactionReportAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settlement)
        // The current field value is the default, so an injected unitId survives an intent without
        // the extra.
        unitId = intent.getIntExtra("unitId", unitId)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        rv_settlement.layoutManager = LinearLayoutManager(this)
        rv_settlement.addItemDecoration(DividerItemDecoration(this))
        rv_settlement.adapter = adapter
        // confirm sends no statement id, only the unit.
        tv_confirm.setOnClickListener { confirm() }
        loadSettlements()
    }

    private fun loadSettlements() {
        RetrofitManager.tradeModel.getSettlement(unitId)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp({
                    adapter.setNewData(it.list)
                    // The button relies on index 0 being the latest statement; an empty list hides
                    // it.
                    tv_confirm.showElseGone { it.list.isNotEmpty() && !it.list[0].confirmed }
                }, {
                    LogUtils.e(it)
                    showLongToast(it.message.toString())
                })
    }

    private fun confirm() {
        RetrofitManager.tradeModel.confirmLatestSettlement(unitId)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy({ showLongToast(it.message.toString()) }) {
                    // The statement row keeps its old confirmed state on screen, since nothing
                    // reloads it.
                    tv_confirm.gone()
                    showLongToast("结算单已确认")
                }
    }
}
