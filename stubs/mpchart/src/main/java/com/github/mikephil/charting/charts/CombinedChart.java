// Stand-in for MPAndroidChart 3.0.x's CombinedChart, as the fork has it: it holds a CombinedData
// and draws each of its data types with that type's renderer, the fork's types included.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.BarStickData;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.FlashData;
import com.github.mikephil.charting.data.GoldAisleData;
import com.github.mikephil.charting.data.GoldEyeData;
import com.github.mikephil.charting.data.GoldNineTurnData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.MainPowerData;
import com.github.mikephil.charting.data.SwashTurtleData;
import com.github.mikephil.charting.interfaces.dataprovider.BarStickDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.FlashDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.GoldAisleDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.GoldEyeDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.GoldNineTurnDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.MainPowerDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.SwashTurtleProvider;
import com.github.mikephil.charting.renderer.CombinedChartRenderer;

import java.util.Collections;
import java.util.List;

public class CombinedChart extends BarLineChartBase<CombinedData> implements GoldEyeDataProvider, GoldNineTurnDataProvider,
        GoldAisleDataProvider, SwashTurtleProvider, MainPowerDataProvider, BarStickDataProvider, FlashDataProvider {

    /** The order in which the stock data types are drawn; the fork's types come after them. */
    public enum DrawOrder {
        /**
         * Only three kinds here; the library's DrawOrder also has BUBBLE and SCATTER.
         */
        BAR, LINE, CANDLE
    }

    /** Not initialised here: subclasses set it from init(), before this class's initialisers would run. */
    protected DrawOrder[] mDrawOrder;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        // The library's init overwrites the order unconditionally and also sets a
        // CombinedHighlighter with full-bar highlighting on; this stub does neither.
        if (mDrawOrder == null) mDrawOrder = new DrawOrder[]{DrawOrder.BAR, DrawOrder.LINE, DrawOrder.CANDLE};
        mRenderer = new CombinedChartRenderer(this, mAnimator, mViewPortHandler);
    }

    /** Null or empty keeps the order. */
    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) mDrawOrder = order;
    }

    public DrawOrder[] getDrawOrder() {
        return mDrawOrder;
    }

    @Override
    public void setData(CombinedData data) {
        // The library calls super.setData first, then sets a CombinedHighlighter, creates the
        // renderers and calls the renderer's initBuffers; this stub sets no highlighter and
        // initialises no buffers.
        mData = data;
        ((CombinedChartRenderer) mRenderer).createRenderers();
        super.setData(data);
    }

    @Override
    protected List<? extends BarLineScatterCandleBubbleData> getAllData() {
        return mData == null ? Collections.<BarLineScatterCandleBubbleData>emptyList() : mData.getAllData();
    }

    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    public BarData getBarData() {
        return mData == null ? null : mData.getBarData();
    }

    public CandleData getCandleData() {
        return mData == null ? null : mData.getCandleData();
    }

    @Override
    public GoldEyeData getGoldEyeData() {
        return mData == null ? null : mData.getGoldEyeData();
    }

    @Override
    public GoldNineTurnData getGoldNineTurnData() {
        return mData == null ? null : mData.getGoldNineTurnData();
    }

    @Override
    public GoldAisleData getGoldAisleData() {
        return mData == null ? null : mData.getGoldAisleData();
    }

    @Override
    public SwashTurtleData getSwashTurtleData() {
        return mData == null ? null : mData.getSwashTurtleData();
    }

    @Override
    public MainPowerData getMainPowerData() {
        return mData == null ? null : mData.getMainPowerData();
    }

    @Override
    public BarStickData getBarStickData() {
        return mData == null ? null : mData.getBarStickData();
    }

    @Override
    public FlashData getFlashData() {
        return mData == null ? null : mData.getFlashData();
    }
}
