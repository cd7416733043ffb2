/*
 * Holds one chart point whose inherited y is the low argument, plus the integer values cmd, ddf,
 * kdf and hold and a float high. Each constructor hands x and low to the matching Entry
 * constructor but leaves the separate low field at 0, so getY and getLow can differ until setLow
 * is called.
 */
package com.github.mikephil.charting.data;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

@SuppressLint("ParcelCreator")
public class GoldEyeEntry extends Entry {

    private int cmd;
    private int ddf;
    private int kdf;
    private int hold;
    private float high;
    /**
     * Separate from the inherited y: no constructor writes it, so new GoldEyeEntry(1f, 0, 0, 0, 0,
     * 10f, 8f) has getY() 8 but getLow() 0.
     */
    private float low;

    public GoldEyeEntry(float x, int hold, int cmd, int ddf, int kdf, float high, float low) {
        super(x, low);
        this.cmd = cmd;
        this.ddf = ddf;
        this.kdf = kdf;
        this.high = high;
        this.hold = hold;
    }

    public GoldEyeEntry(float x, int hold, int cmd, int ddf, int kdf, float high, float low, Object data) {
        super(x, low, data);
        this.cmd = cmd;
        this.ddf = ddf;
        this.kdf = kdf;
        this.high = high;
        this.hold = hold;
    }

    public GoldEyeEntry(float x, int hold,  int cmd, int ddf, int kdf, float high, float low, Drawable icon) {
        super(x, low, icon);
        this.cmd = cmd;
        this.ddf = ddf;
        this.kdf = kdf;
        this.high = high;
        this.hold = hold;
    }

    public GoldEyeEntry(float x, int hold,  int cmd, int ddf, int kdf, float high, float low, Drawable icon, Object data) {
        super(x, low, icon, data);
        this.cmd = cmd;
        this.ddf = ddf;
        this.kdf = kdf;
        this.high = high;
        this.hold = hold;
    }

    /**
     * Returns the value of this Entry.
     */
    @Override
    public float getY() {
        return super.getY();
    }

    @Override
    public GoldEyeEntry copy() {
        // getY goes into the low parameter so the copy keeps the same y, and setLow then restores
        // the separate low field, which the constructor does not fill.
        GoldEyeEntry copied = new GoldEyeEntry(getX(), getHold(), getCmd(), getDdf(), getKdf(), getHigh(), getY(), getData());
        copied.setLow(getLow());
        return copied;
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

    public int getHold() {
        return hold;
    }

    public void setHold(int hold) {
        this.hold = hold;
    }
}
