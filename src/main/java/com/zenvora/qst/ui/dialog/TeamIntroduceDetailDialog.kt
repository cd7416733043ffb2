/*
 * Shows a dialog with a text description and, when a video address is given, an embedded video
 * player. onCreate fills the text and sets up the player from the constructor values. The player
 * loads lazily, uses a fixed cover image and opens fullscreen from its own button. dismiss
 * releases videos through the library's global manager, so playback ends when the dialog closes.
 */
package com.zenvora.qst.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.zenvora.qst.R
import com.zenvora.qst.base.BaseDialog
import com.zenvora.qst.commen.gone
import com.zenvora.qst.commen.show
import com.zenvora.qst.ui.view.LiveVideoPlayer

class TeamIntroduceDetailDialog(context: Context, var description: String?, var videoUrl: String?) : BaseDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_team_introduce_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_close)?.setOnClickListener { dismiss() }
        val tvContent = findViewById<TextView>(R.id.tv_content)
        tvContent.text = description
        // Only null hides the player; an empty string still takes the else branch and is handed to
        // the player as its address.
        if (videoUrl == null) {
            findViewById<LiveVideoPlayer>(R.id.video_player)?.gone()
        } else {
            findViewById<LiveVideoPlayer>(R.id.video_player)?.show()
            findViewById<LiveVideoPlayer>(R.id.video_player).apply {
                // Lazy setup stores the address and options without starting playback at this
                // point.
                setUpLazy(videoUrl, true, null, null, "")
                fullscreenButton.setOnClickListener {
                    // The player is looked up again through the dialog rather than using the apply
                    // receiver, and gets the dialog's context for the fullscreen window.
                    this@TeamIntroduceDetailDialog.findViewById<LiveVideoPlayer>(R.id.video_player)?.startWindowFullscreen(context, false, true)
                }
                titleTextView.gone()
                backButton.gone()
                // A new ImageView with a fixed drawable serves as the cover shown before playback
                // starts.
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.setBackgroundResource(R.drawable.ic_video_thumb)
                thumbImageView = imageView
                isAutoFullWithSize = true
                isReleaseWhenLossAudio = true
                setShowFullAnimation(false)
                setIsTouchWiget(false)
            }

        }
    }

    override fun dismiss() {
        super.dismiss()
        // Release runs after the base dismiss, through the library's global manager rather than
        // this player, so no playback outlives the dialog.
        GSYVideoManager.releaseAllVideos()
    }

}
