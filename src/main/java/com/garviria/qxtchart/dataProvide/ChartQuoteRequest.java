/*
 * Base class for the chart requests. It holds the server base URL, a token, the beginTime cursor
 * and the listener, builds signed POST calls, and writes results into the per-category
 * ChartQuoteDataProvider. Subclasses implement request and decide, through
 * onQuoteFirstLoadSuccess, what getAvgKline does with its response. getKPPoint tags loaded bars
 * with points, merges in cached bars for HISTORY, stores the list and notifies the listener.
 */
package com.garviria.qxtchart.dataProvide;

import com.blankj.utilcode.util.LogUtils;
import com.garviria.qxtchart.model.KPPointData;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.model.LineType;
import com.garviria.qxtchart.model.QueryType;
import com.garviria.qxtchart.model.QuoteData;
import com.garviria.qxtquote.bean.Category;
import com.garviria.qxtquote.utils.SignUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;

import org.json.JSONObject;

public abstract class ChartQuoteRequest implements QuoteRequest  {

    protected String baseUrl;
    protected String token;
    /**
     * Subclasses send this as QryTm. It is read when each request is built, so a change affects
     * only later requests.
     */
    protected long beginTime = 0;
    /**
     * The HTTP callbacks read this field when they fire rather than capturing it at request time,
     * so replacing it redirects responses that are still in flight.
     */
    protected DataProvider.DataProviderListener dataProviderListener;

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public ChartQuoteRequest(String baseUrl){
        this.baseUrl = baseUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public void setDataProviderListener(DataProvider.DataProviderListener dataProviderListener) {
        this.dataProviderListener = dataProviderListener;
    }



    /**
     * Builds, but does not run, a POST whose body is the text "p=" followed by the JSON params.
     * TIMESTAMP is in whole seconds: 12,345,678 ms gives 12345. SIGN is made by passing
     * "APPID:timestamp" through SignUtils.aesEncrypt with Category.APPKEY and then
     * SignUtils.encode. Exceptions from signing or building reach the caller.
     */
    public RequestCall getRequestCall(String requestUrl, JSONObject params) throws Exception {
        Long timestamp = System.currentTimeMillis()/1000;
        String nonceString = Category.APPID + ":" + timestamp;
        String  sign = SignUtils.encode(SignUtils.aesEncrypt(nonceString, Category.APPKEY));
        RequestCall requestCall = OkHttpUtils.postString()
                .url(requestUrl)
                .addHeader("SIGN", sign)
                .addHeader("APPID", Category.APPID)
                .addHeader("TIMESTAMP", ""+timestamp)
                .mediaType(MediaType.parse("application/json"))
                .content("p=" + params.toString())
                .build();
        return requestCall;
    }

    /**
     * Receives getAvgKline's parsed response together with the list the caller passed in.
     */
    abstract void onQuoteFirstLoadSuccess(Category category, String body, QuoteData<KlineQuote> quoteInfo, List<KlineQuote> quotes);

    /**
     * Posts the instrument code as Ei and hands a successful response to onQuoteFirstLoadSuccess
     * along with quotes. On failure it only logs, with the request time appended, and the listener
     * is not told. If building the request throws, the exception is printed and nothing is sent.
     */
    public void getAvgKline(LineType lineType, Category category, List<KlineQuote> quotes){
        try {
            String url = baseUrl + "/ctp/queryMinline?";
            final Long timestamp = System.currentTimeMillis() / 1000;
            JSONObject params = new JSONObject();
            params.put("Ei", category.getInst());
            RequestCall call = getRequestCall(url, params);
            call.execute(new OKHttpCallback<QuoteData<KlineQuote>>() {
                @Override
                public void onSuccess(int statusCode, Headers headers, String responseString, QuoteData<KlineQuote> quoteInfo) {
                    onQuoteFirstLoadSuccess(category, responseString, quoteInfo, quotes);
                }

                @Override
                public void onFailure(Call call, Exception e) {
                    LogUtils.e(e+timestamp.toString());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** The bars the provider holds for lineType; none once the provider was cleared or evicted. */
    protected List<KlineQuote> cachedBars(Category category, LineType lineType) {
        QuoteData<KlineQuote> cached = ChartQuoteDataProvider.getInstance(category).getQuoteData(lineType);
        // Either null yields a fresh empty list, so callers can addAll without a check.
        return cached == null || cached.getData() == null ? new ArrayList<KlineQuote>() : cached.getData();
    }

    /**
     * Asks /api/strategies/k-line/bs for up to one point per loaded bar. The index code is chosen
     * from the line type and stays empty for any other type. The success path and the failure path
     * both store quoteInfo and notify the listener in the same way, so a failed lookup still
     * delivers the bars, just without points.
     */
    protected void getKPPoint(QueryType queryType, QuoteData<KlineQuote> quoteInfo, LineType tempLineType, Category category){
        List<KlineQuote> tempKlineQuotes = quoteInfo.getData();

        String code = "";
        if (tempLineType == LineType.hjtd){
            code = "jcjc";
        }else if(tempLineType == LineType.bxhg){
            code =  "bxlj";
        }
        // The timestamp parameter is in milliseconds: the last bar's klTm plus one period in
        // seconds, times 1000. For klTm 1000 on a 15-minute type this gives (1000 + 900) * 1000 =
        // 1900000. The limit is the bar count.
        String url = baseUrl + "/api/strategies/k-line/bs?types=SIGNAL&_token=" + this.token + "&timestamp="
                +(tempKlineQuotes.get(tempKlineQuotes.size() - 1).getKlTm() + tempLineType.minutesOfAdjacentData*60)*1000L
                 +"&limit="+tempKlineQuotes.size()+"&index="+code+"&kLineMin=15&code=" + category.getInst();
        OkHttpUtils.get().url(url)
                .build()
                .execute(new OKHttpCallback<KPPointData>() {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, String responseString, KPPointData object) {
                        if (object.getInfo() == null || object.getInfo().getList() == null || object.getInfo().getList().size() == 0){

                        }else {
                            // Every bar is compared with every point by exact time equality. A
                            // mark of "a_b" sets the point color to "a" and the name to "b". When
                            // several points share a time, the last one wins.
                            for (int j = 0; j < tempKlineQuotes.size(); j++){
                                for(int i = 0 ; i < object.getInfo().getList().size(); i++){
                                    if (tempKlineQuotes.get(j).getKlTm() == object.getInfo().getList().get(i).getDealTime()){
                                        String  pointStr = object.getInfo().getList().get(i).getMark();
                                        String[] keys = pointStr.split("_");
                                        tempKlineQuotes.get(j).setPointColor(keys[0]);
                                        tempKlineQuotes.get(j).setPointName(keys[1]);
                                    }
                                }
                            }
                        }

                        // Cached bars are appended after the freshly fetched ones.
                        if (queryType == QueryType.HISTORY) {
                            List<KlineQuote> tempKlineQuotes1 = cachedBars(category, tempLineType);
                            tempKlineQuotes.addAll(tempKlineQuotes1);
                            quoteInfo.setData(tempKlineQuotes);
                            updateQuoteData(category,tempLineType, quoteInfo);
                            dataProviderListener.onReceiverData(quoteInfo, category.getInst(), tempLineType, QueryType.HISTORY);
                        } else {
                            quoteInfo.setData(tempKlineQuotes);
                            updateQuoteData(category,tempLineType, quoteInfo);
                            dataProviderListener.onReceiverData(quoteInfo, category.getInst(), tempLineType, QueryType.NORMAL);

                        }


                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        if (queryType == QueryType.HISTORY) {
                            List<KlineQuote> tempKlineQuotes1 = cachedBars(category, tempLineType);
                            tempKlineQuotes.addAll(tempKlineQuotes1);
                            quoteInfo.setData(tempKlineQuotes);
                            updateQuoteData(category,tempLineType, quoteInfo);
                            dataProviderListener.onReceiverData(quoteInfo, category.getInst(), tempLineType, QueryType.HISTORY);
                        } else {
                            quoteInfo.setData(tempKlineQuotes);
                            updateQuoteData(category,tempLineType, quoteInfo);
                            dataProviderListener.onReceiverData(quoteInfo, category.getInst(), tempLineType, QueryType.NORMAL);
                        }
                    }
                });
    }

    /**
     * Writes to this category's provider instance, which is where cachedBars reads from.
     */
    protected void updateQuoteData(Category category, LineType lineType, QuoteData<KlineQuote>  data){
        ChartQuoteDataProvider.getInstance(category).updateQuoteData(lineType, data);

    }



}
