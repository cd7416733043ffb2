package com.garviria.qxtchart.model;

/**
 * The moving-average turtle indicator (均线海龟) of the indicator host: the upper channel Sg and
 * the lower channel Xg, point by point at bar time x (seconds), each with its high h, low l and the
 * colour h to draw it in (the points as GoldAisleQuote's).
 */
public class SwashTurtleQuote {
    private GoldAisleQuote.Series Sg;
    private GoldAisleQuote.Series Xg;

    public GoldAisleQuote.Series getSg() {
        return Sg;
    }

    public GoldAisleQuote.Series getXg() {
        return Xg;
    }
}
