/*
 * Stores the quote list and the computed lines for each code and line type under a key built from
 * both, and leaves the arithmetic to computeIndexData in subclasses. setDatas recomputes a whole
 * series. addOrUpdateLastedDatas computes only the bars past the stored line length and merges
 * them into the existing line objects, falling back to setDatas when nothing is stored yet. The
 * same key is handed to computeIndexData, and KDJ uses it for its per-series state.
 */
package com.garviria.qxtchart.index.line;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.garviria.qxtchart.index.IndexConfig;
import com.garviria.qxtchart.index.IndexLine;
import com.garviria.qxtchart.model.IndexLineData;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.model.LineType;

import java.util.List;

public abstract class LineBase implements IndexLine {

    private static final String TAG = "IndexLine";

    /**
     * Both maps share one key. Example: code ABC with line type value 1 gives ABC_1.
     */
    private ArrayMap<String, List<KlineQuote>> quoteDataArrayMap = new ArrayMap(); // key = {code}_{lineType}
    protected ArrayMap<String, List<IndexLineData>> indexArrayMap = new ArrayMap();
    protected IndexConfig indexConfig;

    public LineBase(IndexConfig indexConfig) {
        this.indexConfig = indexConfig;
    }

    private String getKey(String code, LineType lineType) {
        return String.format("%s_%s", code, lineType.value);
    }

    @Override
    public List<KlineQuote> getData(String code, LineType lineType) {
        return quoteDataArrayMap.get(getKey(code, lineType));
    }

    @Override
    public List<IndexLineData> getLines(String code, LineType lineType) {
        return indexArrayMap.get(getKey(code, lineType));
    }

    @Override
    public void setDatas(String code, LineType lineType, List<KlineQuote> data) {
        // Null or empty input returns without touching the stored quotes or lines.
        if (data == null || data.isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        String key =  getKey(code, lineType);
        quoteDataArrayMap.put(key, data);
        if (!data.isEmpty()) {
            // A full recompute over 0..size replaces the stored lines for the key.
            indexArrayMap.put(key, computeIndexData(key, data, 0, data.size()));
        } else {
            clear(code, lineType);
        }
        long end = System.currentTimeMillis();
        Log.d(TAG, "=====set data use time: " + (end - start) + " for key: " + getKey(code, lineType) + ", indexName: " + getName());
    }

    /**
     * 前置指标，采用重新计算完整数据的方式。
     *
     * @param code      股票代码
     * @param lineType  周期
     * @param data      完整的行情集合
     */
    @Override
    public void preDatas(String code, LineType lineType, List<KlineQuote> data) {
        setDatas(code, lineType, data);
    }

    @Override
    public void addOrUpdateLastedDatas(String code, LineType lineType,  List<KlineQuote> data) {
        List<IndexLineData> lines = getLines(code, lineType);
        if (lines == null || lines.isEmpty()) { // 不存在保存过该行情
            setDatas(code, lineType, data);
        } else {
            long start = System.currentTimeMillis();
            getData(code, lineType);
            // The stored line length is the number of bars already computed, so only bars at that
            // index and above are computed. Example: lines holding 100 values and a list of 103
            // bars compute slots 100..102, while a list of 100 bars returns here.
            int size = lines.get(0).data.length;
            int startIndex = Math.max(size - 0, 0);
            int endIndex = data.size();
            if (startIndex >= endIndex) { // 没有新增数据需要计算
                return;
            }
            // Results come back in the same order as the stored lines, so entry i extends line i
            // at startIndex. The quote list is replaced only when new values were produced.
            List<IndexLineData> newValues = computeIndexData(getKey(code, lineType), data, startIndex, endIndex);
            if (newValues != null && !newValues.isEmpty()) {
                quoteDataArrayMap.put(getKey(code, lineType), data);
                for (int i = 0; i < newValues.size(); i++) {
                    lines.get(i).updateOrAddData(newValues.get(i).data, startIndex);
                }
            }
            long end = System.currentTimeMillis();
            Log.d(TAG, "=====addOrUpdateLastedDatas use time: " + (end - start) + " for key: " + getKey(code, lineType) + ", indexName: " + getName());
        }
    }

    @Override
    public IndexConfig getIndexConfig() {
        return indexConfig;
    }

    /**
     * Empties every computed line but keeps the stored quote lists and KDJ's cache.
     */
    @Override
    public void clear() {
        indexArrayMap.clear();
    }

    private void clear(String code, LineType lineType) {
        indexArrayMap.remove(getKey(code, lineType));
    }

    protected abstract List<IndexLineData> computeIndexData(String key, List<KlineQuote> data, int from, int to);

}
