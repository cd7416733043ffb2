/*
 * Holds the state shared by the chart adapters: the current category id, line type and index name,
 * plus the quote list. setData replaces all of it and pushes the list into the IndexLine that
 * IndexFactory returns for the category and index. addOrUpdateLastedData applies a newer list only
 * when the adapter already has data and the keys match. Both then notify through the
 * needNotifyChanged hook.
 */
package com.garviria.qxtchart.adapter;

import com.github.mikephil.charting.charts.CombinedChart;
import com.garviria.qxtchart.index.IndexFactory;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.model.LineType;
import com.garviria.qxtchart.model.QuoteData;

import java.util.List;

public abstract class BaseChartAdapter extends ChartAdapter {

    protected String indexName = "EMPTY";
    protected String categoryId;
    protected QuoteData<KlineQuote> quoteData;
    protected List<KlineQuote> quoteDatas;
    protected CombinedChart mChart;
    protected int decimalDigits;
    /**
     * Starts as avg; setLineType moves the old value into lastLineType before overwriting it.
     */
    protected LineType lineType = LineType.avg;
    protected LineType lastLineType;

    public List<KlineQuote> getData() {
        return quoteDatas;
    }

    public void setData(CombinedChart chart, QuoteData<KlineQuote> data, String categoryId, LineType lineType, String indexName) {
        quoteData = data;
        mChart = chart;
        quoteDatas = data.getData();
        // The fields are set before the IndexFactory lookup, which reads them through the getters.
        setLineType(lineType);
        setCategoryId(categoryId);
        setIndexName(indexName);
        IndexFactory.getIndexLine(getCurrentCategoryId(), getCurrentIndex()).setDatas(getCurrentCategoryId(), getCurrentLineType(), quoteDatas);
        if (needNotifyChanged()) {
            notifyDataSetChanged();
        }
    }

    public void addOrUpdateLastedData(QuoteData<KlineQuote> newData, String categoryId, LineType lineType, String indexName) {
        if (quoteDatas == null || quoteDatas.isEmpty()) {
            return;
        }
        // 报价不属于当前品种、周期或指标时直接忽略
        if (!checkIsValid(categoryId, lineType, indexName)) {
            return;
        }
        quoteData = newData;
        quoteDatas = newData.getData();
        setCategoryId(categoryId);
        // The keys were already checked to match, so these setters change nothing except
        // lastLineType, which becomes equal to lineType.
        setLineType(lineType);
        setIndexName(indexName);
        IndexFactory.getIndexLine(getCurrentCategoryId(), getCurrentIndex())
                .addOrUpdateLastedDatas(getCurrentCategoryId(), getCurrentLineType(), quoteDatas);
        if (needNotifyChanged()) {
            this.notifyDataSetChanged();
        }
    }

    private boolean checkIsValid(String categoryId, LineType lineType, String indexName) {
        // The comparison is against the values currently held; a null category id or index name
        // never matches.
        return categoryId != null && categoryId.equals(getCurrentCategoryId()) && getCurrentLineType() == lineType && indexName != null && indexName.equals(getCurrentIndex());
    }

    @Override
    public String getCurrentCategoryId() {
        return categoryId;
    }

    public void setLineType(LineType lineType) {
        lastLineType=this.lineType;
        this.lineType = lineType;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public LineType getCurrentLineType() {
        return lineType;
    }

    public LineType getLastLineType() {
        return lastLineType;
    }

    public void setLastLineType(LineType lineType) {
        lastLineType=lineType;
    }

    /**
     * 小数位数
     */
    @Override
    public int getDecimalDigits() {
        return decimalDigits;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public String getCurrentIndex() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public CombinedChart getChart() {
        return mChart;
    }

    public void setChart(CombinedChart mChart) {
        this.mChart = mChart;
    }

    /**
     * Lets subclasses skip the notification after setData and addOrUpdateLastedData; here it
     * always allows it.
     */
    protected boolean needNotifyChanged() {
        return true;
    }



}
