/*
 * Fetches up to 300 kline bars for one instrument, then adds indicator values from a second
 * endpoint before passing them on. request() records the line type and calls getHistoryKline,
 * which POSTs the query. A response with more than one bar goes to getHJTDData. That method issues
 * a GET for indicator points and, on success, merges them into the bars through addExtraParam and
 * hands the result to getKPPoint. Smaller responses go straight to the listener as HISTORY, and a
 * failed first call sends null.
 */
package com.garviria.qxtchart.dataProvide;

import com.blankj.utilcode.util.LogUtils;
import com.garviria.qxtchart.model.GoldAisleQuote;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.model.LineType;
import com.garviria.qxtchart.model.QueryType;
import com.garviria.qxtchart.model.QuoteData;
import com.garviria.qxtquote.bean.Category;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONObject;

public class HJTDKlineChartQuoteRequest extends ChartQuoteRequest {

    /**
     * Set by request(). The indicator request captures this field when it is sent, so a later
     * request() does not change the line type used for that callback.
     */
    public LineType lineType = LineType.k1m;

    public HJTDKlineChartQuoteRequest(String baseUrl) {
        super(baseUrl);
    }

    @Override
    public void request(Category category, LineType lineType, final QueryType queryType) {
        // Must be set before getHistoryKline runs, because getHJTDData reads this field rather
        // than a parameter to tag the indicator request.
        this.lineType = lineType;
        getHistoryKline(lineType, queryType, category);
    }

    @Override
    void onQuoteFirstLoadSuccess(final Category category, String categoryId,
                                 QuoteData<KlineQuote> quoteData, List<KlineQuote> priceTimelines) {
    }

    public void getHistoryKline(final LineType lineType, final QueryType queryType, final Category category) {
        try {
            String url = this.baseUrl + "/ctp/queryMinKline";
            // The POST body carries the instrument (Ei), the period in minutes, the inherited
            // beginTime as query time, a sort of "lt" and a limit of 300 bars.
            JSONObject object = new JSONObject();
            Long time = System.currentTimeMillis() / 1000;
            object.put("Ei", category.getInst());
            object.put("Period", lineType.minutesOfAdjacentData);
            object.put("QryTm", beginTime);
            object.put("Sort", "lt");
            object.put("Lmt", 300);
            System.out.println("getHistoryKline : " + object.toString());
            getRequestCall(url, object).execute(new OKHttpCallback<QuoteData<KlineQuote>>() {
                @Override
                public void onSuccess(int statusCode, Headers headers, String rawData, QuoteData<KlineQuote> quoteData) {
                    // At least two bars are required. A null body, or a page of 0 or 1 bars, skips
                    // indicator merging and reaches the listener as received.
                    if (dataProviderListener != null && quoteData != null
                            && quoteData.getData() != null && quoteData.getData().size() > 1) {
                        if (queryType == QueryType.HISTORY) {
                            // For HISTORY, the indicator query starts at the time of the first bar
                            // already stored for this line type, so that stored series must hold
                            // at least one bar; other query types pass 0.
                            List<KlineQuote> priceTimelines = ChartQuoteDataProvider.getInstance(category).getQuoteData(lineType).getData();
                            getHJTDData(queryType, quoteData, priceTimelines.get(0).getKlTm(), category);
                        } else {
                            getHJTDData(queryType, quoteData,0, category);
                        }
                    } else if (dataProviderListener != null) {
                        dataProviderListener.onReceiverData(quoteData, category.getInst(), lineType, QueryType.HISTORY);
                    }
                }

                @Override
                public void onFailure(Call call, Exception e) {
                    LogUtils.e(e);
                    if (dataProviderListener != null) {
                        dataProviderListener.onReceiverData(null, category.getInst(), lineType, QueryType.HISTORY);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request are only printed, and the
            // listener is not called.
            e.printStackTrace();
        }

    }

    private void getHJTDData(final QueryType queryType, final QuoteData<KlineQuote> quoteInfo, long time, final Category category) {
        List<KlineQuote> klineQuotes = quoteInfo.getData();
        final LineType requestLineType = lineType;
        // The indicator GET carries the instrument code, the start time and the same limit of 300
        // as the kline query.
        String url = baseUrl + "/indicators/CLWG?code=" + category.getInst() + "&t=" + time + "&limit=300";
        OkHttpUtils.get().url(url).build().execute(new OKHttpCallback<GoldAisleQuote>() {

            @Override
            public void onSuccess(int statusCode, Headers headers, String rawData, GoldAisleQuote quote) {
                // Nothing reaches the listener from this path when the indicator body or its M
                // point list is missing, and a failed indicator call is only logged.
                if (quote != null && quote.getM() != null && quote.getM().getPoints() != null) {
                    if (queryType == QueryType.HISTORY) {
                        getKPPoint(queryType, addExtraParam(quoteInfo, quote), requestLineType, category);
                    } else {
                        getKPPoint(queryType, addExtraParam(quoteInfo, quote), requestLineType, category);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                LogUtils.e(e);
            }
        });
    }

    /**
     * Indexes bars by KlTm, and each M point's X, cast to long, selects a bar. The H and L lists
     * are read at the same index i, so they must be at least as long as M's list. Points with no
     * matching bar are skipped, and if bars share a KlTm only the last of them is updated.
     * Example: bars at 100 and 160 with M points at X 160 and 220 update only the 160 bar.
     */
    private QuoteData<KlineQuote> addExtraParam(QuoteData<KlineQuote> quoteData, GoldAisleQuote aisleQuote) {
        List<KlineQuote> priceTimelines = quoteData.getData();
        LinkedHashMap<Long, KlineQuote> timelineMap = new LinkedHashMap<>();
        for (int i = 0; i < priceTimelines.size(); i++) {
            timelineMap.put(priceTimelines.get(i).getKlTm(), priceTimelines.get(i));
        }
        for (int i = 0; i < aisleQuote.getM().getPoints().size(); i++) {
            KlineQuote priceTimeline = timelineMap.get((long) aisleQuote.getM().getPoints().get(i).getX());
            if (priceTimeline != null) {
                priceTimeline.setH1(aisleQuote.getH().getPoints().get(i).getH());
                priceTimeline.setH2(aisleQuote.getH().getPoints().get(i).getL());

                priceTimeline.setL1(aisleQuote.getL().getPoints().get(i).getH());
                priceTimeline.setL2(aisleQuote.getL().getPoints().get(i).getL());

                priceTimeline.setM(aisleQuote.getM().getPoints().get(i).getY());

                priceTimeline.sethColor(aisleQuote.getH().getPoints().get(i).getColor().getH());
                priceTimeline.sethFillColor(aisleQuote.getH().getPoints().get(i).getColor().get_r());

                priceTimeline.setlColor(aisleQuote.getL().getPoints().get(i).getColor().getH());
                priceTimeline.setlFillColor(aisleQuote.getL().getPoints().get(i).getColor().get_r());

                priceTimeline.setmColor(aisleQuote.getM().getPoints().get(i).getColor().getY());

                timelineMap.put((long) aisleQuote.getM().getPoints().get(i).getX(), priceTimeline);
            }
        }
        // Bars were changed in place, so the list set back is the one read at the start, now
        // carrying the merged values.
        quoteData.setData(priceTimelines);
        return quoteData;
    }

}
