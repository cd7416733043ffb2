/*
 * Candlestick chart view on top of ChartView, with custom axes and axis renderers, a
 * moving-average marker and gesture-driven repainting. init swaps in GbXAxis and KlineChartYAxis
 * objects and wires matching transformers and renderers to them; initChartView then applies the
 * styling. The adapter supplies x labels and chart data, and updateAxis pads the right axis range
 * when the candle values are flat. Once a KlineChartGestureListener is set, this view registers as
 * its observer, and updateChartOfGesture changes the visible candle count and re-renders the
 * adapter's data for the given range.
 */
package com.garviria.qxtchart.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineScatterCandleRadarDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.garviria.qxtchart.R;
import com.garviria.qxtchart.adapter.KlineChartAdapter;
import com.garviria.qxtchart.config.ThemeConfig;
import com.garviria.qxtchart.listener.KlineChartGestureListener;
import com.garviria.qxtchart.model.KlineQuote;

import java.util.List;

public class KlineChartView<T extends KlineChartAdapter> extends ChartView<T> implements KlineChartGestureListener.GestureObserver {

    // 查看历史用
    public static final String GESTURE_DRAG = "drag";
    // 放大缩小
    public static final String GESTURE_SCALE = "scale";
    /**
     * Holds the latest gesture passed to updateChartOfGesture, and lastGesture holds the one
     * before; both go back to drag and empty when the adapter's line type changes.
     */
    private String gesture = GESTURE_DRAG;
    private String lastGesture = "";

    /**
     * Read only by drawMarkers; set through setMarkerView during initChartView.
     */
    private MAMarkerView mMyMAMarkerView;

    public KlineChartView(Context context) {
        super(context);
    }

    public KlineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KlineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        // The axes must exist before the transformers, which take them, and the transformers
        // before the renderers; the x renderer shares the left transformer.
        mXAxis = new GbXAxis();
        mAxisLeft = new KlineChartYAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new KlineChartYAxis(YAxis.AxisDependency.RIGHT);

        mLeftAxisTransformer = new Transformer(mViewPortHandler, mAxisLeft, mXAxis);
        mRightAxisTransformer = new Transformer(mViewPortHandler, mAxisRight, mXAxis);

        mAxisRendererLeft = new KlineChartYAxisRenderer(mViewPortHandler, (KlineChartYAxis) mAxisLeft, mLeftAxisTransformer);
        mXAxisRenderer = new GbXAxisRenderer(mViewPortHandler, (GbXAxis) mXAxis, mLeftAxisTransformer, this);
        mAxisRendererRight = new KlineChartYAxisRenderer(mViewPortHandler, (KlineChartYAxis) mAxisRight, mRightAxisTransformer);
    }

    @Override
    protected void initChartView() {
        initKlineLineChart();
    }

    protected void setMarkerView() {
        MAMarkerView mv = new MAMarkerView(getContext(), R.layout.marker);
        setMarker(mv);
    }

    /**
     * Stores the marker only in mMyMAMarkerView, which the overridden drawMarkers reads, rather
     * than handing it to the base chart's marker.
     */
    public void setMarker(MAMarkerView marker) {
        mMyMAMarkerView = marker;
    }

    @Override
    protected void updateAxis(CombinedData data) {
        //x轴更新
        ((GbXAxis) getXAxis()).setXLabels(adapter.getXLabels());
        //判断类型如果改变则重置值
        if (adapter.getCurrentLineType() != adapter.getLastLineType()) {
            // On a line type change the visible count goes back to 55 candles and the gesture
            // state is reset; recording the current type as the last one makes this run once per
            // change.
            getRendererXAxis().getTransformer().setPerScreenNumber(55);
            gesture = GESTURE_DRAG;
            lastGesture = "";
            adapter.setLastLineType(adapter.getCurrentLineType());
        }
        //右侧y轴根据数据更新，如果所有数值一样则设置最大值，最小值
        if (data != null) {

            YAxis axisRight = getAxisRight();
            // A combined min of Float.MAX_VALUE or max of -Float.MAX_VALUE means no values were
            // counted, so -1 and 1 are used; otherwise only the candle data's range is taken,
            // leaving the MA lines out.
            float yMin = data.getYMin() == Float.MAX_VALUE ? -1 : data.getCandleData().getYMin();
            float yMax = data.getYMax() == -Float.MAX_VALUE ? 1 : data.getCandleData().getYMax();
            // A range narrower than 0.01 gets one unit of padding on each side, for example all
            // prices at 12 give an axis from 11 to 13; otherwise the fixed limits are cleared so
            // the library computes them.
            if (Math.abs(yMin - yMax) < 0.01) {
                axisRight.setAxisMinimum(yMin - 1);
                axisRight.setAxisMaximum(yMax + 1);
            } else {
                axisRight.resetAxisMinimum();
                axisRight.resetAxisMaximum();
            }
        }
    }

    private void initKlineLineChart() {
        setBackgroundColor(ThemeConfig.themeConfig.common.background);
        //设置固定缩放
        setScaleXEnabled(true);
        setDragEnabled(true);
        setDragDecelerationFrictionCoef(0.8f);
        setPinchZoom(false);
        setDoubleTapToZoomEnabled(false);
        setDrawBorders(true);
        setBorderWidth(1f);
        setBorderColor(ThemeConfig.themeConfig.common.gridline_color);
        Description description = getDescription();
        description.setEnabled(false);
        //禁止y轴的缩放
        setScaleYEnabled(false);
        setHighlightPerDragEnabled(true);
        //不显示图例
        Legend mLegend = getLegend();
        mLegend.setEnabled(false);
        GbXAxis xAxis = (GbXAxis) getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        // Together with spaceMax of 0.5, this leaves half an x unit beyond the first and last
        // entries.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setSpaceMax(0.5f);
        xAxis.setTextColor(ThemeConfig.themeConfig.common.gridtext_color);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(ThemeConfig.themeConfig.common.gridline_color);
        xAxis.setAxisLineColor(ThemeConfig.themeConfig.common.gridline_color);
        xAxis.setGranularityEnabled(false);
        getRendererXAxis().getTransformer().setPerScreenNumber(55);
        // Assumes every entry's data object is a KlineQuote; any other data type makes this cast
        // fail.
        xAxis.setEntryFormatter((entry, axis) -> ((KlineQuote) entry.getData()).getKlineTime());
        //设置y轴坐标不显示
        KlineChartYAxis leftYAxis = (KlineChartYAxis) getAxisLeft();
        // Only the right axis shows values; a label count of 2 makes KlineChartYAxisRenderer
        // produce just the min and max entries, drawn inside the chart with 30 percent space above
        // and below.
        leftYAxis.setEnabled(false);
        //设置右侧y轴坐标
        KlineChartYAxis rightYAxis = (KlineChartYAxis) getAxisRight();
        rightYAxis.setValueFormatter(mDefaultYAxisValueFormatter);
        rightYAxis.setDrawLabels(true);
        rightYAxis.setLabelCount(2);
        rightYAxis.setDrawGridLines(false);
        rightYAxis.setDrawAxisLine(false);
        rightYAxis.setSpaceBottom(30);
        rightYAxis.setSpaceTop(30);
        rightYAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

        setMarkerView();
    }

    @Override
    protected void drawMarkers(Canvas canvas) {

        // nothing to highlight or drawing markers is disabled
        if(!isDrawMarkersEnabled() || !valuesToHighlight()) {
            return;
        }

        for(int i = 0; i < mIndicesToHighlight.length; i++) {

            Highlight highlight = mIndicesToHighlight[i];

            // The data set is taken from the candle data by the highlight's data set index, so
            // highlights are expected to point into the candle sets.
            LineScatterCandleRadarDataSet set = (LineScatterCandleRadarDataSet) ((CombinedData) mData).getCandleData()
                    .getDataSetByIndex(highlight.getDataSetIndex());

            Entry e = ((CombinedData) mData).getEntryForHighlight(mIndicesToHighlight[i]);

            final int entryIndex = set.getEntryIndex(e);
            // Entries past the current animation phase are skipped; with 100 entries and phaseX
            // 0.5, any index above 50 is not marked.
            if(e == null || entryIndex > set.getEntryCount() * mAnimator.getPhaseX())
                continue;

            getMarkerPosition(highlight);

            List<BarLineScatterCandleBubbleData> allData = ((CombinedData) mData).getAllData();

            // 设置ma指标值
            if (mMyMAMarkerView != null) {
                // Assumes the first data in the combined data holds at least three sets, read as
                // MA5, MA10 and MA15 in that order, looked up at the highlighted x; when a lookup
                // returns null the marker keeps its previous value for that line.
                BarLineScatterCandleBubbleData ma5Data = allData.get(0);
                Entry ma5Entry = ma5Data.getDataSetByIndex(0).getEntryForXValue(highlight.getX(), highlight.getCloseY());
                Entry ma10Entry = ma5Data.getDataSetByIndex(1).getEntryForXValue(highlight.getX(), highlight.getCloseY());
                Entry ma15Entry = ma5Data.getDataSetByIndex(2).getEntryForXValue(highlight.getX(), highlight.getCloseY());
                if (ma5Entry != null) {
                    mMyMAMarkerView.setMa5Data(ma5Entry.getY());
                }
                if (ma10Entry != null) {
                    mMyMAMarkerView.setMa10Data(ma10Entry.getY());
                }
                if (ma15Entry != null) {
                    mMyMAMarkerView.setMa15Data(ma15Entry.getY());
                }
                mMyMAMarkerView.refreshContent(e, mIndicesToHighlight[i]);
                // Measuring with UNSPECIFIED lets the marker take its own size, and it is laid out
                // at the origin before being drawn at a fixed spot 28dp right of contentLeft along
                // the content top, not at the highlighted point.
                mMyMAMarkerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                mMyMAMarkerView.layout(0, 0, mMyMAMarkerView.getMeasuredWidth(), mMyMAMarkerView.getMeasuredHeight());
                mMyMAMarkerView.draw(canvas, mViewPortHandler.contentLeft() + Utils.convertDpToPixel(28), mViewPortHandler.contentTop());
            }
        }
    }

    @Override
    public void updateChartOfGesture(int scrollX, int xStart, int xEnd, String gesture) {
        // A positive scrollX becomes the new number of candles per screen; zero or negative keeps
        // the current count.
        if (scrollX > 0) {
            getRendererXAxis().getTransformer().setPerScreenNumber(scrollX);
        }
        this.lastGesture = this.gesture;
        this.gesture = gesture;

        LogUtils.e("gesture:" + gesture);
        // Rebuilds the chart from the adapter's data for xStart through xEnd after the gesture
        // state is recorded.
        rendererUI(adapter.buildChartData(xStart, xEnd));
    }

    @Override
    public void showHighlight(MotionEvent me) {
        this.mChartTouchListener.performHighlight(me);
    }

    @Override
    public void hideHighlight() {
        // Only clears when something is highlighted, so calling it with nothing highlighted does
        // nothing.
        if (valuesToHighlight()) {
            mChartTouchListener.hideHighlight();
        }
    }


    @Override
    public void setOnChartGestureListener(OnChartGestureListener l) {
        // Unregisters from the previous KlineChartGestureListener first so it stops calling back
        // this view, then registers with the new one; passing null just detaches.
        OnChartGestureListener onChartGestureListener = getOnChartGestureListener();
        if (onChartGestureListener != null && onChartGestureListener instanceof KlineChartGestureListener) {
            ((KlineChartGestureListener) onChartGestureListener).unregisterObserver(this);
        }
        super.setOnChartGestureListener(l);
        if (l != null && l instanceof KlineChartGestureListener) {
            ((KlineChartGestureListener) l).registerObserver(this);
        }
    }
}
