/*
 * Checks each technical index line against values worked out by hand on short series. Each case
 * builds bars, sets the periods through the index config, feeds the whole list with setDatas, and
 * reads the lines back by contract and line type. The incremental cases then append a bar to the
 * same list and call addOrUpdateLastedDatas, and the new value must carry on from the earlier
 * results. A NaN in an expected array marks a bar that lacks a full window.
 */
package com.garviria.qxtchart.index;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.garviria.qxtchart.index.line.BOLL;
import com.garviria.qxtchart.index.line.CCI;
import com.garviria.qxtchart.index.line.DMI;
import com.garviria.qxtchart.index.line.KDJ;
import com.garviria.qxtchart.index.line.MA;
import com.garviria.qxtchart.index.line.MACD;
import com.garviria.qxtchart.index.line.RSI;
import com.garviria.qxtchart.model.IndexLineData;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.model.LineType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each index on a short series with short periods, against values worked out by hand. */
@RunWith(RobolectricTestRunner.class)
public class IndexLinesTest {
    /**
     * JUnit's float comparisons count NaN as equal to NaN, so the expected arrays can hold NaN
     * where a line has no value yet.
     */
    private static final float NaN = Float.NaN;

    /** Bars closing at the given prices, each with high close + 1 and low close - 1. */
    private static List<KlineQuote> bars(float... closes) {
        List<KlineQuote> bars = new ArrayList<>();
        for (float c : closes) {
            KlineQuote q = new KlineQuote();
            q.setClPri(c);
            // A fixed range of 2 around each close keeps the high and low arithmetic simple in the
            // DMI, KDJ and CCI hand calculations.
            q.setHiPri(c + 1);
            q.setLoPri(c - 1);
            bars.add(q);
        }
        return bars;
    }

    private static List<IndexLineData> lines(IndexLine line, List<KlineQuote> bars, int... periods) {
        // The periods are set before the data is fed, so the computed lines use them.
        line.getIndexConfig().setIndexValues(periods);
        line.setDatas("rb2110", LineType.k1dbr, bars);
        return line.getLines("rb2110", LineType.k1dbr);
    }

    @Test
    public void maAveragesTheLastNClosesAlsoWhenABarIsAdded() {
        MA ma = new MA();
        List<KlineQuote> bars = bars(10, 11, 12, 11, 13, 14);
        // With period 3, the first two bars are NaN. Then bar 2 is (10 + 11 + 12) / 3 = 11, bar 3
        // is (11 + 12 + 11) / 3 = 34/3, bar 4 is (12 + 11 + 13) / 3 = 12 and bar 5 is (11 + 13 +
        // 14) / 3 = 38/3.
        assertArrayEquals(new float[]{NaN, NaN, 11, 34 / 3f, 12, 38 / 3f}, lines(ma, bars, 3).get(0).data, 1e-4f);
        bars.addAll(bars(15));
        ma.addOrUpdateLastedDatas("rb2110", LineType.k1dbr, bars);
        // The added close of 15 gives (13 + 14 + 15) / 3 = 14 at index 6.
        assertEquals(14, ma.getLines("rb2110", LineType.k1dbr).get(0).data[6], 1e-4f);
    }

    @Test
    public void bollIsTheMeanPlusAndMinusTwoDeviations() {
        // closes 11, 12, 11: mean 34/3, deviation sqrt((1/9 + 4/9 + 1/9) / 3) = 0.4714
        List<IndexLineData> boll = lines(new BOLL(), bars(10, 11, 12, 11), 3, 2);
        assertEquals(34 / 3f, boll.get(0).data[3], 1e-4f);
        assertEquals(34 / 3f + 2 * 0.47140f, boll.get(1).data[3], 1e-4f);
        assertEquals(34 / 3f - 2 * 0.47140f, boll.get(2).data[3], 1e-4f);
    }

    @Test
    public void macdIsTwiceDifLessDea() {
        // EMA2: 10, 10.6667, 11.5556; EMA3: 10, 10.5, 11.25; DIF: 0, 1/6, 0.30556; DEA (2): 0, 1/9, 0.24074
        List<IndexLineData> macd = lines(new MACD(), bars(10, 11, 12), 2, 2, 3);
        // Each EMA step moves by 2 / (n + 1) of the gap to the close: EMA2 after 10 and 11 gives
        // 10 + (2/3) × 1 = 10.6667. Every line starts at 0 rather than NaN.
        assertArrayEquals(new float[]{0, 1 / 6f, 0.30556f}, macd.get(0).data, 1e-4f);
        assertArrayEquals(new float[]{0, 1 / 9f, 0.24074f}, macd.get(1).data, 1e-4f);
        // The third line is twice DIF less DEA: at bar 1, 2 × (1/6 − 1/9) = 1/9, and at bar 2, 2 ×
        // (0.30556 − 0.24074) = 0.12963.
        assertArrayEquals(new float[]{0, 1 / 9f, 0.12963f}, macd.get(2).data, 1e-4f);
    }

    @Test
    public void kdjSmoothsTheCloseInItsRange() {
        // bar 1 (a full window of 2): RSV (11 - 9) / (12 - 9) = 66.667, K = (66.667 + 2 * 50) / 3
        // bar 2: RSV (12 - 10) / (13 - 10) = 66.667, K = (66.667 + 2 * 55.556) / 3, D = (K + 2 * 55.556) / 3, J = 3K - 2D
        // bar 3: RSV (11 - 10) / 3 = 33.333, K = (33.333 + 2 * 59.259) / 3, D = (K + 2 * 56.790) / 3
        KDJ line = new KDJ();
        List<KlineQuote> bars = bars(10, 11, 12, 11);
        // Before a full window, K, D and J read 50. After that, K = (RSV + 2 × previous K) / 3,
        // with D smoothed from K the same way.
        List<IndexLineData> kdj = lines(line, bars, 2, 3, 3);
        assertArrayEquals(new float[]{50, 55.5556f, 59.2593f, 50.6173f}, kdj.get(0).data, 1e-3f);
        assertArrayEquals(new float[]{50, 50, 56.7901f, 54.7325f}, kdj.get(1).data, 1e-3f);
        // J = 3K − 2D, e.g. at bar 3, 3 × 50.6173 − 2 × 54.7325 = 42.3868.
        assertArrayEquals(new float[]{50, 50, 64.1975f, 42.3868f}, kdj.get(2).data, 1e-3f);
        // an added bar goes on from the last K and D: RSV (13 - 10) / (14 - 10) = 75, K = (75 + 2 * 50.617) / 3
        bars.addAll(bars(13));
        line.addOrUpdateLastedDatas("rb2110", LineType.k1dbr, bars);
        kdj = line.getLines("rb2110", LineType.k1dbr);
        // D = (58.7449 + 2 × 54.7325) / 3 = 56.0700, and J = 3 × 58.7449 − 2 × 56.0700 = 64.0947.
        assertEquals(58.7449f, kdj.get(0).data[4], 1e-3f);
        assertEquals(56.0700f, kdj.get(1).data[4], 1e-3f);
        assertEquals(64.0947f, kdj.get(2).data[4], 1e-3f);
    }

    @Test
    public void cciIsTheTypicalPricesGapFromItsMeanInMeanDeviations() {
        // period 3: bar 2 (12 - 11) / (2 / 3) / 0.015 = 100; bar 3 (11 - 34/3) / (4 / 9) / 0.015 = -50
        assertArrayEquals(new float[]{NaN, NaN, 100, -50}, lines(new CCI(), bars(10, 11, 12, 11), 3).get(0).data, 1e-3f);
    }

    @Test
    public void dmiSetsTheUpMovesAgainstTheDownMovesAlsoWhenABarIsAdded() {
        // DI over 2 bars: plus moves 1, 1, 0, 2, minus 0, 0, 1, 0, true ranges 2, 2, 2, 3; ADX the mean of 2 DX
        DMI line = new DMI();
        List<KlineQuote> bars = bars(10, 11, 12, 11, 13);
        List<IndexLineData> dmi = lines(line, bars, 2, 2);
        // The PDI is the sum of plus moves over the sum of true ranges for 2 bars: bar 2 is 2 / 4
        // = 50, bar 3 is 1 / 4 = 25 and bar 4 is 2 / 5 = 40.
        assertArrayEquals(new float[]{NaN, NaN, 50, 25, 40}, dmi.get(0).data, 1e-3f);
        // The ADX starts one bar after the DI, because it averages two DX values.
        assertArrayEquals(new float[]{NaN, NaN, NaN, 50, 16.6667f}, dmi.get(2).data, 1e-3f);
        // the added bar: plus 1, range 2, so PDI 3 / 5, ADX (33.333 + 100) / 2, ADXR (66.667 + 50) / 2
        bars.addAll(bars(14));
        line.addOrUpdateLastedDatas("rb2110", LineType.k1dbr, bars);
        dmi = line.getLines("rb2110", LineType.k1dbr);
        assertEquals(60, dmi.get(0).data[5], 1e-3f);
        assertEquals(66.6667f, dmi.get(2).data[5], 1e-3f);
        // The ADXR averages the new ADX, 66.667, with the ADX two bars earlier, 50.
        assertEquals(58.3333f, dmi.get(3).data[5], 1e-3f);
    }

    @Test
    public void rsiIsTheShareOfRisesInTheSmoothedMoves() {
        // rises 1, 1, 0, 2 and falls 0, 0, 1, 0; RSI2: 100, 50, 1.25 / 1.5; RSI3: (2/3) / 1, (10/9) / (12/9)
        List<IndexLineData> rsi = lines(new RSI(), bars(10, 11, 12, 11, 13), 2, 3);
        // At bar 4, the smoothed rises of 1.25 against smoothed moves of 1.5 give 83.333. RSI3 has
        // its first value one bar later than RSI2.
        assertArrayEquals(new float[]{NaN, NaN, 100, 50, 83.3333f}, rsi.get(0).data, 1e-3f);
        assertArrayEquals(new float[]{NaN, NaN, NaN, 66.6667f, 83.3333f}, rsi.get(1).data, 1e-3f);
    }
}
