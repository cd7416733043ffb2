/*
 * Binds a mixed feed of live strategy posts, choosing each row's layout from its item type and
 * filling the shared author header before the type-specific body. Text and image rows show the
 * content field directly, article rows parse it as JSON, and video rows set up a GSY list player.
 * Voice rows borrow a player view from an injected ListItemAudioPlayer, passing this adapter as
 * the provider that builds new player views. setListItemAudioPlayer has to be called before voice
 * rows bind, because those rows look their player up by data position.
 */
package com.zenvora.qst.ui.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.mediaplayer.AudioItemWrapper
import com.garviria.mediaplayer.AudioItemWrapperProvider
import com.garviria.mediaplayer.IAudioPlayerView
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.zenvora.qst.R
import com.zenvora.qst.base.SchemeFilterActivity
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.setImageUrl
import com.zenvora.qst.model.StrategyDynamicBean
import com.zenvora.qst.ui.view.AudioPlayerLayout
import com.zenvora.qst.ui.view.LiveVideoPlayer
import com.zenvora.qst.util.FormatUtil
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONObject

/**
 * 策略动态列表 Adapter
 */
class DynamicNewsAdapter(data: List<MultiItemEntity>? = null) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data),
    AudioItemWrapperProvider<AudioPlayerLayout> {

    /**
     * Held for voice rows, which look their wrapper up by data position (adapter position minus
     * header count) and toggle playback through it.
     */
    private var listItemAudioPlayer: ListItemAudioPlayer? = null

    companion object {
        const val TYPE_LIVE_TEXT = 0 //直播 文字
        const val TYPE_LIVE_IMAGE = 2 //直播 图片
        const val TYPE_LIVE_VOICE = 3 //直播  语音
        const val TYPE_LIVE_VIDEO = 4 //直播  视频
        const val TYPE_LIVE_ARTICLE = 5 //直播  文章
    }


    /**
     * Registers the layout for each type constant; an item's MultiItemEntity type picks which one
     * convert inflates. No layout is registered for type 1.
     */
    init {
        addItemType(TYPE_LIVE_TEXT, R.layout.item_strategy_live_text)
        addItemType(TYPE_LIVE_IMAGE, R.layout.item_strategy_live_image)
        addItemType(TYPE_LIVE_VOICE, R.layout.item_strategy_live_audio)
        addItemType(TYPE_LIVE_ARTICLE, R.layout.item_strategy_live_article)
        addItemType(TYPE_LIVE_VIDEO, R.layout.item_strategy_live_vedio)
    }

    fun setListItemAudioPlayer(listItemAudioPlayer: ListItemAudioPlayer?) {
        this.listItemAudioPlayer = listItemAudioPlayer
    }

    /**
     * Builds a new full-width, wrap-height AudioPlayerLayout on each call and wraps it with a null
     * second argument.
     */
    override fun generateAudioItemWrapper(itemPosition: Int): AudioItemWrapper<AudioPlayerLayout> {
        val playerView = AudioPlayerLayout(mContext)
        playerView.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return AudioItemWrapper(playerView as IAudioPlayerView<AudioPlayerLayout>, null)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {

        // Every item must be a StrategyDynamicBean, or the cast throws ClassCastException.
        val strateDyModel = item as StrategyDynamicBean
        with(helper.itemView) {

            val civHead = findViewById<CircleImageView>(R.id.civ_head)
            civHead.setImageUrl(strateDyModel.avatar)
            findViewById<TextView>(R.id.tv_name).text = strateDyModel.nickname
            findViewById<TextView>(R.id.tv_time).text = FormatUtil.timeFormat(strateDyModel.timestamp)
            // The avatar, nickname and time above are set for every row; only the body below
            // depends on the view type.
            when (helper.itemViewType) {

                TYPE_LIVE_TEXT -> {
                    val newsText = findViewById<TextView>(R.id.tv_news_text)
                    newsText.text = strateDyModel.content
                }

                TYPE_LIVE_IMAGE -> {
                    val sImg: ImageView = findViewById<ImageView>(R.id.img)
                    // Posting defers the load until the view is laid out, so width holds the
                    // measured size rather than 0; that width goes into the resize query appended
                    // to the image URL.
                    sImg.post {
                        sImg.setImageUrl(
                            strateDyModel.content + "?x-oss-process=image/resize,m_fill,h_320,w_" + helper.itemView.findViewById<ImageView>(
                                R.id.img
                            ).width
                        )
                    }
                    // Opens the gesture route with the original URL, without the resize query.
                    findViewById<ImageView>(R.id.img).setOnClickListener {
                        ARouter.getInstance()
                            .build("/app/gesture")
                            .withString("url", strateDyModel.content)
                            .navigation()
                    }
                }
                TYPE_LIVE_VOICE -> {
                    // Subtracting headerLayoutCount turns the adapter position into a data index,
                    // so with one header the row at adapter position 3 asks for wrapper 2.
                    val currentPlayer =
                        listItemAudioPlayer?.getAudioItemWrapper(
                            this@DynamicNewsAdapter,
                            helper.adapterPosition - headerLayoutCount
                        )
                    currentPlayer?.setSource(strateDyModel.content)
                    val layout: AudioPlayerLayout? = currentPlayer?.iAudioPlayerView?.realView
                    layout?.setContentTitle("")

                    // A View can have only one parent, and addView throws if it already has one,
                    // so a recycled player view has to be detached from its previous row first.
                    // This clears all of that old parent's children, not just the player.
                    val removeSelfFromParent: (View) -> Unit = {
                        if (it.parent != null) {
                            (it.parent as ViewGroup).removeAllViews()
                        }
                    }
                    removeSelfFromParent(layout as AudioPlayerLayout)

                    val container = findViewById<FrameLayout>(R.id.fl_audio_container)
                    if (container.childCount > 0) {
                        findViewById<FrameLayout>(R.id.fl_audio_container).removeAllViews()
                    }
                    findViewById<FrameLayout>(R.id.fl_audio_container).addView(layout)
                    // The same header-adjusted index used for the lookup is passed to togglePlay,
                    // so the toggle affects this row's wrapper.
                    layout.setOnClickListener {
                        listItemAudioPlayer?.togglePlay(helper.adapterPosition - headerLayoutCount)
                        // Pauses whatever the shared GSY video manager is playing, so that audio
                        // and video from the feed do not play at the same time.
                        GSYVideoManager.onPause()
                    }
                }
                TYPE_LIVE_VIDEO -> {
                    val detailPlayer = findViewById<LiveVideoPlayer>(R.id.item_video)
                    // Binds the URL lazily without preparing playback, with caching on and an
                    // empty title.
                    detailPlayer.setUpLazy(strateDyModel.content, true, null, null, "")
                    //全屏按键
                    detailPlayer.fullscreenButton.setOnClickListener {
                        detailPlayer.findViewById<LiveVideoPlayer>(R.id.item_video)
                            .startWindowFullscreen(detailPlayer.context, false, true)
                    }
                    // The tag and position let GSY's list playback match the active player to this
                    // row. Unlike the audio lookup, the position here includes header rows.
                    detailPlayer.setPlayTag("tag_live_tab")
                    detailPlayer.setPlayPosition(helper.adapterPosition)

                    detailPlayer.titleTextView.gone()
                    detailPlayer.backButton.gone()
                    detailPlayer.setAutoFullWithSize(true)
                    detailPlayer.setReleaseWhenLossAudio(false)
                    detailPlayer.setShowFullAnimation(false)
                    detailPlayer.setIsTouchWiget(false)
                }
                TYPE_LIVE_ARTICLE -> {
                    // optString does not throw on missing keys, so absent fields fall back to the
                    // library default, but content that is not a JSON object makes this
                    // constructor throw.
                    val data = JSONObject(strateDyModel.content)
                    val id = data.optString("id")
                    val img = data.optString("img")
                    val title = data.optString("title")
                    val summary = data.optString("summary")
                    val ivArticleImg = findViewById<ImageView>(R.id.iv_article_img)
                    ivArticleImg.setImageUrl(img)
                    val tvTitle = findViewById<TextView>(R.id.tv_title)
                    tvTitle.text = title
                    val tvContent = findViewById<TextView>(R.id.tv_content)
                    tvContent.text = summary
                    val rlArticle = findViewById<RelativeLayout>(R.id.rl_article)
                    // Hands the article page for this id to SchemeFilterActivity as a Uri extra,
                    // so navigation goes through that activity's scheme handling.
                    rlArticle.setOnClickListener {
                        val intent =
                            Intent(mContext, SchemeFilterActivity::class.java)
                        intent.putExtra("scheme_uri", Uri.parse("https://h5.example/static-page/article/index.html?id=$id"))
                        mContext.startActivity(intent)
                    }
                }
            }
        }
    }
}
