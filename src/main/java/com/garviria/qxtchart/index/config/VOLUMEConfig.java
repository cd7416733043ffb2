/*
 * Configures the volume indicator with an empty default parameter array, one color and the VOL
 * line name.
 */
package com.garviria.qxtchart.index.config;

import android.graphics.Color;

import com.garviria.qxtchart.index.Index;

public class VOLUMEConfig extends ConfigBase {

    private final static int[] LINE_COLORS = {
            Color.parseColor("#5afdff")
    };

    private static final String[] INDEX_NAME = {
            "VOL"
    };

    public VOLUMEConfig() {
        super(Index.INDEX_VOLUME, new int[]{}, LINE_COLORS, INDEX_NAME);
    }
}
