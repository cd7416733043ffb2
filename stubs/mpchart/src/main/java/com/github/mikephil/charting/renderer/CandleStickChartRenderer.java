// Stand-in for MPAndroidChart 3.0.x's CandleStickChartRenderer: each candle as its high-low shadow
// and an open-close body (or, without bodies, open and close ticks), coloured by direction.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Unlike MPAndroidChart, whose CandleStickChartRenderer takes a CandleDataProvider, this stub
 * takes the CombinedChart itself.
 */
public class CandleStickChartRenderer extends LineScatterCandleRadarRenderer {

    protected CombinedChart mChart;

    public CandleStickChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        for (CandleDataSet set : mChart.getCandleData().getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, CandleDataSet set) {
        Transformer trans = mChart.getTransformer(set.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        float barSpace = set.getBarSpace();
        mXBounds.set(mChart, set);
        mRenderPaint.setStrokeWidth(set.getShadowWidth());
        for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++) {
            CandleEntry e = set.getEntryForIndex(j);
            float x = e.getX(), open = e.getOpen() * phaseY, close = e.getClose() * phaseY;
            int color = open < close ? set.getIncreasingColor() : open > close ? set.getDecreasingColor() : set.getNeutralColor();
            if (color == ColorTemplate.COLOR_SKIP) color = set.getColor(j);

            // This is one line from high to low that runs straight through the body.
            // MPAndroidChart draws the shadow, when bodies are shown, as two segments that skip
            // the body, so here it shows inside a stroked body.
            float[] shadow = {x, e.getHigh() * phaseY, x, e.getLow() * phaseY};
            trans.pointValuesToPixel(shadow);
            int shadowColor = set.getShadowColorSameAsCandle() || set.getShadowColor() == ColorTemplate.COLOR_SKIP ? color : set.getShadowColor();
            mRenderPaint.setColor(shadowColor);
            mRenderPaint.setStyle(Paint.Style.STROKE);
            c.drawLine(shadow[0], shadow[1], shadow[2], shadow[3], mRenderPaint);

            mRenderPaint.setColor(color);
            if (set.getShowCandleBar()) {
                float[] body = {x - 0.5f + barSpace, Math.max(open, close), x + 0.5f - barSpace, Math.min(open, close)};
                trans.pointValuesToPixel(body);
                mRenderPaint.setStyle(open < close ? set.getIncreasingPaintStyle() : set.getDecreasingPaintStyle());
                if (open == close) c.drawLine(body[0], body[1], body[2], body[1], mRenderPaint);
                else c.drawRect(body[0], body[1], body[2], body[3], mRenderPaint);
            } else {
                float[] ticks = {x - 0.5f + barSpace, open, x, open, x + 0.5f - barSpace, close, x, close};
                trans.pointValuesToPixel(ticks);
                c.drawLines(ticks, mRenderPaint);
            }
        }
    }

    /**
     * This is empty in this stub, while MPAndroidChart draws each entry's value above its high.
     */
    @Override
    public void drawValues(Canvas c) {
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        drawCrosshairs(c, mChart, mChart.getCandleData(), indices);
    }

    @Override
    public float xDistanceBetweenData() {
        return xUnitWidth(mChart.getTransformer(YAxis.AxisDependency.LEFT));
    }
}
