/*
 * Names the technical indicators as string constants. IndexFactory matches these exact strings to
 * choose a line class, and getName returns one of them.
 */
package com.garviria.qxtchart.index;

public interface Index {

    String INDEX_EMPTY = "EMPTY";
    String INDEX_MA = "MA";
    String INDEX_BOLL = "BOLL";
    String INDEX_MACD = "MACD";
    String INDEX_KDJ = "KDJ";
    String INDEX_DYNAMIC_AVG = "INDEX_DYNAMIC_AVG";

    String INDEX_RSI = "RSI";
    String INDEX_BIAS = "BIAS";
    String INDEX_VOLUME = "VOLUME";
    String INDEX_AVG = "AVG";
    String INDEX_CCI = "CCI";
    String INDEX_WR = "WR";
    String INDEX_DMI = "DMI";
    String INDEX_OBV = "OBV";
    /**
     * Unlike the others, this key is a Chinese label, and the factory matches it literally.
     */
    String INDEX_GOLD = "黄金仓";

    String getName();
}
