/*
 * Configures CCI with one default parameter of 14, plus a single color and line name. The trailing
 * commas in the array literals add no elements.
 */
package com.garviria.qxtchart.index.config;

import android.graphics.Color;

import com.garviria.qxtchart.index.Index;

public class CCIConfig extends ConfigBase {

    private static final int[] DEFAULT_INDEX_VALUES = {
            14,
    };

    private final static int[] LINE_COLORS = {
            Color.parseColor("#5afdff")
    };

    private static final String[] INDEX_NAME = {
            "CCI",
    };

    public CCIConfig() {
        super(Index.INDEX_CCI, DEFAULT_INDEX_VALUES, LINE_COLORS, INDEX_NAME);
    }
}
