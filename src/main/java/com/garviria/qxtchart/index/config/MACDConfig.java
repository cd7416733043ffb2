/*
 * Configures MACD with default parameters 12, 9 and 26 in that array order, and three colors
 * matched by position to the DIFF, DEA and MACD names. Reordering the array changes which value
 * sits at each index.
 */
package com.garviria.qxtchart.index.config;

import android.graphics.Color;

import com.garviria.qxtchart.index.Index;

public class MACDConfig extends ConfigBase {

    private static final int[] DEFAULT_INDEX_VALUES = {
            12,
            9,
            26
    };

    private final static int[] LINE_COLORS = {
            Color.parseColor("#5afdff"),
            Color.parseColor("#fbadf2"),
            Color.parseColor("#ffd35a")
    };

    private static final String[] INDEX_NAME = {
            "DIFF",
            "DEA",
            "MACD"
    };

    public MACDConfig() {
        super(Index.INDEX_MACD, DEFAULT_INDEX_VALUES, LINE_COLORS, INDEX_NAME);
    }
}
