// Stand-in for MPAndroidChart 3.0.x's CombinedData, with the fork's data types: one data object of
// each type, whose data sets together make this data's sets and ranges.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends BarLineScatterCandleBubbleData<IBarLineScatterCandleBubbleDataSet<? extends Entry>> {

    private LineData mLineData;
    private BarData mBarData;
    private CandleData mCandleData;
    private MainPowerData mMainPowerData;
    private GoldAisleData mGoldAisleData;
    private SwashTurtleData mSwashTurtleData;
    private GoldEyeData mGoldEyeData;
    private GoldNineTurnData mGoldNineTurnData;
    private BarStickData mBarStickData;
    private FlashData mFlashData;

    public void setData(LineData data) {
        mLineData = data;
        notifyDataChanged();
    }

    public void setData(BarData data) {
        mBarData = data;
        notifyDataChanged();
    }

    public void setData(CandleData data) {
        mCandleData = data;
        notifyDataChanged();
    }

    public void setData(MainPowerData data) {
        mMainPowerData = data;
        notifyDataChanged();
    }

    public void setData(GoldAisleData data) {
        mGoldAisleData = data;
        notifyDataChanged();
    }

    public void setData(SwashTurtleData data) {
        mSwashTurtleData = data;
        notifyDataChanged();
    }

    public void setData(GoldEyeData data) {
        mGoldEyeData = data;
        notifyDataChanged();
    }

    public void setData(GoldNineTurnData data) {
        mGoldNineTurnData = data;
        notifyDataChanged();
    }

    public void setData(BarStickData data) {
        mBarStickData = data;
        notifyDataChanged();
    }

    public void setData(FlashData data) {
        mFlashData = data;
        notifyDataChanged();
    }

    public LineData getLineData() {
        return mLineData;
    }

    public BarData getBarData() {
        return mBarData;
    }

    public CandleData getCandleData() {
        return mCandleData;
    }

    public MainPowerData getMainPowerData() {
        return mMainPowerData;
    }

    public GoldAisleData getGoldAisleData() {
        return mGoldAisleData;
    }

    public SwashTurtleData getSwashTurtleData() {
        return mSwashTurtleData;
    }

    public GoldEyeData getGoldEyeData() {
        return mGoldEyeData;
    }

    public GoldNineTurnData getGoldNineTurnData() {
        return mGoldNineTurnData;
    }

    public BarStickData getBarStickData() {
        return mBarStickData;
    }

    public FlashData getFlashData() {
        return mFlashData;
    }

    /** The data objects that are set, in this order: line, bar, candle, then the fork's types. */
    public List<BarLineScatterCandleBubbleData> getAllData() {
        List<BarLineScatterCandleBubbleData> all = new ArrayList<>();
        // With no scatter or bubble data, data indices can differ from the library's, which puts
        // scatter between bar and candle.
        for (BarLineScatterCandleBubbleData data : new BarLineScatterCandleBubbleData[]{mLineData, mBarData, mCandleData,
                mMainPowerData, mGoldAisleData, mSwashTurtleData, mGoldEyeData, mGoldNineTurnData, mBarStickData, mFlashData}) {
            if (data != null) all.add(data);
        }
        return all;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void notifyDataChanged() {
        mDataSets = new ArrayList<>();
        // The library first calls notifyDataChanged on each child data; this stub does not, so
        // child ranges stay as they were.
        for (BarLineScatterCandleBubbleData data : getAllData()) mDataSets.addAll(data.getDataSets());
        calcMinMax();
    }

    /** The highlight's data index picks the data object, its data set index the set in that. */
    @Override
    public Entry getEntryForHighlight(Highlight highlight) {
        List<BarLineScatterCandleBubbleData> all = getAllData();
        if (highlight.getDataIndex() < 0 || highlight.getDataIndex() >= all.size()) return null;
        // The library instead picks, among the entries at the highlight's x, one whose y equals
        // the highlight's y, or the first if that y is NaN.
        return all.get(highlight.getDataIndex()).getEntryForHighlight(highlight);
    }
}
