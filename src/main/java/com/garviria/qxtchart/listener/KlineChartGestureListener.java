/*
 * Turns touch gestures into a visible data window from startIndex to endIndex over dataSize loaded
 * points, and into highlight show and hide events. Drags are measured from the point captured at
 * gesture start and shift the window by whole data spacings. Pinches resize the window to between
 * 10 and 160 points. Every change reaches registered GestureObservers through
 * updateChartOfGesture. Dragging near index 0 calls onQueryHistory, and overrunning the end calls
 * onQueryFuture; the host then reports new sizes through initDataSize, fixDataSize or
 * fixDataSizeForHistory. While showingHighlight is true, drags move the highlight and scaling is
 * skipped.
 */
package com.garviria.qxtchart.listener;

import android.database.Observable;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

public class KlineChartGestureListener implements OnChartGestureListener {
    private static final String TAG = "KlineGestureListener";
    /**
     * Initial window width, and the width that initDataSize restores.
     */
    public static final int DEFAULT_DATA_NUMBER = 55;           // 默认初始屏幕显示55个匹配数据数量
    private static final int MAX_DATA_NUMBER_ONE_PAGE = 160;   // 最多只能缩小到160个匹配数据
    private static final int MIN_DATA_NUMBER_ONE_PAGE = 10;    // 最多只能放大到10个匹配数据
    /**
     * Current window width; only scaling changes it and initDataSize resets it, while drags keep
     * it.
     */
    private int dataNumberOnePage = DEFAULT_DATA_NUMBER;
    /**
     * The test is inclusive, so a drag whose new start lands on exactly 8 already requests
     * history.
     */
    private static final int INDEX_TO_QUERY_HISTORY = 8;    // startIndex不大于这个值时开始加载历史数据
    public static final String GESTURE_DRAG = "drag";
    public static final String GESTURE_SCALE = "scale";

    private int dataSize;   //数据总数
    private int startIndex; // 开始渲染点
    private int endIndex; // 结束渲染点
    private boolean isDraging;  // 拖拽标记
    /**
     * Kept in unscaled pixels; subtracting it from the distance to startPoint leaves only finger
     * travel not yet turned into an index shift.
     */
    private float movedPx;  // 上一次累积拖动过的图表显示距离
    private IRequestedOrientationListener requestedOrientationListener;
    private IHighLightListener highLightListener;
    private boolean isLongEnable;
    private boolean showingHighlight;
    private boolean isDoubleClick;
    /**
     * Set true here when history is requested and never cleared in this class; until the host
     * resets it, no further onQueryHistory call is made.
     */
    public boolean loadingHistoryData; // 内存数据不足，正在加载历史数据
    private boolean isHideHighlightWhenTouchUp = true;
    private ChartDragListener chartDragListener;

    /**
     * Touch-down position, reset to (0,0) at gesture end; onChartDrag treats an x of 0 as no touch
     * in progress.
     */
    private PointF startPoint = new PointF();

    private final GestureObservable observable = new GestureObservable();

    public KlineChartGestureListener() {
        dataNumberOnePage = DEFAULT_DATA_NUMBER;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getDataSize() {
        return dataSize;
    }

    public boolean isHideHighlightWhenTouchUp() {
        return isHideHighlightWhenTouchUp;
    }

    public void setChartDragListener(ChartDragListener listener) {
        this.chartDragListener = listener;
    }

    public void setIsHideHighLightWhenTouchUp(boolean isHideHighlightWhenTouchUp) {
        this.isHideHighlightWhenTouchUp = isHideHighlightWhenTouchUp;
    }

    public void setRequestedOrientationListener(IRequestedOrientationListener requestedOrientationListener) {
        this.requestedOrientationListener = requestedOrientationListener;
    }

    public void setHighLightListener(IHighLightListener highLightListener) {
        this.highLightListener = highLightListener;
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("TAG", "----TouchEvent onChartGestureStart " + me.getAction());
        if (!isDoubleClick) {
            isLongEnable = true;
        }
        // Drag state is reset per gesture, so each drag is measured from its own touch-down point.
        isDraging = false;
        startPoint.set(me.getX(), me.getY());
        movedPx = 0;
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.i("TAG", "----TouchEvent onChartGestureEnd " + me.getAction());
        isLongEnable = false;
        isDoubleClick = false;
        startPoint.set(0, 0);

        movedPx = 0;

        if (isHideHighlightWhenTouchUp) {
            hideHighlight();
        }

        // onChartDragEnd fires only if at least one window shift was applied during this gesture.
        if (isDraging) {
            isDraging = false;
            if (chartDragListener != null) {
                chartDragListener.onChartDragEnd();
            }
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        if (isLongEnable) {
            // Only the first long press per highlight session acts; showingHighlight must be set
            // before performHighlight, which checks it.
            if (!showingHighlight) {
                showingHighlight = true;
                Log.i("TAG", "----TouchEvent performHighlight " + me.getAction());
                performHighlight(me);
                if (highLightListener != null) {
                    highLightListener.onShowHighLight();
                }
            }
        }
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        isLongEnable = false;
        isDoubleClick = true; /*双击屏幕时，不允许执行长按事件*/
        Log.i("TAG", "----TouchEvent onChartDoubleTapped " + me.getAction());
        if (requestedOrientationListener != null) {
            requestedOrientationListener.onRequestedOrientation(me);
        }
    }

    @Override
    public void onChartDrag(MotionEvent me, BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> chart) {
        // With a highlight showing, the drag moves it and the window stays put.
        if (showingHighlight) {
            performHighlight(me);
        } else {
            boolean isTouched = startPoint.x != 0;
            Log.d(TAG, "===onChartDragging, mChart:" + chart.getHighestVisibleX() + " mChart.getLowestVisibleX():" + chart.getLowestVisibleX());
            if (!isTouched) {
                return;
            }

            float xDistanceBetweenData = chart.getDistanceBetweenData();    // 图上数据间的距离
            Log.d(TAG, "===onChartDragging, xDistanceBetweenData:" + xDistanceBetweenData);
            // Example: start x 500, current x 440, movedPx 0 gives movedX 60. With scaleX 1 and
            // spacing 20, scaledMovedX is 60, so movedIndex is (int)(-3.0) = -3. The window moves
            // 3 points toward the end, and movedPx becomes 60.
            float movedX = startPoint.x - me.getX() - movedPx;
            float scaledMovedX = movedX * chart.getScaleX();
            // Moves under one data spacing consume nothing, so small movements build up until they
            // reach a whole step.
            if (Math.abs(scaledMovedX) < xDistanceBetweenData) {
                return;
            }

            isDraging = true;
            // The whole movedX is consumed even when the division truncates, so 70 px at spacing
            // 20 shifts 3 points and the remaining 10 px is dropped.
            movedPx += movedX;
            int movedIndex = (int) (-scaledMovedX / xDistanceBetweenData);
            onDrag(movedIndex, chart);
            if (chartDragListener != null) {
                // Fires on every applied shift, not only the first one in a gesture.
                chartDragListener.onChartDragStart();
            }
        }
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        if (!isHideHighlightWhenTouchUp) {
            hideHighlight();
        }
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        Log.d(TAG, "===onChartFling, me:" + me1);
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY, BarLineChartBase chart) {
        Log.d(TAG, "===onChartScale, me:" + me);
        // Scaling is ignored while a highlight is showing, so the highlighted points keep their
        // window.
        if (showingHighlight) {
            return;
        }

        // The old width is read from the chart's transformer, not from dataNumberOnePage.
        int oldDataNumberOnePage = chart.getRendererXAxis().getTransformer().getPerScreenNumber();
        //计算新的dataNumberOnePage
        float newScaleX = 1.0f + (scaleX - 1.0f) / 5;

        // The pinch factor is damped to a fifth of its change and the result clamped to 10..160.
        // Example: old 55, scaleX 1.5 gives 1.1, and 55/1.1 = 50. With scaleX 0.5 it gives 0.9,
        // and 55/0.9 = 61.1, which ceil makes 62.
        int newDataNumberOnePage = (int) Math.ceil(Math.min(Math.max(oldDataNumberOnePage / newScaleX, MIN_DATA_NUMBER_ONE_PAGE), MAX_DATA_NUMBER_ONE_PAGE));
        dataNumberOnePage = newDataNumberOnePage;
        Log.d(TAG, "dataNumberOnePage: " + dataNumberOnePage + "scaleX ：" + newScaleX);
        // 通过scale重新设置startIndex和EndIndex
        if (newDataNumberOnePage != oldDataNumberOnePage) {
            // At the start of the data, start stays 0 and the right edge moves: width 50 gives end
            // min(50, dataSize). Otherwise the end is kept and start moves, clamped at 0: end 200
            // with width 62 gives start 138.
            if (startIndex == 0) {
                endIndex = limitEndIndex(startIndex + newDataNumberOnePage);
            } else {
                startIndex = limitStartIndex(endIndex - newDataNumberOnePage);
            }
            // For scale updates the first argument carries the new width rather than a shift, so
            // observers must read it according to gestureType.
            updateChart(newDataNumberOnePage, GESTURE_SCALE);
        }
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        Log.d(TAG, "onChartTranslate: " + me);
    }

    /**
     * 规范endIndex的值
     */
    private int limitEndIndex(int value) {
        // Caps only at dataSize; there is no lower bound.
        return Math.min(value, dataSize);
    }

    /**
     * 规范startIndex的值
     */
    private int limitStartIndex(int startIndex) {
        return Math.max(startIndex, 0);
    }

    /**
     * 首次初始化数据范围和数据总条数
     *
     * @param dataSize 当前可加载数据条数
     */
    public void initDataSize(int dataSize) {
        // The window ends at the last point with the default width: dataSize 300 gives 245..300,
        // and dataSize 30 gives 0..30.
        this.dataNumberOnePage = DEFAULT_DATA_NUMBER;
        this.dataSize = dataSize;
        this.endIndex = this.dataSize;
        this.startIndex = limitStartIndex(this.endIndex - dataNumberOnePage);
    }

    /**
     * 增量刷新数据
     *
     * @param dataSize 实际加载的数据条数
     */
    public void fixDataSize(int dataSize) {
        // New points are followed only when the window sits at the end: 245..300 with a new size
        // of 305 becomes 250..305. A window scrolled back keeps its indices, and only dataSize
        // changes.
        if (this.endIndex == this.dataSize) {
            int deltaSize = dataSize - this.dataSize;
            this.startIndex = Math.max(0, this.startIndex + deltaSize);
            this.endIndex = Math.max(0, this.endIndex + deltaSize);
        }
        this.dataSize = dataSize;
    }

    /**
     * 加载完历史数据时重置数据范围
     *
     * @param dataSize 实际加载的数据条数
     */
    public void fixDataSizeForHistory(int dataSize) {
        // Both indices move right by the growth, so the same points stay visible when the added
        // points come before the old ones. Example: size 300 to 500 with start 5 gives 205..260 at
        // width 55. loadingHistoryData is left unchanged.
        int deltaSize = dataSize - this.dataSize;
        this.dataSize = dataSize;

        this.startIndex = this.startIndex + deltaSize;
        this.endIndex = limitEndIndex(startIndex + dataNumberOnePage);
    }


    public void registerObserver(GestureObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterObserver(GestureObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * A positive movedIndex lowers startIndex toward older points. History is checked on the
     * unclamped start; then start is clamped at 0, the end is capped with a future request, and
     * the width is restored at the end.
     */
    private void onDrag(int movedIndex, BarLineChartBase chartBase) {
        int tempStartIndex = startIndex - movedIndex;
        int tempEndIndex = tempStartIndex + dataNumberOnePage;

        Log.d(TAG, String.format("===onDrag, startIndex:%d, endIndex:%d, moved:%d, start:%d, end:%d", startIndex, endIndex, movedIndex, tempStartIndex, tempEndIndex));
        //内存中没数据了，需要往后台请求更早的历史数据
        if (tempStartIndex <= INDEX_TO_QUERY_HISTORY) {
            Log.d(TAG, "===onDrag history, movedIndex: " + movedIndex + ", start: " + tempStartIndex + ", end: " + tempEndIndex);
            // pagingListener starts as EMPTY, so this null check matters only after
            // removePagingListener. The loading flag limits the request to one until it is reset.
            if (pagingListener != null && !loadingHistoryData) {
                loadingHistoryData = true;
                pagingListener.onQueryHistory();
            }
        }
        // Example: start 3 moved by 5 gives -2, which becomes start 0 and end min(55, dataSize).
        if (tempStartIndex < 0) {
            tempEndIndex = limitEndIndex(0 + dataNumberOnePage);
            tempStartIndex = 0;
        }

        // There is no in-progress flag here, so onQueryFuture fires on every drag step that
        // overruns the end.
        if (tempEndIndex > dataSize) {
            tempEndIndex = dataSize;
            //内存中没数据了，需要往后台请求更近的实时数据
            if (pagingListener != null) {
                pagingListener.onQueryFuture();
            }
        }

        // Keeps the full width at the end: size 300 with 250..305 is capped to end 300, then start
        // becomes 300 - 55 = 245.
        if (tempEndIndex == dataSize && tempEndIndex - tempStartIndex < dataNumberOnePage) {
            tempStartIndex = limitStartIndex(tempEndIndex - dataNumberOnePage);
        }
        // Fields are written before updateChart, because observers receive startIndex and endIndex
        // read at dispatch time.
        startIndex = tempStartIndex;
        endIndex = tempEndIndex;

        Log.d(TAG, "===onDrag complete, startIndex: " + startIndex + ", endIndex: " + endIndex);

        //更新UI
        updateChart(0, GESTURE_DRAG);
    }


    private void updateChart(int movedIndex, String gestureType) {
        observable.updateChart(movedIndex, gestureType);
    }

    private void performHighlight(MotionEvent me) {
        if (!showingHighlight) {
            return;
        }
        observable.performHighlight(me);
    }

    /**
     * Runs in full even with no highlight showing: the flag is reset and every observer plus
     * onHideHighLight is notified on each call.
     */
    public void hideHighlight() {
        if (observable != null) {
            showingHighlight = false;
            observable.hideHighlight();
            if (highLightListener != null) {
                highLightListener.onHideHighLight();
            }
        }
    }

    public void setPagingListener(OnPagingListener pagingListener) {
        this.pagingListener = pagingListener;
    }

    /**
     * Sets null rather than EMPTY; the null checks in onDrag cover this.
     */
    public void removePagingListener() {
        this.pagingListener = null;
    }

    public interface GestureObserver {

        void updateChartOfGesture(int movedIndex, int startIndex, int endIndex, String gestureType);

        void showHighlight(MotionEvent me);

        void hideHighlight();

    }

    /**
     * Inner class, so updateChart passes the outer listener's current startIndex and endIndex to
     * each observer. Its unregisterObserver returns silently for null or unknown observers, where
     * the base class throws.
     */
    public final class GestureObservable extends Observable<GestureObserver> {

        public void updateChart(int movedIndex, String gestureType) {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).updateChartOfGesture(movedIndex, startIndex, endIndex, gestureType);
            }
        }

        public void performHighlight(MotionEvent me) {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).showHighlight(me);
            }
        }

        public void hideHighlight() {
            for (int i = 0; i < mObservers.size(); i++) {
                mObservers.get(i).hideHighlight();
            }
        }

        @Override
        public void unregisterObserver(GestureObserver observer) {
            if (observer == null) {
                return;
            }
            synchronized (mObservers) {
                int index = mObservers.indexOf(observer);
                if (index == -1) {
                    return;
                }
                mObservers.remove(index);
            }
        }
    }

    /**
     * Declared after its uses but initialized to EMPTY at construction, so the paging calls in
     * onDrag are no-ops until a real listener is set.
     */
    private OnPagingListener pagingListener = OnPagingListener.EMPTY;

    public interface OnPagingListener {

        OnPagingListener EMPTY = new OnPagingListener() {
            @Override
            public void onQueryHistory() {
            }

            @Override
            public void onQueryFuture() {
            }
        };

        void onQueryHistory();

        void onQueryFuture();

    }


}
