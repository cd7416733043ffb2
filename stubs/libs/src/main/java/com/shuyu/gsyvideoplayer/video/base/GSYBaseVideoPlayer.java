// Stand-in for GSYVideoPlayer's base player (not served; video decoding is not rebuilt, so nothing is
// decoded or drawn): a view with a cover, a start button, title, back and full-screen buttons, a
// progress bar and time labels. The views come from getLayoutId()'s layout, found by the id names
// that GSYVideoPlayer layouts use (thumb, start, title, back, fullscreen, progress, current, total);
// those it lacks are made in code. Start moves the player between playing and paused, makes it the
// one GSYVideoManager tracks and hides the cover; full screen puts a copy over the activity.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.File;
import java.util.Map;

public abstract class GSYBaseVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = -1;
    protected String mOriginUrl;
    protected ViewGroup mThumbImageViewLayout;
    protected View mThumbImageView;
    protected View mStartButton;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    private String playTag = "";
    private int playPosition = -1;
    /**
     * These four flags are only stored and read back, and nothing in this stub acts on them,
     * unlike the library, where they change how the player behaves.
     */
    private boolean autoFullWithSize;
    private boolean showFullAnimation = true;
    private boolean releaseWhenLossAudio = true;
    private boolean isTouchWiget = true;

    /**
     * The fullFlag argument is ignored in this stub, so a player built with it is not marked as
     * the full-screen one, unlike the library, which keeps the flag to tell the full-screen copy
     * apart.
     */
    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        if (getLayoutId() != 0) {
            inflate(context, getLayoutId(), this);
        }
        setBackgroundColor(Color.BLACK);
        mThumbImageViewLayout = find("thumb", new RelativeLayout(context), Gravity.FILL);
        TextView start = new TextView(context);
        start.setText("播放");
        start.setTextColor(Color.WHITE);
        start.setPadding(24, 12, 24, 12);
        start.setBackgroundColor(0x99000000);
        mStartButton = find("start", start, Gravity.CENTER);
        mTitleTextView = find("title", label(context, ""), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mBackButton = find("back", button(context), Gravity.TOP | Gravity.START);
        mFullscreenButton = find("fullscreen", button(context), Gravity.BOTTOM | Gravity.END);
        mCurrentTimeTextView = find("current", label(context, "00:00"), Gravity.BOTTOM | Gravity.START);
        mTotalTimeTextView = find("total", label(context, "00:00"), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mProgressBar = find("progress", new SeekBar(context), Gravity.BOTTOM);
        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V find(String idName, V made, int gravity) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        View found = id == 0 ? null : findViewById(id);
        if (found != null) {
            return (V) found;
        }
        addView(made, new LayoutParams(gravity == Gravity.FILL ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                gravity == Gravity.FILL ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, gravity));
        return made;
    }

    private static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        return label;
    }

    private static ImageView button(Context context) {
        ImageView button = new ImageView(context);
        button.setImageDrawable(new ColorDrawable(0xCCFFFFFF));
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        button.setMinimumWidth(size);
        button.setMinimumHeight(size);
        return button;
    }

    /**
     * Only the URL and title are kept in this stub, and the cache flag, cache path and headers are
     * ignored, so nothing is made ready for playback as the library does.
     */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        mOriginUrl = url;
        mTitleTextView.setText(title);
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /**
     * A tap here only switches the state between playing and paused, and no media is started or
     * paused, unlike the library, which drives its decoder.
     */
    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else {
            GSYVideoManager.instance().setCurrentPlayer(this);
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** Sets the state and shows the cover and start button for it. */
    public void setStateAndUi(int state) {
        mCurrentState = state;
        setViewShowState(mThumbImageViewLayout, state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE ? INVISIBLE : VISIBLE);
        if (mStartButton instanceof TextView) {
            ((TextView) mStartButton).setText(state == CURRENT_STATE_PLAYING ? "暂停" : "播放");
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The actionBar and statusBar arguments are ignored in this stub, so the bars stay shown where
     * the library hides them, and the copy is added with no animation.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        final Activity activity = (Activity) context;
        GSYBaseVideoPlayer full;
        try {
            try {
                full = getClass().getConstructor(Context.class, boolean.class).newInstance(activity, true);
            } catch (NoSuchMethodException e) {
                full = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, Boolean.TRUE);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context, Boolean) constructor", e);
        }
        full.setTag(GSYVideoManager.FULLSCREEN_TAG);
        full.setUpLazy(mOriginUrl, true, null, null, String.valueOf(mTitleTextView.getText()));
        full.playTag = playTag;
        full.playPosition = playPosition;
        full.setStateAndUi(mCurrentState);
        full.mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GSYVideoManager.backFromWindowFull(activity);
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return full;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    public void setThumbImageView(View view) {
        mThumbImageView = view;
        mThumbImageViewLayout.removeAllViews();
        if (view.getLayoutParams() == null) {
            mThumbImageViewLayout.addView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mThumbImageViewLayout.addView(view);
        }
    }

    public boolean getIsTouchWiget() {
        return isTouchWiget;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public boolean isAutoFullWithSize() {
        return autoFullWithSize;
    }

    /** The same as isAutoFullWithSize, for callers that use the property without "is". */
    public boolean getAutoFullWithSize() {
        return autoFullWithSize;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
    }

    public boolean isShowFullAnimation() {
        return showFullAnimation;
    }

    /** The same as isShowFullAnimation, for callers that use the property without "is". */
    public boolean getShowFullAnimation() {
        return showFullAnimation;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    public boolean isReleaseWhenLossAudio() {
        return releaseWhenLossAudio;
    }

    /** The same as isReleaseWhenLossAudio, for callers that use the property without "is". */
    public boolean getReleaseWhenLossAudio() {
        return releaseWhenLossAudio;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        this.releaseWhenLossAudio = releaseWhenLossAudio;
    }
}
