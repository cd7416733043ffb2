// Stand-in for MPAndroidChart 3.0.x's LineDataSet, with the fork's highlight point colour.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet extends LineScatterCandleRadarDataSet<Entry> implements ILineDataSet {

    private float mLineWidth = Utils.convertDpToPixel(2.5f);
    private boolean mDrawFilled;
    private Drawable mFillDrawable;
    private int mHighlightPointColor = Color.WHITE;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    @Override
    public DataSet<Entry> copy() {
        List<Entry> entries = new ArrayList<>();
        for (Entry e : mValues) entries.add(e.copy());
        LineDataSet copied = new LineDataSet(entries, getLabel());
        copied.mColors = mColors;
        copied.mLineWidth = mLineWidth;
        copied.mDrawFilled = mDrawFilled;
        copied.mFillDrawable = mFillDrawable;
        copied.mHighLightColor = mHighLightColor;
        copied.mHighlightPointColor = mHighlightPointColor;
        return copied;
    }

    /** The width in dp. */
    public void setLineWidth(float width) {
        mLineWidth = Utils.convertDpToPixel(width);
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    /** Drawn under the line, down to the bottom of the content. */
    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    @Override
    public Drawable getFillDrawable() {
        return mFillDrawable;
    }

    /** The dot's colour on the line where the highlight is. */
    public void setHighlightPointColor(int color) {
        mHighlightPointColor = color;
    }

    @Override
    public int getHighlightPointColor() {
        return mHighlightPointColor;
    }

    /** Circles are never drawn here: every caller turns them off. */
    public void setDrawCircles(boolean enabled) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setDrawCircleHole(boolean enabled) {
    }
}
