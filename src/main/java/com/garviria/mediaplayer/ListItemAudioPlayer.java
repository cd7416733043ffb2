/*
 * Drives one shared SimpleAudioPlayer singleton for list rows. Each row position maps to an
 * AudioItemWrapper, and at most one position is marked current. togglePlay either toggles that
 * current row or switches to another one, pausing the previous wrapper and starting the new
 * source. The player's callbacks are routed back only to the wrapper at the current position. A
 * saved row progress is replayed by a deferred seek that fires once the player reports it is
 * playing. Call release when done, so the callback is unregistered and the singleton is freed once
 * no listeners remain.
 */
package com.garviria.mediaplayer;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.util.ArrayMap;
import android.view.View;

import java.util.Map;

/**
 * 在Adapter里面使用时的语音播放控制器。
 * <p>
 * 应用:可以在Adapter对对应的{@link android.support.v7.widget.RecyclerView.ViewHolder}里的
 * 布局做一一处理，并实现{@link IAudioPlayerView}接口。依据不同的状态，实现对应的UI状态改变。
 */
public class ListItemAudioPlayer implements IPlayBack.Callback, IMediaPlayController {
    private static final String TAG = "ListItemAudioPlayer";

    /**
     * Every instance registers on this shared singleton, so a pause or stop here acts on whatever
     * source the singleton is playing.
     */
    private final SimpleAudioPlayer mPlayer;
    /**
     * Wrappers keyed by adapter position. Only resetItemPosition rekeys them, and it also
     * shifts mCurrentPlayingItemPosition.
     */
    private ArrayMap<Integer, AudioItemWrapper> mItems = new ArrayMap<>(2);
    /**
     * -1 means there is no current row; every callback looks up the wrapper by this key and does
     * nothing when none is stored.
     */
    private int mCurrentPlayingItemPosition = -1;
    /**
     * 当需要在切换歌曲时需要偏移的进度
     */
    private boolean mNeedSeek;
    /**
     * 切换歌曲时的需要偏移到的位置
     */
    private int mSeekPosition;

    /**
     * Registers this instance as a callback, so each controller adds one listener, which release
     * must remove.
     */
    public ListItemAudioPlayer() {
        mPlayer = SimpleAudioPlayer.getInstance();
        //注册到单例的Player里面的回调
        mPlayer.registerCallback(this);
    }

    /**
     * 在API >= 23支持倍速播放
     *
     * @param speed 倍率
     */
    @RequiresApi(Build.VERSION_CODES.M)
    public static void setPlaySpeed(float speed) {
        SimpleAudioPlayer.setPlaySpeed(speed);
    }

    /**
     * On the same position, this resumes when the player is idle or the row is not in play status,
     * and otherwise pauses both. On a new position, the old row is paused, the new source starts
     * from the beginning, and a nonzero saved progress is queued as a seek; for example, a row
     * left at 12000 sets mNeedSeek and mSeekPosition to 12000, which onPlayStatusChanged then
     * applies.
     */
    public void togglePlay(int position) {
        if (mCurrentPlayingItemPosition == position) {
            AudioItemWrapper targetViewHolder = mItems.get(position);
            if (!mPlayer.isPlaying() || !targetViewHolder.isPlayStatus()) {
                mPlayer.play();
                start(mItems.get(position));
            } else {
                mPlayer.pause();
                pause(targetViewHolder);
            }
        } else {
            // The previous row is paused first, so its UI stops before the current position moves.
            final AudioItemWrapper mIAudioPlayerView = mItems.get(mCurrentPlayingItemPosition);
            if (mIAudioPlayerView != null) {
                mPlayer.pause();
                pause(mIAudioPlayerView);
            }
            mCurrentPlayingItemPosition = position;
            final AudioItemWrapper itemWrapper = mItems.get(position);
            // The row must already be stored through getAudioItemWrapper or togglePlay(wrapper)
            // and must have a view, or this throws.
            if (itemWrapper == null || itemWrapper.getIAudioPlayerView() == null)
                throw new IllegalStateException("you has not put View to managed list");

            mPlayer.playNewSource(itemWrapper.getSource());
            start(itemWrapper);
            if (itemWrapper.getCurrPosition() != 0) {
                needToSeekPosition(itemWrapper.getCurrPosition());
            }
        }
    }

    /**
     * Stores the wrapper at key 0 only when no rows are stored yet; otherwise the wrapper passed
     * in is ignored and whatever sits at position 0 is toggled.
     */
    public void togglePlay(AudioItemWrapper audioItemWrapper) {
        if (mItems.isEmpty())
            mItems.put(0, audioItemWrapper);
        togglePlay(0);
    }

    @Override
    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
        // The row UI is paused only when it reports play status, so a repeated pause does not call
        // its pause again.
        final AudioItemWrapper mIAudioPlayerView = mItems.get(mCurrentPlayingItemPosition);
        if (mIAudioPlayerView != null && mIAudioPlayerView.isPlayStatus()) {
            mIAudioPlayerView.pause();
        }
    }

    @Override
    public void play() {

    }

    @Override
    public void release() {
        if (mPlayer != null) {
            //unregister call back and release resource
            mPlayer.unregisterCallback(this);
            // The singleton is released only when this was the last registered callback, so other
            // controllers keep their player.
            if (mPlayer.registeredNum() == 0) {
                mPlayer.release();
            }
        }
        clear();
    }

    /**
     * 返回列表中改item有关的AudioItemWrapper对象，如果不存在，则直接生成一个新对象返回
     *
     * @param view
     * @param position
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T extends View> AudioItemWrapper<T> getAudioItemWrapper(AudioItemWrapperProvider<T> view, int position) {
        // Wrappers are created lazily by the provider and cached per position, so later binds of
        // the same position reuse the same object until clear or resetItemPosition changes the
        // keys.
        AudioItemWrapper itemWrapper = mItems.get(position);
        if (itemWrapper == null) {
            itemWrapper = view.generateAudioItemWrapper(position);
            if (itemWrapper == null) throw new IllegalStateException("you must not return null AudioItemWrapper object ");
            mItems.put(position, itemWrapper);
        }
        return (AudioItemWrapper<T>) itemWrapper;
    }

    /**
     * Only records the target; the seek itself waits for onPlayStatusChanged(true).
     */
    private void needToSeekPosition(int position) {
        mNeedSeek = true;
        mSeekPosition = position;
    }

    private void pause(AudioItemWrapper wrapper) {
        wrapper.pause();
    }

    private void start(AudioItemWrapper wrapper) {
        wrapper.start();
    }

    /**
     * Forgets all rows and any pending seek, but does not touch the player.
     */
    public void clear() {
        mItems.clear();
        mCurrentPlayingItemPosition = -1;
        mNeedSeek = false;
        mSeekPosition = 0;
    }

    @Override
    public void onComplete() {
        AudioItemWrapper targetItem = mItems.get(mCurrentPlayingItemPosition);
        if (targetItem != null) targetItem.onComplete();
    }

    @Override
    public void onPlayStatusChanged(boolean isPlayed) {
        AudioItemWrapper targetItem = mItems.get(mCurrentPlayingItemPosition);
        if (isPlayed && targetItem != null) {
            targetItem.setLength(mPlayer.getDuration());
            if (mNeedSeek) {
                mNeedSeek = false;
                mPlayer.seekTo(mSeekPosition);
            }
        }
    }

    @Override
    public void onUpdateProgress(int progress) {
        final AudioItemWrapper targetItem = mItems.get(mCurrentPlayingItemPosition);
        if (targetItem == null)
            return;
        targetItem.setCurrPosition(progress);
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onAudioPlayError(int errorCode, int errorCodeExtra) {
        final AudioItemWrapper targetItem = mItems.get(mCurrentPlayingItemPosition);
        if (targetItem == null) return;
        targetItem.onAudioPlayError(errorCode, errorCodeExtra);
    }

    @Override
    public void onPreparedStatus(int duration) {
        final AudioItemWrapper targetItem = mItems.get(mCurrentPlayingItemPosition);
        if (targetItem == null) return;
        targetItem.onPreparedStatus(duration);
    }

    /**
     * Stops the player and the current row but keeps mCurrentPlayingItemPosition, so a later
     * togglePlay on the same position takes the resume branch.
     */
    @Override
    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            AudioItemWrapper targetItem = mItems.get(mCurrentPlayingItemPosition);
            if (targetItem != null) {
                targetItem.stop();
            }
        }

    }

    /**
     * Moves every key at or after insertItemPosition by offset into a fresh map, so moved entries
     * cannot overwrite keys still being read. For example, keys 1, 3 and 5 with insertItemPosition
     * 3 and offset 1 become 1, 4 and 6, and a current position of 3 becomes 4.
     */
    public void resetItemPosition(int insertItemPosition, int offset) {
        ArrayMap<Integer, AudioItemWrapper> newList = new ArrayMap<>(mItems.size());
        for (Map.Entry<Integer, AudioItemWrapper> entry : mItems.entrySet()) {
            if (entry.getKey() >= insertItemPosition) {
                newList.put(entry.getKey() + offset, entry.getValue());
            } else {
                newList.put(entry.getKey(), entry.getValue());
            }
        }
        mItems = newList;
        if (mCurrentPlayingItemPosition != -1 && mCurrentPlayingItemPosition >= insertItemPosition) {
            mCurrentPlayingItemPosition += offset;
        }
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }
}
