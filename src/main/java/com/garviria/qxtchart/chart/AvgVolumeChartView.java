/*
 * Configures a volume bar chart. init() installs the same GbXAxis and AvgChartYAxis replacements
 * as AvgChartView. initAvgBarChart() then hides the x labels and the left axis and shows labels
 * only on the right axis, formatted by VolFormatter with the unit string 手. On each adapter
 * change, updateAxis() sets the x range to the adapter's total count and the right maximum to the
 * largest right-axis value in the new data. Gesture-observer registration and the highlight hooks
 * work exactly as in AvgChartView.
 */
package com.garviria.qxtchart.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.Transformer;
import com.garviria.qxtchart.adapter.AvgVolumeChartAdapter;
import com.garviria.qxtchart.config.ThemeConfig;
import com.garviria.qxtchart.listener.AvgChartGestureListener;
import com.garviria.qxtchart.util.VolFormatter;

public class AvgVolumeChartView<T extends AvgVolumeChartAdapter> extends ChartView<T> implements AvgChartGestureListener.GestureObserver{
    /**
     * These fields are set via initChartView() during the ChartView constructor. They carry no
     * initializers because one would overwrite those values once this class's constructor body
     * starts.
     */
    private GbXAxis xAxisBar;
    private AvgChartYAxis axisLeftBar, axisRightBar;

    public AvgVolumeChartView(Context context) {
        super(context);
    }

    public AvgVolumeChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvgVolumeChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initChartView() {
        initAvgBarChart();
    }

    @Override
    protected void updateAxis(CombinedData mData) {
        xAxisBar.setXLabels(adapter.getXLabels());
        // The right maximum comes from the data rather than the adapter, so the largest
        // right-dependent value sits at the top. For example, a largest value of 1200 makes 1200
        // the axis maximum.
        axisRightBar.setAxisMaximum(mData.getYMax(YAxis.AxisDependency.RIGHT));
        xAxisBar.setAxisMaximum(adapter.getTotalNum());
        xAxisBar.setDrawGridLines(true);
    }

    @Override
    protected void init() {
        // Same replacement as AvgChartView.init(): the custom axes replace the defaults before any
        // transformer or renderer is built against them, and the x renderer uses the left
        // transformer.
        super.init();
        mXAxis = new GbXAxis();
        mAxisLeft = new AvgChartYAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new AvgChartYAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler, mAxisLeft, mXAxis);
        mRightAxisTransformer = new Transformer(mViewPortHandler, mAxisRight, mXAxis);

        mAxisRendererLeft = new AvgChartYAxisRenderer(mViewPortHandler,(AvgChartYAxis) mAxisLeft, mLeftAxisTransformer);
        mXAxisRenderer = new GbXAxisRenderer(mViewPortHandler, (GbXAxis) mXAxis, mLeftAxisTransformer, this);
        mAxisRendererRight = new AvgChartYAxisRenderer(mViewPortHandler,(AvgChartYAxis) mAxisRight, mRightAxisTransformer);
    }

    @Override
    public void setOnChartGestureListener(OnChartGestureListener listener) {
        // Unregisters from the previous AvgChartGestureListener before registering with the new
        // one, so a swap never leaves this view on the old listener.
        if (getOnChartGestureListener() != null && getOnChartGestureListener() instanceof AvgChartGestureListener) {
            ((AvgChartGestureListener) getOnChartGestureListener()).unregisterObserver(this);
        }
        super.setOnChartGestureListener(listener);
        if (listener != null && listener instanceof AvgChartGestureListener) {
            ((AvgChartGestureListener) listener).registerObserver(this);
        }
    }

    public void initAvgBarChart() {
        //设置画布背景
        setBackgroundColor(ThemeConfig.themeConfig.common.background);
        //设置不支持缩放
        setScaleEnabled(false);
        //支持左右拖动
        setDragEnabled(true);

        setDrawBorders(true);
        setBorderWidth(1);
        setBorderColor(ThemeConfig.themeConfig.common.gridline_color);
        getDescription().setEnabled(false);
        Legend legend = getLegend();
        legend.setEnabled(false);
        setTranslatePoint(0f);

        //X轴设置
        {
            // The x labels and axis line are hidden; only vertical grid lines are drawn, starting
            // at 0.
            xAxisBar = (GbXAxis) getXAxis();
            xAxisBar.setDrawLabels(false);
            xAxisBar.setDrawGridLines(true);
            xAxisBar.setDrawAxisLine(false);
            xAxisBar.setAxisMinimum(0f);
            xAxisBar.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxisBar.setGridColor(ThemeConfig.themeConfig.common.gridline_color);
        }

        {
            //左侧Y轴设置
            axisLeftBar = (AvgChartYAxis) getAxisLeft();
            axisLeftBar.setDrawLabels(false);
            axisLeftBar.setDrawGridLines(false);
            axisLeftBar.setDrawAxisLine(false);
            // The left axis stays present but shows nothing, and its zero floor is kept.
            axisLeftBar.setAxisMinimum(0f);

            //右侧Y轴设置
            axisRightBar = (AvgChartYAxis) getAxisRight();
            axisRightBar.setDrawLabels(true);
            // AvgChartYAxisRenderer always builds three entries, so this count does not change
            // which values are labelled.
            axisRightBar.setLabelCount(1);
            // A zero floor measures bar heights from 0 on the axis that shows labels.
            axisRightBar.setAxisMinimum(0f);
            axisRightBar.setDrawGridLines(false);
            axisRightBar.setDrawAxisLine(false);
            axisRightBar.setTextColor(ThemeConfig.themeConfig.common.gridtext_color);
            axisRightBar.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            axisRightBar.setShowMaxAndUnit("手");
            axisRightBar.setValueFormatter(new VolFormatter());
        }
    }

    @Override
    public void showHighlight(MotionEvent e) {
        // Same hooks as AvgChartView: the chart's own touch listener highlights the point under
        // the event.
        mChartTouchListener.performHighlight(e);
    }

    @Override
    public void hideHighlight() {
        // Returns early when nothing is highlighted, so the touch listener is not called.
        if(!valuesToHighlight()){
            return;
        }
        mChartTouchListener.hideHighlight();
    }
}
