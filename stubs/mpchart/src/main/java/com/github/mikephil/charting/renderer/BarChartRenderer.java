// Stand-in for MPAndroidChart 3.0.x's BarChartRenderer: each bar from 0 to its y, 0.85 x units
// wide, in the bar's own colour (the fork's BarEntry colour) or the data set's.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends LineScatterCandleRadarRenderer {

    private static final float BAR_WIDTH = 0.85f;
    protected CombinedChart mChart;

    public BarChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        for (IBarDataSet set : mChart.getBarData().getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, IBarDataSet set) {
        Transformer trans = mChart.getTransformer(set.getAxisDependency());
        mXBounds.set(mChart, set);
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++) {
            BarEntry e = set.getEntryForIndex(j);
            float y = e.getY() * mAnimator.getPhaseY();
            float[] bar = {e.getX() - BAR_WIDTH / 2, Math.max(y, 0f), e.getX() + BAR_WIDTH / 2, Math.min(y, 0f)};
            trans.pointValuesToPixel(bar);
            mRenderPaint.setColor(e.getColor() != ColorTemplate.COLOR_SKIP ? e.getColor() : set.getColor(j));
            c.drawRect(bar[0], bar[1], bar[2], bar[3], mRenderPaint);
        }
    }

    /**
     * No value text is drawn here, while the library draws each bar's value when its data set
     * enables values.
     */
    @Override
    public void drawValues(Canvas c) {
    }

    @Override
    public void drawExtras(Canvas c) {
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        // The library draws a translucent bar in the highlight colour over the selected bar, not
        // lines.
        drawCrosshairs(c, mChart, mChart.getBarData(), indices);
    }

    @Override
    public float xDistanceBetweenData() {
        return xUnitWidth(mChart.getTransformer(YAxis.AxisDependency.LEFT));
    }
}
