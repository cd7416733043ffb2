/*
 * Pages through one course's lessons with pull to refresh and load more. load(0) replaces the list
 * and resets the no-more state, and later pages are appended. A page shorter than
 * DEFAULT_PAGE_SIZE ends loading more. The course id comes from the arguments that getInstance
 * writes.
 */
package com.zenvora.qst.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.support.v7.widget.LinearLayoutManager
import androidx.os.bundleOf
import com.blankj.utilcode.util.LogUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.ui.adapter.VideoAdapter
import com.zenvora.qst.util.HttpService
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeListInfoResp
import kotlinx.android.synthetic.main.fragment_only_rv.*

/**
 * One course's lessons as videos, newest first, a page at a time.
 */
class VideoFragment : BaseFragment() {
    private val adapter = VideoAdapter()
    // The last page loaded successfully; load more asks for the page after it.
    private var page = 0

    override fun getLayoutId() = R.layout.fragment_only_rv

    override fun initView() {
        super.initView()
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        smart.setOnRefreshListener { load(0) }
        smart.setOnLoadmoreListener { load(page + 1) }
        load(0)
    }

    private fun load(page: Int) {
        // Without arguments the id is null; with arguments but no courseId key, getLong gives 0.
        RetrofitManager.model.getCourseLessons(arguments?.getLong("courseId"), page = page)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp({
                    // The page number is updated only on success, so a failed load more asks for
                    // the same page again.
                    this.page = page
                    if (page == 0) {
                        adapter.setNewData(it.list)
                        smart.finishRefresh()
                        smart.resetNoMoreData()
                    } else {
                        adapter.addData(it.list)
                    }
                    // A short page ends paging: with a page size of 10, a reply of 7 lessons turns
                    // load more off until the next refresh.
                    if (it.list.size < HttpService.DEFAULT_PAGE_SIZE) smart.finishLoadmoreWithNoMoreData() else smart.finishLoadmore()
                }, {
                    LogUtils.e(it)
                    // On failure both indicators stop and the list stays as it was.
                    smart.finishRefresh()
                    smart.finishLoadmore()
                })
    }

    companion object {
        fun getInstance(courseId: Long) = VideoFragment().apply { arguments = bundleOf("courseId" to courseId) }
    }
}
