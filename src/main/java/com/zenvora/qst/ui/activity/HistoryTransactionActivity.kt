/*
 * Lists a strategy's past trades under four time-range tabs, with ten rows per page.
 * Pull-to-refresh, load-more and tab selection all go through getPositionInfo. That method reads
 * the shared currentPosition and offset and grows singleList, which the adapter displays. LoadSir
 * covers the list with loading, empty and error views, and its reload retries the current tab.
 */
package com.zenvora.qst.ui.activity

import android.arch.lifecycle.Lifecycle
import android.support.v4.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.githang.statusbar.StatusBarCompat
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.LinearLayoutManagerWithScrollTop
import com.zenvora.qst.model.DealInfo
import com.zenvora.qst.ui.adapter.HistoryTransactionAdapter
import com.zenvora.qst.ui.view.DividerItemDecoration
import com.zenvora.qst.ui.view.TabEntity
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.showEmpty
import com.zenvora.qst.util.showError
import com.zenvora.qst.util.showLoading
import com.zenvora.qst.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.activity_history_transaction.*

//历史交易
@Route(path = "/transaction/history")
class HistoryTransactionActivity: BaseActivity() {
    private val subjectTabEntities = ArrayList<CustomTabEntity>()
    private lateinit var mAdapter: HistoryTransactionAdapter
    // Read from "extra_strategy_id", and -1 when that extra is absent.
    private var strategyId : Int = -1
    private var currentPosition = 0 //当前选中的项
    // Start index of the next page to request. When it is 0, the next success replaces the list
    // instead of appending. It grows by 10 after each non-empty success.
    private var offset = 0
    private lateinit var loadService : LoadService<Any>
    // The adapter holds this same instance, so addAll followed by notifyDataSetChanged shows the
    // new rows.
    private var singleList: ArrayList<DealInfo>? = null
    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_history_transaction)
        strategyId = intent?.getIntExtra("extra_strategy_id", -1) as Int
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.strategy_bg_red))
        initSubjectTab()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        initRecyList()
        // Reload keeps the current offset. After a failed or empty first page that offset is still
        // 0, so the retry starts from the beginning.
        loadService = LoadSir.getDefault().register(smart, Callback.OnReloadListener {
            loadService.showLoading()
            getPositionInfo(currentPosition)
        })
        loadService.showLoading()
        // Tab 0 matches the initial currentPosition.
        getPositionInfo(0)
    }

    private fun initRecyList() {
        mAdapter = HistoryTransactionAdapter()
        rv.addItemDecoration(DividerItemDecoration(this))
        rv.layoutManager = LinearLayoutManagerWithScrollTop(this)
        rv.adapter = mAdapter
        singleList = arrayListOf()
        mAdapter.setNewData(singleList)
        // A refresh resets offset, so its response replaces the rows of the current tab.
        smart.setOnRefreshListener {
            offset = 0
            getPositionInfo(currentPosition)
        }
        // Load-more keeps offset, so after two pages it asks for rows 20 to 29.
        smart.setOnLoadmoreListener {
            getPositionInfo(currentPosition)
        }
    }

    private fun initSubjectTab(){
        // This order has to match the position-to-period mapping in getPositionInfo.
        subjectTabEntities.add(TabEntity("近一周"))
        subjectTabEntities.add(TabEntity("近一月"))
        subjectTabEntities.add(TabEntity("近三月"))
        subjectTabEntities.add(TabEntity("全部"))
        ctl_subject.setTabData(subjectTabEntities)
        ctl_subject.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                currentPosition = position
                offset = 0
                getPositionInfo(position)
            }
        })
    }

    // Positions 0 to 2 map to WEEKLY, MONTHLY and 3MONTHLY. Position 3, and any other value, sends
    // "", which is the whole history.
    private fun getPositionInfo(pos: Int){
        var timeStr = ""
        when(pos){
            0 -> timeStr = "WEEKLY"
            1 -> timeStr = "MONTHLY"
            2 -> timeStr = "3MONTHLY"
            3 -> timeStr = ""
        }
        val flowable = RetrofitManager.model.getHistoryPosition(strategyId,timeStr, offset, 10).filterApiError()

        flowable.bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).subscribeListInfoResp({
            // A response for a tab that is no longer selected is dropped.
            if (pos != currentPosition) return@subscribeListInfoResp
            // An empty first page shows the empty view. An empty later page goes to the else
            // branch instead, appends nothing, and ends load-more with no more data.
            if (it.list.isEmpty() && offset == 0){
                smart.finishRefresh()
                loadService.showEmpty()
            }else{
                // Offset 0 means a tab switch, a refresh or the first load, so the old rows are
                // dropped.
                if (offset == 0){
                    singleList?.clear()
                    singleList?.addAll(it.list)
                    mAdapter.setNewData(singleList)
                    smart.finishRefresh()
                }else{
                    singleList?.addAll(it.list)
                    mAdapter.notifyDataSetChanged()
                    //分页逻辑
                    if (it.list.size < 10){//无更多数据，不能加载更多
                        smart.finishLoadmoreWithNoMoreData()
                    }else{
                        smart.finishLoadmore()
                    }
                }
                loadService.showSuccess()
                // Each successful page advances by the page size, so the offsets go 0, 10, 20.
                offset += 10
            }
        },{
            // Both are finished because the failed request may have come from either a refresh or
            // a load-more.
            smart.finishRefresh()
            smart.finishLoadmore()
            // A failed first page shows the error view, whose reload retries the current tab; a
            // failed later page keeps the rows already shown.
            if (offset == 0) loadService.showError()
        })
    }
}
