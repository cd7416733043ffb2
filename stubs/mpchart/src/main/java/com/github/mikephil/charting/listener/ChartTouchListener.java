// Stand-in for MPAndroidChart 3.0.x's ChartTouchListener and BarLineChartTouchListener (one class
// here), as the fork has them: it turns a chart's touches into the gesture listener's calls (a drag
// past the touch slop, a two-finger scale, taps, long press, fling) and highlights on request.
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.charts.BarLineChartBase;

public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    public enum ChartGesture {
        NONE, DRAG, PINCH_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    protected BarLineChartBase<?> mChart;
    protected ChartGesture mLastGesture = ChartGesture.NONE;
    private final GestureDetector mGestureDetector;
    private final int mTouchSlop;
    private float mStartX, mStartY, mLastX, mLastY, mStartSpreadX, mStartSpreadY;
    private boolean mDragging, mScaling;

    public ChartTouchListener(BarLineChartBase<?> chart) {
        mChart = chart;
        mGestureDetector = new GestureDetector(chart.getContext(), this);
        mTouchSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
    }

    /** Highlights the entry under the event and tells the value-selected listener. */
    public void performHighlight(MotionEvent me) {
        mChart.highlightValue(mChart.getHighlightByTouchPoint(me.getX(), me.getY()), true);
    }

    /** Clears the highlight and tells the value-selected listener. */
    public void hideHighlight() {
        mChart.highlightValue(null, true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = mLastX = event.getX();
                mStartY = mLastY = event.getY();
                mDragging = mScaling = false;
                if (l != null) l.onChartGestureStart(event, mLastGesture);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    mScaling = true;
                    mDragging = false;
                    mStartSpreadX = spread(event, true);
                    mStartSpreadY = spread(event, false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScaling && event.getPointerCount() >= 2) {
                    if ((mChart.isScaleXEnabled() || mChart.isScaleYEnabled()) && l != null) {
                        // Nothing is zoomed here: the chart only passes the factors to the
                        // listener, while the library scales the chart's own matrix.
                        mLastGesture = ChartGesture.PINCH_ZOOM;
                        l.onChartScale(event, mChart.isScaleXEnabled() ? spread(event, true) / mStartSpreadX : 1f,
                                mChart.isScaleYEnabled() ? spread(event, false) / mStartSpreadY : 1f, mChart);
                    }
                } else if (!mScaling && mChart.isDragEnabled()) {
                    if (!mDragging && Math.hypot(event.getX() - mStartX, event.getY() - mStartY) > mTouchSlop) mDragging = true;
                    if (mDragging) {
                        // Only the listener hears of the drag, and nothing here moves the view
                        // port, while the library translates the chart's matrix itself.
                        mLastGesture = ChartGesture.DRAG;
                        if (l != null) {
                            l.onChartTranslate(event, event.getX() - mLastX, event.getY() - mLastY);
                            l.onChartDrag(event, mChart);
                        }
                        mLastX = event.getX();
                        mLastY = event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (l != null) l.onChartGestureEnd(event, mLastGesture);
                break;
        }
        return true;
    }

    /** The distance between the first two pointers along x (or y); at least 1 pixel. */
    private static float spread(MotionEvent e, boolean x) {
        return Math.max(1f, Math.abs(x ? e.getX(0) - e.getX(1) : e.getY(0) - e.getY(1)));
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartLongPressed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // There is no zoom here, while the library zooms in on a double tap when double-tap zoom
        // is enabled.
        mLastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartDoubleTapped(e);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // No highlight is made on a tap here, while the library highlights the touched entry when
        // highlight per tap is on.
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartSingleTapped(e);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) l.onChartFling(e1, e2, velocityX, velocityY);
        return true;
    }
}
