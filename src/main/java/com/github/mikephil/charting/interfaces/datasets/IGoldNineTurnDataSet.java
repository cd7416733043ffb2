package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.GoldNineTurnEntry;

/**
 * Per-set colours for GoldNineTurnEntry counts: positive counts in the increasing colour,
 * negative ones in the decreasing colour.
 */
public interface IGoldNineTurnDataSet extends ILineScatterCandleRadarDataSet<GoldNineTurnEntry> {

    int getIncreasingColor();

    int getDecreasingColor();
}
