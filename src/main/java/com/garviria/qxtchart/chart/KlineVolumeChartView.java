/*
 * Renders the lower indicator panel of a candlestick chart, such as volume, MACD, KDJ, RSI, OBV or
 * 黄金仓, and keeps it in step with a shared KlineChartGestureListener. init swaps in custom axes and
 * renderers, initKlineVolumeChart styles them, and updateAxis reconfigures the right Y axis for
 * whichever indicator the adapter reports on each render. Gestures arrive through
 * updateChartOfGesture, which sets how many entries fit on screen, records the gesture and asks
 * the adapter to rebuild data for the visible index range. The gesture fields and the per-screen
 * count are reset whenever the adapter reports a new line period.
 */
package com.garviria.qxtchart.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.Transformer;
import com.garviria.qxtchart.adapter.KlineVolumeChartAdapter;
import com.garviria.qxtchart.config.ThemeConfig;
import com.garviria.qxtchart.listener.KlineChartGestureListener;

/**
 * 量图  分时图
 */
public class KlineVolumeChartView<T extends KlineVolumeChartAdapter> extends ChartView<T> implements KlineChartGestureListener.GestureObserver {

    public static final String GESTURE_DRAG = "drag";
    public static final String GESTURE_SCALE = "scale";
    // 分时图坐标轴
    private GbXAxis xAxisBar;
    private KlineChartYAxis axisLeftBar;
    private KlineChartYAxis axisRightBar;

    // 记录最新手势行为，默认为拖动
    private String gesture = GESTURE_DRAG;
    /**
     * Holds the gesture that was current before the latest updateChartOfGesture call; the empty
     * string means no earlier gesture, and a period switch restores it.
     */
    private String lastGesture = "";

    public KlineVolumeChartView(Context context) {
        super(context);
    }

    public KlineVolumeChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KlineVolumeChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initChartView() {
        // Only applies styling here; the axis and renderer objects are already built by init.
        initKlineVolumeChart();
    }

    @Override
    protected void updateAxis(CombinedData combinedData) {
        // Without an adapter there is no indicator or label source, so the axes are left as they
        // are.
        if (adapter == null) {
            return;
        }

        //是否切换了k线周期
        if (((KlineVolumeChartAdapter)adapter).getCurrentLineType() != ((KlineVolumeChartAdapter)adapter).getLastLineType()) {
            // A period switch resets the zoom to 55 entries per screen and the gesture state to
            // drag. Storing the current type as the last type makes this block run once per
            // switch.
            getRendererXAxis().getTransformer().setPerScreenNumber(55);
            gesture = GESTURE_DRAG;
            lastGesture = "";
            ((KlineVolumeChartAdapter)adapter).setLastLineType(((KlineVolumeChartAdapter)adapter).getCurrentLineType());
        }
        xAxisBar.setXLabels(((KlineVolumeChartAdapter)adapter).getXLabels());
        //初始化y轴
        YAxis axisRight = this.getAxisRight();
        //对y轴的分段做处理
        if (((KlineVolumeChartAdapter)adapter).getCurrentIndex().equals("MACD")) {
            // With force set to true, the labels are spread evenly from the axis minimum to the
            // maximum: 2 for MACD, 1 for VOLUME and 3 for every other indicator.
            axisRight.setLabelCount(2, true);
        } else if (((KlineVolumeChartAdapter)adapter).getCurrentIndex().equals("VOLUME")) {
            axisRight.setLabelCount(1, true);
        } else {
            axisRight.setLabelCount(3, true);
        }
        // Pads the range by 20 percent of its span above and below the data; some indicators below
        // drop the bottom padding.
        axisRight.setSpaceTop(20);
        axisRight.setSpaceBottom(20);

        //重置Axis
        axisRight.resetAxisMaximum();
        axisRight.resetAxisMinimum();
        if (((KlineVolumeChartAdapter)adapter).getCurrentIndex().equals("VOLUME")) {
            // Volume bars grow from zero, so the floor is pinned at 0 with no padding below.
            axisRight.setAxisMinimum(0f);
            axisRight.setSpaceBottom(0);
            axisRight.setValueFormatter(mDefaultYAxisValueFormatter);
        } else if (((KlineVolumeChartAdapter)adapter).getCurrentIndex().equals("KDJ")) {
            axisRight.setValueFormatter(mDefaultYAxisValueFormatter);
        } else if (((KlineVolumeChartAdapter)adapter).getCurrentIndex().equals("MACD")) {
            axisRight.setValueFormatter(mDefaultYAxisValueFormatter);
        } else if (((KlineVolumeChartAdapter)adapter).getCurrentIndex().equals("RSI")) {
            // RSI is bounded, so the axis is fixed to 0–100 whatever the visible data.
            axisRight.setAxisMinimum(0f);
            axisRight.setAxisMaximum(100f);
            axisRight.setValueFormatter(mDefaultYAxisValueFormatter);
        } else if (((KlineVolumeChartAdapter)adapter).getCurrentIndex().equals("OBV")) {
            axisRight.setSpaceBottom(0);
            axisRight.setValueFormatter(mDefaultYAxisValueFormatter);
        } else if (((KlineVolumeChartAdapter)adapter).getCurrentIndex().equals("黄金仓")) {
            // 黄金仓 gets a fixed 0–400 range.
            axisRight.setAxisMinimum(0f);
            axisRight.setAxisMaximum(400F);
            axisRight.setValueFormatter(mDefaultYAxisValueFormatter);
        } else {
            axisRight.setValueFormatter(mDefaultYAxisValueFormatter);
        }

        // 没有自定义最大值最小值时，若数据最大最小值几乎相同或没有数据，则设置默认的最大值最小值
        if (!axisRight.isAxisMinCustom()
                && !axisRight.isAxisMaxCustom() && combinedData != null) {
            // Float.MAX_VALUE and -Float.MAX_VALUE are the data's values when there are no
            // entries; they become -1 and 1 here.
            float hight_value = combinedData.getYMin() == Float.MAX_VALUE ? -1
                    : combinedData.getYMin();
            float low_value = combinedData.getYMax() == -3.4028235E38F ? 1
                    : combinedData.getYMax();
            // A flat series would give a zero-height axis. For example, a min of 5.000 and a max
            // of 5.005 widens the axis to 4.000–6.005.
            if (Math.abs(hight_value - low_value) < 0.01) {
                axisRight.setAxisMinimum(hight_value - 1);
                axisRight.setAxisMaximum(low_value + 1);
            } else if (hight_value == -1 && low_value == 1) {
                axisRight.setAxisMinimum(hight_value);
                axisRight.setAxisMaximum(low_value);
            }
        }

    }

    /**
     * Replaces the default axes and renderers right after the base setup, before any drawing.
     * Transformers need the axes and renderers need the transformers, so this order is required.
     * Both transformers share the same X axis, and the X renderer maps through the left
     * transformer.
     */
    @Override
    protected void init() {
        super.init();
        mXAxis = new GbXAxis();
        mAxisLeft = new KlineChartYAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new KlineChartYAxis(YAxis.AxisDependency.RIGHT);

        mLeftAxisTransformer = new Transformer(mViewPortHandler, mAxisLeft, mXAxis);
        mRightAxisTransformer = new Transformer(mViewPortHandler, mAxisRight, mXAxis);
        mAxisRendererLeft = new KlineChartYAxisRenderer(mViewPortHandler,
                (KlineChartYAxis) mAxisLeft, mLeftAxisTransformer);
        mXAxisRenderer = new GbXAxisRenderer(mViewPortHandler, (GbXAxis) mXAxis,
                mLeftAxisTransformer, this);
        mAxisRendererRight = new KlineChartYAxisRenderer(mViewPortHandler,
                (KlineChartYAxis) mAxisRight, mRightAxisTransformer);
    }

    /**
     * 初始化量图样式
     */
    public void initKlineVolumeChart() {
        // The left axis is disabled below, so the right axis carries every label, drawn inside the
        // plot area.
        this.setBackgroundColor(ThemeConfig.themeConfig.common.background);
        // 整个图形kchart与volumechart分成两个图形
        // 设置网格线框
        this.setDrawBorders(true);
        this.setBorderWidth(1);
        this.setDoubleTapToZoomEnabled(false); //禁止双击缩放
        this.setBorderColor(ThemeConfig.themeConfig.common.gridline_color);
        // 设置描述文字不显示
        this.getDescription().setEnabled(false);
        // 设置推动是否可以拖动
        this.setDragEnabled(true);
        // 设置x轴是否可以缩放
        this.setScaleXEnabled(true);
        // 表格的X与Y轴的缩放是否保持一致
        this.setPinchZoom(false);
        // 表格的Y轴不进行缩放
        this.setScaleYEnabled(false);
        // 滑动的时候显示MarkView试图
        this.setHighlightPerDragEnabled(true);
        // 表例是否显示
        getLegend().setEnabled(false);
        // 手指离开屏幕之后滑动的阻力
        this.setDragDecelerationFrictionCoef(0.8f);

        //x轴数据
        this.xAxisBar = (GbXAxis) getXAxis();
        // A minimum of -0.5 and 0.5 of extra space past the last index give half a slot on each
        // side, so the first and last bars are not cut at their centres.
        this.xAxisBar.setAxisMinimum(-0.5f);
        this.xAxisBar.setSpaceMax(0.5f);
        this.xAxisBar.setDrawGridLines(true);
        this.xAxisBar.setDrawLabels(false);
        this.xAxisBar.setDrawAxisLine(false);
        this.xAxisBar.setTextColor(ThemeConfig.themeConfig.common.gridtext_color);
        this.xAxisBar.setPosition(XAxis.XAxisPosition.BOTTOM);
        this.xAxisBar.setGridColor(ThemeConfig.themeConfig.common.gridline_color);

        // 图表左侧隐藏
        this.axisLeftBar = (KlineChartYAxis) this.getAxisLeft();
        this.axisLeftBar.setEnabled(false);

        // 图表右侧设置
        this.axisRightBar = (KlineChartYAxis) this.getAxisRight();
        this.axisRightBar.setDrawLabels(true);
        this.axisRightBar.setDrawGridLines(false);
        this.axisRightBar.setDrawAxisLine(false);
        this.axisRightBar.setTextColor(ThemeConfig.themeConfig.common.gridtext_color);
        axisRightBar.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        // This zero floor only holds until updateAxis first resets the bounds for the current
        // indicator.
        this.axisRightBar.setAxisMinimum(0f);
        this.axisRightBar.resetAxisMaximum();
        this.axisRightBar.removeAllLimitLines();
        // Starts at 55 entries per screen, the same count restored on a period switch.
        getRendererXAxis().getTransformer().setPerScreenNumber(55);

    }

    /**
     * Unregistering from the previous KlineChartGestureListener first stops it from still driving
     * this view. Only a KlineChartGestureListener can push gestures here, by registering this view
     * as an observer.
     */
    @Override
    public void setOnChartGestureListener(OnChartGestureListener l) {
        if (getOnChartGestureListener() != null && getOnChartGestureListener() instanceof KlineChartGestureListener) {
            ((KlineChartGestureListener) getOnChartGestureListener()).unregisterObserver(this);
        }
        super.setOnChartGestureListener(l);
        if (l != null && l instanceof KlineChartGestureListener) {
            ((KlineChartGestureListener) l).registerObserver(this);
        }
    }

    /**
     * A perScreenNumber of zero or less keeps the current zoom. The adapter must already be set,
     * since it is cast and used here without a null check. The data is rebuilt for startIndex to
     * endIndex and then rendered.
     */
    @Override
    public void updateChartOfGesture(int perScreenNumber, int startIndex, int endIndex, String gesture) {
        if (perScreenNumber > 0) {
            getRendererXAxis().getTransformer().setPerScreenNumber(perScreenNumber);
        }
        lastGesture = this.gesture;
        this.gesture = gesture;
        rendererUI(((KlineVolumeChartAdapter) adapter).buildChartData(startIndex, endIndex));
    }

    @Override
    public void showHighlight(MotionEvent me) {
        // Highlights the entry under the event passed in by the gesture listener.
        mChartTouchListener.performHighlight(me);
    }

    @Override
    public void hideHighlight() {
        // Only asks the touch listener to clear when something is currently highlighted.
        if (valuesToHighlight()) {
            mChartTouchListener.hideHighlight();
        }
    }
}
