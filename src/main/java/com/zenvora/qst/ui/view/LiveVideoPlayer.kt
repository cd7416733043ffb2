/*
 * Video player view, built on the GSY standard player, that uses its own layout and refuses to
 * start when no source URL is set. Once video playback starts, it pauses a linked list-item audio
 * player. A string flag decides whether the progress bar and time labels are shown, and that
 * choice is applied to the separate player instance created on entering fullscreen.
 */
package com.zenvora.qst.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ToastUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer
import com.garviria.mediaplayer.ListItemAudioPlayer
import com.zenvora.qst.R

class LiveVideoPlayer : StandardGSYVideoPlayer {
    private var listItemAudioPlayer: ListItemAudioPlayer? = null
    /**
     * Compared only against "LIVE" in startWindowFullscreen; any other value, including this
     * default, gives the recorded-video controls.
     */
    var currentPlayState = "RECORD"

    constructor(context: Context, fullFlag: Boolean) : super(context, fullFlag)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun init(context: Context?) {
        super.init(context)
        // After base setup, the thumbnail layout is shown again when the state is -1, normal or
        // error.
        if (mThumbImageViewLayout != null && (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.visibility = View.VISIBLE
        }

    }

    override fun clickStartIcon() {
        // Without a source URL the base start logic is skipped, and only a long toast is shown
        // saying the server has no video configured.
        if (mOriginUrl == null) {
            ToastUtils.showLong("播放失败，服务器未配置相关视频")
        } else {
            super.clickStartIcon()

            listItemAudioPlayer?.run {
                pause()
            }
        }

    }

    fun setListItemAudioPlayer(listItemAudioPlayer: ListItemAudioPlayer?) {
        this.listItemAudioPlayer = listItemAudioPlayer
    }

    override fun getLayoutId(): Int = R.layout.layout_video_live

    fun showVideoLiveState() {
        setViewShowState(mProgressBar, View.INVISIBLE)
        setViewShowState(mCurrentTimeTextView, View.INVISIBLE)
        setViewShowState(mTotalTimeTextView, View.INVISIBLE)
    }

    fun showVideoRecordState() {
        setViewShowState(mProgressBar, View.VISIBLE)
        setViewShowState(mCurrentTimeTextView, View.VISIBLE)
        setViewShowState(mTotalTimeTextView, View.VISIBLE)
    }

    override fun startWindowFullscreen(context: Context?, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
        // The base call returns the new fullscreen player; its controls follow this instance's
        // currentPlayState, not the new player's own field.
        val liveVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar) as LiveVideoPlayer
        if (currentPlayState == "LIVE") {
            liveVideoPlayer.showVideoLiveState()
        } else {
            liveVideoPlayer.showVideoRecordState()
        }
        return liveVideoPlayer
    }


}
