/*
 * Keeps one list row's playback state and forwards each change to that row's IAudioPlayerView, so
 * the view shows what the wrapper holds. The player's events (completion, prepared length, errors)
 * arrive here and become view updates.
 */
package com.garviria.mediaplayer;

import android.view.View;

/** One list item's clip: its source, play state and position, shown on its player view. */
public class AudioItemWrapper<T extends View> {
    private final IAudioPlayerView<T> iAudioPlayerView;
    private String source;
    private boolean playStatus;
    private int currPosition;

    public AudioItemWrapper(IAudioPlayerView<T> iAudioPlayerView, String source) {
        this.iAudioPlayerView = iAudioPlayerView;
        this.source = source;
    }

    public IAudioPlayerView<T> getIAudioPlayerView() {
        return iAudioPlayerView;
    }

    public String getSource() {
        return source;
    }

    /** A row bound to another clip starts that clip from its beginning. */
    public void setSource(String source) {
        // The comparison is null-safe: switching from or to null counts as a change and resets the
        // row. Rebinding the same source keeps its play state and position.
        if (source == null ? this.source != null : !source.equals(this.source)) stop();
        this.source = source;
    }

    public boolean isPlayStatus() {
        return playStatus;
    }

    public int getCurrPosition() {
        return currPosition;
    }

    public void setCurrPosition(int currPosition) {
        this.currPosition = currPosition;
        iAudioPlayerView.setProgress(currPosition);
    }

    public void setLength(int length) {
        iAudioPlayerView.setLength(length);
    }

    public void start() {
        playStatus = true;
        iAudioPlayerView.start();
    }

    public void pause() {
        playStatus = false;
        iAudioPlayerView.pause();
    }

    public void stop() {
        playStatus = false;
        // The position goes back to 0 here without a setProgress call, so showing the start is
        // left to the view's stop.
        currPosition = 0;
        iAudioPlayerView.stop();
    }

    public void onComplete() {
        stop();
    }

    public void onPreparedStatus(int duration) {
        setLength(duration);
    }

    public void onAudioPlayError(int errorCode, int errorCodeExtra) {
        // An error clears the play state but keeps currPosition.
        playStatus = false;
        iAudioPlayerView.onError(errorCode, errorCodeExtra);
    }
}
