/*
 * Holds one chart point with an integer text value, a showGoldNineTurn flag and a float high, and
 * uses the low argument as its inherited y. The constructors never store the low argument in the
 * low field, which stays 0 until setLow is called.
 */
package com.github.mikephil.charting.data;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

@SuppressLint("ParcelCreator")
public class GoldNineTurnEntry extends Entry {

    private int text;
    private boolean showGoldNineTurn;
    private float high;
    /**
     * Not the same as getY: new GoldNineTurnEntry(2f, 5, true, 12f, 9f) has getY() 9 and getLow()
     * 0 until setLow(9f) is called.
     */
    private float low;

    public GoldNineTurnEntry(float x, int text, boolean showGoldNineTurn, float high, float low) {
        super(x, low);
        this.text = text;
        this.showGoldNineTurn = showGoldNineTurn;
        this.high = high;
    }

    public GoldNineTurnEntry(float x, int text, boolean showGoldNineTurn, float high, float low, Object data) {
        super(x, low, data);
        this.text = text;
        this.showGoldNineTurn = showGoldNineTurn;
        this.high = high;
    }

    public GoldNineTurnEntry(float x, int text, boolean showGoldNineTurn, float high,float low,Drawable icon) {
        super(x, low, icon);
        this.text = text;
        this.showGoldNineTurn = showGoldNineTurn;
        this.high = high;
    }

    public GoldNineTurnEntry(float x, int text, boolean showGoldNineTurn, float high, float low,  Drawable icon, Object data) {
        super(x, low, icon, data);
        this.text = text;
        this.showGoldNineTurn = showGoldNineTurn;
        this.high = high;
    }

    /**
     * Returns the value of this Entry.
     */
    @Override
    public float getY() {
        return super.getY();
    }

    @Override
    public GoldNineTurnEntry copy() {
        // Passes getY as the low argument so the copy's y matches, then copies the low field
        // separately because no constructor fills it.
        GoldNineTurnEntry copied = new GoldNineTurnEntry(getX(), getText(), isShowGoldNineTurn(), getHigh(), getY(), getData());
        copied.setLow(getLow());
        return copied;
    }

    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    public boolean isShowGoldNineTurn() {
        return showGoldNineTurn;
    }

    public void setShowGoldNineTurn(boolean showGoldNineTurn) {
        this.showGoldNineTurn = showGoldNineTurn;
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
