/*
 * Shows chat entries as a list with several row types. Every row shows the author's avatar,
 * nickname and formatted creation time. The rest of the row comes from the content string, which
 * holds text, an image URL, an audio source, a video URL or article JSON, depending on the row
 * type. The init block maps each type constant to a layout, and convert picks the binding branch
 * from the holder's view type. Audio rows get their player view from the ListItemAudioPlayer
 * passed to setListItemAudioPlayer, with this adapter handed over as the provider. The video row
 * also reads that player when it binds, so set it before rows bind.
 */
package com.zenvora.qst.ui.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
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
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.zenvora.qst.R
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.setImageUrl
import com.zenvora.qst.model.ChatInfo
import com.zenvora.qst.ui.view.AudioPlayerLayout
import com.zenvora.qst.ui.view.LiveVideoPlayer
import com.zenvora.qst.util.FormatUtil
import com.zenvora.qst.base.SchemeFilterActivity

import kotlinx.android.synthetic.main.item_strategy_live_text.view.civ_head
import kotlinx.android.synthetic.main.item_strategy_live_text.view.tv_name
import kotlinx.android.synthetic.main.item_strategy_live_text.view.tv_time
import kotlinx.android.synthetic.main.item_strategy_live_text.view.tv_news_text
import kotlinx.android.synthetic.main.item_strategy_live_image.view.img
import kotlinx.android.synthetic.main.item_strategy_live_audio.view.fl_audio_container

import org.json.JSONObject

class CommentNewsAdapter(data: ArrayList<MultiItemEntity>? = null) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data), AudioItemWrapperProvider<AudioPlayerLayout> {

    /**
     * The item type of each entity must be one of these values. Each one is registered with a
     * layout in init. TEXT and RIGHT_TEXT have different layouts but the same binding.
     */
    companion object {
        const val TYPE_LIVE_TEXT = 0
        const val TYPE_LIVE_RIGHT_TEXT = 1
        const val TYPE_LIVE_IMAGE = 2
        const val TYPE_LIVE_VOICE = 3
        const val TYPE_LIVE_VIDEO = 4
        const val TYPE_LIVE_ARTICLE = 5
    }

    /**
     * Builds a new AudioPlayerLayout that fills the row's width and wraps its height.
     * addVoiceLayout later casts the wrapper's real view back to this type.
     */
    override fun generateAudioItemWrapper(itemPosition: Int): AudioItemWrapper<AudioPlayerLayout> {
        return AudioItemWrapper(AudioPlayerLayout(mContext).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }, null)
    }

    /**
     * Read each time an audio or video row binds, never held per row, so a later setter call
     * applies to rows bound afterwards.
     */
    private var listItemAudioPlayer: ListItemAudioPlayer? = null

    fun setListItemAudioPlayer(listItemAudioPlayer: ListItemAudioPlayer?) {
        this.listItemAudioPlayer = listItemAudioPlayer
    }

    init {
        addItemType(TYPE_LIVE_TEXT, R.layout.item_strategy_live_text)
        addItemType(TYPE_LIVE_IMAGE, R.layout.item_strategy_live_image)
        addItemType(TYPE_LIVE_VOICE, R.layout.item_strategy_live_audio)
        addItemType(TYPE_LIVE_ARTICLE, R.layout.item_strategy_live_article)
        addItemType(TYPE_LIVE_VIDEO, R.layout.item_strategy_live_vedio)
        addItemType(TYPE_LIVE_RIGHT_TEXT, R.layout.item_strategy_live_right_text)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Every item must be a ChatInfo. Any other MultiItemEntity fails this cast.
        val chatInfo = item as ChatInfo
        val author = chatInfo.author
        helper.itemView.apply {
            civ_head.setImageUrl(author?.avatar)
            tv_name.text = author?.nickname
            tv_time.text = FormatUtil.timeFormat(chatInfo.createTime)

            // The holder's view type matches the layout inflated in init, so the synthetic view
            // references used in each branch exist in that layout.
            when (helper.itemViewType) {
                TYPE_LIVE_TEXT -> {
                    tv_news_text.text = chatInfo.content
                }
                TYPE_LIVE_RIGHT_TEXT -> {
                    tv_news_text.text = chatInfo.content
                }
                TYPE_LIVE_IMAGE -> {
                    // Asks the image service to fill-crop to height 320 and the view's current
                    // width in pixels. The width is read in a posted runnable, after layout.
                    img.post {
                        img.setImageUrl("${chatInfo.content}?x-oss-process=image/resize,m_fill,h_320,w_${img.width}")
                    }
                    // Opens the gesture route with the raw content URL, not the resized one used
                    // for display.
                    img.setOnClickListener {
                        ARouter.getInstance().build("/app/gesture").withString("url", (chatInfo.content)).navigation()
                    }
                }
                TYPE_LIVE_VOICE -> {

                    addVoiceLayout(this, chatInfo, helper)

                }
                TYPE_LIVE_VIDEO -> {
                    findViewById<LiveVideoPlayer>(R.id.item_video).apply {
                        setUpLazy(chatInfo.content, true, null, null, "")

                        // 全屏按钮
                        fullscreenButton.setOnClickListener {
                            findViewById<LiveVideoPlayer>(R.id.item_video).startWindowFullscreen(context, false, true)
                        }

                        // 自定义tag
                        playTag = "tag_live_tab"
                        // The tag and the adapter position together mark this player as the one
                        // for this row.
                        playPosition = helper.adapterPosition

                        titleTextView.gone()
                        // 返回按钮的显示
                        backButton.gone()

                        autoFullWithSize = true // 自动横屏方向
                        releaseWhenLossAudio = true // 失去音频焦点是否要释放
                        showFullAnimation = false
                        isTouchWiget = false

                        // Gives the video view the same audio player the adapter uses for voice
                        // rows.
                        listItemAudioPlayer = this@CommentNewsAdapter.listItemAudioPlayer

                    }

                }
                TYPE_LIVE_ARTICLE -> {
                    // JSONObject throws JSONException when the content is not valid JSON. For a
                    // missing key, optString returns an empty string, so a partial object still
                    // binds.
                    val json = JSONObject(chatInfo.content)
                    val id = json.optString("id")
                    val img = json.optString("img")
                    val title = json.optString("title")
                    val summary = json.optString("summary")

                    findViewById<ImageView>(R.id.iv_article_img).setImageUrl(img)
                    findViewById<TextView>(R.id.tv_title).text = title
                    findViewById<TextView>(R.id.tv_content).text = summary
                    findViewById<RelativeLayout>(R.id.rl_article).setOnClickListener {

                        // The article id becomes the query parameter of the page URL. The URL goes
                        // to SchemeFilterActivity as a parsed Uri in the "scheme_uri" extra.
                        val webH5 = "https://articles.example/static-page/article/index.html?id=$id"
                        val i = Intent(mContext, SchemeFilterActivity::class.java)
                        i.putExtra("scheme_uri", Uri.parse(webH5))

                        mContext.startActivity(i)
                    }

                }

            }
        }
    }

    private fun addVoiceLayout(itemView: View, chatInfo: ChatInfo, mHolder: BaseViewHolder) {
        // Subtracting the header count turns the adapter position into a data index. For example,
        // with one header, adapter position 3 maps to index 2.
        val audioItemWrapper = listItemAudioPlayer?.getAudioItemWrapper(this, mHolder.adapterPosition - headerLayoutCount)
        audioItemWrapper?.setSource(chatInfo.content)

        // The real view is the AudioPlayerLayout built in generateAudioItemWrapper.
        val audioLayout = audioItemWrapper?.iAudioPlayerView?.realView as AudioPlayerLayout
        audioLayout.setContentTitle("")
        // A view can have only one parent, and addView throws if the layout is still attached to
        // an earlier row. The old parent is emptied first.
        if (audioLayout.parent != null) {
            (audioLayout.parent as ViewGroup).removeAllViews()
        }
        // A recycled holder may still hold a previous audio layout. Clearing it keeps only one
        // player in the container.
        if (itemView.fl_audio_container.childCount > 0) {
            itemView.fl_audio_container.removeAllViews()
        }
        itemView.fl_audio_container.addView(audioLayout)
        audioLayout.setOnClickListener {
            // The index is worked out when the click happens, so it follows the row's current
            // position, not its position at bind time.
            listItemAudioPlayer?.togglePlay(mHolder.adapterPosition - headerLayoutCount)

            // 如果开启了播放音频则停止视频
            GSYVideoManager.onPause()
        }
    }
}
