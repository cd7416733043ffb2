/*
 * Configures RSI with default parameters 12 and 6, matched by position to the RSI1 and RSI2 names
 * and their two colors. The colors array is declared first but passed third.
 */
package com.garviria.qxtchart.index.config;

import android.graphics.Color;

import com.garviria.qxtchart.index.Index;

public class RSIConfig extends ConfigBase {

    private final static int[] LINE_COLORS = {
            Color.parseColor("#66a6ff"),
            Color.parseColor("#ffd35a")
    };

    private final static int[] DEFAULT_INDEX_VALUES = {
            12,
            6,
    };

    private static final String[] INDEX_NAME = {
            "RSI1",
            "RSI2"
    };

    public RSIConfig() {
        super(Index.INDEX_RSI, DEFAULT_INDEX_VALUES, LINE_COLORS, INDEX_NAME);
    }
}
