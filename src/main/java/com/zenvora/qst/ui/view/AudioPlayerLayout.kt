/*
 * The row is built in code and implements the player-view interface. start, pause and stop only
 * change the state glyph and the bar. setLength and setProgress keep the bar and the time text in
 * step, and onError swaps the time for a failure text. The init block ends with stop(), so a fresh
 * row reads ▶ and 00:00/00:00 before any clip is set.
 */
package com.zenvora.qst.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.garviria.mediaplayer.IAudioPlayerView
import java.util.Locale

/**
 * A list row's voice clip: play state, title, progress bar and "played/length" time. The list's
 * player drives it; a tap on it (set by the adapter) toggles playing.
 */
class AudioPlayerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs), IAudioPlayerView<AudioPlayerLayout> {
    private val state = TextView(context)
    private val title = TextView(context)
    private val progress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private val time = TextView(context)
    private var length = 0

    init {
        gravity = Gravity.CENTER_VERTICAL
        setPadding(16, 8, 16, 8)
        addView(state)
        addView(title)
        addView(progress, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { setMargins(16, 0, 16, 0) })
        addView(time)
        stop()
    }

    fun setContentTitle(text: String) {
        title.text = text
    }

    override fun getRealView() = this

    override fun start() {
        state.text = "❚❚"
    }

    override fun pause() {
        state.text = "▶"
    }

    /**
     * stop is pause plus a reset of the bar to 0. The stored length stays as it was.
     */
    override fun stop() {
        pause()
        setProgress(0)
    }

    override fun setLength(length: Int) {
        this.length = length
        progress.max = length
        // The current position is set again so the time text picks up the new length. ProgressBar
        // clamps that position if it is above the new max.
        setProgress(progress.progress)
    }

    override fun setProgress(position: Int) {
        progress.progress = position
        time.text = "${clock(position)}/${clock(length)}"
    }

    override fun onError(errorCode: Int, errorCodeExtra: Int) {
        pause()
        time.text = "播放失败"
    }

    /**
     * Shows milliseconds as minutes:seconds, and minutes do not wrap at an hour. For example,
     * 75500 ms gives 01:15, and 3725000 ms gives 62:05.
     */
    private fun clock(millis: Int) = String.format(Locale.CHINA, "%02d:%02d", millis / 60000, millis / 1000 % 60)
}
