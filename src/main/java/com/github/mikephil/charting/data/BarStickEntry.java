/*
 * Chart entry holding an open value, a close value and two integers, warn and GARB. Its y is set
 * only in the constructors, to the midpoint of open and close. Later setOpen or setClose calls
 * leave getY unchanged until the entry is copied.
 */
package com.github.mikephil.charting.data;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

@SuppressLint("ParcelCreator")
public class BarStickEntry extends Entry {

    /**
     * current open value
     */
    private float mOpen = 0f;

    /**
     * current close value
     */
    private float mClose = 0f;
    private int mWarn = 0;
    private int mGARB = 0;

    public BarStickEntry(float x, float open, float close, int warn, int GARB) {
        // Midpoint example: open 10 and close 14 give y 12, and open 14 and close 10 give the same
        // 12, so y alone does not show direction.
        super(x, (open + close) / 2f);

        this.mOpen = open;
        this.mClose = close;
        this.mGARB = GARB;
        this.mWarn = warn;
    }

    public BarStickEntry(float x, float open, float close, int warn, int GARB, Drawable icon) {
        super(x, (open + close) / 2f, icon);
        this.mOpen = open;
        this.mClose = close;
        this.mGARB = GARB;
        this.mWarn = warn;
    }

    public BarStickEntry(float x, float open, float close, int warn, int GARB, Drawable icon, Object data) {
        super(x, (open + close) / 2f, icon, data);
        this.mOpen = open;
        this.mClose = close;
        this.mGARB = GARB;
        this.mWarn = warn;
    }

    public BarStickEntry(float x, float open, float close, int warn, int GARB, Object data) {
        super(x, (open + close) / 2f, data);
        this.mOpen = open;
        this.mClose = close;
        this.mGARB = GARB;
        this.mWarn = warn;
    }


    /**
     * returns the range between open and close
     *
     * @return
     */
    public float getBodyRange() {
        // Never negative: open 10 and close 14, or open 14 and close 10, both give 4.
        return Math.abs(mOpen - mClose);
    }


    /**
     * Returns the value of this BarStickEntry (the midpoint between open and close)
     *
     * @return
     */
    @Override
    public float getY() {
        return super.getY();
    }

    @Override
    public BarStickEntry copy() {
        // Rebuilds through the constructor from x, open, close, warn, GARB and data, so the copy's
        // y is recomputed from the current open and close.
        BarStickEntry c = new BarStickEntry(getX(), mOpen, mClose, mWarn, mGARB, getData());
        return c;
    }

    /**
     * Returns the closing value
     *
     * @return
     */
    public float getClose() {
        return mClose;
    }

    public void setClose(float close) {
        this.mClose = close;
    }

    /**
     * Returns the opening value
     *
     * @return
     */
    public float getOpen() {
        return mOpen;
    }

    public void setOpen(float open) {
        this.mOpen = open;
    }

    public int getWarn() {
        return mWarn;
    }

    public void setWarn(int warn) {
        this.mWarn = warn;
    }

    public int getGARB() {
        return mGARB;
    }

    public void setGARB(int GARB) {
        this.mGARB = GARB;
    }
}
