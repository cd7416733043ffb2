/*
 * Configures DMI with two default parameters, 14 and 6, and four colors matched by position to the
 * PDI, MDI, ADX and ADXR line names. Consumers cannot assume one parameter per line.
 */
package com.garviria.qxtchart.index.config;

import android.graphics.Color;

import com.garviria.qxtchart.index.Index;

public class DMIConfig extends ConfigBase {

    private static final int[] DEFAULT_INDEX_VALUES = {
            14,
            6
    };

    private final static int[] LINE_COLORS = {
            Color.parseColor("#66a6ff"),
            Color.parseColor("#fbadae"),
            Color.parseColor("#ffd35a"),
            Color.parseColor("#5afdff")
    };

    private static final String[] INDEX_NAME = {
            "PDI",
            "MDI",
            "ADX",
            "ADXR"
    };

    public DMIConfig() {
        super(Index.INDEX_DMI, DEFAULT_INDEX_VALUES, LINE_COLORS, INDEX_NAME);
    }
}
