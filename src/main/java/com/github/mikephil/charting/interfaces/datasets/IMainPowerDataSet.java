/*
 * Describes a data set of MainPowerEntry values for a candle-style renderer. It has six settable
 * bitmaps: space and more variants for open and level, plus an increase and a decrease bitmap. It
 * also exposes bar spacing, a show-candle flag, shadow width and colour, and paint styles plus
 * colours for increasing, decreasing and neutral drawing.
 */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.github.mikephil.charting.data.MainPowerEntry;

public interface IMainPowerDataSet extends ILineScatterCandleRadarDataSet<MainPowerEntry> {

    void setSpaceOpenBitmap(Bitmap spaceOpenBitmap);

    void setMoreOpenBitmap(Bitmap moreOpenBitmap);

    void setSpaceLevelBitmap(Bitmap spaceLevelBitmap);

    void setMoreLevelBitmap(Bitmap moreLevelBitmap);

    void setIncreaseBitmap(Bitmap increaseBitmap);

    void setDecreaseBitmap(Bitmap decreaseBitmap);

    Bitmap getDecreaseBitmap();

    Bitmap getIncreaseBitmap();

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
