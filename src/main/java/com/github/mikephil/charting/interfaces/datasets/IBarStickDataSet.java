package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Paint;

import com.github.mikephil.charting.data.BarStickEntry;

/**
 * Per-set styling for BarStickEntry: candle-style bar spacing, shadow width, paint style and
 * colours.
 */
public interface IBarStickDataSet extends ILineScatterCandleRadarDataSet<BarStickEntry> {

    float getBarSpace();

    float getShadowWidth();

    Paint.Style getIncreasingPaintStyle();

    int getDecreasingColor();

    int getIncreasingColor();

    int getNeutralColor();
}
