/*
 * Creates indicator lines by name and keeps them in one static FixedSizeCache keyed by category
 * and indicator name. Every caller asking for the same pair therefore gets the same IndexLine
 * instance and the data it holds. getIndexLine fills the cache on a miss, and clear empties it for
 * all categories.
 */
package com.garviria.qxtchart.index;

import com.garviria.qxtchart.index.line.AVG;
import com.garviria.qxtchart.index.line.BIAS;
import com.garviria.qxtchart.index.line.BOLL;
import com.garviria.qxtchart.index.line.CCI;
import com.garviria.qxtchart.index.line.DMI;
import com.garviria.qxtchart.index.line.GoldEye;
import com.garviria.qxtchart.index.line.KDJ;
import com.garviria.qxtchart.index.line.MA;
import com.garviria.qxtchart.index.line.MACD;
import com.garviria.qxtchart.index.line.OBV;
import com.garviria.qxtchart.index.line.RSI;
import com.garviria.qxtchart.index.line.VOLUME;
import com.garviria.qxtchart.index.line.WR;
import com.garviria.qxtchart.util.FixedSizeCache;

public class IndexFactory {

    /**
     * Built with a size of 10 and shared by every caller, since it is static.
     */
    private static FixedSizeCache<String, IndexLine> indexLines = new FixedSizeCache<>(10);

    private static IndexLine createIndexLine(String name) {
        // Only the thirteen listed names produce a line. Any other name, including INDEX_EMPTY and
        // INDEX_DYNAMIC_AVG, returns null.
        switch (name) {
            case Index.INDEX_MA:
                return new MA();
            case Index.INDEX_BOLL:
                return new BOLL();
            case Index.INDEX_MACD:
                return new MACD();
            case Index.INDEX_KDJ:
                return new KDJ();
            case Index.INDEX_RSI:
                return new RSI();
            case Index.INDEX_BIAS:
                return new BIAS();
            case Index.INDEX_VOLUME:
                return new VOLUME();
            case Index.INDEX_AVG:
                return new AVG();
            case Index.INDEX_CCI:
                return new CCI();
            case Index.INDEX_WR:
                return new WR();
            case Index.INDEX_DMI:
                return new DMI();
            case Index.INDEX_OBV:
                return new OBV();
            case Index.INDEX_GOLD:
                return new GoldEye();
            default:
                return null;
        }
    }

    private static String getKey(String category, String indexName) {
        // For example, category "A" with "MACD" becomes "A_MACD".
        return category + "_" + indexName;
    }

    public static IndexLine getIndexLine(String category, String indexName) {
        String key = getKey(category, indexName);
        IndexLine indexLine = indexLines.get(key);
        // On a miss, the created line, which is null for an unknown name, is stored under the key.
        // The result is then read back from the cache.
        if ( indexLine == null) {
            indexLine = createIndexLine(indexName);
            indexLines.put(key, indexLine);
        }

        return indexLines.get(key);
    }

    public static boolean isValidIndexLine(String category, String name) {
        String key = getKey(category, name);
        IndexLine indexLine = indexLines.get(key);
        // Returns true only when no line is cached under the key.
        return indexLine == null;
    }

    public static void clear() {
        indexLines.clear();
    }
}
