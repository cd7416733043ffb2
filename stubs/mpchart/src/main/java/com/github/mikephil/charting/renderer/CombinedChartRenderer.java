// Stand-in for MPAndroidChart 3.0.x's CombinedChartRenderer, with the fork's wiring: a renderer for
// each data type the CombinedChart holds (bars, lines, candles, then the fork's main power, gold
// aisle, swash turtle, gold eye, gold nine turn, bar stick, and the flash lines), drawn in that order.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class CombinedChartRenderer extends LineScatterCandleRadarRenderer {

    protected CombinedChart mChart;
    protected final List<LineScatterCandleRadarRenderer> mRenderers = new ArrayList<>();
    /** The data object each renderer draws, at the same index. */
    private final List<BarLineScatterCandleBubbleData> mRendererData = new ArrayList<>();

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        // Unlike MPAndroidChart, whose constructor calls createRenderers, this stub has no
        // renderers, and draws nothing, until createRenderers is called.
        mChart = chart;
    }

    /** Makes the renderers for the data the chart holds now. */
    public void createRenderers() {
        mRenderers.clear();
        mRendererData.clear();
        final CombinedData data = mChart.getData();
        if (data == null) return;
        for (CombinedChart.DrawOrder order : mChart.getDrawOrder()) {
            // Only BAR, LINE and CANDLE make renderers here; SCATTER and BUBBLE orders are
            // skipped, though MPAndroidChart makes renderers for them.
            switch (order) {
                case BAR:
                    add(data.getBarData(), new BarChartRenderer(mChart, mAnimator, mViewPortHandler));
                    break;
                case LINE:
                    add(data.getLineData(), new LineChartRenderer(mChart, mAnimator, mViewPortHandler));
                    break;
                case CANDLE:
                    add(data.getCandleData(), new CandleStickChartRenderer(mChart, mAnimator, mViewPortHandler));
                    break;
            }
        }
        add(data.getMainPowerData(), new MainPowerChartRenderer(mChart, mAnimator, mViewPortHandler));
        add(data.getGoldAisleData(), new GoldAisleRenderer(mChart, mAnimator, mViewPortHandler));
        add(data.getSwashTurtleData(), new SwashTurtleRenderer(mChart, mAnimator, mViewPortHandler));
        add(data.getGoldEyeData(), new GoldEyeChartRenderer(mChart, mAnimator, mViewPortHandler));
        add(data.getGoldNineTurnData(), new GoldNineTurnRenderer(mChart, mAnimator, mViewPortHandler));
        add(data.getBarStickData(), new BarStickChartRenderer(mChart, mAnimator, mViewPortHandler));
        add(data.getFlashData(), new LineChartRenderer(mChart, mAnimator, mViewPortHandler) {
            @Override
            protected BarLineScatterCandleBubbleData<ILineDataSet> getLineData() {
                return data.getFlashData();
            }
        });
    }

    private void add(BarLineScatterCandleBubbleData data, LineScatterCandleRadarRenderer renderer) {
        if (data == null) return;
        mRenderers.add(renderer);
        mRendererData.add(data);
    }

    @Override
    public void initBuffers() {
        for (LineScatterCandleRadarRenderer renderer : mRenderers) renderer.initBuffers();
    }

    @Override
    public void drawData(Canvas c) {
        for (LineScatterCandleRadarRenderer renderer : mRenderers) renderer.drawData(c);
    }

    @Override
    public void drawValues(Canvas c) {
        for (LineScatterCandleRadarRenderer renderer : mRenderers) renderer.drawValues(c);
    }

    @Override
    public void drawExtras(Canvas c) {
        for (LineScatterCandleRadarRenderer renderer : mRenderers) renderer.drawExtras(c);
    }

    /** Each renderer gets the highlights of its own data object. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        List<BarLineScatterCandleBubbleData> all = mChart.getData().getAllData();
        for (int i = 0; i < mRenderers.size(); i++) {
            List<Highlight> own = new ArrayList<>();
            for (Highlight h : indices) {
                if (h.getDataIndex() == all.indexOf(mRendererData.get(i))) own.add(h);
            }
            if (!own.isEmpty()) mRenderers.get(i).drawHighlighted(c, own.toArray(new Highlight[0]));
        }
    }

    @Override
    public float xDistanceBetweenData() {
        float distance = 0f;
        for (LineScatterCandleRadarRenderer renderer : mRenderers) distance = Math.max(distance, renderer.xDistanceBetweenData());
        return distance;
    }
}
