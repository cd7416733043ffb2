/*
 * Shows the comments of one strategy, picked by the routed strategyId and infoId, in a
 * RecyclerView, and lets a row open its author's page. onCreate injects the route values, then
 * builds the list, then requests the comments. The response fills the adapter and the users map
 * that row clicks read. The adapter and the activity share one audio player, so pausing and
 * destroying the screen reach the same player the rows use. A scroll listener and the lifecycle
 * callbacks stop video playback when its row leaves the screen or the screen goes away.
 */
package com.zenvora.qst.ui.activity

import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseActivity
import com.zenvora.qst.model.MasterUserInfo
import com.zenvora.qst.model.StrategyCommentInfo
import com.zenvora.qst.ui.adapter.MasterStrategyAdapter
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeResp
import kotlinx.android.synthetic.main.activity_master_strategy.*

@Route(path = "/master/strategy/{strategyId}/{infoId}")
class MasterStrategyActivity : BaseActivity() {

    // @JvmField exposes a plain field that the generated injector assigns directly; -1 stays when
    // the intent has no such extra and is then sent to the server as "-1".
    @JvmField
    @Autowired
    var strategyId = -1

    @JvmField
    @Autowired
    var infoId = -1

    private var masterStrategyAdapter: MasterStrategyAdapter? = null
    // Author info keyed by author id from the response refs; stays null until a non-empty response
    // arrives, so an earlier row click builds a path ending in "null".
    private var users: Map<String?, MasterUserInfo>? = null

    private var listItemAudioPlayer: ListItemAudioPlayer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_master_strategy)
        //ARouter注入值
        ARouter.getInstance().inject(this)
        initView()
        loadData()
    }

    private fun initView() {
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        listItemAudioPlayer = ListItemAudioPlayer()
        masterStrategyAdapter = MasterStrategyAdapter()
        // Hands the adapter the same player instance this activity pauses in onPause and releases
        // in onDestroy.
        masterStrategyAdapter?.listItemAudioPlayer = listItemAudioPlayer
        rv_master_strategy.setAdapter(masterStrategyAdapter)
        val linearLayoutManager = LinearLayoutManager(this)
        rv_master_strategy.setLayoutManager(linearLayoutManager)
        masterStrategyAdapter?.setOnItemChildClickListener(object :
                BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, i: Int) {
                when (view.id) {
                    R.id.tv_back_strategy -> {
                        finish()
                    }
                }
            }
        })
        masterStrategyAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Finds the row's author through authorId in users and routes to "/master/page/"
                // plus that user's id.
                val item = adapter?.getItem(position) as StrategyCommentInfo
                ARouter.getInstance().build(Uri.parse("/master/page/" + users?.get(item.authorId)?.id)).navigation()
            }
        })
        rv_master_strategy.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                //大于0表示正在播放且存在视频播放
                val firstVisibleItemPosition =
                        linearLayoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition =
                        linearLayoutManager.findLastVisibleItemPosition()
                // A negative play position means no video is playing, so nothing is checked.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    val position = GSYVideoManager.instance().getPlayPosition()
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().playTag == "MASTER_STRATEGY_TAG") {
                        // Example: with rows 3 to 7 visible and the video at position 9, playback
                        // is released; only videos tagged for this list are affected.
                        if (position < firstVisibleItemPosition || position > lastVisibleItemPosition) {
                            //如果滑出去了上面和下面就是否
                            if (!GSYVideoManager.isFullState(this@MasterStrategyActivity)) {
                                GSYVideoManager.releaseAllVideos()
                                // Rebinds every row after the release so the list reflects the
                                // stopped player.
                                masterStrategyAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        })
    }

    private fun loadData() {
        RetrofitManager.model.getStrategyComment(strategyId.toString(), infoId.toString())
                .filterApiError()
                .subscribeResp({
                    // A null or empty list leaves the adapter and users unchanged.
                    if (it.list != null && (it.list?.size ?: 0) > 0) {
                        // Marks the ends of the list, e.g. for 3 items index 0 gets isFirst and
                        // index 2 gets isLast; a single item gets both flags.
                        it.list?.get(0)?.isFirst = true
                        it.list?.let { list ->
                            list[(it.list?.size ?: 0) - 1]?.isLast = true
                        }
                        masterStrategyAdapter?.setNewData(it.list as MutableList<Nothing>?)
                        // The same users map goes to the adapter for display and to the field for
                        // click routing.
                        masterStrategyAdapter?.users = it._refs?.users
                        users = it._refs?.users
                    }
                }, {
                    LogUtils.e(it)
                })
    }

    override fun onBackPressed() {
        // When a video is in window full-screen, this leaves that mode and consumes the back press
        // instead of closing the screen.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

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
