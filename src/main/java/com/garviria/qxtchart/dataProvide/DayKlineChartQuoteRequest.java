/*
 * Loads bars from /ctp/queryDayKline for one instrument, copies each bar's vol into its volume,
 * stores the list in the category's provider and notifies the listener. A request asks for up to
 * 300 bars relative to beginTime. For HISTORY requests, the bars already cached for the line type
 * are appended after the fetched page.
 */
package com.garviria.qxtchart.dataProvide;

import com.blankj.utilcode.util.LogUtils;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.model.LineType;
import com.garviria.qxtchart.model.QueryType;
import com.garviria.qxtchart.model.QuoteData;
import com.garviria.qxtquote.bean.Category;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONObject;

public class DayKlineChartQuoteRequest extends ChartQuoteRequest {

    public DayKlineChartQuoteRequest(String baseUrl) {
        super(baseUrl);
    }

    /**
     * Does nothing, so this class drops getAvgKline responses.
     */
    @Override
    void onQuoteFirstLoadSuccess(Category category, String body, QuoteData<KlineQuote> quoteInfo, List<KlineQuote> quotes) {

    }

    @Override
    public void request(Category category, LineType lineType, QueryType queryType) {
        getHistoryKline(lineType, queryType, category);
    }


    /**
     * Builds the query from the instrument code and beginTime. If building throws, the exception
     * is printed and no callback runs.
     */
    public void getHistoryKline(LineType lineType, QueryType queryType, final Category category) {
        try {
            String url = baseUrl + "/ctp/queryDayKline";
            JSONObject params = new JSONObject();
            final Long timestamp = System.currentTimeMillis() / 1000;
            params.put("Ei", category.getInst());
            params.put("QryTm", beginTime);
            params.put("Sort", "lt");
            params.put("Lmt", 300);
            System.out.println("getHistoryKline : " + params.toString());
            RequestCall call = getRequestCall(url, params);
            call.execute(new OKHttpCallback<QuoteData<KlineQuote>>() {
                @Override
                public void onSuccess(int statusCode, Headers headers, String responseString, QuoteData<KlineQuote> quoteInfo) {
                    // This path is taken when fewer than two bars arrive, the body is missing or
                    // there is no listener. Whatever arrived, possibly null, is reported as
                    // HISTORY even for a NORMAL query, and nothing is stored.
                    if (dataProviderListener == null || quoteInfo == null || quoteInfo.getData() == null || quoteInfo.getData().size() <= 1) {
                        if (dataProviderListener != null) {
                            dataProviderListener.onReceiverData(quoteInfo, category.getInst(), lineType, QueryType.HISTORY);
                        }
                        return;
                    }
                    List<KlineQuote> newQuotes = quoteInfo.getData();


                    //准备画线的数据
                    if (queryType == QueryType.NORMAL) {
                        // Volume is copied straight from vol, with no differencing between bars,
                        // unlike GoldKineChartQuoteRequest.
                        for (int i = 0; i < newQuotes.size(); i++) {
                            KlineQuote q = newQuotes.get(i);
                            q.setVolume(q.getVol());
                        }
                        updateQuoteData(category, lineType, quoteInfo);
                        dataProviderListener.onReceiverData(quoteInfo, category.getInst(), lineType, QueryType.NORMAL);
                    } else {
                        // Volume is copied again across the whole combined list, including cached
                        // bars that already had it set.
                        List<KlineQuote> quotes = cachedBars(category, lineType);
                        newQuotes.addAll(quotes);
                        for (int i = 0; i < newQuotes.size(); i++) {
                            KlineQuote q = newQuotes.get(i);
                            q.setVolume(q.getVol());
                        }

                        updateQuoteData(category, lineType, quoteInfo);
                        dataProviderListener.onReceiverData(quoteInfo, category.getInst(), lineType, QueryType.HISTORY);
                    }


                }

                @Override
                public void onFailure(Call call, Exception e) {
                    // Failures are logged and reported like an empty response.
                    LogUtils.e(e);
                    if (dataProviderListener != null) {
                        // Reported as HISTORY whatever queryType was requested.
                        dataProviderListener.onReceiverData(null, category.getInst(), lineType, QueryType.HISTORY);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
