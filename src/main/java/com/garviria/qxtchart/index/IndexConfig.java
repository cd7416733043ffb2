/*
 * Describes an indicator's parameter, color and line-name arrays. ConfigBase implements it and
 * returns values that were set, falling back to the defaults.
 */
package com.garviria.qxtchart.index;

public interface IndexConfig extends Index {


    void setDefaultIndexValues(int[] defaultIndexValuesd);

    void setIndexValues(int[] indexValues);

    void setIndexColor(int[] indexColor);

    int[] getIndexColor();

    int[] getIndexValues();

    int[] getDefaultIndexValues();

    String[] getIndexName();

    void setIndexName(String[] name);
}
