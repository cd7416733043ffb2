/*
 * Draws a signed integer from each flagged entry of every visible data set as a small number on
 * the chart. A positive value goes above the entry's high in the increasing colour; a negative
 * value goes below its low in the decreasing colour. Only the magnitude is shown, and values of 9
 * or -9 are bold. getTextWidth supplies the pixel width used to centre each number on its x.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.GoldNineTurnEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.GoldNineTurnDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IGoldNineTurnDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class GoldNineTurnRenderer extends LineScatterCandleRadarRenderer {

    protected GoldNineTurnDataProvider mChart;
    private float[] mLineBuffer = new float[2];

    public GoldNineTurnRenderer(GoldNineTurnDataProvider chart, ChartAnimator animator,
                                ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {

    }

    @Override
    public void drawData(Canvas c) {

        for (IGoldNineTurnDataSet set : mChart.getGoldNineTurnData().getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    /**
     * 画九转序列
     */
    protected void drawDataSet(Canvas c, IGoldNineTurnDataSet dataSet) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        mXBounds.set(mChart, dataSet);

        for (int i = mXBounds.min; i <= mXBounds.range + mXBounds.min; i++) {

            final GoldNineTurnEntry goldNineTurnEntry = dataSet.getEntryForIndex(i);
            float xValue = goldNineTurnEntry.getX();
            float highValue = goldNineTurnEntry.getHigh();
            float lowValue = goldNineTurnEntry.getY();
            int text = goldNineTurnEntry.getText();
            // A zero value moves no anchor, sets no colour and matches neither drawText branch, so
            // nothing appears for it.
            if (goldNineTurnEntry.isShowGoldNineTurn()) {
                if (text > 0) {
                    mLineBuffer[0] = xValue;
                    mLineBuffer[1] = phaseY * highValue;
                    mRenderPaint.setColor(dataSet.getIncreasingColor());
                } else if (text < 0) {
                    mLineBuffer[0] = xValue;
                    mLineBuffer[1] = phaseY * lowValue;
                    mRenderPaint.setColor(dataSet.getDecreasingColor());
                }
                trans.pointValuesToPixel(mLineBuffer);
                // setTextSize takes pixels, so the numbers are 22 px on every screen.
                mRenderPaint.setTextSize(22);
                mRenderPaint.setAlpha(255);
                // The width is measured on the signed string, so for a negative value it includes
                // the minus sign that drawText leaves out.
                int numWidth = getTextWidth(mRenderPaint, String.valueOf(text));
                if (Math.abs(text) == 9) {
                    mRenderPaint.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    mRenderPaint.setTypeface(Typeface.DEFAULT);
                }
                // Negative values sit below the low, with the baseline 18 px down and shifted 3 px
                // right; positive values sit above the high, with the baseline 2 px up. numWidth /
                // 2 is integer division, so a width of 27 gives 13.
                if (text < 0) {
                    c.drawText(String.valueOf(Math.abs(text)), mLineBuffer[0] - numWidth / 2 + 3.0f, mLineBuffer[1] + 18f, mRenderPaint);
                } else if (text > 0) {
                    c.drawText(String.valueOf(Math.abs(text)), mLineBuffer[0] - numWidth / 2, mLineBuffer[1] - 2f, mRenderPaint);
                }
            }
        }
    }

    /**
     * Sums each character's width rounded up, so widths 12.2 and 12.7 give 13 + 13 = 26. A null or
     * empty string yields 0.
     */
    private int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    @Override
    public void drawValues(Canvas c) {

    }

    @Override
    public void drawExtras(Canvas c) {

    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

    }

    @Override
    public float xDistanceBetweenData() {
        return 0;
    }
}
