/*
 * Fetches up to 300 kline bars for one instrument and period, stores them through updateQuoteData
 * and reports them to the listener. request() records the line type and calls getHistoryKline. For
 * a HISTORY response, the result of cachedBars is added before storing. Any other query type is
 * stored as received and reported as NORMAL. Empty, single-bar, null or failed responses are
 * reported as HISTORY without being stored.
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

public class KlineChartQuoteRequest extends ChartQuoteRequest {

    public LineType lineType = LineType.k1m;

    public KlineChartQuoteRequest(String baseUrl) {
        super(baseUrl);
    }

    @Override
    public void request(Category category, LineType lineType, final QueryType queryType) {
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
            // Body fields are the instrument in Ei, the period in minutes, the inherited beginTime
            // as QryTm, a sort of "lt" and at most 300 bars.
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
                    // Two or more bars are needed before anything is stored; otherwise the raw
                    // response, possibly null, is forwarded.
                    if (dataProviderListener != null && quoteData != null
                            && quoteData.getData() != null && quoteData.getData().size() > 1) {
                        // For HISTORY the fetched page goes first and the cached bars are appended
                        // after it.
                        List<KlineQuote> priceTimelines = quoteData.getData();
                        if (queryType == QueryType.HISTORY) {
                            priceTimelines.addAll(cachedBars(category, lineType));
                            quoteData.setData(priceTimelines);
                            // updateQuoteData runs before the listener call, so whatever it
                            // records is in place when the listener receives the list.
                            updateQuoteData(category, lineType, quoteData);
                            dataProviderListener.onReceiverData(quoteData, category.getInst(), lineType, QueryType.HISTORY);
                        } else {
                            quoteData.setData(priceTimelines);
                            updateQuoteData(category, lineType, quoteData);
                            dataProviderListener.onReceiverData(quoteData, category.getInst(), lineType, QueryType.NORMAL);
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
            // Exceptions raised while building or sending the request are printed only, with no
            // listener call.
            e.printStackTrace();
        }
    }
}
