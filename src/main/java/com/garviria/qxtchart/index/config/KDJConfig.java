/*
 * Configures KDJ with default parameters 9, 3 and 3, and three colors matched by position to the
 * K, D and J lines. getIndexValues returns this shared array until custom values are set.
 */
package com.garviria.qxtchart.index.config;

import android.graphics.Color;

import com.garviria.qxtchart.index.Index;

public class KDJConfig extends ConfigBase {

    private static final int[] DEFAULT_INDEX_VALUES = {
            9,
            3,
            3
    };

    private final static int[] LINE_COLORS = {
            Color.parseColor("#66a6ff"),
            Color.parseColor("#ffd35a"),
            Color.parseColor("#fbadf2")
    };

    private static final String[] INDEX_NAME = {
            "K",
            "D",
            "J"
    };

    public KDJConfig() {
        super(Index.INDEX_KDJ, DEFAULT_INDEX_VALUES, LINE_COLORS, INDEX_NAME);
    }
}
