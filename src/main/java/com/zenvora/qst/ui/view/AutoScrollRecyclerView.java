/*
 * A RecyclerView that steps through its adapter items on a timer, one position per interval, using
 * a single self-reposting Runnable. The timer runs only while four conditions hold together: the
 * window is visible, the caller has started it, the user-present flag is set, and the view itself
 * is VISIBLE. updateRunning recomputes this after every lifecycle or start/stop change and posts
 * or removes the runnable. startFlipping restarts from the first item, while resumeFlipping keeps
 * the current position.
 */
package com.zenvora.qst.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.zenvora.qst.R;

public class AutoScrollRecyclerView extends RecyclerView {

    /**
     * Default delay between scroll steps, in milliseconds, as passed to postDelayed.
     */
    private static final int DEFAULT_INTERVAL = 5000;
    private ScrollListener scrollFocusable;

    private int mFlipInterval = DEFAULT_INTERVAL;

    private boolean mAutoStart = true;


    /**
     * Next adapter position the runnable scrolls to; post-incremented after each step.
     */
    private int position = 0;

    /**
     * Whether the runnable is currently posted; updateRunning compares against it so at most one
     * chain of posts exists.
     */
    private boolean mRunning = false;

    private boolean mStarted = false;

    /**
     * Starts false and is set only from window visibility, so nothing runs until the window
     * reports VISIBLE.
     */
    private boolean mVisible = false;

    private boolean mUserPresent = true;

    /**
     * Read from styled attribute index 0 in the two-argument constructor, default 1; the runnable
     * uses it to decide how many trailing positions to skip before wrapping.
     */
    private int lineNumber = 1;

    public AutoScrollRecyclerView(@NonNull Context context) {
        super(context);
    }

    public AutoScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoScrollRecyclerView);
        lineNumber = typedArray.getInteger(0, 1);
        typedArray.recycle();
    }

    public AutoScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mAutoStart) {
            startFlipping();
        }
    }

    @Override
    public void addOnScrollListener(@NonNull OnScrollListener listener) {
        super.addOnScrollListener(listener);
    }


    public void setScrollFocusable(ScrollListener scrollFocusable) {
        this.scrollFocusable = scrollFocusable;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mVisible = false;
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only VISIBLE counts; INVISIBLE and GONE both stop the timer.
        mVisible = visibility == VISIBLE;
        updateRunning();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The view's own visibility is read through getVisibility() inside updateRunning, so a
        // recompute is all that is needed here.
        updateRunning();
    }


    /**
     * Takes effect on the next post; a step already posted keeps its old delay.
     */
    public void setFlipInterval(int flipInterval) {
        mFlipInterval = flipInterval;
    }

    /**
     * Start a timer to scroll through the items from the first one
     */
    public void startFlipping() {
        position = 0;
        mStarted = true;
        updateRunning();
    }

    /**
     * Continue scrolling from the current position
     */
    public void resumeFlipping() {
        mStarted = true;
        updateRunning();
    }

    public void stopFlipping() {
        mStarted = false;
        updateRunning();
    }

    private void updateRunning() {
        boolean running = mVisible && mStarted && mUserPresent && getVisibility() == VISIBLE;
        // Acting only on a change keeps repeated calls with the same state from posting duplicate
        // runnables.
        if (running != mRunning) {
            if (running) {
                postDelayed(mFlipRunnable, mFlipInterval);
            } else {
                removeCallbacks(mFlipRunnable);
            }
            mRunning = running;
        }

    }

    private final Runnable mFlipRunnable = new Runnable() {

        public void run() {

            if (getAdapter() != null && getAdapter().getItemCount() != 0) {
                if (mRunning) {
                    // Example: 10 items and lineNumber 3 give last = 8; positions 0 to 7 are
                    // smooth-scrolled, then position 8 jumps instantly to 0 and the next step goes
                    // to 1.
                    int last = getAdapter().getItemCount() - lineNumber + 1;
                    if (position >= last) {
                        position = 0;
                        scrollToPosition(position++);

                    } else {
                        smoothScrollToPosition(position++);

                    }
                    // Reposting keeps the chain alive until updateRunning removes the callback or
                    // mRunning turns false.
                    postDelayed(mFlipRunnable, mFlipInterval);
                }
            } else if (mRunning) {
                // With no adapter or no items, it keeps polling at the same interval so scrolling
                // starts once items arrive.
                postDelayed(mFlipRunnable, mFlipInterval);
            }

        }
    };

    /**
     * Only read in onAttachedToWindow, so it must be set before the view is attached.
     */
    public void setAutoStart(boolean autoStart) {
        mAutoStart = autoStart;
    }


    public interface ScrollListener {
        void setScrollFocusable();
    }
}
