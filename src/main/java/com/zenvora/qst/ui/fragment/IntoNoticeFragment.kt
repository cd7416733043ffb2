/*
 * Shows a paged list of notices in a recycler view inside the `smart` refresh layout, with LoadSir
 * handling the loading, empty and error states. The first page is fetched with no offset. Each
 * load-more passes the publish time of the last shown item as the offset, and a page with fewer
 * than 10 items marks the list as finished. Requests stop when the fragment reaches ON_DESTROY.
 * Tapping a row opens SchemeFilterActivity with the row's url.
 */
package com.zenvora.qst.ui.fragment

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.base.SchemeFilterActivity
import com.zenvora.qst.model.NTSBean
import com.zenvora.qst.ui.adapter.CenterNewsAdapter
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.showEmpty
import com.zenvora.qst.util.showError
import com.zenvora.qst.util.showLoading
import com.zenvora.qst.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.fragment_only_rv.*

@SuppressLint("CheckResult")
class IntoNoticeFragment : BaseFragment() {


    override fun getLayoutId(): Int {
        return R.layout.fragment_only_rv
    }


    private lateinit var adapter: com.zenvora.qst.ui.adapter.CenterNewsAdapter
    // Cursor set by the last load-more; the refresh request always sends a null offset.
    private var timestamp: Long? = null
    private lateinit var loadService: LoadService<Any>

    override fun initView() {
        super.initView()

        adapter = CenterNewsAdapter()
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        // LoadSir wraps `smart`, so the state views replace the list; the reload callback re-runs
        // the first-page fetch.
        loadService = LoadSir.getDefault().register(smart, Callback.OnReloadListener { getRefreshTopNotice() })
        // Shows the loading state before the first request so no empty list flashes.
        loadService.showLoading()
        getRefreshTopNotice()
        smart.setOnLoadmoreListener { getLoadMoreTopNotice() }
        smart.setOnRefreshListener {
            timestamp = null
            getRefreshTopNotice()
        }
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            val resp = item as NTSBean
            // The url is parsed to a Uri and passed under "scheme_uri" for the target activity to
            // route.
            startActivity(Intent(activity, SchemeFilterActivity::class.java).apply {
                putExtra("scheme_uri", Uri.parse(resp.url))
            })
        }
    }

    @SuppressLint("CheckResult")
    private fun getRefreshTopNotice() {
        RetrofitManager.model.getTopNotice(offset = null)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp({
                    val listInfo = it
                    val data = listInfo.list
                    adapter.setNewData(data)
                    smart.finishRefresh()
                    // A refresh clears the no-more flag left by earlier paging, so load-more works
                    // again on the new first page.
                    smart.setEnableLoadmore(true)
                    smart.resetNoMoreData()
                    if (data.isEmpty()) {
                        loadService.showEmpty()
                    } else {
                        loadService.showSuccess()
                    }
                    // A first page of, say, 7 items is below the page size of 10, so load-more is
                    // closed at once.
                    if (data.size < 10) {
                        smart.finishLoadmoreWithNoMoreData()
                    }

                }, {
                    LogUtils.e(it)
                    smart.finishRefresh()
                    // The error view appears only when nothing is shown; otherwise the old rows
                    // stay visible.
                    if (adapter.data.isEmpty()) {
                        loadService.showError()
                    }
                })
    }

    @SuppressLint("CheckResult")
    private fun getLoadMoreTopNotice() {
        val data = adapter.data
        // The publish time of the last shown item is the paging cursor
        timestamp = data[adapter.itemCount - 1].publishTime
        RetrofitManager.model.getTopNotice(offset = timestamp)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp({

                    val listInfo = it
                    val list = listInfo.list
                    // Exactly 10 items keeps load-more open; 9 or fewer means the server has
                    // nothing older.
                    if (list.size < 10) {
                        smart.finishLoadmoreWithNoMoreData()
                    } else {
                        smart.finishLoadmore()
                    }
                    loadService.showSuccess()
                    // Appends after the current rows, so the next cursor comes from the last of
                    // these items.
                    adapter.addData(list)
                }, {
                    LogUtils.e(it)
                    // On failure only the spinner stops; the rows are unchanged, so a retry reads
                    // the same cursor.
                    smart.finishLoadmore()
                })
    }
}
