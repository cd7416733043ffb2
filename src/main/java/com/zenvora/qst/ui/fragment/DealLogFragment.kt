/*
 * Lists trading-log entries page by page in a refreshable list. getDealLogData(null) loads the
 * first page and replaces the data. Passing the last item's timestamp instead loads the next page
 * and appends it. Tapping an entry opens SchemeFilterActivity with an article URI built from that
 * entry's body id.
 */
package com.zenvora.qst.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.base.SchemeFilterActivity
import com.zenvora.qst.model.MultiData
import com.zenvora.qst.ui.adapter.DealLogAdapter
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_deal_log.view.*

class DealLogFragment : BaseFragment() {

    private var adapter : DealLogAdapter? = null
    // Paging cursor: the timestamp of the last item received, which stays null until a non-empty
    // page arrives.
    private var timeStamp: Long? = null

    override fun getLayoutId() = R.layout.fragment_deal_log

    override fun initView() {
        super.initView()
        adapter = DealLogAdapter()
        view!!.rv_deal_log.layoutManager = LinearLayoutManager(context)
        view!!.rv_deal_log.adapter = adapter

        adapter?.setOnItemClickListener { adapter, view, position ->
            val richData = adapter.getItem(position) as MultiData
            val mIntent = Intent(activity,SchemeFilterActivity::class.java)
            mIntent.putExtra("scheme_uri",Uri.parse("https://articles.example/static-page/article/index.html?id=${richData.body?.id}"))
            mIntent.putExtra("__title","详情")
            startActivity(mIntent)
        }

        getDealLogData(null)

        setUpRefreshAndDownLoad()
    }

    private fun getDealLogData(time: Long?){
        // Requests 10 items; a null time means the first page, so every callback uses it to pick
        // refresh versus load-more handling.
        RetrofitManager.model.getMultiInfo("a4c50587-019c-4a7f-bc4e-2d19ddec4811",time,"TRADING_LOG",10)
                .bindUntilEvent(this,Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    if (time == null) view?.smart?.finishRefresh() else view?.smart?.finishLoadmore()
                }, onNext = {
                    when{
                        // An empty page ends the refresh if this was a refresh and marks that
                        // there is no more data.
                        it.info.list.isEmpty() -> {
                            if (time == null) view?.smart?.finishRefresh()
                            view?.smart?.finishLoadmoreWithNoMoreData()
                        }
                        time == null -> {
                            adapter?.setNewData(it.info.list)
                            view?.smart?.finishRefresh()
                            // A fresh first page turns load-more back on and clears a no-more-data
                            // flag left by an earlier empty page.
                            view?.smart?.setEnableLoadmore(true)
                            view?.smart?.resetNoMoreData()
                        }
                        else -> {
                            adapter?.addData(it.info.list)
                            view?.smart?.finishLoadmore()
                        }
                    }
                    if (it.info.list.isNotEmpty()) {
                        // If a page ends with an item whose timestamp is 500, the next load-more
                        // passes 500 as the cursor.
                        timeStamp = it.info.list[it.info.list.size - 1].timestamp
                    }
                })
    }

    private fun setUpRefreshAndDownLoad(){

        view!!.smart.setOnLoadmoreListener {
            getDealLogData(timeStamp)
        }

        view!!.smart.setOnRefreshListener {
            getDealLogData(null)
        }


    }

}
