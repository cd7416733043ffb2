/*
 * Shows a community screen whose scrolling feed sits under a header holding two horizontal lists,
 * one of masters and one of info tags, all filled by RetrofitManager requests bound to the
 * fragment until ON_DESTROY. initView builds the adapters and the pull-to-refresh listeners first,
 * then refreshData fires the three loads. The feed is paged by the timeStamp cursor and filtered
 * by the types code picked through a tag click. infoStreams is the feed list that grows across
 * pages and is re-marked with day-group flags on each load. Audio and video playback are paused or
 * released on hide, pause, refresh, scroll-out and destroy.
 */
package com.zenvora.qst.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.ejc.utils.TimeFormatUtils
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.MasterInfo
import com.zenvora.qst.model.MasterInfoStream
import com.zenvora.qst.model.MasterTagInfo
import com.zenvora.qst.ui.adapter.InfoTagAdapter
import com.zenvora.qst.ui.adapter.MasterInfoStreamAdapter
import com.zenvora.qst.ui.adapter.MasterListAdapter
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_master_community.*

class MasterCommunityFragment : BaseFragment() {

    private var masterListAdapter: MasterListAdapter? = null
    private var infoTagAdapter: InfoTagAdapter? = null
    private var masterInfoStreamAdapter: MasterInfoStreamAdapter? = null
    // Both header RecyclerViews live inside the inflated header view, not in the fragment layout,
    // so they are looked up in initHeadView.
    private var rv_master_list: RecyclerView? = null
    private var rv_info_tag: RecyclerView? = null
    private var listItemAudioPlayer: ListItemAudioPlayer? = null
    // Paging cursor: the publishTime of the last item of the most recent non-empty page, sent by
    // load-more; null means the next load starts from the top.
    private var timeStamp: Long? = null
    // Tag code sent with every feed request; null until a tag is clicked and reset to null when
    // the fragment is hidden.
    private var types: String? = null

    // Accumulated feed across pages; the adapter is given this same list on every successful load.
    private var infoStreams = ArrayList<MasterInfoStream>()

    override fun getLayoutId(): Int = R.layout.fragment_master_community

    // initRecyclerView must run before refreshData, since the loaders write into the adapters and
    // finish the refresh layout, whose listeners are set during setup.
    override fun initView() {
        super.initView()
        initRecyclerView()
        refreshData()
    }

    private fun initRecyclerView() {
        listItemAudioPlayer = ListItemAudioPlayer()
        masterInfoStreamAdapter = MasterInfoStreamAdapter().apply {
            setListItemAudioPlayer(this@MasterCommunityFragment.listItemAudioPlayer)
        }
        val linearLayoutManager = LinearLayoutManager(context)
        // The feed RecyclerView is found through requireView(), so this needs the fragment's view
        // to exist already.
        this.requireView().findViewById<RecyclerView>(R.id.rv_info_stream).run {
            layoutManager = linearLayoutManager
            adapter = masterInfoStreamAdapter
        }

        masterInfoStreamAdapter?.setOnItemClickListener { adapter, view, position ->
            val masterInfoStream = adapter.getItem(position) as MasterInfoStream
            ARouter
                    .getInstance()
                    .build(Uri.parse("/detail/${masterInfoStream.body?.id}"))
                    .withString("subjectType", masterInfoStream.body?.type)
                    .navigation()
        }

        //recyclerView滑动监听
        requireView().findViewById<RecyclerView>(R.id.rv_info_stream)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    // Releases an inline video once its row scrolls out of view. For example, with
                    // rows 3 to 8 visible and INFO_STREAM_TAG playing at position 10, playback is
                    // released and the adapter redrawn, unless the player is full screen, in which
                    // case nothing changes.
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                        val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                        if (GSYVideoManager.instance().playPosition >= 0) {
                            val position = GSYVideoManager.instance().playPosition
                            if (GSYVideoManager.instance().playTag == "INFO_STREAM_TAG" && (position < firstVisibleItem || position > lastVisibleItem)) {
                                if (GSYVideoManager.isFullState(activity)) {
                                    return
                                }
                                GSYVideoManager.releaseAllVideos()
                                masterInfoStreamAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                })

        initHeadView()
        setUpRefreshAndDownLoad()
    }


    private fun initHeadView() {
        // The header is added to the feed adapter, so it scrolls with the feed instead of staying
        // fixed above it.
        val headView = LayoutInflater.from(context).inflate(R.layout.item_master_info_stream_head, null)
        masterInfoStreamAdapter?.addHeaderView(headView)
        rv_master_list = headView.findViewById(R.id.rv_master_list)
        rv_info_tag = headView.findViewById(R.id.rv_info_tag)
        masterListAdapter = MasterListAdapter()
        infoTagAdapter = InfoTagAdapter()
        val linearLayoutManager1 = LinearLayoutManager(context)
        linearLayoutManager1.orientation = LinearLayoutManager.HORIZONTAL
        rv_master_list?.layoutManager = linearLayoutManager1
        val linearLayoutManager2 = LinearLayoutManager(context)
        linearLayoutManager2.orientation = LinearLayoutManager.HORIZONTAL
        rv_info_tag?.layoutManager = linearLayoutManager2
        rv_master_list?.adapter = masterListAdapter
        rv_info_tag?.adapter = infoTagAdapter

        masterListAdapter?.setOnItemClickListener { adapter, view, position ->
            val infoData = adapter.getItem(position) as MasterInfo?
            ARouter
                    .getInstance()
                    .build(Uri.parse("/master/page/${infoData?.id}"))
                    .navigation()
        }

        //点击不同标签之后加载订阅信息
        infoTagAdapter?.setOnItemClickListener { adapter, view, position ->
            val masterTagInfo = adapter.getItem(position) as MasterTagInfo?
            types = masterTagInfo?.code
            // The progress indicator is hidden again in both the success and error paths of
            // loadMasterInfoStream.
            showProgress()
            // Called with no cursor, so a tag change replaces the feed with the first page for the
            // new filter.
            loadMasterInfoStream()

            //切换选中状态
            for (i in 0 until adapter.data.size) {
                // Exactly one tag ends up selected, the clicked one; the full redraw then updates
                // every chip's state.
                val tagInfo = adapter.data[i] as MasterTagInfo?
                if (i == position) {
                    tagInfo?.isSelect = true
                } else {
                    tagInfo?.isSelect = false
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    // Playback is stopped before reloading because the feed rows that own the players are about to
    // be replaced.
    private fun refreshData() {
        loadMasterList()
        loadMasterTagInfo()
        listItemAudioPlayer?.pause()
        GSYVideoManager.onPause()
        GSYVideoManager.releaseAllVideos()
        loadMasterInfoStream()
    }


    private fun loadMasterList() {
        RetrofitManager
                .model
                .getMasterList()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    LogUtils.e(it.toString())
                }, onNext = {
                    if (it.info.list.size > 0) {
                        // Flags the final master so its row can be drawn differently; an empty
                        // response leaves the adapter's previous data in place.
                        it.info.list[it.info.list.size - 1].isLast = true
                        masterListAdapter?.setNewData(it.info.list)
                    }
                })
    }


    private fun loadMasterTagInfo() {
        RetrofitManager
                .model
                .getMasterTagInfo()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onError = {
                    iv_bg_unlock.show()
                }, onNext = {
                    if (it.info.isEmpty()) {
                        // iv_bg_unlock is shown when the tag request fails or returns no tags, and
                        // hidden once tags arrive.
                        iv_bg_unlock.show()
                    } else {
                        iv_bg_unlock.gone()
                        // The response list itself is cast and changed in place so a leading entry
                        // can be inserted.
                        val masterTagInfos = it.info as ArrayList<MasterTagInfo>
                        // The inserted leading entry is created already selected, so after each
                        // reload it is the highlighted tag.
                        masterTagInfos.add(0, MasterTagInfo("全部", "", true))
                        infoTagAdapter?.setNewData(masterTagInfos)
                    }
                })

    }


    // A null timeStamp means refresh (replace the feed), a value means load-more (append after
    // that cursor); the parameter shadows the field, which is reached through this.timeStamp.
    private fun loadMasterInfoStream(timeStamp: Long? = null) {
        RetrofitManager
                .model
                .getMasterInfoStream("68c0f040-df30-47ec-8799-fd1bd2628d45", timeStamp, types, 10)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy(onNext = {
                    hideProgress()
                    val list = it.info.list
                    if (timeStamp == null && list.size == 0) {
                        // A first page with no items empties the feed, drops the cursor and ends
                        // both refresh and load-more states.
                        infoStreams.clear()
                        this.timeStamp = null
                        masterInfoStreamAdapter?.setNewData(null)
                        smart.finishRefresh()
                        smart.finishLoadmore()
                        return@subscribeBy
                    }

                    if (timeStamp == null) {
                        infoStreams.clear()
                    }
                    infoStreams.addAll(it.info.list)

                    if (list.isEmpty()) {
                        // An empty load-more page marks the end of data; the refresh layout's
                        // no-more state is cleared again on the next successful refresh.
                        smart.finishLoadmoreWithNoMoreData()
                    } else {
                        // Re-marks the whole accumulated list, not just the new page. For times
                        // A1, A2, B1 (days A and B): item 0 starts a group and gets a date label;
                        // item 1 is the same day, so item 0's lastInDay is cleared; item 2 is a
                        // new day, so item 1 ends a group, item 2 starts one with a label, and as
                        // the final item it also ends one.
                        for (i in 0 until infoStreams.size) {
                            if (i == 0) {
                                infoStreams[i].firstInDay = true
                                infoStreams[i].data = TimeFormatUtils.masterCommunityTimeFormat(infoStreams[i].body?.publishTime ?: 0)
                            }

                            if (i == infoStreams.size - 1) {
                                infoStreams[i].lastInDay = true
                            }

                            if (i != 0) {
                                //判断是否同一天，如果不是，则给设置整个时间跨度
                                if (!TimeFormatUtils.isSameDayOfMillis(infoStreams[i - 1].body?.publishTime
                                                ?: 0, infoStreams[i].body?.publishTime ?: 0)) {
                                    infoStreams[i - 1].lastInDay = true
                                    infoStreams[i].firstInDay = true
                                    infoStreams[i].data = TimeFormatUtils.masterCommunityTimeFormat(infoStreams[i].body?.publishTime
                                            ?: 0)
                                } else {
                                    infoStreams[i - 1].lastInDay = false
                                }

                                // An item whose priority is 1 forms a group by itself, and the
                                // item after it opens a new group with its own date label.
                                if (infoStreams[i - 1].priority == 1L) {
                                    infoStreams[i - 1].apply {
                                        firstInDay = true
                                        lastInDay = true
                                    }
                                    infoStreams[i].firstInDay = true
                                    infoStreams[i].data = TimeFormatUtils.masterCommunityTimeFormat(infoStreams[i].body?.publishTime
                                            ?: 0)
                                }

                            }
                        }
                        if (timeStamp == null) {
                            masterInfoStreamAdapter?.setNewData(infoStreams)
                            smart.finishRefresh()
                            // A successful refresh turns load-more back on and clears any earlier
                            // no-more-data state.
                            smart.setEnableLoadmore(true)
                            smart.resetNoMoreData()
                        } else {
                            masterInfoStreamAdapter?.setNewData(infoStreams)
                            smart.finishLoadmore()
                        }
                    }
                    if (list.isNotEmpty()) {
                        // The cursor advances only when a page returned items.
                        this.timeStamp = list[list.size - 1].body?.publishTime ?: 0
                    }
                }, onError = {
                    LogUtils.e(it.toString())
                    hideProgress()
                    smart.finishRefresh()
                    smart.finishLoadmore()
                })
    }

    private fun setUpRefreshAndDownLoad() {

        smart.setOnLoadmoreListener {
            // Passes the stored cursor so the next page continues after the last loaded item.
            loadMasterInfoStream(timeStamp)
        }

        smart.setOnRefreshListener {
            loadMasterInfoStream()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            // Clearing the filter here means the full reload on showing again starts unfiltered,
            // matching the pre-selected leading tag.
            types = null
            listItemAudioPlayer?.pause()
            GSYVideoManager.onPause()
        } else {
            refreshData()
        }
    }


    // Pauses only, leaving players able to resume; the full release happens in onDestroy.
    override fun onPause() {
        super.onPause()
        listItemAudioPlayer?.pause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        listItemAudioPlayer?.release()
        GSYVideoManager.releaseAllVideos()
    }
}
