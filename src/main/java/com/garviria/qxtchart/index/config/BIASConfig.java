/*
 * Configures BIAS with a single default parameter of 6, one color and one line name. INDEX_BIAS
 * resolves through the inherited Index interface without an import.
 */
package com.garviria.qxtchart.index.config;

import android.graphics.Color;

public class BIASConfig extends ConfigBase {

    private static final int[] DEFAULT_INDEX_VALUES = {
            6
    };

    private final static int[] LINE_COLOR = {
            Color.parseColor("#66a6ff"),
    };

    private static final String[] INDEX_NAME = {
            "BIAS"
    };

    public BIASConfig() {
        super(INDEX_BIAS, DEFAULT_INDEX_VALUES, LINE_COLOR, INDEX_NAME);
    }

}
