/*
 * Configures an intraday line chart with prices on the left axis and percent change on the right
 * axis. Both axes are AvgChartYAxis, so their labels fall on the minimum, a base value and the
 * maximum. The library constructor first runs init(), which swaps in the custom axes and
 * renderers. initChartView() then styles them. After that, each adapter change reaches
 * updateAxis(), which sets the axis ranges before setData() draws the new data. The view also
 * implements GestureObserver, so an AvgChartGestureListener can drive its showHighlight and
 * hideHighlight hooks.
 */
package com.garviria.qxtchart.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineScatterCandleRadarDataSet;
import com.github.mikephil.charting.formatter.IAxisEntryFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.Transformer;
import com.garviria.qxtchart.adapter.AvgChartAdapter;
import com.garviria.qxtchart.config.ThemeConfig;
import com.garviria.qxtchart.listener.AvgChartGestureListener;
import com.garviria.qxtchart.model.KlineQuote;

import java.text.DecimalFormat;

public class AvgChartView<T extends AvgChartAdapter> extends ChartView<T> implements AvgChartGestureListener.GestureObserver{
    /**
     * These fields are assigned from initChartView() while the ChartView constructor is still
     * running, before this class's field initializers execute. Adding an initializer such as =
     * null here would wipe those values.
     */
    private GbXAxis xAxisLine;
    private AvgChartYAxis axisLeftLine, axisRightLine;

    public AvgChartView(Context context) {
        super(context);
    }

    public AvgChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvgChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnChartGestureListener(OnChartGestureListener listener) {
        // Registration moves with the listener: the old AvgChartGestureListener drops this view
        // before the new one registers it. Swapping listeners therefore never leaves this view
        // observing the old one.
        if (getOnChartGestureListener() != null && getOnChartGestureListener() instanceof AvgChartGestureListener) {
            ((AvgChartGestureListener) getOnChartGestureListener()).unregisterObserver(this);
        }
        super.setOnChartGestureListener(listener);
        if (listener != null && listener instanceof AvgChartGestureListener) {
            ((AvgChartGestureListener) listener).registerObserver(this);
        }
    }

    @Override
    protected void initChartView() {
        initAvgLineChart();
    }

    @Override
    protected void updateAxis(CombinedData mData) {
        // The x range is set to 0..getTotalNum(), so the axis spans the adapter's full point count
        // rather than only the points currently in the data.
        xAxisLine.setXLabels(adapter.getXLabels());
        xAxisLine.setAxisMaximum(adapter.getTotalNum());
        xAxisLine.setLabelCount(7);

        //绘制左右Y轴
        mDefaultYAxisValueFormatter.setDigits(adapter.getDecimalDigits());
        // The shared formatter set just above formats the left labels, so their digit count
        // follows the adapter. The left axis spans the price min..max and the right axis the
        // percent min..max.
        axisLeftLine.setAxisMaximum(adapter.getMax());
        axisLeftLine.setAxisMinimum(adapter.getMin());

        axisRightLine.setAxisMaximum(adapter.getPercentMax());
        axisRightLine.setAxisMinimum(adapter.getPercentMin());
        // AvgChartYAxisRenderer puts the middle label at this base value, so the left axis reads
        // min, base, max. The right axis keeps the base of 0 set during setup.
        axisLeftLine.setBaseValue(adapter.getBaseValue());
    }

    @Override
    protected void init() {
        // This runs inside the library constructor, before initChartView(). It replaces the
        // default axes created by super.init(), so both transformers and all three renderers must
        // be rebuilt against the new objects; otherwise they would keep using the discarded axes.
        super.init();
        mXAxis = new GbXAxis();
        mAxisLeft = new AvgChartYAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new AvgChartYAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler, mAxisLeft, mXAxis);
        mRightAxisTransformer = new Transformer(mViewPortHandler, mAxisRight, mXAxis);

        mAxisRendererLeft = new AvgChartYAxisRenderer(mViewPortHandler,(AvgChartYAxis) mAxisLeft, mLeftAxisTransformer);
        // The x renderer shares the left transformer, so x positions are mapped using the left
        // axis value range.
        mXAxisRenderer = new GbXAxisRenderer(mViewPortHandler, (GbXAxis) mXAxis, mLeftAxisTransformer, this);
        mAxisRendererRight = new AvgChartYAxisRenderer(mViewPortHandler, (AvgChartYAxis) mAxisRight, mRightAxisTransformer);
    }

    public void initAvgLineChart()  {
        //设置画布背景
        setBackgroundColor(ThemeConfig.themeConfig.common.background);
        setHardwareAccelerationEnabled(false);
        //设置不支持缩放
        setScaleEnabled(false);
        //设置图表支持左右拖动
        setDragEnabled(true);
        //Y轴线手势拖动时让高亮显示跟着移动
        setHighlightPerDragEnabled(true);

        setDrawBorders(true);
        setBorderWidth(1);
        setBorderColor(ThemeConfig.themeConfig.common.gridline_color);
        getDescription().setEnabled(false);
        Legend legend = getLegend();
        legend.setEnabled(false);
        setTranslatePoint(0f);
        // This clears any listener and, through the override above, unregisters this view from a
        // previous AvgChartGestureListener.
        setOnChartGestureListener(null);

        {   // X轴设置
            // The cast holds because init() replaced the x axis with a GbXAxis before this method
            // runs.
            xAxisLine = (GbXAxis) getXAxis();
            xAxisLine.setDrawLabels(true);
            xAxisLine.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxisLine.setDrawGridLines(true);
            xAxisLine.setAxisMinimum(0f);
            // Labels an entry by finding its index in line data set 0 and reading getAvgTime()
            // from the adapter item at the same index. This requires data set 0 and
            // adapter.getData() to share order and length.
            xAxisLine.setEntryFormatter(new IAxisEntryFormatter() {
                @Override
                public String getFormattedValue(Entry entry, AxisBase axis) {
                    LineData lineData = (LineData)mData.getLineData();
                    LineScatterCandleRadarDataSet dataSetByIndex = (LineScatterCandleRadarDataSet) lineData.getDataSetByIndex(0);
                    return String.valueOf(((KlineQuote) adapter.getData().get(dataSetByIndex.getEntryIndex(entry))).getAvgTime());
                }
            });
            xAxisLine.setDrawGridLines(true);
        }

        {
            // 左侧Y轴
            axisLeftLine = (AvgChartYAxis) getAxisLeft();
            // Three forced labels match the three entries that AvgChartYAxisRenderer always
            // builds.
            axisLeftLine.setLabelCount(3, true);
            axisLeftLine.setDrawLabels(true);
            axisLeftLine.setDrawGridLines(false);
            axisLeftLine.setDrawAxisLine(false);
            axisLeftLine.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

            //右侧Y轴
            axisRightLine = (AvgChartYAxis) getAxisRight();
            //设置基线
            axisRightLine.setBaseValue(0f);
            // With a base of 0, the renderer's middle right label becomes the zero-percent mark.
            axisRightLine.setLabelCount(3, true);
            axisRightLine.setDrawLabels(true);
            axisRightLine.setDrawGridLines(false);
            axisRightLine.setDrawZeroLine(true);
            axisRightLine.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            axisRightLine.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The percent pattern multiplies by 100 and keeps two decimals, so 0.0123
                    // shows as 1.23% and -0.005 as -0.50%.
                    return new DecimalFormat("#0.00%").format(value);
                }
            });
            axisRightLine.setDrawAxisLine(false);
        }

        xAxisLine.setGridColor(ThemeConfig.themeConfig.common.gridline_color);
        xAxisLine.setTextColor(ThemeConfig.themeConfig.common.gridtext_color);

        axisLeftLine.setTextColor(ThemeConfig.themeConfig.common.gridtext_color);
        axisRightLine.setAxisLineColor(ThemeConfig.themeConfig.common.gridline_color);
        axisRightLine.setTextColor(ThemeConfig.themeConfig.common.gridtext_color);
        // The left labels use the shared formatter whose digit count updateAxis() adjusts.
        axisLeftLine.setValueFormatter(mDefaultYAxisValueFormatter);

        // Draws a dashed reference line at zero percent on the right axis, with dashes of 10 and
        // gaps of 10 and no phase.
        LimitLine baseLimitLine = new LimitLine(0f);
        baseLimitLine.setLineWidth(1);
        baseLimitLine.setLineColor(ThemeConfig.themeConfig.common.baseline_color);
        baseLimitLine.enableDashedLine(10, 10, 0);
        axisRightLine.addLimitLine(baseLimitLine);
    }


    @Override
    public void showHighlight(MotionEvent e) {
        // Highlights the point under the event through this chart's own touch listener, as if the
        // touch had happened on this view.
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
