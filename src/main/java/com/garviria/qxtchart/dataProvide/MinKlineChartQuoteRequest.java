/*
 * Fetches minute bars for one instrument, works out per-bar volume for history pages, then stores
 * and reports the result. Unlike the other kline requests, it keeps no line type field. A HISTORY
 * response is joined with cachedBars, and each bar's volume is recomputed from differences of Vol
 * before storing. Any other query type, and onQuoteFirstLoadSuccess, store and report under
 * LineType.k1m as NORMAL, whatever line type was asked for.
 */
package com.garviria.qxtchart.dataProvide;

import com.blankj.utilcode.util.LogUtils;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.model.LineType;
import com.garviria.qxtchart.model.QueryType;
import com.garviria.qxtchart.model.QuoteData;
import com.garviria.qxtquote.bean.Category;

import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONObject;

public class MinKlineChartQuoteRequest extends ChartQuoteRequest {

    public MinKlineChartQuoteRequest(String baseUrl) {
        super(baseUrl);
    }

    @Override
    public void request(Category category, LineType lineType, final QueryType queryType) {
        getHistoryKline(lineType, queryType, category);
    }

    @Override
    void onQuoteFirstLoadSuccess(Category category, String categoryId,
                                 QuoteData<KlineQuote> quoteData, List<KlineQuote> priceTimelines) {
        // Acts only with a listener and a non-null quoteData, and the given list replaces the bars
        // in quoteData before storing.
        if (dataProviderListener != null && quoteData != null) {
            quoteData.setData(priceTimelines);
            updateQuoteData(category, LineType.k1m, quoteData);
            dataProviderListener.onReceiverData(quoteData, category.getInst(),
                    LineType.k1m, QueryType.NORMAL);
        }
    }


    public void getHistoryKline(final LineType lineType, final QueryType queryType, final Category category) {
        try {
            String url = this.baseUrl + "/ctp/queryMinKline";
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
                    if (dataProviderListener != null && quoteData != null
                            && quoteData.getData() != null && quoteData.getData().size() > 1) {
                        List<KlineQuote> priceTimelines = quoteData.getData();
                        if (queryType == QueryType.HISTORY) {
                            priceTimelines.addAll(cachedBars(category, lineType));
                            // Walks adjacent pairs over the joined list, so the first bar's volume
                            // is left as it is. A bar after one stamped "15:00" keeps its own Vol;
                            // any other bar gets its Vol minus the previous bar's. Example: Vol
                            // 100, 250, 400 at 14:58, 14:59, 15:00, then 30 at 21:01, give volumes
                            // 150, 150 and 30 for the last three.
                            for (int i = 0; i < priceTimelines.size() - 1; i++) {
                                KlineQuote preTimeline = priceTimelines.get(i);
                                KlineQuote curTimeline = priceTimelines.get(i + 1);
                                if (preTimeline.getAvgTime().equals("15:00")) {
                                    curTimeline.setVolume(curTimeline.getVol());
                                } else {
                                    curTimeline.setVolume(curTimeline.getVol() - preTimeline.getVol());
                                }
                            }
                            quoteData.setData(priceTimelines);
                            updateQuoteData(category, lineType, quoteData);
                            dataProviderListener.onReceiverData(quoteData, category.getInst(), lineType, QueryType.HISTORY);
                        } else {
                            quoteData.setData(priceTimelines);
                            // This path stores and reports under k1m even when lineType differs.
                            updateQuoteData(category, LineType.k1m, quoteData);
                            dataProviderListener.onReceiverData(quoteData, category.getInst(), LineType.k1m, QueryType.NORMAL);
                        }
                    } else if (dataProviderListener != null) {
                        // Pages of fewer than two bars skip volume work and storage, and go to the
                        // listener as HISTORY.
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
            // Exceptions raised while building or sending are printed only, and the listener is
            // not called.
            e.printStackTrace();
        }
    }
}
