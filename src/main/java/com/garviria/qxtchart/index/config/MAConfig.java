/*
 * Configures MA with default parameters 5, 10 and 20, matched by position to the colors and to the
 * MA5, MA10 and MA20 names. Setting custom parameters does not rename those lines.
 */
package com.garviria.qxtchart.index.config;

import android.graphics.Color;

import com.garviria.qxtchart.index.Index;

public class MAConfig extends ConfigBase {

    private static final int[] DEFAULT_INDEX_VALUES = {
            5,
            10,
            20
    };

    private final static int[] LINE_COLORS = {
            Color.parseColor("#66a6ff"),
            Color.parseColor("#ffd35a"),
            Color.parseColor("#fbadf2")
    };

    private static final String[] INDEX_NAME = {
            "MA5",
            "MA10",
            "MA20"
    };

    public MAConfig() {
        super(Index.INDEX_MA, DEFAULT_INDEX_VALUES, LINE_COLORS, INDEX_NAME);
    }
}
