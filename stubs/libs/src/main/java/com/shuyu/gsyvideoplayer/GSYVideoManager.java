// Stand-in for GSYVideoPlayer's GSYVideoManager (not served; video decoding is not rebuilt): tracks the
// one player that is "playing" (its tag and list position), pauses, resumes and releases it, and
// finds and closes the full-screen player over an activity.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public final class GSYVideoManager {
    public static final String FULLSCREEN_TAG = "GSYVideoManager.fullscreen";
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private GSYBaseVideoPlayer currentPlayer;
    private int playPosition = -1;
    private String playTag = "";

    private GSYVideoManager() {
    }

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTag() {
        return playTag;
    }

    /** Makes player the playing one, after releasing any other. */
    public void setCurrentPlayer(GSYBaseVideoPlayer player) {
        if (currentPlayer != player) {
            releaseAllVideos();
        }
        currentPlayer = player;
        playPosition = player.getPlayPosition();
        playTag = player.getPlayTag();
    }

    public static void releaseAllVideos() {
        if (INSTANCE.currentPlayer != null) {
            INSTANCE.currentPlayer.setStateAndUi(GSYBaseVideoPlayer.CURRENT_STATE_NORMAL);
        }
        INSTANCE.currentPlayer = null;
        INSTANCE.playPosition = -1;
        INSTANCE.playTag = "";
    }

    public static void onPause() {
        if (INSTANCE.currentPlayer != null && INSTANCE.currentPlayer.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING) {
            INSTANCE.currentPlayer.setStateAndUi(GSYBaseVideoPlayer.CURRENT_STATE_PAUSE);
        }
    }

    public static void onResume() {
        if (INSTANCE.currentPlayer != null && INSTANCE.currentPlayer.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PAUSE) {
            INSTANCE.currentPlayer.setStateAndUi(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING);
        }
    }

    public static boolean isFullState(Activity activity) {
        return activity != null && fullscreenPlayer(activity) != null;
    }

    /** Closes the full-screen player over the context's activity; false when there is none. */
    public static boolean backFromWindowFull(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        View player = context instanceof Activity ? fullscreenPlayer((Activity) context) : null;
        if (player == null) {
            return false;
        }
        ((ViewGroup) player.getParent()).removeView(player);
        return true;
    }

    private static View fullscreenPlayer(Activity activity) {
        return activity.findViewById(android.R.id.content).findViewWithTag(FULLSCREEN_TAG);
    }
}
