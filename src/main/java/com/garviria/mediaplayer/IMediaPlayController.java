package com.garviria.mediaplayer;

/** Playback control as the screens call it (pause when they leave, release when destroyed). */
public interface IMediaPlayController {
    void play();

    void pause();

    void stop();

    void release();
}
