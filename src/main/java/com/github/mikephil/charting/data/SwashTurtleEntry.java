package com.github.mikephil.charting.data;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

/**
 * Entry with daily and weekly band values, their color strings, and a named point with two
 * positions.
 */
@SuppressLint("ParcelCreator")
public class SwashTurtleEntry extends Entry {

	/**
	 * No constructor sets this. It stays 0 until setLow is called.
	 */
	private float low;

	/**
	 * 日线阳->上轨道
	 */
	private double sgH;

	/**
	 * 日线阴->下轨道
	 */
	private double sgL;

	/**
	 * 周线阳->上轨道
	 */
	private double xgH;

	/**
	 * 周线阴->下轨道
	 */
	private double xgL;

	/**
	 * 日线状况->红,绿
	 */
	private String sgColor;

	/**
	 * 周线状况->红，绿
	 */
	private String xgColor;

	private String pointName;

	private String pointColor;

	private float pointPositionH;

	private float pointPositionL;

	/**
	 * Constructor.
	 *
	 *
	 * @param x
	 * @param y
	 * @param sgH
	 * @param sgL
	 * @param xgH
	 * @param xgL
	 * @param sgColor
	 * @param xgColor
	 * @param pointColor
	 * @param pointName
	 * @param pointPositionH
	 * @param pointPositionL
	 */
	public SwashTurtleEntry(float x, float y, double sgH, double sgL, double xgH, double xgL, String sgColor,
							   String xgColor, String pointName, String pointColor, float pointPositionH, float pointPositionL) {
		// The parameter order is pointName then pointColor. Both are Strings, so swapping them
		// still compiles.
		super(x, y);
		this.sgH = sgH;
		this.sgL = sgL;
		this.xgH = xgH;
		this.xgL = xgL;
		this.sgColor = sgColor;
		this.xgColor = xgColor;
		this.pointColor = pointColor;
		this.pointName = pointName;
		this.pointPositionH = pointPositionH;
		this.pointPositionL = pointPositionL;
	}

	/**
	 * Constructor.
	 *
	 *
	 * @param x
	 * @param y
	 * @param sgH
	 * @param sgL
	 * @param xgH
	 * @param xgL
	 * @param sgColor
	 * @param xgColor
	 * @param pointColor
	 * @param pointName
	 * @param pointPositionH
	 * @param pointPositionL
	 * @param data Spot for additional data this Entry represents.
	 */
	public SwashTurtleEntry(float x, float y, Object data, double sgH, double sgL, double xgH, double xgL, String sgColor,
							   String xgColor, String pointName, String pointColor, float pointPositionH, float pointPositionL) {
		// With a null literal as the third argument, Java picks the Drawable icon constructor
		// rather than this one. Cast null to Object to choose this constructor.
		super(x, y, data);
		this.sgH = sgH;
		this.sgL = sgL;
		this.xgH = xgH;
		this.xgL = xgL;
		this.sgColor = sgColor;
		this.xgColor = xgColor;
		this.pointColor = pointColor;
		this.pointName = pointName;
		this.pointPositionH = pointPositionH;
		this.pointPositionL = pointPositionL;
	}

	/**
	 * Constructor.
	 *
	 *
	 * @param x
	 * @param y
	 * @param icon  icon image
	 * @param sgH
	 * @param sgL
	 * @param xgH
	 * @param xgL
	 * @param sgColor
	 * @param xgColor
	 * @param pointColor
	 * @param pointName
	 * @param pointPositionH
	 * @param pointPositionL
	 */
	public SwashTurtleEntry(float x, float y, Drawable icon, double sgH, double sgL, double xgH, double xgL, String sgColor,
							   String xgColor, String pointName, String pointColor, float pointPositionH, float pointPositionL) {
		super(x, y, icon);
		this.sgH = sgH;
		this.sgL = sgL;
		this.xgH = xgH;
		this.xgL = xgL;
		this.sgColor = sgColor;
		this.xgColor = xgColor;
		this.pointColor = pointColor;
		this.pointName = pointName;
		this.pointPositionH = pointPositionH;
		this.pointPositionL = pointPositionL;
	}

	/**
	 * Constructor.
	 *
	 *
	 * @param x
	 * @param y
	 * @param icon
	 * @param data Spot for additional data this Entry represents.
	 * @param sgH
	 * @param sgL
	 * @param xgH
	 * @param xgL
	 * @param sgColor
	 * @param xgColor
	 * @param pointColor
	 * @param pointName
	 * @param pointPositionH
	 * @param pointPositionL
	 */
	public SwashTurtleEntry(float x, float y, Drawable icon, Object data, double sgH, double sgL, double xgH, double xgL, String sgColor,
							   String xgColor, String pointName, String pointColor, float pointPositionH, float pointPositionL) {
		// Here both icon and data come before the band values, unlike the other three
		// constructors.
		super(x, y, icon, data);
		this.sgH = sgH;
		this.sgL = sgL;
		this.xgH = xgH;
		this.xgL = xgL;
		this.sgColor = sgColor;
		this.xgColor = xgColor;
		this.pointColor = pointColor;
		this.pointName = pointName;
		this.pointPositionH = pointPositionH;
		this.pointPositionL = pointPositionL;
	}

	@Override
	public float getY() {
		return super.getY();
	}

	/**
	 * The strings and the data object are passed by reference. The strings are immutable and
	 * cannot change under either entry, but the data object is shared.
	 */
	@Override
	public SwashTurtleEntry copy() {
		SwashTurtleEntry c = new SwashTurtleEntry(getX(), getY(), getData(), getSgH(), getSgL(),
				getXgH(), getXgL(), getSgColor(), getXgColor(), getPointName(), getPointColor(),
				getPointPositionH(), getPointPositionL());
		c.setLow(getLow());
		return c;
	}

	/**
	 * Returns 0 unless setLow was called.
	 */
	public float getLow() {
		return low;
	}

	public void setLow(float low) {
		this.low = low;
	}

	public double getSgH() {
		return sgH;
	}

	public void setSgH(double sgH) {
		this.sgH = sgH;
	}

	public double getSgL() {
		return sgL;
	}

	public void setSgL(double sgL) {
		this.sgL = sgL;
	}

	public double getXgH() {
		return xgH;
	}

	public void setXgH(double xgH) {
		this.xgH = xgH;
	}

	public double getXgL() {
		return xgL;
	}

	public void setXgL(double xgL) {
		this.xgL = xgL;
	}

	public String getSgColor() {
		return sgColor;
	}

	public void setSgColor(String sgColor) {
		this.sgColor = sgColor;
	}

	public String getXgColor() {
		return xgColor;
	}

	public void setXgColor(String xgColor) {
		this.xgColor = xgColor;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getPointColor() {
		return pointColor;
	}

	public void setPointColor(String pointColor) {
		this.pointColor = pointColor;
	}

	public float getPointPositionH() {
		return pointPositionH;
	}

	public void setPointPositionH(float pointPositionH) {
		this.pointPositionH = pointPositionH;
	}

	public float getPointPositionL() {
		return pointPositionL;
	}

	public void setPointPositionL(float pointPositionL) {
		this.pointPositionL = pointPositionL;
	}
}
