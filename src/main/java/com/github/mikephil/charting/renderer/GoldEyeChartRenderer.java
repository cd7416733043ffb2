/*
 * Draws trade-signal icons and shaded triangles for each visible data set. drawData passes each
 * visible, non-empty set to drawDataSet. drawDataSet walks the entries in the visible x range,
 * picks a bitmap and an anchor (high or low) from each entry's command code, and records open and
 * stop points in two local lists. When a stop follows an open, the triangle between the two points
 * is filled faintly and outlined, then the lists are emptied. The icon is drawn last, so it sits
 * on top of the triangle.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.GoldEyeEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.GoldEyeDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IGoldEyeDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;

public class GoldEyeChartRenderer extends LineScatterCandleRadarRenderer {

    protected GoldEyeDataProvider mChart;
    /**
     * One x, y point reused for each entry: it takes chart values in and holds pixel coordinates
     * after the transform.
     */
    private float[] mLineBuffer = new float[2];

    public GoldEyeChartRenderer(GoldEyeDataProvider chart, ChartAnimator animator,
                                ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {

    }

    @Override
    public void drawData(Canvas c) {

        for (IGoldEyeDataSet set : mChart.getGoldEyeData().getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    /**
     * 画双眼皮
     */
    protected void drawDataSet(Canvas c, IGoldEyeDataSet dataSet) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        mXBounds.set(mChart, dataSet);
        Bitmap bitmap = null;
        float leftValue = 0f;
        float topValue = 0f;

        // Pending pixel points for the current open/stop pair. They are local, so a pair never
        // spans two data sets or two draw calls.
        ArrayList<Float> arrayXList = new ArrayList<>();
        ArrayList<Float> arrayYList = new ArrayList<>();
        float firstX = 0f;
        float secondX = 0f;
        float firstY = 0f;
        float secondY = 0f;

        for (int i = mXBounds.min; i <= mXBounds.range + mXBounds.min; i++) {

            final GoldEyeEntry goldEyeEntry = dataSet.getEntryForIndex(i);
            int code = goldEyeEntry.getCmd();
            float high = goldEyeEntry.getHigh();
            float low = goldEyeEntry.getY();
            //多走开眼，图标贴low下，多走止损，图标贴high上，空走开眼图标贴high上，空走止损图标贴low下
            if (code == 1) {
                bitmap = dataSet.getMoreOpenBitmap();
                mLineBuffer[0] = goldEyeEntry.getX();
                mLineBuffer[1] = phaseY * low;
            } else if (code == 4) {
                bitmap = dataSet.getMoreLevelBitmap();
                mLineBuffer[0] = goldEyeEntry.getX();
                mLineBuffer[1] = phaseY * high;
            } else if (code == -1) {
                bitmap = dataSet.getSpaceOpenBitmap();
                mLineBuffer[0] = goldEyeEntry.getX();
                mLineBuffer[1] = phaseY * high;
            } else if (code == -4) {
                bitmap = dataSet.getSpaceLevelBitmap();
                mLineBuffer[0] = goldEyeEntry.getX();
                mLineBuffer[1] = phaseY * low;
            } else {
                bitmap = null;
            }

            if (bitmap != null) {
                // Half the width (integer division) centres the icon on x. Icons anchored at the
                // low hang below the point (top = y); those at the high sit above it (top = y -
                // height). For a 24 x 16 icon at pixel (100, 300): left = 88, and top is 300 for
                // code 1 or 284 for code 4.
                final int bitmapWidth = bitmap.getWidth() / 2;
                final int bitmapHeight = bitmap.getHeight();
                trans.pointValuesToPixel(mLineBuffer);
                leftValue = (mLineBuffer[0] - bitmapWidth);
                topValue = (code == 1 || code == -4) ? mLineBuffer[1] : (mLineBuffer[1] - bitmapHeight);

                // && binds tighter than ||, so opens are always recorded, replacing any earlier
                // pending open, while stops are recorded only after at least one open.
                if ((arrayXList.size() > 0) && (code == 4 || code == -4)
                        || (code == 1 || code == -1)) {
                    if (code == 1 || code == -1) {
                        arrayXList.clear();
                        arrayYList.clear();
                    }
                    arrayXList.add(mLineBuffer[0]);
                    arrayYList.add(mLineBuffer[1]);
                }

                // Positive codes use the increasing colour and negative ones the decreasing
                // colour; this one paint colour serves both the triangle and the icon.
                if (code > 0) {
                    mRenderPaint.setColor(dataSet.getIncreasingColor());
                } else {
                    mRenderPaint.setColor(dataSet.getDecreasingColor());
                }
                mRenderPaint.setAlpha(50);
                mRenderPaint.setStyle(Paint.Style.FILL);

                // A stop right after an open leaves exactly two points in the lists. The
                // triangle's corners are the open point, the stop point, and the stop's x at the
                // open's y. Open (100, 300) and stop (160, 250) give (100, 300), (160, 250), (160,
                // 300).
                if ((code == 4 || code == -4) && arrayXList.size() > 1) {

                    firstX = arrayXList.get(0);
                    secondX = arrayXList.get(1);
                    firstY = arrayYList.get(0);
                    secondY = arrayYList.get(1);

                    final Path path1 = new Path();
                    path1.moveTo(firstX, firstY);
                    path1.lineTo(secondX, secondY);
                    path1.lineTo(secondX, firstY);
                    path1.close();

                    // The triangle is filled at alpha 50 and then outlined at full alpha. Clearing
                    // the lists afterwards means a second stop with no new open draws no triangle.
                    c.drawPath(path1, mRenderPaint);
                    mRenderPaint.setStyle(Paint.Style.STROKE);
                    mRenderPaint.setAlpha(255);
                    c.drawPath(path1, mRenderPaint);
                    arrayXList.clear();
                    arrayYList.clear();
                }
                // Restores full alpha after the 50 set above, so the icon is opaque whether or not
                // a triangle was drawn.
                mRenderPaint.setAlpha(255);
                c.drawBitmap(bitmap, leftValue, topValue, mRenderPaint);
            }
        }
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
