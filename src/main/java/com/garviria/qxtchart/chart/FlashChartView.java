/*
 * Configures a compact price chart with scaling, dragging and highlight-on-drag turned off. Only
 * the right axis is visible, with five forced labels and dashed grid lines; the x axis and left
 * axis are disabled. init() swaps in an AvgChartYAxis drawn by FlashChartYAxisRenderer for the
 * right side only and keeps the library's default x and left axes. Each adapter change then sets
 * the x range to the adapter's total count and the right range to the adapter's min and max.
 */
package com.garviria.qxtchart.chart;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.utils.Transformer;
import com.garviria.qxtchart.adapter.FlashChartAdapter;
import com.garviria.qxtchart.config.ThemeConfig;

public class FlashChartView<T extends FlashChartAdapter> extends ChartView<T> {

    public FlashChartView(Context context) {
        super(context);
    }

    public FlashChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initChartView() {
        initAvgLineChart();
    }

    @Override
    protected void updateAxis(CombinedData mData) {
        mXAxis.setAxisMaximum(adapter.getTotalNum());
        //绘制右侧Y轴
        mDefaultYAxisValueFormatter.setDigits(adapter.getDecimalDigits());
        // The right labels use the shared formatter, whose digits were just set from the adapter.
        mAxisRight.setAxisMaximum(adapter.getMax());
        mAxisRight.setAxisMinimum(adapter.getMin());
    }

    @Override
    protected void init() {
        super.init();
        // Only the right side is replaced. Its transformer must be rebuilt around the new axis, or
        // it would keep scaling by the discarded default axis.
        mAxisRight = new AvgChartYAxis(YAxis.AxisDependency.RIGHT);
        mRightAxisTransformer = new Transformer(mViewPortHandler, mAxisRight, mXAxis);
        mAxisRendererRight = new FlashChartYAxisRenderer(mViewPortHandler,(AvgChartYAxis) mAxisRight, mRightAxisTransformer);
    }


    public void initAvgLineChart()  {
        //无数据时显示的文字
        setNoDataText("当前没有行情数据！");

        //不支持缩放和拖动
        setScaleEnabled(false);
        setDragEnabled(false);
        setHighlightPerDragEnabled(false);

        setDrawBorders(true);
        setBorderWidth(2);
        setBorderColor(ThemeConfig.themeConfig.common.gridline_color);
        getDescription().setEnabled(false);
        getLegend().setEnabled(false);
        setTranslatePoint(0f);
        setAutoScaleMinMaxEnabled(true);

        {   // X轴设置
            // The x axis is not drawn, but its minimum of 0 still sets the start of the x range
            // used for positions.
            mXAxis.setEnabled(false);
            mXAxis.setDrawLabels(false);
            mXAxis.setDrawGridLines(false);
            mXAxis.setAxisMinimum(0f);
            mXAxis.setDrawGridLines(false);
        }

        {   // 左侧Y轴
            getAxisLeft().setEnabled(false);
            //右侧Y轴
            mAxisRight.setDrawLabels(true);
            mAxisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            mAxisRight.setValueFormatter(mDefaultYAxisValueFormatter);
            mAxisRight.setLabelCount(5, true);
            mAxisRight.setDrawGridLines(true);
        }

        mAxisRight.setGridColor(ThemeConfig.themeConfig.common.gridline_color);
        mAxisRight.setTextColor(ThemeConfig.themeConfig.common.gridtext_color);
        // 网格虚线
        mAxisRight.setGridDashedLine(new DashPathEffect(new float[]{20, 20}, 0));
    }

}
