/*
 * Holds a list of GoldEyeEntry points together with the drawing settings a renderer reads through
 * IGoldEyeDataSet: shadow width, whether bars show, bar spacing, four colors, paint styles for
 * increasing and decreasing values, and four optional bitmaps. The setters assign these fields
 * directly. Only setBarSpace and setShadowWidth change the value on the way in, one by clamping
 * and the other by dp-to-pixel conversion. copy builds a new set from copies of every entry, then
 * carries each setting across, sharing the color list and the bitmaps rather than duplicating
 * them.
 */
package com.github.mikephil.charting.data;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.IGoldEyeDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GoldEyeDataSet extends LineScatterCandleRadarDataSet<GoldEyeEntry> implements
        IGoldEyeDataSet {

    /**
     * Line width of the shadows; after setShadowWidth it holds pixels, because Utils converts the
     * dp value first.
     */
    private float      mShadowWidth         = 3f;
    private boolean    mShowCandleBar        = true;
    /**
     * Spacing value kept within 0 to 0.45 by setBarSpace; it starts at 0.1.
     */
    private float      mBarSpace             = 0.1f;
    /**
     * Reported by getShadowColorSameAsCandle and stays false until setShadowColorSameAsCandle is
     * called.
     */
    private boolean    mShadowColorSameAsCandle = false;
    
    /**
     * Increasing values default to the stroke style and decreasing ones to the fill style.
     */
    protected Paint.Style  mIncreasingPaintStyle  = Paint.Style.STROKE;
    protected Paint.Style  mDecreasingPaintStyle  = Paint.Style.FILL;
    /**
     * All four colors start at the same integer value until their setters are called.
     */
    protected int      mNeutralColor        = 1122868;
    protected int      mIncreasingColor     = 1122868;
    protected int      mDecreasingColor     = 1122868;
    protected int      mShadowColor         = 1122868;
    
    /**
     * Optional bitmaps, null until set; copy passes the same Bitmap objects to the new set rather
     * than duplicating them.
     */
    protected Bitmap mMoreLevelBitmap = null;
    protected Bitmap mMoreOpenBitmap = null;
    protected Bitmap mSpaceLevelBitmap = null;
    protected Bitmap mSpaceOpenBitmap = null;

    public GoldEyeDataSet(List<GoldEyeEntry> yVals, String label) {

        super(yVals, label);
    }

    @Override
    public DataSet<GoldEyeEntry> copy() {


        List<GoldEyeEntry> yVals = new ArrayList<>();
        yVals.clear();

        // Each entry is copied through GoldEyeEntry.copy, so editing an entry in the copy leaves
        // the original set's entries as they were.
        for (int i = 0; i < mValues.size(); i++) {
            yVals.add(mValues.get(i).copy());
        }

        GoldEyeDataSet copied = new GoldEyeDataSet(yVals, getLabel());

        // The color list is shared by reference, so changing it through either set affects both.
        copied.mColors = mColors;
        copied.mShadowWidth = mShadowWidth;
        copied.mShowCandleBar = mShowCandleBar;
        copied.mBarSpace = mBarSpace;
        // mHighLightColor is inherited from the base data set and is carried over along with the
        // fields declared in this class.
        copied.mHighLightColor = mHighLightColor;
        copied.mIncreasingPaintStyle = mIncreasingPaintStyle;
        copied.mDecreasingPaintStyle = mDecreasingPaintStyle;
        copied.mShadowColor = mShadowColor;
        copied.mNeutralColor = mNeutralColor;
        copied.mIncreasingColor = mIncreasingColor;
        copied.mDecreasingColor = mDecreasingColor;
        copied.mShadowColorSameAsCandle = mShadowColorSameAsCandle;
        copied.mMoreLevelBitmap = mMoreLevelBitmap;
        copied.mMoreOpenBitmap = mMoreOpenBitmap;
        copied.mSpaceLevelBitmap = mSpaceLevelBitmap;
        copied.mSpaceOpenBitmap = mSpaceOpenBitmap;

        return copied;
    }

    public void setBarSpace(float space) {
        // Out-of-range input is clamped, not rejected: setBarSpace(-0.2f) stores 0,
        // setBarSpace(0.6f) stores 0.45, and 0.3f is kept as is.
        if (space < 0f) space = 0f;
        if (space > 0.45f) space = 0.45f;

        mBarSpace = space;
    }

    @Override
    public float getBarSpace() {
        return mBarSpace;
    }

    /**
     * set the line width of the shadows of the candle slices (in dp unit)
     */
    public void setShadowWidth(float width) {
        // The argument is in dp and is stored already converted to pixels, so getShadowWidth
        // returns pixels, and passing its result back in here would convert it twice.
        mShadowWidth = Utils.convertDpToPixel(width);
    }

    @Override
    public float getShadowWidth() {
        return mShadowWidth;
    }

    /**
     * sets whether the candle bars should show
     */
    public void setShowCandleBar(boolean showCandleBar) {
        mShowCandleBar = showCandleBar;
    }

    @Override
    public boolean getShowCandleBar() {
        return mShowCandleBar;
    }

    /**
     * sets the color for "neutral" values.
     */
    public void setNeutralColor(int color) {
        mNeutralColor = color;
    }

    @Override
    public int getNeutralColor() {
        return mNeutralColor;
    }

    /**
     * sets the color for "increasing" values.
     */
    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    @Override
    public int getIncreasingColor() {
        return mIncreasingColor;
    }

    /**
     * sets the color for "decreasing" values.
     */
    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    @Override
    public int getDecreasingColor() {
        return mDecreasingColor;
    }

    @Override
    public Paint.Style getIncreasingPaintStyle() {
        return mIncreasingPaintStyle;
    }

    /**
     * Sets paint style for "increasing" values
     */
    public void setIncreasingPaintStyle(Paint.Style paintStyle) {
        this.mIncreasingPaintStyle = paintStyle;
    }

    @Override
    public Paint.Style getDecreasingPaintStyle() {
        return mDecreasingPaintStyle;
    }

    /**
     * Sets paint style for "decreasing" values
     */
    public void setDecreasingPaintStyle(Paint.Style decreasingPaintStyle) {
        this.mDecreasingPaintStyle = decreasingPaintStyle;
    }

    @Override
    public int getShadowColor() {
        return mShadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.mShadowColor = shadowColor;
    }

    @Override
    public boolean getShadowColorSameAsCandle() {
        return mShadowColorSameAsCandle;
    }

    @Override
    public void setMoreLevelBitmap(Bitmap bitmap) {
        mMoreLevelBitmap = bitmap;
    }

    @Override
    public Bitmap getMoreLevelBitmap() {
        return mMoreLevelBitmap;
    }

    @Override
    public void setMoreOpenBitmap(Bitmap bitmap) {
        mMoreOpenBitmap = bitmap;
    }

    @Override
    public Bitmap getMoreOpenBitmap() {
        return mMoreOpenBitmap;
    }

    @Override
    public void setSpaceLevelBitmap(Bitmap bitmap) {
        mSpaceLevelBitmap = bitmap;
    }

    @Override
    public Bitmap getSpaceLevelBitmap() {
        return mSpaceLevelBitmap;
    }

    @Override
    public void setSpaceOpenBitmap(Bitmap bitmap) {
        mSpaceOpenBitmap = bitmap;
    }

    @Override
    public Bitmap getSpaceOpenBitmap() {
        return mSpaceOpenBitmap;
    }

    /**
     * When set to true, the shadow color is always the same as the candle color.
     */
    public void setShadowColorSameAsCandle(boolean sameAsCandle) {
        this.mShadowColorSameAsCandle = sameAsCandle;
    }
}
