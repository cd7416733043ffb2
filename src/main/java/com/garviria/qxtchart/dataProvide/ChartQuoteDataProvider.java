/*
 * Keeps one provider per instrument in a static fixed-size cache of capacity two, loads chart data
 * through request objects chosen by line type, and refreshes that data on a timer. loadData reuses
 * or creates a request, copies the listener, beginTime and token into it, and starts it.
 * startSchedule arms QuoteScheduleTask, whose callback onScheduleExecute reloads FUTURE data once
 * data for that line type is present.
 */
package com.garviria.qxtchart.dataProvide;

import com.garviria.qxtchart.model.GoldEyeQuote;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.model.LineType;
import com.garviria.qxtchart.model.QueryType;
import com.garviria.qxtchart.model.QuoteData;
import com.garviria.qxtchart.util.FixedSizeCache;
import com.garviria.qxtquote.bean.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表行情数据请求
 */

public class ChartQuoteDataProvider extends QuoteDataProvider implements QuoteScheduleTask.OnQuoteScheduleTaskListener {

    private static final int MAX_DATA_LENGTH = 2;
    private static FixedSizeCache<String, ChartQuoteDataProvider> dataProviderCache = new FixedSizeCache<>(MAX_DATA_LENGTH);
    /**
     * Read only when a request object is first created. Requests already stored in quoteRequests
     * keep the base URL they were built with, so setBaseUrl affects only requests created
     * afterwards.
     */
    public String baseUrl = "http://192.168.225.164:30080";
    public String token;
    public long beginTime = 0;
    private ArrayList<GoldEyeQuote> GoldDatas = new ArrayList<>();
    private QuoteScheduleTask scheduleTask = new QuoteScheduleTask();


    private ChartQuoteDataProvider(Category categoryId) {
        super(categoryId);
        scheduleTask.setListener(this);
    }


    /**
     * Checks for an existing provider, then checks again under the class lock, so only one is
     * created per id. The provider found or created is returned.
     */
    public static ChartQuoteDataProvider getInstance(Category category) {
        // The key is inst, so different Category objects with the same inst share one provider,
        // and that provider keeps the Category it was first created with.
        String id = category.getInst();
        ChartQuoteDataProvider dataProvider = dataProviderCache.get(id);
        if (dataProvider == null) {
            synchronized (ChartQuoteDataProvider.class) {
                dataProvider = dataProviderCache.get(id);
                if (dataProvider == null) {
                    dataProvider = new ChartQuoteDataProvider(category);
                    dataProviderCache.put(id, dataProvider);
                }
            }
        }
        return dataProvider;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }


    /**
     * 根据K类型调整分时Avg的间隔
     *
     * @param lineType
     */
    public void startSchedule(LineType lineType) {
        // K线分时
        long time = 1000;
        // The interval is 1000 by default, and k5m, k15m, k30m and k1h use 30000. The same value
        // is passed for both of startSchedule's timing arguments.
        switch (lineType) {
            case k5m:
            case k15m:
            case k30m:
            case k1h:
                time = 30000;
                break;
        }


        scheduleTask.startSchedule(categoryId, lineType, time, time);
    }

    public void stopSchedule(LineType lineType) {
        scheduleTask.cancelSchedule(categoryId, lineType);
    }

    public void stopAllSchedule() {
        scheduleTask.cancelAll();
    }

    @Override
    public void onScheduleExecute(String inst, LineType lineType) {
        // Returns unless inst matches this provider and data for lineType has already been loaded.
        if (!inst.equals(categoryId) || getQuoteData(lineType).getData() == null) return;

        List<KlineQuote> data = getQuoteData(lineType).getData();
        if (data == null) return;
        // beginTime is reset to 0 only when at least one bar is held. An empty list leaves it
        // unchanged, and the FUTURE load runs either way.
        if (data.size() > 0)
            setBeginTime(0L);
        loadData(lineType, QueryType.FUTURE);
    }

    @Override
    public void loadData(LineType lineType, QueryType type) {
        // k5m, k1h and k30m share one request stored under a single common key, while other line
        // types are keyed by their value. Example: the first loadData(k30m) finds nothing, creates
        // a KlineChartQuoteRequest and stores it under the shared key, and a later loadData(k5m)
        // reuses that same object.
        ChartQuoteRequest request = quoteRequests.get(
                lineType == LineType.k5m || lineType == LineType.k1h || lineType == LineType.k30m
                        ? "分钟K线" : lineType.value);
        if (request == null) {
            if (lineType == LineType.avg) {
                request = new AvgChartQuoteRequest(baseUrl);
            } else if (lineType == LineType.k1dbr) {
                request = new DayKlineChartQuoteRequest(baseUrl);
            } else if (lineType == LineType.k5mg) {
                request = new GoldKineChartQuoteRequest(baseUrl);
            } else if (lineType == LineType.k1m) {
                request = new MinKlineChartQuoteRequest(baseUrl);
            } else if (lineType == LineType.hjjz) {
                request = new HJJZKlineChartQuoteRequest(baseUrl);
            } else if (lineType == LineType.hjtd) {
                request = new HJTDKlineChartQuoteRequest(baseUrl);
            } else if (lineType == LineType.bxhg) {
                request = new BXHGKlineChartQuoteRequest(baseUrl);
            } else
                request = new KlineChartQuoteRequest(baseUrl);
            if (lineType == LineType.k5m || lineType == LineType.k1h || lineType == LineType.k30m) {
                quoteRequests.put("分钟K线", request);
            } else
                quoteRequests.put(lineType.value, request);

        }
        // Copied on every call, so a reused request sends the current beginTime and token.
        request.setDataProviderListener(dataProviderListener);
        request.setBeginTime(beginTime);
        request.setToken(token);

        request.request(category, lineType, type);


    }


    @Override
    public QuoteData<KlineQuote> getQuoteDataWithLastest(LineType lineType) {
        return super.getQuoteDataWithLastest(lineType);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * Empties the static cache for every instrument, not only this one. Scheduled tasks are not
     * touched here.
     */
    public void clearProvider() {
        dataProviderCache.clear();
    }


}
