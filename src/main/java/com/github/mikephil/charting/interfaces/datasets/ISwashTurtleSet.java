/*
 * Describes a data set of SwashTurtleEntry values for a candle-style renderer. It has four
 * settable bitmaps, split into open and close, each in red and green variants. It also exposes bar
 * spacing, a show-candle flag, shadow width and colour, and paint styles plus colours for
 * increasing, decreasing and neutral drawing.
 */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.github.mikephil.charting.data.SwashTurtleEntry;

public interface ISwashTurtleSet extends ILineScatterCandleRadarDataSet<SwashTurtleEntry> {

    void setOpenRedBitmap(Bitmap openRedBitmap);

    void setOpenGreenBitmap(Bitmap openGreenBitmap);

    void setCloseRedBitmap(Bitmap closeRedBitmap);

    void setCloseGreenBitmap(Bitmap closeGreenBitmap);
    Bitmap getOpenRedBitmap();

    Bitmap getOpenGreenBitmap();

    Bitmap getCloseRedBitmap();

    Bitmap getCloseGreenBitmap();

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
