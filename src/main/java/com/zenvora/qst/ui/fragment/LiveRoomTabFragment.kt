/*
 * Shows a live-room tab for one strategy: when auth is ACCEPTED it shows a comment list with a
 * live-video header and an input bar, and otherwise a panel for applying for access. All comments
 * live in one list, chatInfos. An initial load fills it, load-more appends older pages at the
 * bottom, and a Handler-driven poll prepends new items about once a second. hasNormalNews chooses
 * between all comments and comments from PROFESSIONAL and ASSISTANT authors, and each comment
 * response is dropped if that flag changed while the request was open. The header picks one lesson
 * per live course and shows a countdown, a stream or an ended state. Polling stops on pause, hide
 * and destroy, and resumes on resume or show.
 */
package com.zenvora.qst.ui.fragment

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.graphics.Color
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allen.library.SuperButton
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseFragment
import com.zenvora.qst.commen.getCurrentUser
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.hide
import com.zenvora.qst.commen.isBindPhone
import com.zenvora.qst.commen.isLogin
import com.zenvora.qst.commen.show
import com.zenvora.qst.commen.showLongToast
import com.zenvora.qst.model.ApplyOpenAuthorityEvent
import com.zenvora.qst.model.Auth
import com.zenvora.qst.model.Author
import com.zenvora.qst.model.ChatInfo
import com.zenvora.qst.model.CourseDetailBean
import com.zenvora.qst.model.LessonInfo
import com.zenvora.qst.model.ReplyBody
import com.zenvora.qst.model.User
import com.zenvora.qst.ui.adapter.CommentNewsAdapter
import com.zenvora.qst.ui.dialog.OpenStrategyAuthorAgreementDialog
import com.zenvora.qst.ui.view.LiveVideoPlayer
import com.zenvora.qst.ui.view.TimeCountDownView
import com.zenvora.qst.util.AntiShakeUtils
import com.zenvora.qst.util.RetrofitManager
import com.zenvora.qst.util.filterApiError
import com.zenvora.qst.util.subscribeBy
import com.zenvora.qst.util.subscribeListInfoResp
import com.zenvora.qst.util.subscribeListResp
import com.zenvora.qst.util.subscribeResp
import kotlinx.android.synthetic.main.fragment_living_room_tab.*
import kotlinx.android.synthetic.main.fragment_living_room_tab.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveRoomTabFragment : BaseFragment() {
    /**
     * These four header views are looked up in initLiveHead and stay null until auth is ACCEPTED,
     * which is why every use of them is null-safe.
     */
    private var gsy_video: LiveVideoPlayer? = null

    private var tv_before_program: SuperButton? = null
    private var tv_play_timestamp: TextView? = null
    private var v_count_time: TimeCountDownView? = null
    /**
     * Counts comments prepended by insertNewItem while the fragment is hidden. On show it decides
     * whether the jump button appears and where it scrolls. A tap on that button or a mode switch
     * resets it to 0.
     */
    private var newsNum: Int = 0
    /**
     * One cursor shared by every comment request. Polls set it to chatInfos[0].createTime,
     * load-more sets it to the last entry's createTime, and a mode switch sets it back to null.
     * When chatInfos is empty, the previous value is sent unchanged. onResume also reads it as the
     * sign that loading has begun.
     */
    private var timeStamp: Long? = null
    /**
     * true lists all comments and false lists only PROFESSIONAL and ASSISTANT authors. The flag
     * also picks which loader the Handler, load-more, resume and show paths call.
     */
    private var hasNormalNews = true
    private lateinit var adapter: CommentNewsAdapter
    /**
     * Stays -1 until initView reads extra_strategy_id. Every comment, send and permission request
     * is keyed by this value.
     */
    private var strategyId = -1
    private lateinit var linearLayoutManager: LinearLayoutManager
    private var listItemAudioPlayer: ListItemAudioPlayer? = null
    private var courses: ArrayList<CourseDetailBean>? = null
    private var auth: Auth? = null

    /**
     * Index 0 is treated as the newest entry: pages are reversed before appending, and polled
     * items are inserted at 0. Every entry is cast to ChatInfo when read, so only ChatInfo objects
     * may be added.
     */
    private var chatInfos = arrayListOf<MultiItemEntity>()

    /**
     * Registers for ApplyOpenAuthorityEvent and copies the fragment arguments into fields.
     * lazyload, initUI and the click handlers all read those fields later.
     */
    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        courses = arguments?.getParcelableArrayList<CourseDetailBean>("courses")
        auth = arguments?.getSerializable("extra_auth") as? Auth
        strategyId = arguments?.getInt("extra_strategy_id", -1) as Int
        type = arguments?.getString("extra_strategy_type")
    }

    private var type: String? = null
    /**
     * The layout manager and adapter are created before initUI because initUI may call
     * loadAllComments and initLiveHead, which use adapter and would hit an uninitialized lateinit
     * otherwise. Pull-to-refresh is off; only load-more at the bottom is used.
     */
    override fun lazyload() {
        super.lazyload()
        linearLayoutManager = LinearLayoutManager(context)
        rv.layoutManager = linearLayoutManager
        adapter = CommentNewsAdapter()
        listItemAudioPlayer = ListItemAudioPlayer()
        adapter.setListItemAudioPlayer(listItemAudioPlayer)
        smart.setEnableRefresh(false)
        rv.adapter = adapter
        initUI()

        initListener()
    }

    /**
     * Replaces the access state from outside and rebuilds the screen. initUI can touch adapter, so
     * this expects lazyload to have run first.
     */
    fun setAuthAndChangedUI(auth: Auth?) {
        this.auth = auth
        initUI()
    }

    /**
     * EventBus delivers this on the main thread, so the button can be restyled directly.
     * applyPermission posts this event, so after a successful apply this fragment also switches
     * itself to the pending look.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun ApplyOpenAuthority(event: ApplyOpenAuthorityEvent? = null) {
        LogUtils.e("收到申请开通权限事件")
        showPendingStatus()
    }


    /**
     * Only ACCEPTED shows the list, header and input and starts loading. REFUSED, PENDING and
     * STOPPED each restyle the apply button. A null auth or any other status shows the panel
     * without touching the button.
     */
    private fun initUI() {
        if (auth?.status == "ACCEPTED") {
            loadAllComments()
            initLiveHead()
            ns.gone()
            rv.show()
            rl_input.show()
        } else {
            ns.show()
            rv.gone()
            rl_input.gone()
            if (auth?.status == "REFUSED") {
                showRefusedStatus()
            } else if (auth?.status == "PENDING") {
                showPendingStatus()
            } else if (auth?.status == "STOPPED") {
                showStoppedStatus()
            }
        }

    }

    /**
     * Inflates a fresh header on every call and binds its player, countdown and text views. The
     * header is added to the adapter only when courses is non-empty, and then each course flagged
     * isLive goes through loadCourse.
     */
    private fun initLiveHead() {
        val headView = layoutInflater.inflate(R.layout.layout_living_room_head, null)
        gsy_video = headView.findViewById(R.id.gsy_video)
        tv_before_program = headView.findViewById(R.id.tv_before_program)
        tv_play_timestamp = headView.findViewById(R.id.tv_play_timestamp)
        v_count_time = headView.findViewById(R.id.v_count_time)
        // When the countdown reaches its deadline, the live courses are fetched again, so a lesson
        // that has turned LIVE can replace the countdown with the stream.
        v_count_time?.setOnTimeArrivedListener(object : TimeCountDownView.OnTimeArrivedListener {
            override fun timeArrived() {
                courses?.forEach {
                    if (it.isLive) {
                        loadCourse(it.id)
                    }
                }
            }
        })
        tv_before_program?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ARouter.getInstance().build("/video/program")
                        .withParcelableArrayList("courses", courses)
                        .navigation()
            }
        })

        if (courses != null && !courses.isNullOrEmpty()) {
            adapter.addHeaderView(headView)
            courses?.forEach {
                if (it.isLive) {
                    loadCourse(it.id)
                }
            }
        }


    }

    /**
     * Fetches up to 20 lessons of a course and hands them to getCurrentLivingLesson. On error the
     * player is hidden. bindUntilEvent drops results that arrive after ON_DESTROY.
     */
    fun loadCourse(courseId: Long) {
        RetrofitManager
                .model
                .getCourseLessons(courseId, limit = 20)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListInfoResp({
                    getCurrentLivingLesson(it.list)
                }, {
                    LogUtils.e(it)
                    gsy_video?.gone()
                })
    }

    /**
     * Scans the lessons in order. NUSTART and unknown statuses are passed over, and the first LIVE
     * lesson wins. The first RECORD or OVER lesson gives RECORD when it is at index 0, and
     * otherwise gives NUSTART with items[0]. For example, [NUSTART, LIVE] plays items[1],
     * [NUSTART, NUSTART, OVER] counts down to items[0], and [OVER, ...] shows the ended text. An
     * empty list makes 0..-1 empty, and a list of only NUSTART lessons leaves currentLessonInfo
     * null; either way the header is left unchanged.
     */
    private fun getCurrentLivingLesson(items: List<LessonInfo>) {
        var currentLessonInfo: LessonInfo? = null
        val size = items.size - 1
        var currentPlayState = "RECORD"
        for (i in 0..size) {
            if (items[i].broadcastStatus == "NUSTART") {
                continue
            } else if (items[i].broadcastStatus == "LIVE") {
                currentPlayState = "LIVE"
                currentLessonInfo = items[i]
                break
            } else if (items[i].broadcastStatus == "RECORD" || items[i].broadcastStatus == "OVER") {
                if (i - 1 < 0) {
                    currentPlayState = "RECORD"
                    currentLessonInfo = items[i]
                } else {
                    currentPlayState = "NUSTART"
                    currentLessonInfo = items[0]
                }
                break
            }
        }
        if (currentLessonInfo != null) {
            if (currentPlayState == "NUSTART") {
                gsy_video?.gone()
                v_count_time?.show()
                v_count_time?.setDeadTime(currentLessonInfo.startTime)
                tv_play_timestamp?.text = "距离视频直播开始还有"

                //十分钟之内展现封面
                val second = ((currentLessonInfo.startTime - System.currentTimeMillis()) / 1000).toInt()
                // second is whole seconds until start. A start 5 minutes away gives 300 ≤ 600 and
                // shows the cover; a start already past gives a negative value and also shows it.
                if (second <= 10 * 60) {
                    gsy_video?.show()
                    val imageView = ImageView(context)
                    imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    // 16 * 20 by 9 * 20 is a 320 by 180 pixel box, a 16:9 frame for the cover
                    // image.
                    imageView.layoutParams = RelativeLayout.LayoutParams(16 * 20, 9 * 20)
                    imageView.setBackgroundResource(R.drawable.ic_live_start_soon)
                    gsy_video?.setThumbImageView(imageView)
                }
            } else if (currentPlayState == "LIVE") {
                // The player is shown right away, but it only gets a source once the
                // loadLiveStream response arrives.
                loadLiveStream(currentLessonInfo.id)
                v_count_time?.gone()
                gsy_video?.show()
                tv_play_timestamp?.text = currentLessonInfo.name
            } else if (currentPlayState == "RECORD") {
                gsy_video?.gone()
                v_count_time?.gone()
                tv_play_timestamp?.text = "直播已结束"
            }
        }
    }

    /**
     * Fetches the stream for a lesson and sets up the header player with its hls address. Errors
     * are only logged, so the player stays without a source.
     */
    private fun loadLiveStream(lessonId: Long) {
        RetrofitManager
                .model
                .getLiveStream(lessonId)
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeResp({
                    gsy_video?.apply {
                        // Inside apply the player is the receiver, so this sets the player's own
                        // currentPlayState.
                        currentPlayState = "LIVE"
                        setUpLazy(it.hls, true, null, null, "")
                        getFullscreenButton().setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                startWindowFullscreen(context, false, true)
                            }
                        })
                        var imageView = ImageView(context)
                        setThumbImageView(imageView)
                        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        imageView.layoutParams = RelativeLayout.LayoutParams(16 * 20, 9 * 20)
                        imageView.setBackgroundResource(R.drawable.ic_living)
                        getTitleTextView().gone()
                        getBackButton().gone()


                        showVideoLiveState()
                        setAutoFullWithSize(true)
                        setReleaseWhenLossAudio(true)
                        setShowFullAnimation(false)
                        setIsTouchWiget(false)
                    }
                }, {
                    LogUtils.e(it)
                })
    }

    /**
     * 发送评论
     */
    private fun sendComments(body: ReplyBody) {
        // The success result is ignored, and the sent text is not added to chatInfos here; it can
        // show up once a poll returns it.
        RetrofitManager
                .model
                .sendComment("QSB-STRATEGY", strategyId, body)
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribe({}, { LogUtils.e(it) })
    }

    //all comments
    private fun loadAllComments() {
        // Loads the first page with the current timeStamp, which is null after a mode switch, and
        // an empty authorRole list.
        RetrofitManager
                .model
                .getComments("QSB-STRATEGY", strategyId, timeStamp, authorRole = arrayListOf())
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListResp({
                    // Drops a response that arrives after iv_look_choose has switched to the
                    // author-role mode.
                    if (hasNormalNews) {
                        chatInfos.addAll(it.reversed())
                        adapter.setNewData(chatInfos)
                        // Replaces any pending poll with a single 1000 ms polling chain. Each poll
                        // reschedules itself.
                        myHandler.removeCallbacksAndMessages(null)
                        myHandler.sendEmptyMessageDelayed(1, 1000)
                    }
                }, {
                    LogUtils.e(it)
                    // On error the footer is marked as having no more data, so load-more stays off
                    // until a mode switch calls resetNoMoreData.
                    smart.finishLoadmoreWithNoMoreData()
                })
        // This is scheduled before the response arrives, so polling starts even if the first load
        // fails. On success the callback above clears this message and schedules its own.
        myHandler.sendEmptyMessageDelayed(1, 1000)
    }

    /**
     * Pages from the bottom of the list, using the last entry's createTime as the cursor, and
     * appends the reversed page. A page with fewer than 10 items ends load-more: 7 items disable
     * it, while 10 leave it enabled.
     */
    private fun loadMoreAllComments() {
        if (chatInfos.isNotEmpty()) {
            timeStamp = (chatInfos[chatInfos.size - 1] as ChatInfo).createTime
        }

        RetrofitManager
                .model
                .getComments("QSB-STRATEGY", strategyId, timeStamp, authorRole = arrayListOf())
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListResp({
                    if (hasNormalNews) {
                        chatInfos.addAll(it.reversed())
                        adapter.notifyDataSetChanged()
                        if (it.size < 10) {
                            view!!.smart.finishLoadmoreWithNoMoreData()
                        } else {
                            view!!.smart.finishLoadmore()
                        }
                    }
                }, {
                    LogUtils.e(it)
                    smart.finishLoadmore()
                })
    }

    /**
     * Every message runs one poll for the current mode, whatever its what value (1 for all
     * comments, 2 for the author-role mode). Each poll schedules the next one, so a single message
     * keeps the chain alive until removeCallbacksAndMessages(null). Returning false also lets
     * Handler.handleMessage run, which does nothing on a plain Handler.
     */
    var myHandler: Handler = Handler(Handler.Callback {
        if (hasNormalNews) {
            loadAllCommentsPerMin()
        } else {
            loadTeacherCommentsPermin()
        }
        false
    })

    //all comments 定时刷新
    private fun loadAllCommentsPerMin() {
        // The cursor is the newest entry's createTime, sent with op gt. When the list is empty,
        // the previous timeStamp is reused.
        if (chatInfos.isNotEmpty()) {
            timeStamp = (chatInfos[0] as ChatInfo).createTime
        }
        RetrofitManager
                .model
                .getComments("QSB-STRATEGY", strategyId, timeStamp, authorRole = arrayListOf(), op = "gt")
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListResp({
                    if (hasNormalNews) {
                        insertNewItem(it as ArrayList<ChatInfo>)
                    }
                }, {
                    LogUtils.e(it)
                })
        // The next poll is scheduled 1000 ms out right away, without waiting for this request.
        // Slow responses can therefore overlap, and insertNewItem's id check drops any repeats.
        myHandler.sendEmptyMessageDelayed(1, 1000)
    }

    /**
     * Removes from items every entry whose id already exists in chatInfos, then inserts the rest
     * one by one at index 0. Their order ends up reversed: a response [A, B] leaves the list as
     * [B, A, ...]. The id check compares every pair, so its cost grows with list size times
     * response size.
     */
    private fun insertNewItem(items: ArrayList<ChatInfo>) {
        val intersectList = arrayListOf<ChatInfo>()
        run {
            chatInfos.forEach {
                val forEachChatInfo = it as ChatInfo
                items.forEachIndexed { index, chatInfo ->
                    if (forEachChatInfo.id == chatInfo.id) {
                        intersectList.add(chatInfo)
                    }
                }
            }
        }
        items.removeAll(intersectList)
        items.forEach {
            chatInfos.add(0, it)
            // The adapter is told of each insert as an item insert while the first visible row is
            // within the top three positions; otherwise the whole data set is refreshed.
            if (linearLayoutManager.findFirstVisibleItemPosition() < 3) {
                adapter.notifyItemInserted(0)
            } else {
                adapter.notifyDataSetChanged()
            }
        }

        // Only inserts made while hidden are counted, for the jump button that onHiddenChanged
        // shows.
        if (isHidden) {
            newsNum += items.size
        }
    }

    //老师评论
    private fun loadTeacherComments() {
        // Same as loadAllComments but filtered to PROFESSIONAL and ASSISTANT authors and
        // scheduling message 2. It neither clears pending messages nor schedules one before the
        // response, so polling in this mode starts only after a successful first page. Errors are
        // only logged and leave the footer as it was.
        RetrofitManager
                .model
                .getComments("QSB-STRATEGY", strategyId, timeStamp, authorRole = arrayListOf("PROFESSIONAL", "ASSISTANT"))
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListResp({
                    if (!hasNormalNews) {
                        chatInfos.addAll(it.reversed())
                        adapter.setNewData(chatInfos)
                        myHandler.sendEmptyMessageDelayed(2, 1000)
                    }
                }, {
                    LogUtils.e(it)
                })
    }

    /**
     * Same as loadMoreAllComments for the author-role mode, with the same 10-item end rule and the
     * same cursor taken from the last entry.
     */
    private fun loadMoreTeacherComments() {
        if (chatInfos.isNotEmpty()) {
            timeStamp = (chatInfos[chatInfos.size - 1] as ChatInfo).createTime
        }
        RetrofitManager
                .model
                .getComments("QSB-STRATEGY", strategyId, timeStamp, authorRole = arrayListOf("PROFESSIONAL", "ASSISTANT"))
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListResp({
                    if (!hasNormalNews) {
                        chatInfos.addAll(it.reversed())
                        adapter.notifyDataSetChanged()
                        if (it.size < 10) {
                            view!!.smart.finishLoadmoreWithNoMoreData()
                        } else {
                            view!!.smart.finishLoadmore()
                        }
                    }
                }, {
                    LogUtils.e(it)
                    smart.finishLoadmore()
                })
    }

    //老师评论 定时刷新
    private fun loadTeacherCommentsPermin() {
        // Same as loadAllCommentsPerMin with the author-role filter. It reschedules with message
        // 2, which onHiddenChanged checks along with 1.
        if (chatInfos.isNotEmpty()) {
            timeStamp = (chatInfos[0] as ChatInfo).createTime
        }
        RetrofitManager
                .model
                .getComments("QSB-STRATEGY", strategyId, timeStamp, authorRole = arrayListOf("PROFESSIONAL", "ASSISTANT"), op = "gt")
                .filterApiError()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeListResp({
                    if (!hasNormalNews) {
                        insertNewItem(it as ArrayList<ChatInfo>)
                    }
                }, {
                    LogUtils.e(it)
                })
        myHandler.sendEmptyMessageDelayed(2, 1000)
    }

    /**
     * Hiding stops the polling; showing starts it again once the first load has run, when access
     * is granted and no poll is pending.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            GSYVideoManager.onPause()
            myHandler.removeCallbacksAndMessages(null)
        } else {
            GSYVideoManager.onResume()
            // On show the list scrolls to the top. If comments were counted while hidden, the jump
            // button scrolls to position newsNum and clears the count; for example, 4 new comments
            // scroll to position 4.
            rv.smoothScrollToPosition(0)
            if (newsNum > 0) {
                lc_to_bottom.show()
                lc_to_bottom.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        lc_to_bottom.gone()
                        rv.smoothScrollToPosition(newsNum)
                        newsNum = 0
                    }
                })
            } else {
                lc_to_bottom.gone()
            }
            // adapter is only set in lazyload, so this skips the restart before the first load.
            // Checking both message codes keeps a second polling chain from starting.
            if (::adapter.isInitialized && !myHandler.hasMessages(1) && !myHandler.hasMessages(2)) {
                if (auth?.status == "ACCEPTED") {
                    if (hasNormalNews) {
                        loadAllCommentsPerMin()
                    } else {
                        loadTeacherCommentsPermin()
                    }
                }
            }

        }
    }

    /**
     * Wires scrolling, load-more, sending, mode switching and the apply button. lazyload calls it
     * after initUI whatever the access status, so the input and list listeners exist even while
     * the panel is shown.
     */
    private fun initListener() {
        //定位
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
                // When the playing item carries this tab's tag and has scrolled out of the visible
                // range, playback is released unless the item is at position 0 or the player is in
                // full screen, and the list is then redrawn.
                if (GSYVideoManager.instance().playPosition >= 0) {
                    val position = GSYVideoManager.instance().playPosition
                    val tag = GSYVideoManager.instance().playTag
                    if (tag == "tag_live_tab") {
                        if (position < firstCompletelyVisibleItemPosition || position > lastVisibleItemPosition) {
                            if (GSYVideoManager.isFullState(activity)) {
                                return
                            }
                            if (position != 0) {
                                GSYVideoManager.releaseAllVideos()
                            }
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
                // The back-to-top button appears once the first visible position is 15 or more.
                if (firstCompletelyVisibleItemPosition >= 15) {
                    lc_to_top.show()
                    lc_to_top.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            rv.smoothScrollToPosition(0)
                            lc_to_top.gone()
                        }
                    })
                } else {
                    lc_to_top.gone()
                }
            }
        })
        smart.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                if (hasNormalNews) {
                    loadMoreAllComments()
                } else {
                    loadMoreTeacherComments()
                }
            }
        })

        tv_send.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Text is trimmed before the empty check, so input of only spaces gets the toast.
                // Login is checked after that, and the field is cleared as soon as the request
                // starts, whatever its outcome.
                val inputText = et_input.text.toString().trim()
                if (inputText.isEmpty()) {
                    ToastUtils.showLong("请输入文字！")
                    return
                }
                if (!User.isLogin()) {
                    ARouter.getInstance().build("/app/login")
                            .navigation()
                    return
                }
                val chatInfo = ChatInfo()
                val author = Author()
                author.id = User.getCurrentUser()?.id
                author.avatar = User.getCurrentUser()?.avatar
                author.nickname = User.getCurrentUser()?.nickname
                chatInfo.author = author
                chatInfo.createTime = System.currentTimeMillis()
                chatInfo.contentType = "text"
                chatInfo.content = inputText

                val replyBody = ReplyBody()
                replyBody.content = inputText
                replyBody.contentType = "text"
                sendComments(replyBody)
                et_input.setText("")
            }
        })
        et_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any non-empty text enables send, spaces included; the click handler does the
                // trimmed check.
                tv_send.isEnabled = !(s == null || s.isEmpty())
            }

        })
        iv_look_choose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AntiShakeUtils.isInvalidClick(v, 200L)) {
                    return
                }
                // Everything tied to the old mode is reset before the flag flips: the cursor, the
                // list, pending polls, the no-more-data footer and the hidden counter. The flag
                // flips before the load, so the load's guard accepts its first page.
                timeStamp = null
                chatInfos.clear()
                myHandler.removeCallbacksAndMessages(null)
                smart.resetNoMoreData()
                newsNum = 0
                if (hasNormalNews) {
                    hasNormalNews = false
                    iv_look_choose.setImageResource(R.drawable.ic_look_all)
                    loadTeacherComments()
                } else {
                    hasNormalNews = true
                    iv_look_choose.setImageResource(R.drawable.ic_look_teacher)
                    loadAllComments()
                }
            }

        })

        // A user who is not logged in goes to login with request code 5 on the host activity. A
        // logged-in user without a bound phone goes to phone binding. Otherwise QUANT strategies
        // apply at once, and other types apply only after the agreement dialog reports agreement.
        tv_apply_open?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!User.isLogin()) {
                    ARouter.getInstance()
                            .build("/app/login")
                            .withBoolean("extra_login_transaction_flag", true)
                            .navigation(context as Activity, 5)
                } else {
                    if (User.getCurrentUser()?.isBindPhone() == false) {
                        ARouter.getInstance()
                                .build("/bind/phone")
                                .navigation()
                    } else {
                        //用户已登录
                        if (type == "QUANT") {
                            applyPermission()
                        } else {
                            OpenStrategyAuthorAgreementDialog(context, type).apply {
                                show()
                                setOnAgreementAgreedListener(object : OpenStrategyAuthorAgreementDialog.OnAgreementAgreedListener {
                                    override fun agreed() {
                                        applyPermission()
                                    }
                                })
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Posts the request for strategyId. On success, QUANT gets a fixed toast and other types get
     * the server's info.message, and then ApplyOpenAuthorityEvent is posted, which this fragment's
     * own subscriber turns into the pending look. Failures are only logged and leave the button as
     * it was.
     */
    private fun applyPermission() {
        RetrofitManager.model.postPermission(strategyId)
                .bindUntilEvent(this@LiveRoomTabFragment, Lifecycle.Event.ON_DESTROY)
                .filterApiError()
                .subscribeBy({
                    LogUtils.e(it)
                }) {
                    val info = it.optJSONObject("info")
                    val message = info.optString("message")
                    if (type == "QUANT") {
                        showLongToast("您的申请已发送，稍后您的专属客服会与您联系，请耐心等待！")
                    } else {
                        showLongToast(message)
                    }

                    EventBus.getDefault().post(ApplyOpenAuthorityEvent())
                    LogUtils.e(message)
                }
    }


    /**
     * Stops audio, video and every queued poll; onResume is the path that restarts polling.
     */
    override fun onPause() {
        super.onPause()
        listItemAudioPlayer?.pause()
        GSYVideoManager.onPause()
        myHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Polling restarts only when the tab is visible, access is ACCEPTED and timeStamp is non-null.
     * timeStamp is only non-null once a poll or load-more has run on a non-empty list since the
     * last mode switch.
     */
    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
        if (!isHidden) {
            if (timeStamp != null) {
                if (auth?.status == "ACCEPTED") {
                    if (hasNormalNews) {
                        loadAllCommentsPerMin()
                    } else {
                        loadTeacherCommentsPermin()
                    }
                }
            }

        }

    }

    /**
     * Releases the audio player and all videos and drops queued polls so no poll starts after
     * destroy. Pending network results are already cut off by bindUntilEvent(ON_DESTROY).
     */
    override fun onDestroy() {
        super.onDestroy()
        listItemAudioPlayer?.release()
        myHandler.removeCallbacksAndMessages(null)
        GSYVideoManager.releaseAllVideos()
    }

    override fun getLayoutId() = R.layout.fragment_living_room_tab

    /**
     * Shows the notice with auth's reason appended and re-enables the button in the master_blue
     * color so the user can apply again.
     */
    private fun showRefusedStatus() {
        tv_notice.show()
        tv_apply_open?.text = "申请开通"
        tv_apply_open.isEnabled = true
        tv_notice.text = getString(R.string.open_authority_notice) + auth?.reason
        tv_apply_open?.setShapeSolidColor(ContextCompat.getColor(context, R.color.master_blue))?.setUseShape()
    }

    /**
     * Disables and grays out the button so a pending application cannot be sent a second time.
     */
    private fun showPendingStatus() {
        tv_notice.hide()
        tv_apply_open?.text = "申请审核中..."
        tv_apply_open.isEnabled = false
        tv_apply_open?.setShapeSolidColor(Color.parseColor("#666666"))?.setUseShape()
    }

    /**
     * Same as the refused look except that the notice stays hidden.
     */
    private fun showStoppedStatus() {
        tv_notice.hide()
        tv_apply_open?.text = "申请开通"
        tv_apply_open.isEnabled = true
        tv_apply_open?.setShapeSolidColor(ContextCompat.getColor(context, R.color.master_blue))?.setUseShape()
    }
}
