// Stand-in for MPAndroidChart 3.0.x's Highlight, as the fork has it: the selected entry's x, the
// touch's y (as a value and in pixels), the data set and data object the entry is in, the entry's
// close (its y for other entries) and where the renderer drew it.
package com.github.mikephil.charting.highlight;

import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;

public class Highlight {

    private final float mX, mY, mYPx;
    private final int mDataSetIndex;
    private final YAxis.AxisDependency mAxis;
    private int mDataIndex = -1;
    private float mCloseY;
    private float mDrawX, mDrawY;

    public Highlight(float x, float y, float yPx, int dataSetIndex, YAxis.AxisDependency axis) {
        mX = x;
        mY = y;
        mYPx = yPx;
        mDataSetIndex = dataSetIndex;
        mAxis = axis;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getYPx() {
        return mYPx;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    /** The index of the data object in CombinedData.getAllData(). */
    public int getDataIndex() {
        return mDataIndex;
    }

    public void setDataIndex(int dataIndex) {
        mDataIndex = dataIndex;
    }

    public YAxis.AxisDependency getAxis() {
        return mAxis;
    }

    /** A candle's close; the entry's y for other entries. */
    public float getCloseY() {
        return mCloseY;
    }

    public void setCloseY(float closeY) {
        mCloseY = closeY;
    }

    public void setDraw(float x, float y) {
        mDrawX = x;
        mDrawY = y;
    }

    public float getDrawX() {
        return mDrawX;
    }

    public float getDrawY() {
        return mDrawY;
    }

    /** Whether the touch that made this highlight was within the rect's height. */
    public boolean isMotionInYScreen(RectF rect) {
        return mYPx >= rect.top && mYPx <= rect.bottom;
    }
}
