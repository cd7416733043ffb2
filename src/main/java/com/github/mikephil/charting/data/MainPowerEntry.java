package com.github.mikephil.charting.data;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

/**
 * Subclass of Entry that holds all values that are needed for an MainPowerEntry.
 */
@SuppressLint("ParcelCreator")
public class MainPowerEntry extends Entry {

	/**
	 * 主力动向
	 */
	private int cmd;
	/**
	 * 多单方
	 */
	private int ddf;
	/**
	 * 空单方
	 */
	private int kdf;
	/**
	 * 高值
	 */
	private float high;
	/**
	 * 低值
	 */
	private float low;

	/**
	 * Constructor.
	 *
	 *
	 * @param x
	 * @param y
	 * @param cmd
	 * @param ddf
	 * @param kdf
	 * @param high
	 * @param low
	 */
	public MainPowerEntry(float x, float y, int cmd, int ddf, int kdf, float high, float low) {
		// Every constructor sets the same five extra fields. A new field must be set in each of
		// them and in copy.
		super(x, y);
		this.cmd = cmd;
		this.ddf = ddf;
		this.kdf = kdf;
		this.high = high;
		this.low = low;
	}

	/**
	 * Constructor.
	 *
	 *
	 * @param x
	 * @param y
	 * @param cmd
	 * @param ddf
	 * @param kdf
	 * @param high
	 * @param low
	 * @param data Spot for additional data this Entry represents.
	 */
	public MainPowerEntry(float x, float y, int cmd, int ddf, int kdf, float high, float low, Object data) {
		// A null literal as the last argument picks the Drawable overload, because Drawable is the
		// more specific type. Cast null to Object to reach this one.
		super(x, y, data);
		this.cmd = cmd;
		this.ddf = ddf;
		this.kdf = kdf;
		this.high = high;
		this.low = low;
	}

	/**
	 * Constructor.
	 *
	 *
	 * @param x
	 * @param y
	 * @param cmd
	 * @param ddf
	 * @param kdf
	 * @param high
	 * @param low
	 * @param icon  icon image
	 */
	public MainPowerEntry(float x, float y, int cmd, int ddf, int kdf, float high, float low, Drawable icon) {
		super(x, y, icon);
		this.cmd = cmd;
		this.ddf = ddf;
		this.kdf = kdf;
		this.high = high;
		this.low = low;
	}

	/**
	 * Constructor.
	 *
	 *
	 * @param x
	 * @param y
	 * @param cmd
	 * @param ddf
	 * @param kdf
	 * @param high
	 * @param low
	 * @param icon
	 * @param data Spot for additional data this Entry represents.
	 */
	public MainPowerEntry(float x, float y, int cmd, int ddf, int kdf, float high, float low, Drawable icon, Object data) {
		super(x, y, icon, data);
		this.cmd = cmd;
		this.ddf = ddf;
		this.kdf = kdf;
		this.high = high;
		this.low = low;
	}

	/**
	 * Returns the plain Entry y. High and low are stored apart and do not affect it.
	 */
	@Override
	public float getY() {
		return super.getY();
	}

	/**
	 * Builds a new entry from the getters. The five extra fields are primitives, so only the data
	 * object reference is shared with the original.
	 */
	@Override
	public MainPowerEntry copy() {
		MainPowerEntry c = new MainPowerEntry(getX(), getY(), getCmd(), getDdf(), getKdf(), getHigh(), getLow(), getData());
		return c;
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public int getDdf() {
		return ddf;
	}

	public void setDdf(int ddf) {
		this.ddf = ddf;
	}

	public int getKdf() {
		return kdf;
	}

	public void setKdf(int kdf) {
		this.kdf = kdf;
	}

	public float getHigh() {
		return high;
	}

	public void setHigh(float high) {
		this.high = high;
	}

	public float getLow() {
		return low;
	}

	public void setLow(float low) {
		this.low = low;
	}
}
