// Stand-in for MPAndroidChart 3.0.x: a double point. Instances are not pooled here, so recycling does nothing.
package com.github.mikephil.charting.utils;

public class MPPointD {

    public double x, y;

    private MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointD getInstance(double x, double y) {
        return new MPPointD(x, y);
    }

    public static void recycleInstance(MPPointD instance) {
    }
}
