/*
 * Binds a mixed feed of MasterInfoStream items into one of four row layouts, chosen by view type.
 * Each bind in convert first fills the shared author header and publish time, then fills the body
 * for that type. Every type shows a day header when the item is first in its day and a day footer
 * when it is last, and hides the date label for pinned items. Voice rows get their player view
 * from the ListItemAudioPlayer passed to setListItemAudioPlayer, which calls back into
 * generateAudioItemWrapper. The same player is also handed to each video view.
 */
package com.zenvora.qst.ui.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.garviria.ejc.utils.TimeFormatUtils
import com.garviria.mediaplayer.AudioItemWrapper
import com.garviria.mediaplayer.AudioItemWrapperProvider
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.zenvora.qst.R
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.setImageUrl
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.MasterInfoStream
import com.zenvora.qst.ui.view.AudioPlayerLayout
import com.zenvora.qst.ui.view.LiveVideoPlayer
import com.zenvora.qst.util.setMultiImage
import kotlinx.android.synthetic.main.item_master_community_article.view.*
import kotlinx.android.synthetic.main.item_master_community_comment.view.*
import kotlinx.android.synthetic.main.item_master_community_video.view.*
import kotlinx.android.synthetic.main.item_master_community_voice.view.*

class MasterInfoStreamAdapter(data: ArrayList<MultiItemEntity>? = null) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data),
    AudioItemWrapperProvider<AudioPlayerLayout> {

    // Holds the player passed to setListItemAudioPlayer and stays null until then. convert reads
    // it on every bind, so only rows bound after it is set get audio wrappers and click handling
    // from it.
    private var listItemAudioPlayer: ListItemAudioPlayer? = null
    companion object {
        /**
         * These values must match each item's itemType, and init maps each one to its row layout.
         * MASTER_CHARACTER uses the comment layout.
         */
        const val MASTER_ARTICLE = 23
        const val MASTER_VOICE = 24
        const val MASTER_VIDEO = 25
        const val MASTER_CHARACTER = 32
    }

    init {
        addItemType(MASTER_ARTICLE, R.layout.item_master_community_article)
        addItemType(MASTER_VOICE, R.layout.item_master_community_voice)
        addItemType(MASTER_VIDEO, R.layout.item_master_community_video)
        addItemType(MASTER_CHARACTER, R.layout.item_master_community_comment)
    }

    // Gives every wrapper a fresh AudioPlayerLayout that fills the row width and wraps its height.
    // itemPosition is not used, so all positions get the same kind of view.
    override fun generateAudioItemWrapper(itemPosition: Int): AudioItemWrapper<AudioPlayerLayout> {
        val audioLayout = AudioPlayerLayout(mContext)
        audioLayout.layoutParams = ViewGroup.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        return AudioItemWrapper(audioLayout, null)
    }

    fun setListItemAudioPlayer(listItemAudioPlayer: ListItemAudioPlayer?) {
        this.listItemAudioPlayer = listItemAudioPlayer
    }

    // Every item must be a MasterInfoStream, or the cast throws ClassCastException. A null item
    // gives a null infoStream, and the safe calls then leave the header texts null.
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        val infoStream = item as MasterInfoStream?
        helper.itemView.apply {
            iv_stream_head.setImageUrl(infoStream?.body?.author?.avatar)
            tv_stream_name.text = infoStream?.body?.author?.nickname
            tv_stream_tag.text = infoStream?.body?.typeName
            // Pinned items (priority 1L) format the time with timeFormat and all others with
            // timeMasterPlaceFormat. A missing publishTime is formatted as 0L.
            if (infoStream?.priority == 1L){
                iv_set_top.show()
                tv_stream_time.text = "发布于" + TimeFormatUtils.timeFormat(infoStream.body?.publishTime ?:  0L)
            }else{
                iv_set_top.gone()
                tv_stream_time.text = "发布于" + TimeFormatUtils.timeMasterPlaceFormat(infoStream?.body?.publishTime ?:  0L)
            }
        }

        // Dispatches on the view type registered in init. Any other type gets only the shared
        // header.
        when (helper.itemViewType) {
            MASTER_ARTICLE -> {
                helper.itemView.apply {
                    // The loading drawable serves as both placeholder and error image, so a null
                    // or failing cover URL still shows it.
                    Glide.with(mContext)
                        .load(infoStream?.body?.img)
                        .apply(RequestOptions()
                            .placeholder(R.drawable.drawable_guest_loading)
                            .error(R.drawable.drawable_guest_loading))
                        .into(iv_article)
                    tv_article_title.text = infoStream?.body?.title
                    tv_article_content.text = infoStream?.body?.summary
                    // Both branches set visibility explicitly because holders are recycled, and a
                    // view left untouched would keep the state of the row bound before. The smart
                    // cast after == true lets infoStream.data be read without a safe call.
                    if (infoStream?.firstInDay == true){
                        tv_article_time.show()
                        view_article_head.show()
                        tv_article_time.text = infoStream.data
                    }else{
                        tv_article_time.gone()
                        view_article_head.gone()
                    }
                    // A day's last item shows the footer and bottom views in place of the split
                    // line. Items inside a day show only the split line.
                    if (infoStream?.lastInDay == true){
                        view_article_foot.show()
                        view_article_bottom.show()
                        view_article_split.gone()
                    }else{
                        view_article_foot.gone()
                        view_article_bottom.gone()
                        view_article_split.show()
                    }
                    // Runs after the firstInDay branch so a pinned item hides its date label even
                    // when it is first in its day.
                    if (infoStream?.priority == 1L){
                        tv_article_time.gone()
                    }
                }
            }
            MASTER_VOICE -> {
                helper.itemView.apply {
                    tv_voice_content.text = infoStream?.body?.content
                    // Subtracting headerLayoutCount turns the adapter position into a data index.
                    // For example, with one header, adapterPosition 3 asks for wrapper 2.
                    var audioItemWrapper =
                        listItemAudioPlayer?.getAudioItemWrapper(
                            this@MasterInfoStreamAdapter,
                            helper.adapterPosition - headerLayoutCount
                        )

                    audioItemWrapper?.setSource(infoStream?.body?.attrs?.voice)
                    // The view is cast to AudioPlayerLayout. If it still has a parent, that parent
                    // is emptied completely, not just of this view, because addView below needs a
                    // view with no parent.
                    var audioLayout =
                        (audioItemWrapper?.iAudioPlayerView?.getRealView() as AudioPlayerLayout).apply {
                            setContentTitle("点击播放")
                            // detach the shared player view from its previous holder
                            if (parent != null) {
                                (parent as ViewGroup).removeAllViews()
                            }
                        }
                    // Clearing fl_voice first keeps a recycled holder from holding two player
                    // layouts at once.
                    if (fl_voice.childCount > 0) {
                        fl_voice.removeAllViews()
                    }
                    fl_voice.addView(audioLayout)
                    // The click toggles playback at the same header-adjusted index used for the
                    // lookup. It then pauses GSYVideoManager so a list video does not keep playing
                    // over the audio.
                    audioLayout.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            listItemAudioPlayer?.togglePlay(helper.adapterPosition - headerLayoutCount)
                            GSYVideoManager.onPause()
                        }
                    })
                    if (infoStream?.firstInDay == true) {
                        tv_voice_time.show()
                        view_voice_head.show()
                        tv_voice_time.text = infoStream.data
                    } else {
                        tv_voice_time.gone()
                        view_voice_head.gone()
                    }
                    if (infoStream?.lastInDay == true) {
                        view_voice_foot.show()
                        view_voice_bottom.show()
                        view_voice_split.gone()
                    } else {
                        view_voice_foot.gone()
                        view_voice_bottom.gone()
                        view_voice_split.show()
                    }
                    if (infoStream?.priority == 1L){
                        tv_voice_time.gone()
                    }
                }
            }
            MASTER_VIDEO -> {
                helper.itemView.apply {
                    tv_video_content.text = infoStream?.body?.content
                    // Sets up the video URL lazily, passing true for caching, no cache path, no
                    // headers and an empty title.
                    item_video.setUpLazy(
                        infoStream?.body?.attrs?.video,
                        true,
                        null,
                        null,
                        ""
                    )
                    // findViewById on item_video with its own id returns item_video itself.
                    // Fullscreen then opens without an action bar and with the status bar.
                    item_video.fullscreenButton.setOnClickListener {
                        item_video.findViewById<LiveVideoPlayer>(R.id.item_video)
                            .startWindowFullscreen(item_video.context, false, true)
                    }
                    // 设置播放的tag
                    item_video.setPlayTag("INFO_STREAM_TAG")
                    // 设置播放的位置
                    item_video.setPlayPosition(helper.adapterPosition)
                    //隐藏title
                    item_video.titleTextView.gone()
                    //隐藏返回键
                    item_video.backButton.gone()
                    //是否根据视频尺寸，自动选择竖屏全屏或者横屏全屏
                    item_video.setAutoFullWithSize(true)
                    //音频焦点冲突时是否释放
                    item_video.setReleaseWhenLossAudio(true)
                    //全屏动画
                    item_video.setShowFullAnimation(false)

                    // The cover loads into a SimpleTarget rather than an ImageView, so the player
                    // can wrap it in its own thumbnail view.
                    Glide.with(item_video.context).load(infoStream?.body?.attrs?.videoImg)
                        .apply(
                            RequestOptions()
                                .placeholder(R.drawable.drawable_default_img)
                                .error(R.drawable.drawable_default_img)
                        )
                        .into(object : SimpleTarget<Drawable?>() {
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable?>?
                            ) {
                                // Each successful load builds a new center-cropped ImageView with
                                // the drawable as its background and installs it as the thumbnail.
                                val imageView: ImageView
                                imageView = ImageView(item_video.context)
                                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                                imageView.background = resource
                                item_video.setThumbImageView(imageView)
                            }
                        })
                    // Turns off the player's touch gestures while the video sits inside a list
                    // row.
                    item_video.setIsTouchWiget(false)
                    // Gives the video view the same audio player the voice rows use.
                    item_video.setListItemAudioPlayer(listItemAudioPlayer)
                    if (infoStream?.firstInDay == true){
                        tv_video_time.show()
                        view_video_head.show()
                        tv_video_time.text = infoStream.data
                    }else{
                        tv_video_time.gone()
                        view_video_head.gone()
                    }
                    if (infoStream?.lastInDay == true){
                        view_video_foot.show()
                        view_video_bottom.show()
                        view_video_split.gone()
                    }else{
                        view_video_foot.gone()
                        view_video_bottom.gone()
                        view_video_split.show()
                    }
                    if (infoStream?.priority == 1L){
                        tv_video_time.gone()
                    }
                }
            }
            MASTER_CHARACTER -> {
                helper.itemView.apply {
                    tv_comment_content.text = infoStream?.body?.content
                    // A non-null pictures string is split on commas into the image grid. For
                    // example, "a.jpg,b.jpg" gives two entries. A null value hides the grid.
                    if (infoStream?.body?.attrs?.pictures != null){
                        multi_image.show()
                        val imgList = infoStream?.body?.attrs?.pictures?.split(",")
                        // The split result is copied into an ArrayList, the list type passed to
                        // setMultiImage.
                        val arrayList = ArrayList<String>()
                        imgList?.forEach {
                            arrayList.add(it)
                        }
                        setMultiImage(multi_image, arrayList)
                    }else{
                        multi_image.gone()
                    }
                    if (infoStream?.firstInDay == true){
                        tv_comment_time.show()
                        view_comment_head.show()
                        tv_comment_time.text = infoStream.data
                    }else{
                        tv_comment_time.gone()
                        view_comment_head.gone()
                    }
                    // Uses the same day-footer rule as the other types, so comment rows group by
                    // day in the same way.
                    if (infoStream?.lastInDay == true){
                        view_comment_foot.show()
                        view_comment_bottom.show()
                        view_comment_split.gone()
                    }else{
                        view_comment_foot.gone()
                        view_comment_bottom.gone()
                        view_comment_split.show()
                    }
                    if (infoStream?.priority == 1L){
                        tv_comment_time.gone()
                    }
                }
            }
        }
    }
}
