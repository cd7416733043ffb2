/*
 * Lists the user's account units in a RecyclerView that carries a header and a footer, fetching
 * them from the trade API once the list is built. The footer's add button opens the add-account
 * screen with request code 4. When that screen returns RESULT_OK, onActivityResult fetches the
 * list again. Each fetched list replaces the adapter data, and the header notice's visibility
 * follows whether the list is empty.
 */
package com.zenvora.qst.ui.activity

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.Checker
import com.zenvora.qst.commen.TransactionChecker
import com.zenvora.qst.commen.showElseGone
import com.zenvora.qst.model.FundUnit
import com.zenvora.qst.ui.adapter.AccountSafetyAdapter
import com.zenvora.qst.ui.view.DividerItemDecoration
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeListResp

/**
 * 账户安全
 */
@Route(path = "/mine/accountSafety")
@Checker(TransactionChecker::class)
class AccountSafetyActivity : BaseActivity() {

    /**
     * Assigned in initHeadAndFoot, which onInit runs before any fetch, so initAccountUnit can rely
     * on it.
     */
    lateinit var adapter: AccountSafetyAdapter

    /**
     * Found inside the inflated header view; it stays null until initHeadAndFoot runs.
     */
    var tv_notice_add: TextView? = null

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_account_safety)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        // Must come before loadAccountUnits so the adapter and header exist when results arrive.
        initHeadAndFoot()
        loadAccountUnits()
    }

    /**
     * 初始化头尾
     */
    private fun initHeadAndFoot() {
        // 设置头尾
        val headView = layoutInflater.inflate(R.layout.layout_head_rv_account, null, false)
        val footView = layoutInflater.inflate(R.layout.layout_foot_rv_account, null, false)
        footView.findViewById<TextView>(R.id.tv_add_account).setOnClickListener {
            // The 4 here is the request code that onActivityResult checks before reloading.
            ARouter.getInstance().build("/mine/accountAdd").navigation(this, 4)
        }
        tv_notice_add = headView.findViewById(R.id.tv_notice_add)
        findViewById<RecyclerView>(R.id.rv_account).layoutManager = LinearLayoutManager(this)
        adapter = AccountSafetyAdapter()
        findViewById<RecyclerView>(R.id.rv_account).addItemDecoration(DividerItemDecoration(this,
             headerHeight = 20f, dividerColor = R.color.bg_gray))
        findViewById<RecyclerView>(R.id.rv_account).adapter = adapter
        // Header and footer stay in place around whatever data setNewData supplies later.
        adapter.addHeaderView(headView)
        adapter.addFooterView(footView)
    }

    /**
     * 加载账户单位
     */
    private fun loadAccountUnits() {
        RetrofitManager.tradeModel.myAccountUnits()
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListResp(
                        {
                            initAccountUnit(it)
                        },
                        {
                            // Failures are only logged; the list keeps its previous contents.
                            LogUtils.e(it)
                        }
                )
    }

    private fun initAccountUnit(list: List<FundUnit>) {
        tv_notice_add?.showElseGone {
            list.isEmpty()
        }
        // Replaces the shown items, so a reload after adding an account does not duplicate
        // entries.
        adapter.setNewData(list)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled add or any other request code leaves the list untouched.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            loadAccountUnits()
        }
    }
}
