/*
 * Loads minute bars of the requested period for one instrument and passes them through
 * ComputeUtil.calculateHJJZData. The result is stored in the category's provider and the listener
 * is notified. For HISTORY requests the fetched page is first joined with the cached bars, so the
 * calculation runs over the whole combined list rather than over the new page alone.
 */
package com.garviria.qxtchart.dataProvide;

import com.blankj.utilcode.util.LogUtils;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.model.LineType;
import com.garviria.qxtchart.model.QueryType;
import com.garviria.qxtchart.model.QuoteData;
import com.garviria.qxtchart.util.ComputeUtil;
import com.garviria.qxtquote.bean.Category;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONObject;

public class HJJZKlineChartQuoteRequest extends ChartQuoteRequest {

    /**
     * Set on each request call. getHistoryKline uses its own lineType parameter, not this field.
     */
    public LineType lineType = LineType.k1m;

    public HJJZKlineChartQuoteRequest(String baseUrl) {
        super(baseUrl);
    }

    @Override
    public void request(Category category, LineType lineType, QueryType queryType) {
        this.lineType = lineType;
        getHistoryKline(lineType, queryType, category);
    }


    @Override
    void onQuoteFirstLoadSuccess(Category category, String body, QuoteData<KlineQuote> quoteInfo, List<KlineQuote> quotes) {

    }

    /**
     * Posts Ei, Period, beginTime as QryTm and a limit of 300. If building the request throws, the
     * exception is printed and no callback runs.
     */
    public void getHistoryKline(LineType lineType, QueryType queryType, final Category category) {
        try {
            String url = baseUrl + "/ctp/queryMinKline";
            JSONObject params = new JSONObject();
            final Long timestamp = System.currentTimeMillis() / 1000;
            params.put("Ei", category.getInst());
            params.put("Period", lineType.minutesOfAdjacentData);
            params.put("QryTm", beginTime);
            params.put("Sort", "lt");
            params.put("Lmt", 300);
            System.out.println("getHistoryKline : " + params.toString());
            RequestCall call = getRequestCall(url, params);
            call.execute(new OKHttpCallback<QuoteData<KlineQuote>>() {
                @Override
                public void onSuccess(int statusCode, Headers headers, String responseString, QuoteData<KlineQuote> quoteInfo) {
                    // This path is taken when fewer than two bars arrive, the body is missing or
                    // there is no listener. Nothing is stored, and the raw response goes out as
                    // HISTORY even for a NORMAL query.
                    if (dataProviderListener == null || quoteInfo == null || quoteInfo.getData() == null || quoteInfo.getData().size() <= 1) {
                        if (dataProviderListener != null) {
                            dataProviderListener.onReceiverData(quoteInfo, category.getInst(), lineType, QueryType.HISTORY);
                        }
                        return;
                    }
                    List<KlineQuote> newQuotes = quoteInfo.getData();

                    //准备画线的数据
                    if (queryType == QueryType.HISTORY) {
                        List<KlineQuote> quotes = cachedBars(category, lineType);
                        newQuotes.addAll(quotes);
                        // The list that calculateHJJZData returns replaces the data. That returned
                        // list, computed over new and cached bars together, is what gets stored
                        // and reported.
                        newQuotes = ComputeUtil.calculateHJJZData(newQuotes);
                        quoteInfo.setData(newQuotes);
                        updateQuoteData(category, lineType, quoteInfo);
                        dataProviderListener.onReceiverData(quoteInfo, category.getInst(), lineType, QueryType.HISTORY);
                    } else {
                        // NORMAL computes over the fetched page alone and stores only that page.
                        newQuotes = ComputeUtil.calculateHJJZData(newQuotes);
                        quoteInfo.setData(newQuotes);
                        updateQuoteData(category, lineType, quoteInfo);
                        dataProviderListener.onReceiverData(quoteInfo, category.getInst(), lineType, QueryType.NORMAL);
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
