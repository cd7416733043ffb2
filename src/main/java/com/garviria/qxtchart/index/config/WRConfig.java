/*
 * Configures WR with default parameters 10 and 6, matched by position to the WR1 and WR2 line
 * names and two colors. All three are static arrays shared by every instance.
 */
package com.garviria.qxtchart.index.config;

import android.graphics.Color;

import com.garviria.qxtchart.index.Index;

public class WRConfig extends ConfigBase {

    private static final int[] DEFAULT_INDEX_VALUES = {
            10,
            6
    };

    private final static int[] LINE_COLORS = {
            Color.parseColor("#fbadae"),
            Color.parseColor("#5afdff")
    };

    private static final String[] INDEX_NAME = {
            "WR1",
            "WR2"
    };

    public WRConfig() {
        super(Index.INDEX_WR, DEFAULT_INDEX_VALUES, LINE_COLORS, INDEX_NAME);
    }
}
