package com.garviria.mediaplayer;

import android.view.View;

/** A list row's player view: shows the play state, length and position of its clip. */
public interface IAudioPlayerView<T extends View> {
    T getRealView();

    void start();

    void pause();

    /** Stopped or finished: back to the start. */
    void stop();

    /** Length of the clip, in milliseconds. */
    void setLength(int length);

    /** Position played, in milliseconds. */
    void setProgress(int position);

    void onError(int errorCode, int errorCodeExtra);
}
