/*
 * Holds a list of MainPowerEntry values with the drawing settings that a renderer reads through
 * IMainPowerDataSet: bar space, shadow width, four colors, two paint styles and six optional
 * bitmaps. Each setter stores its value and each getter returns it unchanged, except two: bar
 * space is clamped and shadow width is converted from dp to pixels. copy() builds a new set whose
 * entries are fresh copies but whose color list and bitmaps are shared.
 */
package com.github.mikephil.charting.data;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.IMainPowerDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainPowerDataSet extends LineScatterCandleRadarDataSet<MainPowerEntry>
		implements IMainPowerDataSet {

	/**
	 * The starting value of 3 is stored as it stands, while values passed to setShadowWidth are
	 * converted from dp to pixels before being stored.
	 */
	private float mShadowWidth = 3f;

	private boolean mShowCandleBar = true;
	/**
	 * setBarSpace keeps this within 0 to 0.45, and the default of 0.1 lies inside that range.
	 */
	private float mBarSpace = 0.1f;

	private boolean mShadowColorSameAsCandle = false;

	/**
	 * Increasing bars start as STROKE and decreasing bars as FILL until the style setters change
	 * them.
	 */
	protected Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;
	protected Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;

	/**
	 * All four colors start at the same value, so increasing, decreasing, neutral and shadow look
	 * alike until their setters are called.
	 */
	protected int mNeutralColor = 1122868;
	protected int mIncreasingColor = 1122868;
	protected int mDecreasingColor = 1122868;
	protected int mShadowColor = 1122868;

	/**
	 * The bitmaps start null and stay null until their setters run, and each getter returns
	 * whatever was last set, including null.
	 */
	protected Bitmap mIncreasingBitmap = null;
	protected Bitmap mDecreasingBitmap = null;
	protected Bitmap mMoreLevelBitmap = null;
	protected Bitmap mMoreOpenBitmap = null;
	protected Bitmap mSpaceLevelBitmap = null;
	protected Bitmap mSpaceOpenBitmap = null;

	public MainPowerDataSet(List<MainPowerEntry> yVals, String label) {
		super(yVals, label);

	}

	@Override
	public DataSet<MainPowerEntry> copy() {
		List<MainPowerEntry> yVals = new ArrayList<MainPowerEntry>();
		yVals.clear();
		// Each entry goes through MainPowerEntry.copy(), so later edits to the copy's entries do
		// not reach this set's entries.
		for (int i = 0; i < mValues.size(); i++) {
			yVals.add(mValues.get(i).copy());
		}
		MainPowerDataSet copied = new MainPowerDataSet(yVals, getLabel());
		// These assignments copy references, so both sets share one color list and the same Bitmap
		// objects, and a change to the list through either set is seen by both.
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
		copied.mIncreasingBitmap = mIncreasingBitmap;
		copied.mDecreasingBitmap = mDecreasingBitmap;
		copied.mMoreLevelBitmap = mMoreLevelBitmap;
		copied.mMoreOpenBitmap = mMoreOpenBitmap;
		copied.mSpaceLevelBitmap = mSpaceLevelBitmap;
		copied.mSpaceOpenBitmap = mSpaceOpenBitmap;
		return copied;
	}

	public void setBarSpace(float space) {
		// Clamps into 0 to 0.45, so for example -0.2 is stored as 0, 0.3 as 0.3 and 0.6 as 0.45.
		if (space < 0f)
			space = 0f;
		if (space > 0.45f)
			space = 0.45f;

		mBarSpace = space;
	}

	@Override
	public float getBarSpace() {
		return mBarSpace;
	}

	public void setShadowWidth(float width) {
		// The width is given in dp and stored in pixels, so passing a value from getShadowWidth
		// back in converts it twice.
		mShadowWidth = Utils.convertDpToPixel(width);
	}

	@Override
	public float getShadowWidth() {
		return mShadowWidth;
	}

	public void setShowCandleBar(boolean show) {
		mShowCandleBar = show;
	}

	@Override
	public boolean getShowCandleBar() {
		return mShowCandleBar;
	}

	public void setNeutralColor(int color) {
		mNeutralColor = color;
	}

	@Override
	public int getNeutralColor() {
		return mNeutralColor;
	}

	public void setIncreasingColor(int color) {
		mIncreasingColor = color;
	}

	@Override
	public int getIncreasingColor() {
		return mIncreasingColor;
	}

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

	public void setIncreasingPaintStyle(Paint.Style paintStyle) {
		mIncreasingPaintStyle = paintStyle;
	}

	@Override
	public Paint.Style getDecreasingPaintStyle() {
		return mDecreasingPaintStyle;
	}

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
	public void setDecreaseBitmap(Bitmap bitmap) {
		this.mDecreasingBitmap = bitmap;
	}

	@Override
	public Bitmap getDecreaseBitmap() {
		return this.mDecreasingBitmap;
	}

	@Override
	public void setIncreaseBitmap(Bitmap bitmap) {
		this.mIncreasingBitmap = bitmap;
	}

	@Override
	public Bitmap getIncreaseBitmap() {
		return this.mIncreasingBitmap;
	}

	@Override
	public void setMoreLevelBitmap(Bitmap bitmap) {
		this.mMoreLevelBitmap= bitmap;
	}

	@Override
	public Bitmap getMoreLevelBitmap() {
		return this.mMoreLevelBitmap;
	}

	@Override
	public void setMoreOpenBitmap(Bitmap bitmap) {
		this.mMoreOpenBitmap = bitmap;
	}

	@Override
	public Bitmap getMoreOpenBitmap() {
		return this.mMoreOpenBitmap;
	}

	@Override
	public void setSpaceLevelBitmap(Bitmap bitmap) {
		this.mSpaceLevelBitmap = bitmap;
	}

	@Override
	public Bitmap getSpaceLevelBitmap() {
		return this.mSpaceLevelBitmap;
	}

	@Override
	public void setSpaceOpenBitmap(Bitmap bitmap) {
		this.mSpaceOpenBitmap = bitmap;
	}

	@Override
	public Bitmap getSpaceOpenBitmap() {
		return this.mSpaceOpenBitmap;
	}

	public void setShadowColorSameAsCandle(boolean shadowColorSameAsCandle) {
		this.mShadowColorSameAsCandle = shadowColorSameAsCandle;
	}
}
