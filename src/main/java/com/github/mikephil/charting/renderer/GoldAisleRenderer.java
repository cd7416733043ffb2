/*
 * Draws a two-level channel chart for each visible data set. For every pair of neighbouring
 * entries in the visible range, it strokes up to five line segments: two in the high colour, two
 * in the low colour and one in the middle colour. It then fills the band between the two high
 * lines and between the two low lines at half opacity, and places a marker bitmap for the first
 * entry of the pair. drawData hands each visible, non-empty set to drawDataSet. The fill steps
 * read the pixel coordinates that the line steps have just written into the shared buffer fields,
 * so the line steps must run first.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.GoldAisleEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.GoldAisleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IGoldAisleDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class GoldAisleRenderer extends LineScatterCandleRadarRenderer {

    protected GoldAisleDataProvider mChart;
    /**
     * Each four-float buffer holds one segment as x1, y1, x2, y2, first in chart values and then
     * in pixels after pointValuesToPixel. The first two buffers carry the two high lines, the next
     * two the low lines, and the fifth the middle line.
     */
    private float[] mLineBuffer = new float[4];
    private float[] mLineBuffer2 = new float[4];
    private float[] mLineBuffer3 = new float[4];
    private float[] mLineBuffer4 = new float[4];
    private float[] mLineBuffer5 = new float[4];
    /**
     * Two-float buffers for one entry's marker anchors: this one holds the high position and the
     * next one the low position, each converted to pixels before use.
     */
    private float[] mLineBuffer6 = new float[2];
    private float[] mLineBuffer7 = new float[2];

    public GoldAisleRenderer(GoldAisleDataProvider chart, ChartAnimator animator,
                             ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {

    }

    @Override
    public void drawData(Canvas c) {

        // Only sets that are visible and have at least one entry are drawn, so drawDataSet never
        // runs on an empty set.
        for (IGoldAisleDataSet set : mChart.getGoldAisleData().getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    /**
     * 画曲线
     */
    protected void drawDataSet(Canvas c, IGoldAisleDataSet dataSet) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        // Limits the loop to the entry indices inside the visible x range; min + range is the last
        // index, inclusive.
        mXBounds.set(mChart, dataSet);
        String htCol, ltCol, mtCol;
        //coordinates h1 l1 h2 l2 m1
        float x1;
        double h1_1, h2_1, l1_1, l2_1, m1_1;
        float x2;
        double h1_2, h2_2, l1_2, l2_2, m1_2;

        // Each pass reads entry i as the segment start, advances i, and pairs it with the new i as
        // the segment end. So n visible entries yield n - 1 segments, while every entry still gets
        // the marker check below.
        int i = mXBounds.min;
        while (i <= mXBounds.range + mXBounds.min) {

            GoldAisleEntry e1 = dataSet.getEntryForIndex(i);
            i++;

            // segments are drawn only when the next entry is still in range
            if (i <= mXBounds.range + mXBounds.min) {
                // Colours come from the entry as strings converted by ColorTemplate. A null colour
                // skips that colour's lines and fill, and Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                htCol = ColorTemplate.colorTransform(e1.gethColor());
                ltCol = ColorTemplate.colorTransform(e1.getlColor());
                mtCol = ColorTemplate.colorTransform(e1.getmColor());
                x1 = e1.getX();
                h1_1 = e1.getH1();
                h2_1 = e1.getH2();
                l1_1 = e1.getL1();
                l2_1 = e1.getL2();
                m1_1 = e1.getM();

                final GoldAisleEntry e2 = dataSet.getEntryForIndex(i);
                x2 = e2.getX();
                h1_2 = e2.getH1();
                h2_2 = e2.getH2();
                l1_2 = e2.getL1();
                l2_2 = e2.getL2();
                m1_2 = e2.getM();

                // A zero value at either end marks that level as absent, so its segment is
                // skipped. Values are scaled by the animation phase before the pixel transform: h1
                // = 1800 with phaseY 0.5 is plotted at 900.
                if (null != htCol && h1_1 != 0 && h1_2 != 0) {
                    //h1
                    mLineBuffer[0] = x1;
                    mLineBuffer[1] = (float) (phaseY * h1_1);
                    mLineBuffer[2] = x2;
                    mLineBuffer[3] = (float) (phaseY * h1_2);
                    trans.pointValuesToPixel(mLineBuffer);
                    mRenderPaint.setColor(Color.parseColor(htCol));
                    mRenderPaint.setAlpha(255);
                    c.drawLines(mLineBuffer, 0, mLineBuffer.length, mRenderPaint);
                }

                if (null != htCol && h2_1 != 0 && h2_2 != 0) {
                    //h2
                    mLineBuffer2[0] = x1;
                    mLineBuffer2[1] = (float) (phaseY * h2_1);
                    mLineBuffer2[2] = x2;
                    mLineBuffer2[3] = (float) (phaseY * h2_2);
                    trans.pointValuesToPixel(mLineBuffer2);
                    mRenderPaint.setColor(Color.parseColor(htCol));
                    mRenderPaint.setAlpha(255);
                    c.drawLines(mLineBuffer2, 0, mLineBuffer2.length, mRenderPaint);
                }


                if (null != ltCol && l1_1 != 0 && l1_2 != 0) {
                    //l1
                    mLineBuffer3[0] = x1;
                    mLineBuffer3[1] = (float) (phaseY * l1_1);
                    mLineBuffer3[2] = x2;
                    mLineBuffer3[3] = (float) (phaseY * l1_2);
                    trans.pointValuesToPixel(mLineBuffer3);
                    mRenderPaint.setColor(Color.parseColor(ltCol));
                    mRenderPaint.setAlpha(255);
                    c.drawLines(mLineBuffer3, 0, mLineBuffer3.length, mRenderPaint);
                }


                if (null != ltCol && l2_1 != 0 && l2_2 != 0) {
                    //l2
                    mLineBuffer4[0] = x1;
                    mLineBuffer4[1] = (float) (phaseY * l2_1);
                    mLineBuffer4[2] = x2;
                    mLineBuffer4[3] = (float) (phaseY * l2_2);
                    trans.pointValuesToPixel(mLineBuffer4);
                    mRenderPaint.setColor(Color.parseColor(ltCol));
                    mRenderPaint.setAlpha(255);
                    c.drawLines(mLineBuffer4, 0, mLineBuffer4.length, mRenderPaint);
                }

                if (null != mtCol && m1_1 != 0 && m1_2 != 0) {
                    //m1
                    mLineBuffer5[0] = x1;
                    mLineBuffer5[1] = (float) (phaseY * m1_1);
                    mLineBuffer5[2] = x2;
                    mLineBuffer5[3] = (float) (phaseY * m1_2);
                    trans.pointValuesToPixel(mLineBuffer5);
                    mRenderPaint.setColor(Color.parseColor(mtCol));
                    mRenderPaint.setAlpha(255);
                    c.drawLines(mLineBuffer5, 0, mLineBuffer5.length, mRenderPaint);
                }

                // The fill needs both high levels at both ends. That is exactly when both high
                // segments above were drawn, so mLineBuffer and mLineBuffer2 hold this pair's
                // pixels and not an earlier pair's. The quad runs h2 end, h1 end, h1 start, h2
                // start, covering the band between the two lines.
                if (null != htCol && h1_1 != 0 && h1_2 != 0 && h2_1 != 0 && h2_2 != 0) {

                    final Path path1 = new Path();
                    path1.moveTo(mLineBuffer2[2], mLineBuffer2[3]);
                    path1.lineTo(mLineBuffer[2], mLineBuffer[3]);
                    path1.lineTo(mLineBuffer[0], mLineBuffer[1]);
                    path1.lineTo(mLineBuffer2[0], mLineBuffer2[1]);
                    path1.close();

                    // Alpha 127 of 255 lets whatever is drawn beneath show through the band. The
                    // paint stays in FILL style with stroke width 3 for the draws that follow.
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setStrokeWidth(3f);
                    mRenderPaint.setColor(Color.parseColor(htCol));
                    mRenderPaint.setAlpha(127);
                    c.drawPath(path1, mRenderPaint);
                }

                // Same band for the two low lines, with the same guarantee that mLineBuffer3 and
                // mLineBuffer4 were just filled for this pair.
                if (null != ltCol && l1_1 != 0 && l1_2 != 0 && l2_1 != 0 && l2_2 != 0) {

                    final Path path2 = new Path();
                    path2.moveTo(mLineBuffer4[2], mLineBuffer4[3]);
                    path2.lineTo(mLineBuffer3[2], mLineBuffer3[3]);
                    path2.lineTo(mLineBuffer3[0], mLineBuffer3[1]);
                    path2.lineTo(mLineBuffer4[0], mLineBuffer4[1]);
                    path2.close();

                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setStrokeWidth(3f);
                    mRenderPaint.setColor(Color.parseColor(ltCol));
                    mRenderPaint.setAlpha(127);
                    c.drawPath(path2, mRenderPaint);
                }
            }

            //点
            float xValue1 = e1.getX();
            String pointName1 = e1.getPointName();
            String pointColor1 = e1.getPointColor();
            float positionH1 = e1.getPointPositionH();
            float positionL1 = e1.getPointPositionL();


            // A marker needs both a name and a colour, and name/colour pairs not matched below
            // draw nothing. The anchor positions are taken as given, scaled only by phaseY.
            if (!(e1.getPointName() == null || e1.getPointColor() == null)) {
                mLineBuffer6[0] = xValue1;
                mLineBuffer6[1] = positionH1 * phaseY;
                mLineBuffer7[0] = xValue1;
                mLineBuffer7[1] = positionL1 * phaseY;
                Log.i("fuzhi", "positionL:" + positionL1 + "positionH:" + positionH1);
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setAlpha(255);
                trans.pointValuesToPixel(mLineBuffer6);
                trans.pointValuesToPixel(mLineBuffer7);
                // OPEN markers hang below the low anchor and CLOSE markers sit above the high
                // anchor; both are centred on x and shifted 2 px left. For a 30 x 20 bitmap at
                // pixel (100, 200): left = 100 - 15 - 2 = 83. An OPEN top is 200 + 10 = 210,
                // leaving a 10 px gap; a CLOSE top is 200 - 30 = 170, so its bottom edge sits 10
                // px above the anchor.
                if ("OPEN".equals(pointName1) && "BUY".equals(pointColor1)) {
                    Bitmap bitmap = dataSet.getOpenRedBitmap();
                    c.drawBitmap(bitmap, mLineBuffer7[0] - bitmap.getWidth() / 2 - 2, mLineBuffer7[1] + bitmap.getHeight() * 0.5f, mRenderPaint);
                } else if ("CLOSE".equals(pointName1) && "BUY".equals(pointColor1)) {
                    Bitmap bitmap = dataSet.getCloseRedBitmap();
                    c.drawBitmap(bitmap, mLineBuffer6[0] - bitmap.getWidth() / 2 - 2, mLineBuffer6[1] - bitmap.getHeight() * 1.5f, mRenderPaint);
                } else if ("OPEN".equals(pointName1) && "SELL".equals(pointColor1)) {
                    Bitmap bitmap = dataSet.getOpenGreenBitmap();
                    c.drawBitmap(bitmap, mLineBuffer7[0] - bitmap.getWidth() / 2 - 2f, mLineBuffer7[1] + bitmap.getHeight() * 0.5f, mRenderPaint);
                } else if ("CLOSE".equals(pointName1) && "SELL".equals(pointColor1)) {
                    Bitmap bitmap = dataSet.getCloseGreenBitmap();
                    c.drawBitmap(bitmap, mLineBuffer6[0] - bitmap.getWidth() / 2 - 2f, mLineBuffer6[1] - bitmap.getHeight() * 1.5f, mRenderPaint);

                }
            }
        }
    }

    /**
     * Values, extras and highlights are left empty, so this renderer draws only the lines, bands
     * and markers from drawData.
     */
    @Override
    public void drawValues(Canvas c) {

    }

    @Override
    public void drawExtras(Canvas c) {

    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

    }

    /**
     * Returns 0, so this renderer reports no spacing between data points.
     */
    @Override
    public float xDistanceBetweenData() {
        return 0;
    }
}
