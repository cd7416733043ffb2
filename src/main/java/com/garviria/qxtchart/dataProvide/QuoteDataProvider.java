/*
 * Caches kline series for one instrument, one entry per line type, and applies live updates to
 * them. Series are stored with updateQuoteData and read with getQuoteData under a key built from
 * the instrument id and the line type. addData appends bars, and addQuoteData merges a new tick or
 * a replacement tail into the cached list in place. Both update methods do nothing until a series
 * has been stored for that line type.
 */
package com.garviria.qxtchart.dataProvide;

import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.model.LineType;
import com.garviria.qxtchart.model.QuoteData;
import com.garviria.qxtquote.bean.Category;

import java.util.HashMap;
import java.util.List;

public abstract class QuoteDataProvider implements DataProvider {
    private final static String TAG = "QuoteDataProvider";

    static final int MAX_DB_DATA_SIZE = 1500;//缓存数据
    static final int MAX_REQUEST_DATA_SIZE = 8;//数据请求数量

    protected Category category;//合约
    protected String categoryId;//合约id

    /**
     * The initial capacities here and in quoteRequests are sizing hints, not limits. volatile
     * covers the field reference only; the map itself is a plain HashMap.
     */
    protected volatile HashMap<String, QuoteData<KlineQuote>> dataMap = new HashMap<>(MAX_DB_DATA_SIZE);//数据集

    protected int volMul = 1;//放大倍数

    protected DataProviderListener dataProviderListener;

    public void setDataProviderListener(DataProviderListener dataProviderListener) {
        this.dataProviderListener = dataProviderListener;
    }

    protected HashMap<String, ChartQuoteRequest> quoteRequests = new HashMap<>(MAX_REQUEST_DATA_SIZE);//请求中列表

    public QuoteDataProvider(Category category) {
        this.category = category;
        this.volMul = category.getVolMul();
        this.categoryId = category.getInst();
    }

    public QuoteData<KlineQuote> getQuoteData(LineType lineType) {
        return dataMap.get(getDataKey(lineType));
    }

    public void clearQuoteDatas() {
        dataMap.clear();
    }

    protected String getDataKey(LineType lineType) {
        // Example: instrument id A, a line type value v and 5 minutes give the key "Av—5". Line
        // types that share value and minutes share an entry.
        return this.categoryId + lineType.value + "—" + lineType.minutesOfAdjacentData;
    }

    /**
     * 获取行情数据
     * @param lineType 分时1分钟，5分钟等等
     * @return 缓存的行情数据，没有时为null
     */
    public QuoteData<KlineQuote> getQuoteDataWithLastest(LineType lineType) {
        QuoteData<KlineQuote> quoteData = getQuoteData(lineType);
        if (quoteData == null) {
            return null;
        }
        return quoteData;
    }

    public void updateQuoteData(LineType lineType, QuoteData<KlineQuote> quoteData) {
        dataMap.put(getDataKey(lineType), quoteData);
    }

    public void addData(LineType lineType, List<KlineQuote> quoteList) {
        QuoteData<KlineQuote> quoteData = getQuoteDataWithLastest(lineType);//得到缓存数据
        if (quoteData == null) {//无缓存数据
            return;
        }
        List<KlineQuote> priceTimelines = quoteData.getData();//得到缓存数据
        // Appends to the cached list itself, with no check for bars already present.
        priceTimelines.addAll(quoteList);
    }

    /**
     * Merges live data into the cached series in place. With a tick, a copy of it either replaces
     * the last bar or is appended, depending on line type. With only a list, the last bar is
     * dropped and the list is appended, e.g. [a, b, c] and [c', d] give [a, b, c', d]. A cached
     * list that is empty is left unchanged when a tick is given.
     */
    public void addQuoteData(LineType lineType, KlineQuote nowQuote, List<KlineQuote> muQuoteList) {
        QuoteData<KlineQuote> quoteData = getQuoteDataWithLastest(lineType);
        if (quoteData == null) {
            return;
        }
        List<KlineQuote> priceTimelines = quoteData.getData();
        if (nowQuote != null) {
            KlineQuote nQuote = newKlineQuote(nowQuote);
            if (priceTimelines.size() == 0) {
                return;
            }
            // With one cached bar there is no earlier bar, so an avg tick in the same minute takes
            // its whole Vol as curVol. Line types other than k1dbr and avg are left unchanged.
            if (priceTimelines.size() == 1) {
                KlineQuote curTimeline = priceTimelines.get(priceTimelines.size() - 1);
                if (lineType == LineType.k1dbr) {
                    nQuote.setCurVol(nQuote.getVol());
                    if (curTimeline.getTrdDy().equals(nQuote.getTrdDy())) {
                        priceTimelines.set(0, nQuote);
                    } else {
                        priceTimelines.add(nQuote);
                    }
                } else if (lineType == LineType.avg) {
                    if (curTimeline.getAvgTime().equals(nQuote.getAvgTime())) {
                        nQuote.setCurVol(nQuote.getVol());
                        priceTimelines.set(0, nQuote);
                    } else {
                        nQuote.setCurVol(nQuote.getVol() - curTimeline.getVol());
                        priceTimelines.add(nQuote);
                    }
                }
                return;
            }

            KlineQuote curTimeline = priceTimelines.get(priceTimelines.size() - 1);
            KlineQuote preTimeline = priceTimelines.get(priceTimelines.size() - 2);

            if (lineType == LineType.k1dbr) {//日k线
                // Day bars take the tick's Vol as their volume. A tick on the same trading day
                // replaces the last bar, and a new day appends.
                nQuote.setCurVol(nQuote.getVol());

                if (curTimeline.getTrdDy().equals(nQuote.getTrdDy())) {//同一天
                    priceTimelines.set(priceTimelines.size() - 1, nQuote);
                } else {
                    priceTimelines.add(nQuote);
                }
            } else if (lineType == LineType.avg) {//分时
                // Example: previous Vol 100, last Vol 160 at 10:01. A tick at 10:01 with Vol 175
                // gets curVol 75 and replaces the last bar, while a tick at 10:02 with Vol 190
                // gets curVol 30 and is appended.
                if (curTimeline.getAvgTime().equals(nQuote.getAvgTime())) {
                    nQuote.setCurVol(nQuote.getVol() - preTimeline.getVol());
                    priceTimelines.set(priceTimelines.size() - 1, nQuote);
                } else {
                    nQuote.setCurVol(nQuote.getVol() - curTimeline.getVol());
                    priceTimelines.add(nQuote);
                }
            } else if (lineType == LineType.k1m ||
                    lineType == LineType.k5m ||
                    lineType == LineType.k15m ||
                    lineType == LineType.k1h ||
                    lineType == LineType.hjjz ||
                    lineType == LineType.hjtd ||
                    lineType == LineType.bxhg) {
                // These line types only refresh the last bar, and only when no list is given; a
                // tick never appends a bar here.
                if (muQuoteList == null) {//kline
                    nQuote.setCurVol(nQuote.getVol() - preTimeline.getVol());
                    priceTimelines.set(priceTimelines.size() - 1, nQuote);
                }
            }
        } else {
            // Without a tick, a non-null list replaces the last cached bar; nothing happens if the
            // cache is empty.
            if (muQuoteList != null && priceTimelines.size() > 0) {

                priceTimelines.remove(priceTimelines.size() - 1);
                for (int i = 0; i < muQuoteList.size(); i++) {
                    priceTimelines.add(muQuoteList.get(i));
                }
            }
        }
    }

    /**
     * Copies each listed field into a new KlineQuote, so the cache does not hold the caller's
     * object. curVol is not among them; addQuoteData sets it afterwards.
     */
    private KlineQuote newKlineQuote(KlineQuote nowKlineQuote) {
        KlineQuote klineQuote = new KlineQuote();
        klineQuote.setKlTm(nowKlineQuote.getKlTm());
        klineQuote.setOpPri(nowKlineQuote.getOpPri());
        klineQuote.setHiPri(nowKlineQuote.getHiPri());
        klineQuote.setLoPri(nowKlineQuote.getLoPri());
        klineQuote.setClPri(nowKlineQuote.getClPri());
        klineQuote.setVol(nowKlineQuote.getVol());
        klineQuote.setVolume(nowKlineQuote.getVolume());
        klineQuote.setTuov(nowKlineQuote.getTuov());
        klineQuote.setAvPri(nowKlineQuote.getAvPri());
        klineQuote.setTrdDy(nowKlineQuote.getTrdDy());
        klineQuote.setPreClPri(nowKlineQuote.getPreClPri());
        klineQuote.setOpInt(nowKlineQuote.getOpInt());
        klineQuote.setPercent(nowKlineQuote.getPercent());
        klineQuote.setTime(nowKlineQuote.getTime());
        klineQuote.setHold(nowKlineQuote.getHold());
        klineQuote.setCmd(nowKlineQuote.getCmd());
        klineQuote.setDdf(nowKlineQuote.getDdf());
        klineQuote.setKdf(nowKlineQuote.getKdf());
        klineQuote.setCacheKlTm(nowKlineQuote.getCacheKlTm());
        klineQuote.setText(nowKlineQuote.getText());
        klineQuote.setShowGoldNineTurn(nowKlineQuote.isShowGoldNineTurn());
        klineQuote.setH1(nowKlineQuote.getH1());
        klineQuote.setH2(nowKlineQuote.getH2());
        klineQuote.setL1(nowKlineQuote.getL1());
        klineQuote.setL2(nowKlineQuote.getL2());
        klineQuote.setM(nowKlineQuote.getM());
        klineQuote.sethColor(nowKlineQuote.gethColor());
        klineQuote.sethFillColor(nowKlineQuote.gethFillColor());
        klineQuote.setlColor(nowKlineQuote.getlColor());
        klineQuote.setlFillColor(nowKlineQuote.getlFillColor());
        klineQuote.setmColor(nowKlineQuote.getmColor());
        klineQuote.setSgH(nowKlineQuote.getSgH());
        klineQuote.setSgL(nowKlineQuote.getSgL());
        klineQuote.setXgH(nowKlineQuote.getXgH());
        klineQuote.setXgL(nowKlineQuote.getXgL());
        klineQuote.setSgColor(nowKlineQuote.getSgColor());
        klineQuote.setXgColor(nowKlineQuote.getXgColor());
        klineQuote.setPointName(nowKlineQuote.getPointName());
        klineQuote.setPointColor(nowKlineQuote.getPointColor());
        return klineQuote;
    }

}
