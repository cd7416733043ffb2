/*
 * Configures BOLL with two default parameters, 26 and 2, and three colors matched by position to
 * the MID, UPPER and LOWER line names. The parameter count therefore differs from the line count.
 */
package com.garviria.qxtchart.index.config;

import android.graphics.Color;

import com.garviria.qxtchart.index.Index;

public class BOLLConfig extends ConfigBase {

    private static final int[] DEFAULT_INDEX_VALUES = {
            26,
            2
    };

    private final static int[] LINE_COLORS = {
            Color.parseColor("#66a6ff"),
            Color.parseColor("#ffd35a"),
            Color.parseColor("#fbadf2")

    };

    private static final String[] INDEX_NAME = {
            "MID",
            "UPPER",
            "LOWER",
    };

    public BOLLConfig() {
        super(Index.INDEX_BOLL, DEFAULT_INDEX_VALUES, LINE_COLORS, INDEX_NAME);
    }
}
