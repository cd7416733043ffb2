/*
 * Holds GoldNineTurnEntry values together with one colour for positive and one for negative
 * counts. The colours are plain fields behind setters and the getters of IGoldNineTurnDataSet, and
 * copy() carries them over to a new set.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IGoldNineTurnDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Data set of GoldNineTurnEntry counts. It holds the two colours read through IGoldNineTurnDataSet.
 */
public class GoldNineTurnDataSet extends LineScatterCandleRadarDataSet<GoldNineTurnEntry> implements IGoldNineTurnDataSet {

    /**
     * ColorTemplate.COLOR_SKIP stays until a setter is called, so a set never given colours
     * reports the skip value for both.
     */
    protected int mIncreasingColor = ColorTemplate.COLOR_SKIP;
    protected int mDecreasingColor = ColorTemplate.COLOR_SKIP;

    public GoldNineTurnDataSet(List<GoldNineTurnEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public DataSet<GoldNineTurnEntry> copy() {
        // A new list is filled with each entry's own copy() instead of sharing mValues, so adding
        // or removing entries on the copy leaves this set's list as it is.
        List<GoldNineTurnEntry> yVals = new ArrayList<>();
        for (int i = 0; i < mValues.size(); i++) {
            yVals.add(mValues.get(i).copy());
        }
        GoldNineTurnDataSet copied = new GoldNineTurnDataSet(yVals, getLabel());
        // The colour list is assigned by reference, not duplicated, so this set and its copy share
        // the same colour list.
        copied.mColors = mColors;
        copied.mHighLightColor = mHighLightColor;
        copied.mIncreasingColor = mIncreasingColor;
        copied.mDecreasingColor = mDecreasingColor;
        return copied;
    }

    /**
     * sets the color for positive counts.
     */
    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    @Override
    public int getIncreasingColor() {
        return mIncreasingColor;
    }

    /**
     * sets the color for negative counts.
     */
    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    @Override
    public int getDecreasingColor() {
        return mDecreasingColor;
    }
}
