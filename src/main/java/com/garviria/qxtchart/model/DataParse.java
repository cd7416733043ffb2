/*
 * Abstract base for one chart's parsed data. It holds the candle list, the indicator series, the
 * line type, a category and x-axis labels keyed by int position. Subclasses fill this state
 * through append, parseQuote and setXlables. The getters return the stored collections themselves,
 * so a caller that changes them changes this parser's state.
 */
package com.garviria.qxtchart.model;

import android.content.Context;
import android.util.SparseArray;

import com.garviria.qxtquote.bean.Category;

import java.util.ArrayList;
import java.util.List;

public abstract class DataParse {
    protected Context mContext;
    /**
     * Starts as an empty list, so getDatas never returns null, even before any parsing.
     */
    protected ArrayList<KlineQuote> datas = new ArrayList<>();
    protected LineType mLineType;
    /**
     * Stays null until setIndexLineData or a subclass assigns it.
     */
    protected ArrayList<IndexLineData> mIndexLineData;
    /**
     * Only subclasses assign this, so it reads 0 until they do.
     */
    protected float volmax;
    protected Category mCategory = null;
    /**
     * Labels are keyed by int position, so positions with no label simply have no entry.
     */
    protected SparseArray<String> xLabels = new SparseArray<>();

    private boolean isDatalistEnable() {
        return datas.size() > 0;
    }

    public DataParse(Context context) {
        mContext = context;
    }

    public DataParse(Context context, LineType lineType) {
        mContext = context;
        mLineType = lineType;
    }

    public float getVolmax() {
        return volmax;
    }


    public ArrayList<KlineQuote> getDatas() {
        return datas;
    }

    public ArrayList<IndexLineData> getIndexLineData() {
        return mIndexLineData;
    }

    public void setIndexLineData(ArrayList<IndexLineData> indexLineData) {
        mIndexLineData = indexLineData;
    }

    public LineType getLineType() {
        return mLineType;
    }

    public void setLineType(LineType lineType) {
        mLineType = lineType;
    }

    public SparseArray<String> getxLabels() {
        return xLabels;
    }

    public void setxLabels(SparseArray<String> xLabels) {
        this.xLabels = xLabels;
    }

    public abstract void append(List<KlineQuote> items);

    public abstract void parseQuote(ArrayList<KlineQuote> hjxcavgbeanlist);

    public abstract void setXlables(List<KlineQuote> quotes);

    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category category) {
        mCategory = category;
    }
}
