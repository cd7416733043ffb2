/*
 * Configures the AVG indicator with no default parameters, so getIndexValues returns an empty
 * array until values are set. It has two colors, paired by position with two line names.
 */
package com.garviria.qxtchart.index.config;

import android.graphics.Color;

import com.garviria.qxtchart.index.Index;

public class AVGConfig extends ConfigBase {

    private final static int[] LINE_COLOR = {
            Color.parseColor("#2669b5"),
            Color.parseColor("#ffac00"),
    };

    private static final String[] INDEX_NAME = {
            "价格",
            "均价",
    };

    public AVGConfig() {
        super(Index.INDEX_AVG, new int[]{}, LINE_COLOR, INDEX_NAME);
    }
}
