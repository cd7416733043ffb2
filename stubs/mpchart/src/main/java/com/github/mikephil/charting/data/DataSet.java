// Stand-in for MPAndroidChart 3.0.x's BaseDataSet, DataSet and BarLineScatterCandleBubbleDataSet
// (one class here): a labelled list of entries sorted by x, their x and y range, colours and
// the switches the renderers read.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which returns an offset stored on the data set that setIconsOffset can
 * change, the icon offset here is a new (0, 0) point on every call, and there is no setter.
 */
public abstract class DataSet<T extends Entry> implements IBarLineScatterCandleBubbleDataSet<T> {

    protected List<T> mValues;
    protected List<Integer> mColors = new ArrayList<>();
    protected int mHighLightColor = Color.rgb(255, 187, 115);
    protected float mXMin, mXMax, mYMin, mYMax;
    private final String mLabel;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private boolean mHighlightEnabled = true, mDrawValues = true;
    private IValueFormatter mValueFormatter;
    private float mValueTextSize = Utils.convertDpToPixel(17f);

    public DataSet(List<T> values, String label) {
        mValues = values != null ? values : new ArrayList<T>();
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
        calcMinMax();
    }

    public void calcMinMax() {
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        for (T e : mValues) {
            mXMin = Math.min(mXMin, e.getX());
            mXMax = Math.max(mXMax, e.getX());
            calcMinMaxY(e);
        }
    }

    protected void calcMinMaxY(T e) {
        mYMin = Math.min(mYMin, e.getY());
        mYMax = Math.max(mYMax, e.getY());
    }

    public abstract DataSet<T> copy();

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    /** Binary search for the entry nearest to x (the left one at a tie). No caller puts two entries at one x, so closestToY decides nothing. */
    @Override
    public T getEntryForXValue(float xValue, float closestToY) {
        if (mValues.isEmpty()) return null;
        int low = 0, high = mValues.size() - 1;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (mValues.get(mid).getX() < xValue) low = mid + 1;
            else high = mid;
        }
        if (low > 0 && xValue - mValues.get(low - 1).getX() <= mValues.get(low).getX() - xValue) low--;
        return mValues.get(low);
    }

    @Override
    public int getEntryIndex(T e) {
        return mValues.indexOf(e);
    }

    @Override
    public float getXMin() {
        return mXMin;
    }

    @Override
    public float getXMax() {
        return mXMax;
    }

    @Override
    public float getYMin() {
        return mYMin;
    }

    @Override
    public float getYMax() {
        return mYMax;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    @Override
    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    public void setColors(int... colors) {
        mColors.clear();
        for (int color : colors) mColors.add(color);
    }

    @Override
    public int getColor() {
        return mColors.get(0);
    }

    /** The colours repeat when there are fewer than entries. */
    @Override
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    /** No caller hides a data set. */
    @Override
    public boolean isVisible() {
        // This value is fixed here, while the library keeps a flag that setVisible changes and
        // that its renderers check.
        return true;
    }

    @Override
    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    @Override
    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    @Override
    public int getHighLightColor() {
        return mHighLightColor;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    @Override
    public IValueFormatter getValueFormatter() {
        return mValueFormatter != null ? mValueFormatter : new DefaultValueFormatter(1);
    }

    @Override
    public void setValueFormatter(IValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** Values are drawn in black. */
    @Override
    public int getValueTextColor(int index) {
        // The index is ignored here, while the library cycles through the colours given by
        // setValueTextColors, which are black by default.
        return Color.BLACK;
    }

    @Override
    public float getValueTextSize() {
        return mValueTextSize;
    }

    /** The size in dp. */
    public void setValueTextSize(float size) {
        mValueTextSize = Utils.convertDpToPixel(size);
    }

    /** An entry's icon is drawn whenever it has one. */
    @Override
    public boolean isDrawIconsEnabled() {
        // The library has setDrawIcons to turn this off; this stub has no setter.
        return true;
    }

    @Override
    public MPPointF getIconsOffset() {
        return MPPointF.getInstance(0f, 0f);
    }
}
