/*
 * Holds a list of SwashTurtleEntry values with the drawing settings that a renderer reads through
 * ISwashTurtleSet: bar space, shadow width, four colors, two paint styles and four optional
 * bitmaps. Setters store values as given, except that bar space is clamped and shadow width is
 * converted from dp to pixels. copy() duplicates each entry and shares the color list and bitmaps.
 */
package com.github.mikephil.charting.data;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.ISwashTurtleSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SwashTurtleDataSet extends LineScatterCandleRadarDataSet<SwashTurtleEntry>
		implements ISwashTurtleSet {

	/**
	 * This default is kept as it is, but setShadowWidth stores its argument after a dp-to-pixel
	 * conversion.
	 */
	private float mShadowWidth = 3f;

	private boolean mShowCandleBar = true;
	/**
	 * Bounded to 0 to 0.45 by setBarSpace, and 0.1 lies inside that range.
	 */
	private float mBarSpace = 0.1f;

	private boolean mShadowColorSameAsCandle = false;

	/**
	 * Increasing bars are outlined and decreasing bars are filled by default.
	 */
	protected Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;
	protected Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;

	/**
	 * The four colors share one starting value, so they cannot be told apart until they are set.
	 */
	protected int mNeutralColor = 1122868;
	protected int mIncreasingColor = 1122868;
	protected int mDecreasingColor = 1122868;
	protected int mShadowColor = 1122868;

	/**
	 * 上：阳龟头贴图
	 */
	protected Bitmap openRedBitmap = null;

	/**
	 * 上：阴龟头贴图
	 */
	protected Bitmap openGreenBitmap = null;

	/**
	 * 下：阳龟头贴图
	 */
	protected Bitmap closeRedBitmap = null;

	/**
	 * 下：阴龟头贴图
	 */
	protected Bitmap closeGreenBitmap = null;


	/**
	 * The entries and label pass straight to the superclass, so every setting keeps its default.
	 */
	public SwashTurtleDataSet(List<SwashTurtleEntry> yVals, String label) {
		super(yVals, label);

	}

	@Override
	public DataSet<SwashTurtleEntry> copy() {
		List<SwashTurtleEntry> yVals = new ArrayList<SwashTurtleEntry>();
		yVals.clear();
		for (int i = 0; i < mValues.size(); i++) {
			// SwashTurtleEntry.copy() also carries over the low value through setLow, so each
			// copied entry matches the original field for field.
			yVals.add(mValues.get(i).copy());
		}
		SwashTurtleDataSet copied = new SwashTurtleDataSet(yVals, getLabel());
		// The color list and the four bitmaps are shared by reference rather than duplicated.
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
		// For example, -1 becomes 0, 0.2 stays 0.2 and 0.5 becomes 0.45.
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
		// Takes dp and stores pixels, so getShadowWidth returns the converted value.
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

	public void setShadowColorSameAsCandle(boolean shadowColorSameAsCandle) {
		this.mShadowColorSameAsCandle = shadowColorSameAsCandle;
	}

	/**
	 * The bitmap fields start null, and each getter returns the last value set, including null.
	 */
	@Override
	public void setOpenRedBitmap(Bitmap bitmap) {
		this.openRedBitmap = bitmap;
	}

	@Override
	public Bitmap getOpenRedBitmap() {
		return this.openRedBitmap;
	}

	@Override
	public void setOpenGreenBitmap(Bitmap bitmap) {
		this.openGreenBitmap = bitmap;
	}

	@Override
	public Bitmap getOpenGreenBitmap() {
		return this.openGreenBitmap;
	}

	@Override
	public void setCloseRedBitmap(Bitmap bitmap) {
		this.closeRedBitmap = bitmap;
	}

	@Override
	public Bitmap getCloseRedBitmap() {
		return this.closeRedBitmap;
	}

	@Override
	public void setCloseGreenBitmap(Bitmap bitmap) {
		this.closeGreenBitmap = bitmap;
	}

	@Override
	public Bitmap getCloseGreenBitmap() {
		return this.closeGreenBitmap;
	}


}
