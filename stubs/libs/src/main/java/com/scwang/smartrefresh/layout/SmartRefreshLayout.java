// Stand-in for SmartRefreshLayout 1.0.x (not served): shows its content; a pull down while the content
// is at its top calls the refresh listener, a pull up while it is at its end calls the load-more
// listener (unless there is no more data); each stays busy until it is finished.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View content = getChildAt(0);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && content != null) {
            float pull = event.getY() - downY;
            float threshold = 48 * getResources().getDisplayMetrics().density;
            if (pull > threshold && enableRefresh && !refreshing && !content.canScrollVertically(-1)) {
                refreshing = true;
                if (refreshListener != null) {
                    refreshListener.onRefresh(this);
                }
            } else if (-pull > threshold && enableLoadmore && !loading && !noMoreData && !content.canScrollVertically(1)) {
                loading = true;
                if (loadmoreListener != null) {
                    loadmoreListener.onLoadmore(this);
                }
            }
        }
        // The content never moves and no header or footer is drawn in this stub;
        // SmartRefreshLayout drags the content and shows a header or footer while pulling.
        return super.dispatchTouchEvent(event);
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public RefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    public RefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }

    public RefreshLayout finishLoadmoreWithNoMoreData() {
        noMoreData = true;
        return finishLoadmore();
    }

    public RefreshLayout resetNoMoreData() {
        noMoreData = false;
        return this;
    }
}
