/*
 * Describes a data set of GoldEyeEntry values for a candle-style renderer. It has four settable
 * bitmaps in space and more variants, each for open and level. It also exposes bar spacing, a
 * show-candle flag, shadow width and colour, and paint styles plus colours for increasing,
 * decreasing and neutral drawing.
 */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.github.mikephil.charting.data.GoldEyeEntry;

public interface IGoldEyeDataSet extends ILineScatterCandleRadarDataSet<GoldEyeEntry> {

    void setSpaceOpenBitmap(Bitmap spaceOpenBitmap);

    void setMoreOpenBitmap(Bitmap moreOpenBitmap);

    void setSpaceLevelBitmap(Bitmap spaceLevelBitmap);

    void setMoreLevelBitmap(Bitmap moreLevelBitmap);

    Bitmap getSpaceOpenBitmap();

    Bitmap getMoreOpenBitmap();

    Bitmap getSpaceLevelBitmap();

    Bitmap getMoreLevelBitmap();

    float getBarSpace();

    boolean getShowCandleBar();

    float getShadowWidth();

    Paint.Style getDecreasingPaintStyle();

    Paint.Style getIncreasingPaintStyle();

    int getShadowColor();

    boolean getShadowColorSameAsCandle();

    int getDecreasingColor();

    int getIncreasingColor();

    int getNeutralColor();
}
