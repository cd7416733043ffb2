/*
 * Static helpers that turn KlineQuote rows and precomputed indicator series into data objects for
 * the charting library: line sets, bar sets, candlesticks and several custom indicator sets. Each
 * builder walks an index window from startIndex up to an exclusive end derived from size. So size
 * acts as an end position rather than a count, and entry x values are rebased so the quote at
 * startIndex sits at x = 0. Styling reads the static ThemeConfig.themeConfig, which must be set
 * before any builder runs. Some custom indicator builders also load drawable resources through a
 * Context.
 */
package com.garviria.qxtchart.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.GoldAisleData;
import com.github.mikephil.charting.data.GoldAisleDataSet;
import com.github.mikephil.charting.data.GoldAisleEntry;
import com.github.mikephil.charting.data.GoldEyeData;
import com.github.mikephil.charting.data.GoldEyeDataSet;
import com.github.mikephil.charting.data.GoldEyeEntry;
import com.github.mikephil.charting.data.GoldNineTurnData;
import com.github.mikephil.charting.data.GoldNineTurnDataSet;
import com.github.mikephil.charting.data.GoldNineTurnEntry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.MainPowerData;
import com.github.mikephil.charting.data.MainPowerDataSet;
import com.github.mikephil.charting.data.MainPowerEntry;
import com.github.mikephil.charting.data.SwashTurtleData;
import com.github.mikephil.charting.data.SwashTurtleDataSet;
import com.github.mikephil.charting.data.SwashTurtleEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.garviria.qxtchart.R;
import com.garviria.qxtchart.config.ThemeConfig;
import com.garviria.qxtchart.model.IndexLineData;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.model.LineType;

import java.util.ArrayList;
import java.util.List;

public class ChartUtil {

    /**
     * Only NaN counts as missing; positive or negative infinity passes as valid and would be
     * plotted.
     */
    public static boolean isValidValue(float value) {
        return !Float.isNaN(value);
    }

    public static boolean isAvgLineType(LineType lineType) {
        return lineType == LineType.avg;
    }

    /**
     * True only for the eight types listed, including k1h and the hjjz, hjtd and bxhg types; any
     * other value, null included, matches none of them and gives false.
     */
    public static boolean isMinuteLineType(LineType lineType) {
        return lineType == LineType.k1m
                || lineType == LineType.k5m
                || lineType == LineType.k15m
                || lineType == LineType.k30m
                || lineType == LineType.k1h
                || lineType == LineType.hjjz
                || lineType == LineType.hjtd
                || lineType == LineType.bxhg;
    }
    //LINE
    //==========================================================================================

    /**
     * @param indexDataList 根据指标数据集合生成折线数据集合
     * @param quotes        行情数据
     */
    public static LineData newLineData(List<IndexLineData> indexDataList,
                                       List<KlineQuote> quotes,
                                       YAxis.AxisDependency axisDependency,
                                       int startIndex, int size) {
        // One line set is built for each indicator whose barLine flag is false, in list order;
        // bar-style indicators are left to newBarData. A null list gives an empty LineData instead
        // of throwing.
        List<ILineDataSet> dataSets = new ArrayList<>();
        int indexSize = indexDataList != null ? indexDataList.size() : 0;
        for (int i = 0; i < indexSize; i++) {
            if (!indexDataList.get(i).barLine)
                dataSets.add(newLineDataSetFromIndexData(quotes, indexDataList.get(i), axisDependency, startIndex, size));
        }
        LineData lineData = new LineData(dataSets);
        return lineData;
    }


    /**
     * @param size           数据集长度
     */
    public static LineDataSet newLineDataSetFromIndexData(List<KlineQuote> quotes, IndexLineData indexLineData, YAxis.AxisDependency axisDependency, int startIndex, int size) {
        // Entries come from the indicator values inside the window, then one styled set is built,
        // so each line's label, color and optional fill come from its own IndexLineData.
        List<Entry> entryList = newEntryList(quotes, indexLineData, startIndex, size);
        return newLineDataSet(entryList, axisDependency, indexLineData.name, indexLineData.color, indexLineData.fillDrawble);
    }

    /**
     * @param indexLineData 指标数据
     */
    public static List<Entry> newEntryList(List<KlineQuote> quotes, IndexLineData indexLineData, int startIndex, int size) {
        List<Entry> entryList = new ArrayList<>();
        // The window end is the smallest of size, the indicator length and the quote count, so no
        // read passes either array; e.g. startIndex 10, size 40, 35 values and 50 quotes gives end
        // 35 and x values 0 to 24.
        final int endIndex = Math.min(Math.min(size, indexLineData.data.length), quotes.size());
        for (int i = startIndex; i < endIndex; i++) {
            float indexValue = indexLineData.data[i];
            // A NaN value adds no entry, leaving a gap in the line; later entries keep their true
            // x because x comes from i, not from the list position.
            if (!isValidValue(indexValue)) continue;
            // The quote at the same index is attached as the entry's data object, which keeps the
            // full row reachable from any entry.
            entryList.add(new Entry(i - startIndex, indexValue, quotes.get(i)));
            if (indexLineData.name.equals("RSI1")) System.out.println("indexValueRSI1:" + indexValue);
            if (indexLineData.name.equals("RSI2")) System.out.println("indexValueRSI2:" + indexValue);
        }
        return entryList;
    }

    /**
     * @param fillDrawable 填充图，为null时不填充
     */
    public static LineDataSet newLineDataSet(List<Entry> values, YAxis.AxisDependency axisDependency, String label, int color, Drawable fillDrawable) {
        // Circles and value labels are off, so only the polyline and its highlight show; highlight
        // colors come from the theme's avg section whatever the line color is.
        LineDataSet lineDataSet = new LineDataSet(values, label);
        lineDataSet.setAxisDependency(axisDependency);
        lineDataSet.setDrawCircles(Boolean.FALSE);
        lineDataSet.setCircleRadius(2);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircleHole(Boolean.FALSE);
        lineDataSet.setColor(color);
        lineDataSet.setHighlightEnabled(Boolean.TRUE);
        lineDataSet.setHighLightColor(ThemeConfig.themeConfig.avg.high_light_color);
        lineDataSet.setHighlightPointColor(ThemeConfig.themeConfig.avg.high_light_point_color);
        lineDataSet.setHighlightLineWidth(1f);
        lineDataSet.setDrawValues(Boolean.FALSE);
        // A null drawable turns fill off explicitly; otherwise the area under the line is filled
        // with the given drawable.
        if (fillDrawable == null) {
            lineDataSet.setDrawFilled(Boolean.FALSE);
        } else {
            lineDataSet.setDrawFilled(Boolean.TRUE);
            lineDataSet.setFillDrawable(fillDrawable);
        }
        return lineDataSet;
    }


    /**
     * Unlike newLineDataSet, this variant draws value labels, never fills, and leaves highlight
     * colors and circle radius at the library defaults.
     */
    public static LineDataSet newMaLineDataSet(List<Entry> values, YAxis.AxisDependency axisDependency, String label, int color) {
        LineDataSet lineDataSet = new LineDataSet(values, label);
        lineDataSet.setDrawCircles(Boolean.FALSE);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setHighlightEnabled(Boolean.TRUE); //显示高亮显示线
        lineDataSet.setDrawCircleHole(Boolean.FALSE);
        lineDataSet.setColor(color);
        lineDataSet.setDrawValues(Boolean.TRUE);
        lineDataSet.setAxisDependency(axisDependency);
        return lineDataSet;
    }

    //BAR
    //==========================================================================================

    /**
     * @param indexDataList           根据指标生成bar数据
     */
    public static BarData newBarData(List<IndexLineData> indexDataList,
                                     List<KlineQuote> quotes,
                                     boolean allowDraw, int startIndex, int size) {
        // Mirror of newLineData: only indicators with barLine set become bar sets, so one
        // indicator list can feed a line layer and a bar layer without any indicator appearing in
        // both. A null list gives an empty BarData.
        List<IBarDataSet> dataSets = new ArrayList<>();
        int indexSize = indexDataList != null ? indexDataList.size() : 0;
        for (int i = 0; i < indexSize; i++) {
            if (!indexDataList.get(i).barLine) continue;
            dataSets.add(newbarDataSetFromIndexData(quotes, indexDataList.get(i),
                    startIndex, size));
        }
        BarData barData = new BarData(dataSets);
        return barData;
    }


    public static BarDataSet newbarDataSetFromIndexData(List<KlineQuote> quotes, IndexLineData indexLineData, int startIndex, int size) {
        // Bar sets take the indicator's colors array rather than its single color.
        List<BarEntry> barEntryList = newBarEntryList(quotes, indexLineData, startIndex, size);
        return newBarDataSet(barEntryList, indexLineData.name, indexLineData.colors);
    }


    /**
     * Bars always bind to the right axis, whatever axis the line sets use. A null colors array
     * keeps the library's default set colors, while the per-bar colors chosen in newBarEntryList
     * are set on each entry.
     */
    public static BarDataSet newBarDataSet(List<BarEntry> barEntries, String label, int[] colors) {
        BarDataSet barDataSet = new BarDataSet(barEntries, label);
        barDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        barDataSet.setHighLightColor(ThemeConfig.themeConfig.avg.high_light_color);
        barDataSet.setDrawValues(Boolean.FALSE);
        barDataSet.setHighlightEnabled(Boolean.TRUE); // 显示高亮线
        if (colors != null) {
            barDataSet.setColors(colors);
        }
        return barDataSet;
    }

    public static List<BarEntry> newBarEntryList(List<KlineQuote> quotes, IndexLineData indexLineData,
                                                 int startIndex, int size) {
        List<BarEntry> entryList = new ArrayList<>();
        float[] data = indexLineData.data;
        // The end is bounded by size and the indicator length only, and each index below it is
        // also read from quotes. Unlike line entries, NaN values are not skipped and still produce
        // a bar.
        final int endIndex = Math.min(size, indexLineData.data.length);
        // MACD bars are colored by the sign of their own value; every other indicator follows the
        // direction of its candle.
        boolean isMacd = indexLineData.name.equals("MACD");
        for (int i = startIndex; i < endIndex; i++) {
            BarEntry barEntry = new BarEntry(i - startIndex, data[i], quotes.get(i));
            KlineQuote quote = quotes.get(i);
            if (isMacd) {
                // Zero and NaN both fail the greater-than-zero test and take the decreasing color;
                // e.g. values 0.3, 0 and -0.2 give increasing, decreasing, decreasing.
                if (data[i] > 0) {
                    barEntry.setColor(ThemeConfig.themeConfig.kline.candle_increasing_color);
                } else {
                    barEntry.setColor(ThemeConfig.themeConfig.kline.candle_decreasing_color);
                }
            } else {
                // Close equal to open counts as rising, e.g. open 10 and close 10 gives the
                // increasing color; if either price is NaN, neither branch matches and the entry
                // keeps its default color.
                if (quote.getClPri() >= quote.getOpPri()) {//红柱
                    barEntry.setColor(ThemeConfig.themeConfig.kline.candle_increasing_color);
                } else if (quote.getClPri() < quote.getOpPri()) {//绿柱
                    barEntry.setColor(ThemeConfig.themeConfig.kline.candle_decreasing_color);
                }
            }
            entryList.add(barEntry);
        }
        return entryList;
    }


    //candleStick
    public static CandleData newCandleData(List<KlineQuote> allDataList, int startIndex, int size) {
        ThemeConfig.Kline kLineStyleConfig = ThemeConfig.themeConfig.kline;
        // The set is wrapped in CandleData before it is styled; the styling still applies because
        // the same set object is configured afterwards.
        ArrayList<CandleEntry> mCandleEntryList = newCandleEntries(allDataList, startIndex, size);
        CandleDataSet set = new CandleDataSet(mCandleEntryList, "KLine");
        CandleData mCandleData = new CandleData(set);
        // Shadows share the body color, and rising and falling bodies are both filled rather than
        // hollow; the neutral color covers candles whose open equals close.
        set.setShadowColorSameAsCandle(true);
        set.setBarSpace(0.1f);
        set.setValueTextSize(10f);
        set.setDrawValues(Boolean.FALSE);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set.setHighLightColor(kLineStyleConfig.high_light_color); //点击蜡烛图时候显示线条颜色
        set.setHighlightEnabled(Boolean.TRUE); // 显示高亮线
        set.setIncreasingPaintStyle(Paint.Style.FILL); //蜡烛图图空心实心颜色
        set.setDecreasingPaintStyle(Paint.Style.FILL);//蜡烛图图空心实心颜色
        set.setIncreasingColor(kLineStyleConfig.candle_increasing_color);
        set.setDecreasingColor(kLineStyleConfig.candle_decreasing_color);
        set.setNeutralColor(kLineStyleConfig.candle_immobile_color);
        set.setDrawSellAndGetBitmap(Boolean.FALSE);
        return mCandleData;
    }


    private static ArrayList<CandleEntry> newCandleEntries(List<KlineQuote> quotes, int startIndex, int size) {
        ArrayList<CandleEntry> mCandleEntryList = new ArrayList<CandleEntry>();
        // The end is clamped to the quote count, and x runs from 0 for the quote at startIndex.
        // CandleEntry takes high, low, open, close in that order.
        final int endIndex = Math.min(size, quotes.size());
        for (int i = startIndex; i < endIndex; i++) {
            KlineQuote quote = quotes.get(i);
            CandleEntry mCandleEntry = new CandleEntry(i - startIndex, quote.getHiPri(), quote.getLoPri(), quote.getOpPri(), quote.getClPri(), quote);
            mCandleEntryList.add(mCandleEntry);
        }
        return mCandleEntryList;
    }

    /**
     * @return 生成主力数据的entry集合
     */
    public static ArrayList<MainPowerEntry> newMainPowerEntries(List<KlineQuote> quotes, int startIndex, int size) {
        // Each entry copies hold, cmd, ddf, kdf and the high and low prices from one quote, plus
        // the quote itself; the window rules match newCandleEntries.
        ArrayList<MainPowerEntry> mainPowerEntryList = new ArrayList<>();
        final int endIndex = Math.min(size, quotes.size());
        for (int i = startIndex; i < endIndex; i++) {
            KlineQuote quote = quotes.get(i);
            MainPowerEntry mainPowerEntry = new MainPowerEntry(i - startIndex, quote.getHold(), quote.getCmd(), quote.getDdf(), quote.getKdf(), quote.getHiPri(), quote.getLoPri(), quote);
            mainPowerEntryList.add(mainPowerEntry);
        }
        return mainPowerEntryList;
    }

    /**
     * @return 生成黄金眼数据的entry集合
     */
    public static ArrayList<GoldEyeEntry> newGoldEyeEntries(List<KlineQuote> quotes, int startIndex, int size) {
        // Same fields and window as newMainPowerEntries, wrapped in GoldEyeEntry so this indicator
        // keeps its own entry type.
        ArrayList<GoldEyeEntry> goldEyeEntries = new ArrayList<>();
        final int endIndex = Math.min(size, quotes.size());
        for (int i = startIndex; i < endIndex; i++) {
            KlineQuote quote = quotes.get(i);
            GoldEyeEntry goldEyeEntry = new GoldEyeEntry(i - startIndex, quote.getHold(), quote.getCmd(), quote.getDdf(), quote.getKdf(), quote.getHiPri(), quote.getLoPri(), quote);
            goldEyeEntries.add(goldEyeEntry);
        }
        return goldEyeEntries;
    }

    /**
     * @return 生成黄金九转数据的entry集合
     */
    public static ArrayList<GoldNineTurnEntry> newGoldNineTurnEntries(List<KlineQuote> quotes, int startIndex, int size) {
        // Reads the text count and show flag that ComputeUtil.calculateHJJZData writes into each
        // quote, so that pass must run on the same list first for these entries to carry any
        // markers.
        ArrayList<GoldNineTurnEntry> goldNineTurnEntries = new ArrayList<>();
        final int endIndex = Math.min(size, quotes.size());
        for (int i = startIndex; i < endIndex; i++) {
            KlineQuote quote = quotes.get(i);
            GoldNineTurnEntry goldEyeEntry = new GoldNineTurnEntry(i - startIndex, quote.getText(), quote.isShowGoldNineTurn(), quote.getHiPri(), quote.getLoPri(), quote);
            goldNineTurnEntries.add(goldEyeEntry);
        }
        return goldNineTurnEntries;
    }

    /**
     * @return 生成缠论网格数据的entry集合
     */
    public static ArrayList<GoldAisleEntry> newGoldAisleEntries(List<KlineQuote> quotes, int startIndex, int size) {
        ArrayList<GoldAisleEntry> entryList = new ArrayList<>();
        final int endIndex = Math.min(size, quotes.size());
        for (int index = startIndex; index < endIndex; index++) {
            //1、准备数据
            KlineQuote curKLine = quotes.get(index);
            //服务端算出的L2有值时使用L2，否则使用最低价
            float hColor = curKLine.getL2() > 0 ? (float) curKLine.getL2() : curKLine.getLoPri();
            // The chosen value goes right after x, ahead of the raw H1, H2, L1, L2 and M values.
            // For example, with L2 at 0 and a low of 25.4, 25.4 is passed there while L2 still
            // travels as 0. Colors and point name and color come straight from the quote.
            GoldAisleEntry entry = new GoldAisleEntry(index - startIndex, hColor, curKLine, curKLine.getH1(), curKLine.getH2(), curKLine.getL1(), curKLine.getL2(), curKLine.getM(),
                    curKLine.gethColor(), curKLine.gethFillColor(), curKLine.getlColor(), curKLine.getlFillColor(), curKLine.getmColor(), curKLine.getPointName(), curKLine.getPointColor(),
                    curKLine.getHiPri(), curKLine.getLoPri());
            entryList.add(entry);
        }
        return entryList;
    }


    /**
     * @return 生成均线海龟数据的entry集合
     */
    public static ArrayList<SwashTurtleEntry> newSwashTurtleEntries(List<KlineQuote> quotes, int startIndex, int size) {
        ArrayList<SwashTurtleEntry> entryList = new ArrayList<>();
        final int endIndex = Math.min(size, quotes.size());
        for (int index = startIndex; index < endIndex; index++) {
            //1、准备数据
            KlineQuote curKLine = quotes.get(index);
            // Same fallback as the grid entries, keyed on XgL: a positive XgL is used, otherwise
            // the low price, e.g. XgL 0 and low 12.5 gives 12.5.
            float hColor = curKLine.getXgL() > 0 ? (float) curKLine.getXgL() : curKLine.getLoPri();
            SwashTurtleEntry entry = new SwashTurtleEntry(index - startIndex, hColor, curKLine, curKLine.getSgH(), curKLine.getSgL(), curKLine.getXgH(), curKLine.getXgL(),
                    curKLine.getSgColor(), curKLine.getXgColor(), curKLine.getPointName(), curKLine.getPointColor(),
                    curKLine.getHiPri(), curKLine.getLoPri());
            entryList.add(entry);
        }
        return entryList;
    }


    //MainPowerData
    //==========================================================================================

    /**
     * @param indexDataList 生成黄金仓数据
     */
    public static MainPowerData newMainPowerData(Context context,
                                                 List<IndexLineData> indexDataList,
                                                 List<KlineQuote> quotes, int startIndex, int size) {
        ThemeConfig.Kline kLineStyleConfig = ThemeConfig.themeConfig.kline;
        // Only the first indicator is read, so the list must be non-empty and its colors array
        // must hold at least three values: index 0 neutral, 1 increasing, 2 decreasing.
        IndexLineData indexLineData = indexDataList.get(0);
        ArrayList<MainPowerEntry> mainPowerEntryList = newMainPowerEntries(quotes, startIndex, size);
        MainPowerDataSet set = new MainPowerDataSet(mainPowerEntryList, "黄金仓");
        MainPowerData mainPowerData = new MainPowerData(set);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set.setHighLightColor(kLineStyleConfig.high_light_color);
        set.setIncreasingColor(indexLineData.colors[1]);
        set.setDecreasingColor(indexLineData.colors[2]);
        set.setNeutralColor(indexLineData.colors[0]);
        // Each drawable resource must be a BitmapDrawable, otherwise the cast throws
        // ClassCastException; the resource is looked up again on every call.
        set.setIncreaseBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_add_position)).getBitmap());
        set.setDecreaseBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_des_position)).getBitmap());

        return mainPowerData;
    }

    /**
     * @param indexDataList 生成黄金眼数据
     */
    public static GoldEyeData newGoldEyeData(Context context,
                                             List<IndexLineData> indexDataList,
                                             List<KlineQuote> quotes, int startIndex, int size) {
        ThemeConfig.Kline kLineStyleConfig = ThemeConfig.themeConfig.kline;
        // Same rule as newMainPowerData: only the first indicator is read, and its colors at
        // indexes 0, 1 and 2 give the neutral, increasing and decreasing colors.
        IndexLineData indexLineData = indexDataList.get(0);
        ArrayList<GoldEyeEntry> mainPowerEntryList = newGoldEyeEntries(quotes, startIndex, size);
        GoldEyeDataSet set = new GoldEyeDataSet(mainPowerEntryList, "黄金眼");
        GoldEyeData mainPowerData = new GoldEyeData(set);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set.setHighLightColor(kLineStyleConfig.high_light_color);
        set.setIncreasingColor(indexLineData.colors[1]);
        set.setDecreasingColor(indexLineData.colors[2]);
        set.setNeutralColor(indexLineData.colors[0]);

        // Four marker bitmaps are loaded, each needing a bitmap-backed drawable resource for the
        // cast to succeed.
        set.setMoreLevelBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_more_level)).getBitmap());
        set.setMoreOpenBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_more_open)).getBitmap());
        set.setSpaceLevelBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_space_level)).getBitmap());
        set.setSpaceOpenBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_space_open)).getBitmap());

        return mainPowerData;
    }

    /**
     * @return　黄金九转
     */
    public static GoldNineTurnData newGoldNineTurnData(List<KlineQuote> quotes, int startIndex, int size) {
        ThemeConfig.Kline kLineStyleConfig = ThemeConfig.themeConfig.kline;
        ArrayList<GoldNineTurnEntry> goldNineTurnEntryList = newGoldNineTurnEntries(quotes, startIndex, size);
        GoldNineTurnDataSet set = new GoldNineTurnDataSet(goldNineTurnEntryList, "黄金九转");
        GoldNineTurnData goldNineTurnData = new GoldNineTurnData(set);
        // These two colors are fixed hex values rather than theme colors, so they do not follow
        // ThemeConfig.
        set.setIncreasingColor(Color.parseColor("#01B050"));
        set.setDecreasingColor(Color.parseColor("#F82722"));
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set.setHighLightColor(kLineStyleConfig.high_light_color);
        return goldNineTurnData;
    }

    /**
     * @return　缠论网格
     */
    public static GoldAisleData newGoldAisleData(Context context, List<KlineQuote> quotes, int startIndex, int size) {
        ThemeConfig.Kline kLineStyleConfig = ThemeConfig.themeConfig.kline;
        // No set-level colors are applied here; the per-point colors travel inside each entry from
        // its quote.
        ArrayList<GoldAisleEntry> goldAisleEntryList = newGoldAisleEntries(quotes, startIndex, size);
        GoldAisleDataSet set = new GoldAisleDataSet(goldAisleEntryList, "缠论网格");
        GoldAisleData goldAisleData = new GoldAisleData(set);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set.setHighLightColor(kLineStyleConfig.high_light_color);
        // The same four open and close bitmaps are also loaded by newSwashTurtle.
        set.setOpenRedBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_open_red)).getBitmap());
        set.setOpenGreenBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_open_green)).getBitmap());
        set.setCloseRedBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_close_red)).getBitmap());
        set.setCloseGreenBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_close_green)).getBitmap());
        return goldAisleData;
    }

    /**
     * @return 生成均线海龟数据
     */
    public static SwashTurtleData newSwashTurtle(Context context, List<KlineQuote> quotes, int startIndex, int size) {
        ThemeConfig.Kline kLineStyleConfig = ThemeConfig.themeConfig.kline;
        ArrayList<SwashTurtleEntry> swashTurtleEntryList = newSwashTurtleEntries(quotes, startIndex, size);
        SwashTurtleDataSet set = new SwashTurtleDataSet(swashTurtleEntryList, "均线海龟");
        SwashTurtleData swashTurtleData = new SwashTurtleData(set);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set.setHighLightColor(kLineStyleConfig.high_light_color);
        // Shares the four open and close bitmap resources with newGoldAisleData, so changing one
        // resource changes both indicators.
        set.setOpenRedBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_open_red)).getBitmap());
        set.setOpenGreenBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_open_green)).getBitmap());
        set.setCloseRedBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_close_red)).getBitmap());
        set.setCloseGreenBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_close_green)).getBitmap());
        return swashTurtleData;
    }

    /**
     * 目前直接返回原数据，不做修正
     */
    public static List<KlineQuote> fixMinuteKLineDataWithQuotePrice(List<KlineQuote> klineData,
                                                                    float currentPrice,
                                                                    LineType lineType) {
        // currentPrice and lineType are ignored, and the caller gets back the very list it passed
        // in.
        return klineData;
    }
}
