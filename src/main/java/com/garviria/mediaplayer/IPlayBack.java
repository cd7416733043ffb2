package com.garviria.mediaplayer;

/** What a player reports to the controllers registered with it. */
public interface IPlayBack {
    interface Callback {
        void onComplete();

        void onPlayStatusChanged(boolean isPlayed);

        /** The position played, in milliseconds. */
        void onUpdateProgress(int progress);

        void onBufferingUpdate(int percent);

        void onAudioPlayError(int errorCode, int errorCodeExtra);

        /** The source is ready; its length in milliseconds. */
        void onPreparedStatus(int duration);
    }
}
