/*
 * Configures OBV with no default parameters, so getIndexValues returns an empty array unless
 * values are set. It has one color and one line name.
 */
package com.garviria.qxtchart.index.config;

import android.graphics.Color;

import com.garviria.qxtchart.index.Index;

public class OBVConfig extends ConfigBase {

    private final static int[] LINE_COLORS = {
            Color.parseColor("#FBADAE")
    };

    private static final String[] INDEX_NAME = {
            "OBV"
    };

    public OBVConfig() {
        super(Index.INDEX_OBV, new int[]{}, LINE_COLORS, INDEX_NAME);
    }
}
