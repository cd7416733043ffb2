/*
 * Static double arithmetic helpers: div divides and then rounds the quotient through scale, while
 * add, mul and sub return unrounded results.
 */
package com.garviria.qxtquote.utils;

public class MathUtils {

    public static double scale(double v, int scale) {
        double p = Math.pow(10, scale);
        // Rounds at the shifted position, e.g. v=2.345, scale=1: 23.45 rounds to 23, then 23/10
        // gives 2.3.
        double e = Math.round(v * p);
        return e / p;
    }

    public static double div(double v1, double v2, int scale) {
        double aDouble = (v1 / v2);
        return scale(aDouble, scale);
    }

    public static double add(double ... v) {
        if (v == null || v.length == 0){
            return 0;
        }
        double result = 0;
        for (double vv : v) {
            result += vv;
        }
        return result;
    }

    public static double mul(double v1,double v2) {
        return v1 * v2;
    }

    public static double sub(double v1,double v2) {
        return v1 - v2;
    }
}
