// Stand-in for MPAndroidChart 3.0.x's OnChartGestureListener as the fork has it: drags and scales
// come with the chart, which the listener moves by rebuilding its data window.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

public interface OnChartGestureListener {

    void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartLongPressed(MotionEvent me);

    void onChartDoubleTapped(MotionEvent me);

    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    /** scaleX and scaleY are the factors since the second finger came down (1 on an axis that does not scale). */
    void onChartScale(MotionEvent me, float scaleX, float scaleY,
                      BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> chart);

    /** dX and dY are the pixels since the last call. */
    void onChartTranslate(MotionEvent me, float dX, float dY);

    /** Each move of a drag; me is the latest event. */
    void onChartDrag(MotionEvent me,
                     BarLineChartBase<? extends BarLineScatterCandleBubbleData<? extends IBarLineScatterCandleBubbleDataSet<? extends Entry>>> chart);
}
