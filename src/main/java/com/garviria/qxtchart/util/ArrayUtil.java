/*
 * Builds a float array one slot longer than its input: the input values, then the extra value.
 */
package com.garviria.qxtchart.util;

public class ArrayUtil {

    public static float[] copyAndAdd(float[] values, float add) {
        float[] newValues = new float[values.length + 1];
        System.arraycopy(values, 0, newValues, 0, values.length);
        newValues[newValues.length - 1] = add;
        return newValues;
    }

}
