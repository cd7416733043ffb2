/*
 * Configures the 黄金仓 indicator with no default parameters, three colors and only two line names.
 * The third color therefore has no matching name.
 */
package com.garviria.qxtchart.index.config;

import android.graphics.Color;

import com.garviria.qxtchart.index.Index;

public class GOLDConfig extends ConfigBase {

    private final static int[] LINE_COLOR = {
            Color.WHITE,
            Color.parseColor("#e11a1a"),
            Color.parseColor("#2d6c16"),
    };

    private static final String[] INDEX_NAME = {
            "价格",
            "均价",
    };

    public GOLDConfig() {
        super(Index.INDEX_GOLD, new int[]{}, LINE_COLOR, INDEX_NAME);
    }

}
