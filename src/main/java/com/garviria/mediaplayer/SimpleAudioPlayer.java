/*
 * One lazily created MediaPlayer plays one source at a time. playNewSource resets it and prepares
 * it asynchronously, onPrepared marks it ready and starts it, and play, pause, stop and seekTo act
 * only while it is prepared. Each status change restarts or cancels a half-second progress loop on
 * the main looper. Every event goes to a copy of the callback list, so a callback may unregister
 * while it is being notified.
 */
package com.garviria.mediaplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The one audio player of the app (android.media.MediaPlayer): plays one source at a time and
 * reports its state, length and position (every half second while playing) to the registered
 * callbacks on the main thread.
 */
public class SimpleAudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    private static SimpleAudioPlayer instance;
    /**
     * Static, so a speed chosen before the player exists still applies at the next start.
     */
    private static float playSpeed = 1f;

    private final List<IPlayBack.Callback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean prepared;
    /**
     * The speed last pushed to MediaPlayer; it lets applySpeed skip setPlaybackParams while both
     * this and playSpeed stay 1.
     */
    private float appliedSpeed = 1f;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // The loop ends itself once isPlaying is false, because it is then not posted again.
            if (!isPlaying()) return;
            for (IPlayBack.Callback c : new ArrayList<>(callbacks)) c.onUpdateProgress(player.getCurrentPosition());
            handler.postDelayed(this, 500);
        }
    };

    public static synchronized SimpleAudioPlayer getInstance() {
        if (instance == null) instance = new SimpleAudioPlayer();
        return instance;
    }

    @RequiresApi(Build.VERSION_CODES.M)
    public static void setPlaySpeed(float speed) {
        playSpeed = speed;
        // Only a running player gets the new speed now; otherwise play applies it at the next
        // start.
        if (instance != null && instance.isPlaying()) instance.applySpeed();
    }

    public void registerCallback(IPlayBack.Callback callback) {
        // Duplicates are ignored, so a callback hears each event once.
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterCallback(IPlayBack.Callback callback) {
        callbacks.remove(callback);
    }

    public int registeredNum() {
        return callbacks.size();
    }

    public void playNewSource(String source) {
        // The player is created and wired to its listeners once, then reused for every later
        // source.
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnBufferingUpdateListener(this);
        }
        // reset returns a reused player to the idle state that setDataSource needs. Clearing
        // prepared makes play, stop and seekTo ignore calls until onPrepared.
        player.reset();
        prepared = false;
        try {
            player.setDataSource(source);
            player.prepareAsync();
        } catch (Exception e) {
            // A source that cannot be set reaches the callbacks as an ordinary error with
            // MEDIA_ERROR_UNKNOWN and extra 0.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void play() {
        if (player == null || !prepared || player.isPlaying()) return;
        player.start();
        applySpeed();
        changed(true);
    }

    public void pause() {
        if (!isPlaying()) return;
        player.pause();
        changed(false);
    }

    public void stop() {
        if (player == null || !prepared) return;
        player.stop();
        // After MediaPlayer.stop the source must be prepared again, so play stays a no-op until
        // the next playNewSource.
        prepared = false;
        changed(false);
    }

    public void seekTo(int position) {
        if (player != null && prepared) player.seekTo(position);
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public void release() {
        handler.removeCallbacks(progress);
        if (player != null) player.release();
        player = null;
        prepared = false;
        appliedSpeed = 1f;
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (playSpeed != 1f || appliedSpeed != 1f)) {
            player.setPlaybackParams(player.getPlaybackParams().setSpeed(playSpeed));
            appliedSpeed = playSpeed;
        }
    }

    private void changed(boolean playing) {
        handler.removeCallbacks(progress);
        if (playing) handler.post(progress);
        for (IPlayBack.Callback c : new ArrayList<>(callbacks)) c.onPlayStatusChanged(playing);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        for (IPlayBack.Callback c : new ArrayList<>(callbacks)) c.onPreparedStatus(mp.getDuration());
        // Each prepared source starts right away.
        play();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Not-playing is reported and the progress loop removed before onComplete.
        changed(false);
        for (IPlayBack.Callback c : new ArrayList<>(callbacks)) c.onComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        handler.removeCallbacks(progress);
        for (IPlayBack.Callback c : new ArrayList<>(callbacks)) c.onAudioPlayError(what, extra);
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (IPlayBack.Callback c : new ArrayList<>(callbacks)) c.onBufferingUpdate(percent);
    }
}
