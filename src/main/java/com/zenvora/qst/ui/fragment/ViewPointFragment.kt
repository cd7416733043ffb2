/*
 * A paged feed of one type from one community, where each row opens its article in
 * SchemeFilterActivity. Subclasses override community, type, createAdapter or open and keep the
 * paging as it is. Paging goes by timestamp: a null time fetches the newest page, and each later
 * load passes the timestamp of the last row received. A page of fewer than 10 rows turns load more
 * off.
 */
package com.zenvora.qst.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.base.SchemeFilterActivity
import com.zenvora.qst.model.MultiData
import com.zenvora.qst.ui.adapter.ViewPointAdapter
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_only_rv.*

/**
 * 盘前观点: the master place's feed of one type, newest first, 10 a page; a row opens its article.
 * Other community feeds (hot news, the newcomer guide) are lists of this kind too.
 */
open class ViewPointFragment : BaseFragment() {
    // The community id sent with every request; subclasses may override it.
    open val community = "a4c50587-019c-4a7f-bc4e-2d19ddec4811"
    open val type: String? = "PRE_OPINION"
    // The lazy initializer calls createAdapter on first use, after a subclass is fully built,
    // rather than during the base class constructor.
    private val adapter by lazy { createAdapter() }
    // Null until a page arrives, and after that the timestamp of the last row loaded.
    private var timeStamp: Long? = null

    open fun createAdapter(): BaseQuickAdapter<MultiData, BaseViewHolder> = ViewPointAdapter()

    override fun getLayoutId() = R.layout.fragment_only_rv

    override fun initView() {
        super.initView()
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> open(adapter.getItem(position), position) }
        smart.setOnRefreshListener { load(null) }
        smart.setOnLoadmoreListener { load(timeStamp) }
        load(null)
    }

    open fun open(item: MultiData?, position: Int) {
        // The article page is given the id of the item's body and the title 详情.
        startActivity(Intent(activity, SchemeFilterActivity::class.java)
                .putExtra("scheme_uri", Uri.parse("https://articles.example/static-page/article/index.html?id=${item?.body?.id}"))
                .putExtra("__title", "详情"))
    }

    // A null time loads the first page; otherwise the page after that timestamp.
    private fun load(time: Long?) {
        // The page size of 10 here must match the short-page check below.
        RetrofitManager.model.getMultiInfo(community, time, type, 10)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy({
                    // On error both indicators stop, and the list and timeStamp stay as they were,
                    // so load more asks for the same page again.
                    smart.finishRefresh()
                    smart.finishLoadmore()
                }) {
                    val list = it.info.list
                    if (time == null) {
                        adapter.setNewData(list)
                        smart.finishRefresh()
                        smart.resetNoMoreData()
                    } else {
                        adapter.addData(list)
                    }
                    // A short page ends paging: a reply of 6 rows turns load more off until the
                    // next refresh.
                    if (list.size < 10) smart.finishLoadmoreWithNoMoreData() else smart.finishLoadmore()
                    // An empty page leaves timeStamp unchanged.
                    list.lastOrNull()?.let { last -> timeStamp = last.timestamp }
                }
    }
}
