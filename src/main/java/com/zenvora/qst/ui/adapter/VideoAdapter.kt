/*
 * Binds each lesson to a row containing an embedded LiveVideoPlayer, the lesson name and its start
 * time. The player is set up lazily with the lesson's video URL. Each player carries a shared tag
 * plus its own row position, and has its title and back controls hidden.
 */
package com.zenvora.qst.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvora.qst.R
import com.zenvora.qst.commen.gone
import com.zenvora.qst.model.LessonInfo
import com.zenvora.qst.ui.view.LiveVideoPlayer
import com.zenvora.qst.util.FormatUtil

class VideoAdapter : BaseQuickAdapter<LessonInfo, BaseViewHolder>(R.layout.item_vedio_program) {

    override fun convert(helper: BaseViewHolder, item: LessonInfo) {
        val videoPlayer = helper.itemView.findViewById<LiveVideoPlayer>(R.id.video)
        videoPlayer.setUpLazy(item.videoUrl, true, null, null, "")
        videoPlayer.fullscreenButton.setOnClickListener { videoPlayer.startWindowFullscreen(mContext, false, true) }

        // A new ImageView with the fixed thumbnail drawable is created on every bind. It replaces
        // whatever thumbnail the recycled player held.
        val imageView = ImageView(mContext)
        videoPlayer.thumbImageView = imageView
        imageView.setBackgroundResource(R.drawable.ic_video_thumb)
        videoPlayer.playTag = "tag_live_tab"
        // adapterPosition is read at bind time. If the row later moves, the player keeps the old
        // value until it is bound again.
        videoPlayer.playPosition = helper.adapterPosition
        videoPlayer.titleTextView.gone()
        videoPlayer.backButton.gone()
        videoPlayer.isAutoFullWithSize = true
        videoPlayer.isReleaseWhenLossAudio = true
        videoPlayer.isShowFullAnimation = false
        videoPlayer.setIsTouchWiget(false)
        helper.itemView.findViewById<TextView>(R.id.tv_video_name).text = item.name
        // The start time is shown as month-day and hour:minute, without the year.
        helper.itemView.findViewById<TextView>(R.id.tv_time).text = FormatUtil.time2Str(item.startTime,"MM-dd HH:mm")
    }
}
