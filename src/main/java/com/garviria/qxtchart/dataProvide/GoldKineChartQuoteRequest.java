/*
 * Loads bars and adds eye data to them before notifying the listener. A history query posts for up
 * to 300 bars of the requested period relative to beginTime. The bars are stored under
 * LineType.k5mg whatever line type was asked for. getGoldEyeQuotes then reads the stored k5mg list
 * back, fills in eye fields and only then notifies the listener, so the k5mg entry must be stored
 * before it runs. Volume differencing turns running vol totals into per-bar volumes and restarts
 * after a 15:00 bar.
 */
package com.garviria.qxtchart.dataProvide;

import com.blankj.utilcode.util.LogUtils;
import com.garviria.qxtchart.model.GoldEyeQuote;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.model.LineType;
import com.garviria.qxtchart.model.QueryType;
import com.garviria.qxtchart.model.QuoteData;
import com.garviria.qxtquote.bean.Category;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;

import org.json.JSONObject;

public class GoldKineChartQuoteRequest extends ChartQuoteRequest{

    public GoldKineChartQuoteRequest(String baseUrl) {
        super(baseUrl);
    }

    /**
     * Appends the getAvgKline bars to the caller's list t, turns running vol totals into per-bar
     * volume, stores t as k5mg and requests eye data from offset 0 for t.size() entries. With vols
     * 100, 130 and 175 at 14:50, 14:55 and 15:00, the second and third volumes become 30 and 45. A
     * bar after 15:00 keeps its own vol, and the first bar's volume is not set here.
     */
    @Override
    void onQuoteFirstLoadSuccess(Category category, String body,  QuoteData<KlineQuote> quoteInfo, List<KlineQuote> t) {
        List<KlineQuote> tempHisKlineQuotes = quoteInfo.getData();

        if (tempHisKlineQuotes != null) {
            t.addAll(tempHisKlineQuotes);
        }

        for (int i = 0; i < t.size() - 1; i++) {
            KlineQuote d1 = t.get(i);
            KlineQuote d2 = t.get(i + 1);
            if (d1.getAvgTime().equals("15:00")) {
                d2.setVolume(d2.getVol());
                continue;
            } else {
                d2.setVolume(d2.getVol() - d1.getVol());
            }
        }

        quoteInfo.setData(t);
        updateQuoteData(category, LineType.k5mg, quoteInfo);

        getGoldEyeQuotes(0, t.size(), QueryType.NORMAL,category);
    }

    @Override
    public void request(Category category, LineType lineType, QueryType queryType) {
        getHistoryKline(lineType, queryType, category);
    }

    /**
     * The requested lineType sets only the Period parameter; storage and notification always use
     * k5mg. QryEndTm is sent as 0.
     */
    public void getHistoryKline(LineType lineType, QueryType queryType, final Category category) {
        try {
            String url = baseUrl + "/ctp/queryHisKline";
            JSONObject params = new JSONObject();
            final Long timestamp = System.currentTimeMillis() / 1000;
            params.put("Ei", category.getInst());
            params.put("Period", lineType.minutesOfAdjacentData);
            params.put("QryTm", beginTime);
            params.put("QryEndTm", 0);
            params.put("Sort", "lt");
            params.put("Lmt", 300);
            System.out.println("getHistoryKline : " + params.toString());
            RequestCall call = getRequestCall(url, params);
            call.execute(new OKHttpCallback<QuoteData<KlineQuote>>() {
                @Override
                public void onSuccess(int statusCode, Headers headers, String responseString, QuoteData<KlineQuote> quoteInfo) {
                    // With fewer than two bars nothing is stored and no eye request is made; the
                    // raw response is reported as HISTORY.
                    if (dataProviderListener == null || quoteInfo == null || quoteInfo.getData() == null || quoteInfo.getData().size() <= 1) {
                        if (dataProviderListener != null) {
                            dataProviderListener.onReceiverData(quoteInfo, category.getInst(), LineType.k5mg, QueryType.HISTORY);
                        }
                        return;
                    }
                    List<KlineQuote> newQuotes = quoteInfo.getData();


                    //准备画线的数据
                    if (queryType == QueryType.NORMAL) {
                        // NORMAL data is stored without volume differencing (the charts draw
                        // curVol). The listener is told only once the eye request completes.
                        quoteInfo.setData(newQuotes);
                        updateQuoteData(category, LineType.k5mg, quoteInfo);
                        // The size check above guarantees that index 1 exists. The eye request
                        // starts at the second bar's time and asks for 300 entries.
                        getGoldEyeQuotes(newQuotes.get(1).getKlTm(), 300, QueryType.NORMAL,category);
                    } else {
                        // Cached k5mg bars are appended after the new page. Differencing then runs
                        // over the joined list, so the pair at the boundary is recomputed too.
                        List<KlineQuote> quotes = cachedBars(category, LineType.k5mg);
                        newQuotes.addAll(quotes);

                        for (int i = 0; i < newQuotes.size() - 1; i++) {
                            KlineQuote d1 = newQuotes.get(i);
                            KlineQuote d2 = newQuotes.get(i + 1);
                            if (d1.getAvgTime().equals("15:00")) {
                                d2.setVolume(d2.getVol());
                                continue;
                            } else {
                                d2.setVolume(d2.getVol() - d1.getVol());
                            }
                        }
                        quoteInfo.setData(newQuotes);
                        updateQuoteData(category, LineType.k5mg, quoteInfo);
                        getGoldEyeQuotes(newQuotes.get(1).getKlTm(), 300, QueryType.HISTORY,category);
                    }


                }

                @Override
                public void onFailure(Call call, Exception e) {
                    // A failure skips the eye request and reports null as HISTORY.
                    LogUtils.e(e);
                    if (dataProviderListener != null) {
                        dataProviderListener.onReceiverData(null, category.getInst(), LineType.k5mg, QueryType.HISTORY);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies hold, cmd, ddf and kdf from eye entries onto cached k5mg bars with the same time,
     * then stores and notifies. On failure the cached k5mg data is reported without eye data.
     */
    public void getGoldEyeQuotes(long offset, int size, QueryType queryType, final Category category) {
        // offset and size go into the URL as given. Callers pass either 0 or a bar's klTm as
        // offset.
        String url = baseUrl + "/futures/" + category.getInst() + "/eye?offset=" + offset + "&size=" + size;
        OkHttpUtils.get().url(url)
                .build()
                .execute(new OKHttpCallback<ArrayList<GoldEyeQuote>>() {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, String responseString, ArrayList<GoldEyeQuote> objects) {
                        // Reads the k5mg entry that the caller stored before making this request.
                        // Its list is changed and then set back with setData.
                        QuoteData<KlineQuote> quoteData = ChartQuoteDataProvider.getInstance(category).getQuoteData(LineType.k5mg);
                        List<KlineQuote> tempKlineQuotes = quoteData.getData();
                        if (queryType == QueryType.HISTORY && !objects.isEmpty()) {
                            // In HISTORY mode, the cached bar at index objects.size() - 1 is
                            // removed before matching (none when no eye entries came).
                            tempKlineQuotes.remove(objects.size() - 1);
                        }
                        // Eye entries are keyed by time, and a repeated time keeps the last entry.
                        Map<Long, GoldEyeQuote> goldEyeQuoteMap = new HashMap<Long, GoldEyeQuote>();
                        for (int i = 0; i < objects.size(); i++) {
                            GoldEyeQuote temp = objects.get(i);
                            goldEyeQuoteMap.put(temp.getTime(), temp);
                        }
                        // Only the first objects.size() cached bars are checked, each by its klTm,
                        // so the list must hold at least that many bars. Bars with no matching
                        // entry keep their old values.
                        for (int i = 0; i < objects.size(); i++) {
                            KlineQuote tempK = tempKlineQuotes.get(i);
                            GoldEyeQuote g = goldEyeQuoteMap.get(tempK.getKlTm());
                            if (g != null) {
                                tempK.setHold(g.getHold());
                                tempK.setCmd(g.getCmd());
                                tempK.setDdf(g.getDdf());
                                tempK.setKdf(g.getKdf());
                            }
                        }
                        quoteData.setData(tempKlineQuotes);

                        updateQuoteData(category, LineType.k5mg, quoteData);

                        // The listener is told with the caller's queryType, so a NORMAL load
                        // reports NORMAL here, whereas getHistoryKline's early exits report
                        // HISTORY.
                        dataProviderListener.onReceiverData(quoteData, category.getInst(), LineType.k5mg, queryType);
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        LogUtils.e(e);
                        if (dataProviderListener != null) {
                            dataProviderListener.onReceiverData(ChartQuoteDataProvider.getInstance(category).getQuoteData(LineType.k5mg), category.getInst(), LineType.k5mg, queryType);
                        }
                    }
                });
    }

}
