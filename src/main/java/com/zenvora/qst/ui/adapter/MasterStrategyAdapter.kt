/*
 * Binds strategy comments into one card whose layout changes by position and content. The author's
 * name and avatar come from the users map, keyed by authorId. The first item shows the head views,
 * and the last shows the foot and the bottom bar. contentType chooses between a video player and
 * plain text. users and listItemAudioPlayer are read on each convert, so rows bound before they
 * are set show no author and pass a null audio player.
 */
package com.zenvora.qst.ui.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.garviria.ejc.utils.TimeFormatUtils
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.zenvora.qst.R
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.setImageUrl
import com.zenvora.qst.commen.show
import com.zenvora.qst.model.MasterUserInfo
import com.zenvora.qst.model.StrategyCommentInfo
import com.zenvora.qst.ui.view.LiveVideoPlayer
import de.hdodenhof.circleimageview.CircleImageView

class MasterStrategyAdapter : BaseQuickAdapter<StrategyCommentInfo, BaseViewHolder>(R.layout.item_master_strategy) {

    /**
     * Passed to every video row's player through setListItemAudioPlayer; stays null until assigned
     * from outside.
     */
    var listItemAudioPlayer: ListItemAudioPlayer? =null
    /**
     * Lookup from authorId to author; a null map or an unknown id gives a null user, so null name
     * and avatar are passed on.
     */
    var users: Map<String,MasterUserInfo>? =null
    override fun convert(helper: BaseViewHolder, item: StrategyCommentInfo?) {

        val user =users?.get(item?.authorId)

        helper.itemView.findViewById<TextView>(R.id.tv_stream_name).setText(user?.nickname)

        helper.itemView.findViewById<CircleImageView>(R.id.iv_stream_head).setImageUrl(user?.avatar)

        // publishTime falls back to 0 when absent and is shown after a fixed label.
        helper.itemView.findViewById<TextView>(R.id.tv_stream_time).setText("发布于"+ TimeFormatUtils.timeFormat(item?.publishTime?:0))

        helper.itemView.findViewById<TextView>(R.id.tv_stream_tag).setText(item?.typeName)


        if (item?.isFirst==true){
            helper.itemView.findViewById<View>(R.id.view_empty_head).show()
            helper.itemView.findViewById<View>(R.id.view_master_strategy_head).show()
        }else{
            helper.itemView.findViewById<View>(R.id.view_empty_head).gone()
            helper.itemView.findViewById<View>(R.id.view_master_strategy_head).gone()
        }

        // Middle items show the split view; only the last item shows the foot and the bottom bar.
        if (item?.isLast==true){
            helper.itemView.findViewById<View>(R.id.view_master_strategy_foot).show()
            helper.itemView.findViewById<LinearLayout>(R.id.view_master_strategy_split).gone()
            helper.itemView.findViewById<RelativeLayout>(R.id.rl_master_strategy_bottom).show()
        }else{
            helper.itemView.findViewById<View>(R.id.view_master_strategy_foot).gone()
            helper.itemView.findViewById<LinearLayout>(R.id.view_master_strategy_split).show()
            helper.itemView.findViewById<RelativeLayout>(R.id.rl_master_strategy_bottom).gone()
        }

        // Only the exact contentType "video/url" uses the player; anything else, including null,
        // shows content as text.
        if (item?.contentType=="video/url") {
            helper.itemView.findViewById<FrameLayout>(R.id.fl_master_strategy_explain).show()
            helper.itemView.findViewById<TextView>(R.id.tv_master_strategy_content).gone()

            val videoPlayer =helper.itemView.findViewById(R.id.item_video) as LiveVideoPlayer
            // item.content is used as the video address here.
            videoPlayer.setUpLazy(item.content, true, null, null, "")
            //增加全屏播放功能
            videoPlayer.fullscreenButton.setOnClickListener {
                videoPlayer.startWindowFullscreen(videoPlayer.context, false, true)
            }
            // The tag and adapter position identify this row's player within the list.
            videoPlayer.setPlayTag("MASTER_STRATEGY_TAG")
            videoPlayer.setPlayPosition(helper.adapterPosition)
            videoPlayer.titleTextView.gone()
            videoPlayer.backButton.gone()
            //自动全屏
            videoPlayer.setAutoFullWithSize(true)
            videoPlayer.setReleaseWhenLossAudio(true)
            videoPlayer.setShowFullAnimation(false)

            //设置封面
            val imageView = ImageView(videoPlayer.context)
            // A new cover ImageView with the video_cover drawable is built on each bind of a video
            // row.
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            val drawable = ContextCompat.getDrawable(videoPlayer.context, R.drawable.video_cover)
            imageView.setImageDrawable(drawable)
            videoPlayer.thumbImageView = imageView

            videoPlayer.setIsTouchWiget(false)

            videoPlayer.setListItemAudioPlayer(listItemAudioPlayer)

        }else{
            helper.itemView.findViewById<FrameLayout>(R.id.fl_master_strategy_explain).gone()
            helper.itemView.findViewById<TextView>(R.id.tv_master_strategy_content).show()
            helper.itemView.findViewById<TextView>(R.id.tv_master_strategy_content).setText(item?.content)

        }


        // Registers tv_back_strategy so its taps reach the adapter's child click listener.
        helper.addOnClickListener(R.id.tv_back_strategy)

    }
}
