/*
 * Shows a teacher's profile page for the routed `id`, with a header, a horizontal tag bar and a
 * paged, day-grouped info stream. onCreate starts the profile, tag and first-page stream requests,
 * then wires the lists. Tapping a tag, pulling to refresh and loading more all go through
 * loadMasterInfoStream. That method relies on the shared state `types` (current filter),
 * `timeStamp` (paging cursor) and `infoStreams` (accumulated rows). Video and audio playback is
 * stopped when the playing row scrolls off screen, when the page pauses and when it is destroyed.
 */
package com.zenvora.qst.ui.activity

import android.arch.lifecycle.Lifecycle
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.ejc.utils.TimeFormatUtils
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.setImageUrl
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.MasterInfoStream
import com.zenvora.qst.model.MasterTagInfo
import com.zenvora.qst.model.TeacherBean
import com.zenvora.qst.ui.adapter.InfoTagAdapter
import com.zenvora.qst.ui.adapter.MasterInfoStreamAdapter
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_master_main.*

@Route(path = "/master/page/{id}")
class MasterMainActivity : BaseActivity() {

    // Set by ARouter's inject in onCreate from the launch intent's "id" extra, and sent with the
    // profile and stream requests.
    @Autowired
    @JvmField
    var id:String? = null

    private var infoTagAdapter:InfoTagAdapter? = null
    private var masterInfoStreamAdapter:MasterInfoStreamAdapter? = null
    // Publish time of the last item on the latest non-empty page, sent as the cursor for
    // load-more; cleared when a first-page load comes back empty.
    private var timeStamp:Long? = null
    // Code of the selected tag, sent as the stream filter; loadMasterInfoStream compares it
    // against the value it captured to drop results for an earlier selection.
    private var types:String? = null
    // Every row loaded since the last first-page load; each new page is appended here and the
    // whole list is handed to the adapter.
    private var infoStreams = arrayListOf<MasterInfoStream>()
    private var listItemAudioPlayer: ListItemAudioPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before loadData, because every request reads `id`.
        ARouter.getInstance().inject(this)
        // Lets the content draw behind a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_master_main)
        loadData()
        initRecyclerView()

        //关闭界面
        iv_back.setOnClickListener {
            finish()
        }
    }

    private fun initRecyclerView(){
        infoTagAdapter = InfoTagAdapter()
        rv_info_tag?.adapter = infoTagAdapter
        rv_info_tag?.layoutManager = LinearLayoutManager(this@MasterMainActivity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        //主资讯流adapter
        masterInfoStreamAdapter = MasterInfoStreamAdapter()
        // This same player is handed to the stream adapter and is paused in onPause and released
        // in onDestroy.
        listItemAudioPlayer = ListItemAudioPlayer()
        masterInfoStreamAdapter?.setListItemAudioPlayer(listItemAudioPlayer)
        val linearLayoutManager = LinearLayoutManager(this)
        rv_info_stream.apply {
            layoutManager = linearLayoutManager
            adapter = masterInfoStreamAdapter
        }
        // Stores the tapped tag's code before reloading, so the new request and its stale-result
        // check both see the new filter. It then marks only the tapped tag as selected: tapping
        // index 2 of 4 gives false, false, true, false.
        infoTagAdapter?.setOnItemClickListener { adapter, view, i ->
            types = (adapter.getItem(i) as MasterTagInfo?)?.code
            showProgress()
            loadMasterInfoStream()
            for (j in 0 until adapter.data.size){
                (adapter.data[j] as MasterTagInfo?)?.isSelect = j == i
            }
            adapter.notifyDataSetChanged()
        }
        // Opens the detail page for the row's body id, passing its type as "subjectType".
        masterInfoStreamAdapter?.setOnItemClickListener { adapter, view, position ->
            val stream = adapter.getItem(position) as MasterInfoStream
            val postcard =
                    ARouter.getInstance().build(Uri.parse("/detail/${stream.body?.id}"))
            postcard.withString("subjectType", stream.body?.type)
                    .navigation()
        }
        // Stops the video once its row leaves the screen. For example, if position 3 of the
        // "INFO_STREAM_TAG" list is playing and rows 5–9 are visible, all videos are released.
        rv_info_stream.addOnScrollListener(object
            : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstVisibleItems = linearLayoutManager.findFirstVisibleItemPosition()
                val lastVisibleItems = linearLayoutManager.findLastVisibleItemPosition()
                if (GSYVideoManager.instance().playPosition >= 0) {
                    //当前播放的position
                    val position = GSYVideoManager.instance().playPosition
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().playTag == "INFO_STREAM_TAG"
                            && (position < firstVisibleItems || position > lastVisibleItems)) {
                        // A video in full screen keeps playing even though its row is scrolled
                        // away.
                        if(GSYVideoManager.isFullState(this@MasterMainActivity)) {
                            return
                        }
                        GSYVideoManager.releaseAllVideos()
                        // Rebinds the rows so the released player's row redraws.
                        masterInfoStreamAdapter?.notifyDataSetChanged()
                    }
                }
            }
        })
        setUpRefreshAndDownLoad()
    }

    // The three requests run independently, and each updates its own part of the page.
    private fun loadData() {
        loadTeacherInfo()
        loadMasterTagInfo()
        loadMasterInfoStream()
    }

    private fun loadTeacherInfo(){
        // Errors are swallowed by the empty handler, so the header keeps its layout defaults.
        RetrofitManager.model.getTeacherBaseInfo(id).bindUntilEvent(this,
                Lifecycle.Event.ON_DESTROY).filterApiError()
                .subscribeOn(Schedulers.io())
                .subscribeBy({ }) {
                    initView(it.info)
                }
    }

    private fun loadMasterTagInfo(){
        RetrofitManager.model.getMasterTagInfo().bindUntilEvent(this,
                Lifecycle.Event.ON_DESTROY).filterApiError()
                .subscribeBy({ }) {
                    // Puts a selected "全部" entry at index 0, so every tag from the server shows
                    // one position later in the tag bar.
                    val infoTagList = it.info as ArrayList<MasterTagInfo>
                    infoTagList.add(0,MasterTagInfo("全部", "", true))
                    infoTagAdapter?.setNewData(infoTagList)
                }
    }

    // `data` is the paging cursor: null loads the first page, and load-more passes `timeStamp`.
    // Pages hold 10 items.
    private fun loadMasterInfoStream(data:Long? = null){
        // Captures the filter in effect when the request is sent, for comparison when its result
        // arrives.
        val requestTypes = types
        RetrofitManager.model.getMasterInfoStream(id, data, types, 10)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy({
                    // On failure, ends the progress indicator and both the refresh and load-more
                    // animations.
                    hideProgress()
                    smart.finishRefresh()
                    smart.finishLoadmore()
                }) {
                    // A result for a tag that is no longer selected is ignored; a stale load-more still ends its footer.
                    if (requestTypes != types) {
                        if (data != null) smart.finishLoadmore()
                        return@subscribeBy
                    }
                    // The progress indicator is hidden for every current result, including paged loads.
                    hideProgress()
                    val infoStreamList = it.info.list
                    // An empty first page clears the rows and the cursor and shows an empty list.
                    if (data == null && infoStreamList.size == 0){
                        infoStreams.clear()
                        timeStamp = null
                        masterInfoStreamAdapter?.setNewData(null)
                        smart.finishRefresh()
                        smart.finishLoadmore()
                        return@subscribeBy
                    }else{
                        if (data == null) {
                            infoStreams.clear()
                        }
                        infoStreams.addAll(it.info.list)
                        // An empty later page leaves the rows as they are and marks the list as
                        // having no more data.
                        if (infoStreamList.isEmpty()){
                            smart.finishLoadmoreWithNoMoreData()
                        }else{
                            // mark the first and last item of each day; an item with priority 1 stands on its own
                            for (index in 0 until infoStreams.size){
                                if (index == 0) {
                                    infoStreams[index].firstInDay = true
                                    infoStreams[index].data = TimeFormatUtils
                                            .masterCommunityTimeFormat(infoStreams[index].body?.publishTime ?: 0L)
                                }
                                if (index == infoStreams.size - 1){
                                    infoStreams[index].lastInDay = true
                                }
                                if (index != 0) {
                                    if (!TimeFormatUtils.isSameDayOfMillis(infoStreams[index - 1].body?.publishTime ?: 0L,
                                                    infoStreams[index].body?.publishTime ?: 0L)) {
                                        infoStreams[index - 1].lastInDay = true
                                        infoStreams[index].firstInDay = true
                                        infoStreams[index].data = TimeFormatUtils
                                                .masterCommunityTimeFormat(infoStreams[index].body?.publishTime ?: 0L)
                                    } else{
                                        infoStreams[index - 1].lastInDay = false
                                    }
                                    if (infoStreams[index - 1].priority == 1.toLong()) {
                                        infoStreams[index - 1].firstInDay = true
                                        infoStreams[index - 1].lastInDay = true
                                        infoStreams[index].firstInDay = true
                                        infoStreams[index].data = TimeFormatUtils
                                                .masterCommunityTimeFormat(infoStreams[index].body?.publishTime ?: 0L)
                                    }
                                }
                            }
                            // A refresh re-enables load-more and clears any earlier "no more data"
                            // state.
                            if (data == null) {
                                masterInfoStreamAdapter?.setNewData(infoStreams)
                                smart.finishRefresh()
                                smart.setEnableLoadmore(true)
                                smart.resetNoMoreData()
                            }else{
                                masterInfoStreamAdapter?.setNewData(infoStreams)
                                smart.finishLoadmore()
                            }
                        }
                        // Taken from this page's last item; a missing publish time becomes 0.
                        if (infoStreamList.isNotEmpty()) {
                            timeStamp = infoStreamList[infoStreamList.size - 1].body?.publishTime?:0
                        }
                    }
                }
    }

    private fun setUpRefreshAndDownLoad(){
        smart.setOnLoadmoreListener(object : OnLoadmoreListener{
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                // Continues from the last item already loaded.
                loadMasterInfoStream(timeStamp)
            }
        })
        smart.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Reloads from the first page with the current tag filter.
                loadMasterInfoStream()
            }
        })
    }

    // Fills the header; with a null bean, the texts are set to null and the counts show "0".
    private fun initView(bean: TeacherBean?) {
        tv_master_name.text = bean?.owner?.nickname
        (iv_master_head as CircleImageView).setImageUrl(bean?.owner?.attrs?.communityOwnerImg)
        // The tag line is shown only when a tags string exists, and is hidden otherwise.
        bean?.owner?.attrs?.tags?.apply tags@{
            tv_master_tags.apply {
                text = this@tags
                show()
            }
        }?:tv_master_tags.gone()
        tv_master_intro.text = bean?.owner?.attrs?.introduction
        // Articles are the sum of normal and brief counts; for example, 12 + 3 shows "15".
        tv_article_value.text = ((bean?.metrics?.normalArticleCount?:0L) + (bean?.metrics?.briefArticleCount?:0L)).toString()
        tv_subscribe_value.text = bean?.metrics?.memberCount?.toString() ?: "0"
        tv_fan_value.text = bean?.metrics?.popularityCount?.toString() ?: "0"
        tv_more_intro.setOnClickListener {
            // Opens the web page titled "关于老师" with the bean's intro URL.
            val postcard = ARouter.getInstance().build("/app/webview").withString("__title", "关于老师")
            postcard.withString("url", bean?.owner?.attrs?.introUrl).navigation()
        }
    }

    override fun onBackPressed() {
        // A video in window-full mode is exited first, and that press does not close the page.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        listItemAudioPlayer?.pause()
        // Pauses the shared video manager along with the row audio.
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        listItemAudioPlayer?.release()
        // Releases the audio player and all videos when the page is destroyed.
        GSYVideoManager.releaseAllVideos()
    }
}
