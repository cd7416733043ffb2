// Stand-in for MPAndroidChart 3.0.x's ColorTemplate, with the fork's colorTransform.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    /** A colour value that means "use the data set's own colour". */
    public static final int COLOR_SKIP = 0x00112233;

    /**
     * Turns a colour from the indicator servers into one Color.parseColor reads: "#rrggbb" stays,
     * bare hex digits ("rrggbb", "aarrggbb") get a '#', a colour name is lower-cased ("RED" → "red").
     * Null or blank gives null, which the renderers read as "no line".
     */
    public static String colorTransform(String color) {
        if (color == null || color.trim().isEmpty()) return null;
        String c = color.trim();
        if (c.startsWith("#")) return c;
        if (c.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) return "#" + c;
        return c.toLowerCase(java.util.Locale.ROOT);
    }
}
