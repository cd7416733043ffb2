/*
 * Shows one account's fund records in a list. onInit reads the account id from the intent, sets up
 * the RecyclerView with a FundDetailAdapter and then calls tradeModel.getFundDetail. The response
 * groups are flattened into one list, with a placeholder FundItem ahead of each group's items, and
 * passed to the adapter in a single setNewData call.
 */
package com.zenvora.qst.ui.activity

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.LinearLayoutManagerWithScrollTop
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.model.FundItem
import com.zenvora.qst.ui.adapter.FundDetailAdapter
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeListResp

@Route(path = "/fund/detail")
class FundDetailActivity : BaseActivity() {

    private lateinit var adapter: FundDetailAdapter
    private lateinit var singleList: ArrayList<FundItem>
    /**
     * This stays at -1 when the extra is missing, and the request is still sent with that value.
     */
    private var accountId = -1
    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_fund_detail)
        accountId = intent.getIntExtra("extra_fund_unit_id", -1)
        findViewById<Toolbar>(R.id.toolbar)
                .setNavigationOnClickListener { onBackPressed() }
        // The adapter must exist before the load starts, because the success callback hands it the
        // data.
        initRecyList()
        loadFundDetail()
    }

    private fun initRecyList() {
        adapter = FundDetailAdapter()
        findViewById<RecyclerView>(R.id.rv_fund_detail).layoutManager =
                LinearLayoutManagerWithScrollTop(this)
        findViewById<RecyclerView>(R.id.rv_fund_detail).adapter = adapter
    }

    private fun loadFundDetail() {
        showProgress()
        RetrofitManager.tradeModel
                .getFundDetail(accountId)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListResp({ it ->
                    hideProgress()
                    // A fresh list is built on each load. For example, groups of 3 and 2 items
                    // give 7 rows: a FundItem("gone", "", ""), 3 items, another placeholder, then
                    // 2 items.
                    singleList = ArrayList()
                    it.forEach {
                        singleList.add(FundItem("gone", "", ""))
                        singleList.addAll(it.items)
                    }
                    adapter.setNewData(singleList)
                }, {
                    // The error path also hides the progress indicator, so it does not stay on
                    // screen after a failed load.
                    LogUtils.e(it)
                    hideProgress()
                    this@FundDetailActivity.showLongToast(it.message.toString())
                })
    }
}
