// Stand-in for MPAndroidChart 3.0.x's Transformer in the app's fork, which holds its axes: it maps
// values to pixels from the x and y axis ranges and the view port's content rect (then the touch
// matrix), and back, and formats values through the axes' formatters.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarStickEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarStickDataSet;

public class Transformer {

    protected ViewPortHandler mViewPortHandler;
    protected YAxis mYAxis;
    protected XAxis mXAxis;
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();

    public Transformer(ViewPortHandler viewPortHandler, YAxis yAxis, XAxis xAxis) {
        mViewPortHandler = viewPortHandler;
        mYAxis = yAxis;
        mXAxis = xAxis;
    }

    /**
     * Makes one screen show at least this many x units, so each bar keeps its width when fewer
     * are in the data. It is the view port's, so every transformer of the chart follows it.
     */
    public void setPerScreenNumber(int perScreenNumber) {
        mViewPortHandler.mPerScreenNumber = perScreenNumber;
    }

    public int getPerScreenNumber() {
        return mViewPortHandler.mPerScreenNumber;
    }

    /** x from the axis minimum to the right, y from the axis minimum up, then the touch matrix. */
    private Matrix valueToPixel() {
        float xRange = Math.max(mXAxis.mAxisRange, mViewPortHandler.mPerScreenNumber);
        float yRange = mYAxis.mAxisRange;
        RectF content = mViewPortHandler.getContentRect();
        mMatrix.setTranslate(-mXAxis.mAxisMinimum, -mYAxis.mAxisMinimum);
        mMatrix.postScale(content.width() / (xRange > 0 ? xRange : 1), -content.height() / (yRange > 0 ? yRange : 1));
        mMatrix.postConcat(mViewPortHandler.getMatrixTouch());
        mMatrix.postTranslate(content.left, content.bottom);
        return mMatrix;
    }

    /** Turns (x, y) value pairs into pixels in place. */
    public void pointValuesToPixel(float[] pts) {
        valueToPixel().mapPoints(pts);
    }

    /** Turns (x, y) pixel pairs into values in place. */
    public void pixelsToValue(float[] pixels) {
        valueToPixel().invert(mInverse);
        mInverse.mapPoints(pixels);
    }

    public MPPointD getPixelForValues(float x, float y) {
        float[] pts = {x, y};
        pointValuesToPixel(pts);
        return MPPointD.getInstance(pts[0], pts[1]);
    }

    /** The x axis's entry formatter applied to the entry, or null without one. */
    public String formatXValue(Entry entry) {
        return mXAxis.getEntryFormatter() == null ? null : mXAxis.getEntryFormatter().getFormattedValue(entry, mXAxis);
    }

    public String formatYValue(float value) {
        return mYAxis.getValueFormatter().getFormattedValue(value, mYAxis);
    }

    /** (x, top of the bar) pixel pairs for the entries from..to, for the bar-stick value labels. */
    public float[] generateTransformedValuesBarStick(IBarStickDataSet data, float phaseX, float phaseY, int from, int to) {
        float[] pts = new float[Math.max(0, (int) ((to - from) * phaseX + 1) * 2)];
        for (int j = 0; j < pts.length; j += 2) {
            BarStickEntry e = data.getEntryForIndex(j / 2 + from);
            pts[j] = e.getX();
            pts[j + 1] = Math.max(e.getOpen(), e.getClose()) * phaseY;
        }
        pointValuesToPixel(pts);
        return pts;
    }
}
