// Stand-in for MPAndroidChart 3.0.x's AxisBase: an axis's range (from the data or set by the
// caller), its label values (filled by its renderer) and formatter, and how it is drawn.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;
    public float mAxisRange = 0f;
    /** The label values, set by the axis renderer. */
    public float[] mEntries = new float[0];
    public int mEntryCount;
    /** The decimals the default formatter shows, from the label step. */
    public int mDecimals;

    protected IAxisValueFormatter mValueFormatter;
    protected final DefaultValueFormatter mDefaultFormatter = new DefaultValueFormatter(0);
    protected boolean mCustomAxisMin, mCustomAxisMax;
    protected float mSpaceMin, mSpaceMax;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private boolean mDrawLabels = true, mDrawGridLines = true, mDrawAxisLine = true;
    private int mGridColor = Color.GRAY, mAxisLineColor = Color.GRAY;
    private DashPathEffect mGridDashPathEffect;
    protected final List<LimitLine> mLimitLines = new ArrayList<>();

    /** Sets the range from the data's minimum and maximum, unless the caller fixed either end. */
    public void calculate(float dataMin, float dataMax) {
        mAxisMinimum = mCustomAxisMin ? mAxisMinimum : dataMin - mSpaceMin;
        mAxisMaximum = mCustomAxisMax ? mAxisMaximum : dataMax + mSpaceMax;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - min);
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - mAxisMinimum);
    }

    public void resetAxisMinimum() {
        mCustomAxisMin = false;
    }

    public void resetAxisMaximum() {
        mCustomAxisMax = false;
    }

    public boolean isAxisMinCustom() {
        return mCustomAxisMin;
    }

    public boolean isAxisMaxCustom() {
        return mCustomAxisMax;
    }

    /** Extra x units before the data's first x (unless the minimum is fixed). */
    public void setSpaceMin(float space) {
        mSpaceMin = space;
    }

    public void setSpaceMax(float space) {
        mSpaceMax = space;
    }

    public void setLabelCount(int count) {
        mLabelCount = count;
        mForceLabels = false;
    }

    /** With force, exactly count labels, evenly spaced from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        if (mValueFormatter != null) return mValueFormatter;
        mDefaultFormatter.setup(mDecimals);
        return mDefaultFormatter;
    }

    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntries.length) return "";
        return getValueFormatter().getFormattedValue(mEntries[index], this);
    }

    /** Label steps are never held to a granularity here; the app only ever turns it off. */
    public void setGranularityEnabled(boolean enabled) {
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setGridDashedLine(DashPathEffect effect) {
        mGridDashPathEffect = effect;
    }

    public DashPathEffect getGridDashPathEffect() {
        return mGridDashPathEffect;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }
}
