/*
 * Loads bars for an instrument and then a BXHG indicator reply for the same bars. It merges the
 * indicator values into the bars by timestamp and passes the result to getKPPoint. request records
 * the line type and calls getHistoryKline, whose callback decides whether the indicator call is
 * made and which start time it sends. getBXHGData fetches the indicator, and addExtraParam writes
 * its values into the bar objects in place.
 */
package com.garviria.qxtchart.dataProvide;

import com.blankj.utilcode.util.LogUtils;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.model.LineType;
import com.garviria.qxtchart.model.QueryType;
import com.garviria.qxtchart.model.QuoteData;
import com.garviria.qxtchart.model.SwashTurtleQuote;
import com.garviria.qxtquote.bean.Category;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONObject;

public class BXHGKlineChartQuoteRequest extends ChartQuoteRequest {
    /**
     * Overwritten by every request. The indicator callback is given the line type of its own
     * request, so a newer request made before a reply arrives does not change what getKPPoint receives.
     */
    public LineType lineType = LineType.k1m;

    public BXHGKlineChartQuoteRequest(String baseUrl) {
        super(baseUrl);
    }

    @Override
    void onQuoteFirstLoadSuccess(Category category, String beginTime, QuoteData<KlineQuote> quotes, List<KlineQuote> lastQuote) {

    }

    @Override
    public void request(Category category, LineType lineType, QueryType queryType) {
        this.lineType = lineType;
        getHistoryKline(lineType, queryType, category);
    }


    public void getHistoryKline(LineType lineType, final QueryType queryType, final Category category) {

        try {
            String url = baseUrl + "/ctp/queryMinKline";
            JSONObject jsonParam = new JSONObject();
            // Period is the line type's minutesOfAdjacentData and QryTm is the inherited
            // beginTime. Sort and Lmt are sent as fixed values.
            jsonParam.put("Ei", category.getInst());
            jsonParam.put("Period", lineType.minutesOfAdjacentData);
            jsonParam.put("QryTm", beginTime);
            jsonParam.put("Sort", "lt");
            jsonParam.put("Lmt", 300);


            System.out.println("getHistoryKline : " + jsonParam.toString());
            getRequestCall(url, jsonParam).execute(new OKHttpCallback<QuoteData<KlineQuote>>() {
                @Override
                public void onSuccess(int statusCode, Headers response, String rawResponse, QuoteData<KlineQuote> quoteInfo) {

                    // With no listener, no data, or only zero or one bar, the indicator call is
                    // skipped. A set listener still receives the reply unchanged, tagged HISTORY
                    // whatever queryType was.
                    if (dataProviderListener == null || quoteInfo == null || quoteInfo.getData() == null || quoteInfo.getData().size() <= 1) {
                        if (dataProviderListener != null) {
                            dataProviderListener.onReceiverData(quoteInfo, category.getInst(), lineType, QueryType.HISTORY);
                        }
                        return;
                    }
                    if (queryType == QueryType.HISTORY) {
                        // For HISTORY, t is the time of the earliest bar this instrument's
                        // provider already holds, so that list must be non-empty or get(0) throws.
                        // Other query types send t=0.
                        List<KlineQuote> data = ChartQuoteDataProvider.getInstance(category).getQuoteData(lineType).getData();
                        getBXHGData(queryType, quoteInfo, data.get(0).getKlTm(), category, lineType);
                    } else
                        getBXHGData(queryType, quoteInfo, 0, category, lineType);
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
            // Errors while building the call, such as a JSONException from put, are only printed,
            // and the listener is not called.
            e.printStackTrace();

        }

    }

    private void getBXHGData(final QueryType queryType, final QuoteData<KlineQuote> quoteInfo, long nextTime, final Category category, final LineType lineType) {
        List<KlineQuote> data = quoteInfo.getData();
        // limit equals the number of bars just received.
        String url = baseUrl + "/indicators/BXHG?code=" + category.getInst() + "&t=" + nextTime + "&limit=" + data.size();

        OkHttpUtils.get().url(url).build().execute(new OKHttpCallback<SwashTurtleQuote>() {

            @Override
            public void onSuccess(int statusCode, Headers response, String rawResponse, SwashTurtleQuote swashTurtle) {
                // If the Sg series is missing, the callback returns without calling getKPPoint or
                // the listener.
                if (swashTurtle == null || swashTurtle.getSg() == null || swashTurtle.getSg().getPoints() == null)
                    return;
                if (queryType == QueryType.HISTORY) {
                    getKPPoint(queryType, addExtraParam(quoteInfo, swashTurtle), lineType, category);
                } else
                    getKPPoint(queryType, addExtraParam(quoteInfo, swashTurtle), lineType, category);

            }

            @Override
            public void onFailure(Call call, Exception e) {
                // Only logged, so the bars from the first reply are not delivered anywhere.
                LogUtils.e(e);
            }


        });
    }

    /**
     * Indexes bars by KlTm. For each Sg point whose x matches a bar time, it sets that bar's Sg
     * and Xg high, low and colour from index i of both series, so the Xg list must be at least as
     * long as Sg. Example: bar times 100, 160 and 220 with one Sg point at x 160 update only the
     * second bar. If two bars share a time, only the later one gets values.
     */
    private QuoteData<KlineQuote> addExtraParam(QuoteData<KlineQuote> quoteInfo, SwashTurtleQuote swashTurtle) {
        List<KlineQuote> data = quoteInfo.getData();
        LinkedHashMap<Long, KlineQuote> quoteInfoRawDataX = new LinkedHashMap<>();
        for (int i = 0; i < data.size(); i++) {
            quoteInfoRawDataX.put(data.get(i).getKlTm(), data.get(i));
        }
        for (int i = 0; i < swashTurtle.getSg().getPoints().size(); i++) {
            // The cast makes the key a Long. A boxed Integer or Double would never equal a Long
            // key, and every lookup would miss.
            KlineQuote klineQuote = quoteInfoRawDataX.get((long) swashTurtle.getSg().getPoints().get(i).getX());
            if (klineQuote != null) {
                klineQuote.setSgH(swashTurtle.getSg().getPoints().get(i).getH());
                klineQuote.setSgL(swashTurtle.getSg().getPoints().get(i).getL());
                klineQuote.setXgH(swashTurtle.getXg().getPoints().get(i).getH());
                klineQuote.setXgL(swashTurtle.getXg().getPoints().get(i).getL());
                klineQuote.setSgColor(swashTurtle.getSg().getPoints().get(i).getColor().getH());
                klineQuote.setXgColor(swashTurtle.getXg().getPoints().get(i).getColor().getH());
                quoteInfoRawDataX.put((long) swashTurtle.getSg().getPoints().get(i).getX(), klineQuote);
            }

        }
        quoteInfo.setData(data);
        return quoteInfo;

    }
}
