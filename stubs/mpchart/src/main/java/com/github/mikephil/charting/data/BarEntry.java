// Stand-in for MPAndroidChart 3.0.x's BarEntry, with the fork's per-bar colour.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ColorTemplate;

public class BarEntry extends Entry {

    private int mColor = ColorTemplate.COLOR_SKIP;

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }

    /** This bar's colour; without one (COLOR_SKIP) the data set's colour is used. */
    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    @Override
    public BarEntry copy() {
        BarEntry copied = new BarEntry(getX(), getY(), getData());
        copied.mColor = mColor;
        return copied;
    }
}
