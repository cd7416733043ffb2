// Stand-in for MPAndroidChart 3.0.x: a float point. Instances are not pooled here, so recycling does nothing.
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x, y;

    private MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        return new MPPointF(x, y);
    }

    public static MPPointF getInstance(MPPointF copy) {
        return new MPPointF(copy.x, copy.y);
    }

    public static void recycleInstance(MPPointF instance) {
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
