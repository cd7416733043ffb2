package com.github.mikephil.charting.data;

import android.graphics.Bitmap;
import android.graphics.Paint.Style;

import com.github.mikephil.charting.interfaces.datasets.IGoldAisleDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Data set of gold-aisle entries. It holds the bar space, shadow, colour, paint-style and bitmap
 * settings read through IGoldAisleDataSet.
 */
public class GoldAisleDataSet extends LineScatterCandleRadarDataSet<GoldAisleEntry> implements IGoldAisleDataSet {

    private float mShadowWidth = 3f;
    private boolean mShowCandleBar = true;
    private float mBarSpace = 0.1f;
    private boolean mShadowColorSameAsCandle = false;

    protected Style mIncreasingPaintStyle = Style.STROKE;
    protected Style mDecreasingPaintStyle = Style.FILL;

    /**
     * Alpha is zero in these defaults, so each colour draws transparent until a setter gives it
     * one.
     */
    protected int mNeutralColor = 0x00112234;
    protected int mIncreasingColor = 0x00112234;
    protected int mDecreasingColor = 0x00112234;
    protected int mShadowColor = 0x00112234;
    /**
     * Null until set. The setters store the reference they are given.
     */
    protected Bitmap openRedBitmap = null;
    protected Bitmap openGreenBitmap = null;
    protected Bitmap closeRedBitmap = null;
    protected Bitmap closeGreenBitmap = null;

    public GoldAisleDataSet(List<GoldAisleEntry> yVals, String label) {
        super(yVals, label);

    }

    @Override
    public DataSet<GoldAisleEntry> copy() {

        // Entries are copied one by one, so changes to the copy's entries do not reach this set.
        List<GoldAisleEntry> yVals = new ArrayList<GoldAisleEntry>();
        yVals.clear();

        for (int i = 0; i < mValues.size(); i++) {
            yVals.add(mValues.get(i).copy());
        }

        GoldAisleDataSet copied = new GoldAisleDataSet(yVals, getLabel());
        // The colour list is shared by reference, so changing it in one set changes it in the
        // other.
        copied.mColors = mColors;
        copied.mShadowWidth = mShadowWidth;
        copied.mShowCandleBar = mShowCandleBar;
        copied.mBarSpace = mBarSpace;
        copied.mHighLightColor = mHighLightColor;
        copied.mIncreasingPaintStyle = mIncreasingPaintStyle;
        copied.mDecreasingPaintStyle = mDecreasingPaintStyle;
        copied.mShadowColor = mShadowColor;
        copied.mNeutralColor = mNeutralColor;
        copied.mIncreasingColor = mIncreasingColor;
        copied.mDecreasingColor = mDecreasingColor;
        copied.mShadowColorSameAsCandle = mShadowColorSameAsCandle;
        copied.openRedBitmap = openRedBitmap;
        copied.openGreenBitmap = openGreenBitmap;
        copied.closeRedBitmap = closeRedBitmap;
        copied.closeGreenBitmap = closeGreenBitmap;

        return copied;
    }

    public void setBarSpace(float space) {
        // Clamped to the range 0 to 0.45 of the slot on each side. For example, 0.6 becomes 0.45,
        // which leaves at least 10% of the slot (1 - 2 × 0.45) for the bar.
        if (space < 0f)
            space = 0f;
        if (space > 0.45f)
            space = 0.45f;

        this.mBarSpace = space;
    }

    /**
     * Returns the space that is left out on the left and right side of each
     * BarEntry, default 0.1f (10%)
     *
     * @return
     */
    @Override
    public float getBarSpace() {
        return mBarSpace;
    }

    /**
     * Sets the width used for drawing the shadow of the candlestick, given in dp.
     *
     * @param width
     */
    public void setShadowWidth(float width) {
        // Stored in pixels, so the getter returns pixels. The default of 3 is kept as is, without
        // dp conversion.
        this.mShadowWidth = Utils.convertDpToPixel(width);
    }

    /**
     * Returns the width used for drawing the shadow of the candlestick.
     * Default 3f.
     *
     * @return
     */
    @Override
    public float getShadowWidth() {
        return mShadowWidth;
    }

    /**
     * Sets whether the bar of the candlestick is visible or not.
     *
     * @param visible
     */
    public void setShowCandleBar(boolean visible) {
        this.mShowCandleBar = visible;
    }

    @Override
    public boolean getShowCandleBar() {
        return mShowCandleBar;
    }


    /**
     * Sets the neutral color to use for the bars that are open == close.
     *
     * @param color
     */
    public void setNeutralColor(int color) {
        // Used for bars where open equals close.
        this.mNeutralColor = color;
    }


    @Override
    public int getNeutralColor() {
        return mNeutralColor;
    }


    /**
     * Sets the color that is used for bars where open <= close
     *
     * @param color
     */
    public void setIncreasingColor(int color) {
        // Used for bars where open is not above close.
        this.mIncreasingColor = color;
    }

    @Override
    public int getIncreasingColor() {
        return mIncreasingColor;
    }


    /**
     * Sets the color that is used for bars where open > close
     *
     * @param color
     */
    public void setDecreasingColor(int color) {
        // Used for bars where open is above close.
        this.mDecreasingColor = color;
    }

    @Override
    public int getDecreasingColor() {
        return mDecreasingColor;
    }

    @Override
    public Style getIncreasingPaintStyle() {
        return mIncreasingPaintStyle;
    }

    /**
     * Sets paint style when open < close
     * Default - Paint.Style.STROKE
     *
     * @param increasingPaintStyle
     */
    public void setIncreasingPaintStyle(Style increasingPaintStyle) {
        this.mIncreasingPaintStyle = increasingPaintStyle;
    }

    @Override
    public Style getDecreasingPaintStyle() {
        return mDecreasingPaintStyle;
    }

    /**
     * Sets paint style when open > close
     * Default - Paint.Style.FILL
     *
     * @param decreasingPaintStyle
     */
    public void setDecreasingPaintStyle(Style decreasingPaintStyle) {
        this.mDecreasingPaintStyle = decreasingPaintStyle;
    }

    /**
     * Returns the shadow color.
     *
     * @return
     */
    @Override
    public int getShadowColor() {
        return mShadowColor;
    }

    /**
     * Sets the shadow color.
     *
     * @param shadowColor
     */
    public void setShadowColor(int shadowColor) {
        this.mShadowColor = shadowColor;
    }

    /**
     * Returns true if the shadow color is the same as the candle color,
     * false if a custom one is set.
     *
     * @return
     */
    @Override
    public boolean getShadowColorSameAsCandle() {
        return mShadowColorSameAsCandle;
    }

    /**
     * Sets shadow color to be the same color as the candle color.
     *
     * @param sameAsCandle
     */
    public void setShadowColorSameAsCandle(boolean sameAsCandle) {
        // When true, the shadow takes the candle colour rather than the colour from
        // setShadowColor.
        this.mShadowColorSameAsCandle = sameAsCandle;
    }


    @Override
    public void setOpenRedBitmap(Bitmap bitmap) {
        this.openRedBitmap = bitmap;
    }

    @Override
    public Bitmap getOpenRedBitmap() {
        return openRedBitmap;
    }

    @Override
    public void setOpenGreenBitmap(Bitmap bitmap) {
        this.openGreenBitmap = bitmap;
    }

    @Override
    public Bitmap getOpenGreenBitmap() {
        return openGreenBitmap;
    }

    @Override
    public void setCloseRedBitmap(Bitmap bitmap) {
        this.closeRedBitmap = bitmap;
    }

    @Override
    public Bitmap getCloseRedBitmap() {
        return closeRedBitmap;
    }

    @Override
    public void setCloseGreenBitmap(Bitmap bitmap) {
        this.closeGreenBitmap = bitmap;
    }

    @Override
    public Bitmap getCloseGreenBitmap() {
        return closeGreenBitmap;
    }
}
