/*
 * Shows one instrument's quotes either as an intraday average chart with a volume panel or as a
 * bar chart with a main indicator panel and a sub panel, switched by a tab strip of line types.
 * setCategory binds a ChartQuoteDataProvider for the instrument and starts a load, and the
 * provider answers through onReceiverData, which redraws the average or bar views from the
 * provider's stored data. Live quotes enter through onNewQuote. It either merges a quote into a
 * partial last bar or, once a bar period has passed, posts a signed request for newer bars; for
 * hjtd and bxhg a second request adds indicator points before the bars reach the provider. The
 * fields currentLineType, isGettingData, isRefresh and the latest*Quote partial bars are shared by
 * these paths and reset on each tab click. setIndexData must run before the view is created for
 * tab tags to reflect permissions, and onViewCreated must have run before data arrives, since the
 * redraw methods use the views it inflates.
 */
package com.garviria.qxtchart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.jobs.MoveViewJob;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.garviria.qxtchart.adapter.AvgChartAdapter;
import com.garviria.qxtchart.adapter.AvgVolumeChartAdapter;
import com.garviria.qxtchart.adapter.KlineChartAdapter;
import com.garviria.qxtchart.adapter.KlineVolumeChartAdapter;
import com.garviria.qxtchart.chart.AvgChartView;
import com.garviria.qxtchart.chart.AvgVolumeChartView;
import com.garviria.qxtchart.chart.KlineChartView;
import com.garviria.qxtchart.chart.KlineVolumeChartView;
import com.garviria.qxtchart.dataProvide.ChartQuoteDataProvider;
import com.garviria.qxtchart.dataProvide.ChartQuoteRequest;
import com.garviria.qxtchart.dataProvide.DataProvider;
import com.garviria.qxtchart.dataProvide.OKHttpCallback;
import com.garviria.qxtchart.index.IndexFactory;
import com.garviria.qxtchart.listener.AvgChartGestureListener;
import com.garviria.qxtchart.listener.ChartDragListener;
import com.garviria.qxtchart.listener.IRequestedOrientationListener;
import com.garviria.qxtchart.listener.KlineChartGestureListener;
import com.garviria.qxtchart.listener.OnIndexChangedListener;
import com.garviria.qxtchart.model.GoldAisleQuote;
import com.garviria.qxtchart.model.IndexPermissionData;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.model.LineType;
import com.garviria.qxtchart.model.QueryType;
import com.garviria.qxtchart.model.QuoteData;
import com.garviria.qxtchart.model.SwashTurtleQuote;
import com.garviria.qxtchart.util.ChartUtil;
import com.garviria.qxtchart.util.ComputeUtil;
import com.garviria.qxtchart.view.AvgDetailLongPressView;
import com.garviria.qxtchart.view.IndexTabContainer;
import com.garviria.qxtchart.view.KlineDetailLongPressView;
import com.garviria.qxtchart.view.PercentView;
import com.garviria.qxtchart.view.TabContainer;
import com.garviria.qxtquote.bean.Category;
import com.garviria.qxtquote.bean.Quote;
import com.garviria.qxtquote.utils.SignUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;

import org.json.JSONObject;

/**
 * Acts as the listener for clicks on the line-type strip, for provider replies, for indicator tab
 * switches, and for paging and orientation events from the bar chart's gesture listener; all of
 * these are registered from within this class.
 */
public class MGChartFragment extends Fragment implements
        TabContainer.OnItemClickListener,
        DataProvider.DataProviderListener,
        OnIndexChangedListener,
        KlineChartGestureListener.OnPagingListener,
        IRequestedOrientationListener {

    private static final String TAG = "OptChartFragment";

    protected TabContainer mTabContainer;
    /**
     * Visible only while k5mg is selected; highlightedValueSelected feeds it the Ddf and Kdf
     * values of the touched bar.
     */
    protected PercentView mPv;

    //viewstub 渲染分时图
    AvgDetailLongPressView avg_detail_View;

    /**
     * Parent of the average chart and its volume panel; it and klineChartViewContainer are toggled
     * so only one chart group shows at a time.
     */
    private ViewGroup avgChartViewContainer;
    private AvgChartView avgChartView;
    private AvgVolumeChartView avgVolumeView;
    private AvgChartAdapter avgChartAdapter;
    private AvgVolumeChartAdapter avgVolumeAdapter;
    /**
     * A single instance is registered on both average views, and onIndexSwitched uses it to hide
     * the highlight.
     */
    private AvgChartGestureListener avgChartGestureListener;

    //viewstub 渲染k线
    KlineDetailLongPressView kline_detail_View;

    private ViewGroup klineChartViewContainer;
    private KlineChartView klineChartView;
    private KlineVolumeChartView subKlineChartView;
    private KlineChartAdapter klineChartAdapter;
    private KlineVolumeChartAdapter klineVolumeChartAdapter;
    /**
     * Tracks the visible bar window (getStartIndex/getEndIndex) and the loadingHistoryData flag;
     * updateKlineChartView resizes it for each reply and reads the window back for both bar
     * adapters.
     */
    private KlineChartGestureListener klineChartGestureListener;

    /**
     * Both containers report switches to onIndexSwitched, which sends MA and BOLL to the main
     * panel and any other name to the sub panel.
     */
    private IndexTabContainer mainKlineIndexTabContainer;
    private IndexTabContainer subKlineIndexTabContainer;

    /**
     * Defaults to the average chart, so initChartView first shows the average container and the
     * first fetch loads avg data.
     */
    private LineType currentLineType = LineType.avg;
    private String currentMainIndex = "MA";
    private String currentSubIndex = "VOLUME";

    /**
     * Instrument code from Category.getInst(); onNewQuote drops every quote whose instrument
     * differs, and it is sent as Ei and code in the incremental requests.
     */
    private String categoryId;
    private Category category;
    /**
     * Obtained from ChartQuoteDataProvider.getInstance in setCategory and set back to null by
     * destroyData, so it is null both before the first category and after teardown.
     */
    private ChartQuoteDataProvider chartQuoteDataProvider;
    private ChartQuoteRequest mChartQuoteRequest;
    /**
     * Spinner shown by fetchNormal, initChartView and onQueryHistory, and hidden by the two redraw
     * methods and by the end-of-history path in onReceiverData.
     */
    private FrameLayout mProgressBar;
    /**
     * Gates live redraws of the bar chart in onNewQuote. A tab click sets it true; the start of a
     * chart drag sets it false and nothing sets it back until the next tab click, so a dragged
     * chart stops following live quotes.
     */
    private boolean isRefresh = true;
    /**
     * Set when an incremental bar request starts and cleared by its callbacks or by a tab click;
     * while set, the same-day next-period branches of onNewQuote start no further request, but the
     * different-day branches do.
     */
    private boolean isGettingData = false;
    /**
     * Partial bars built by merging live quotes into the last bar, one per line type. They are
     * dropped whenever newer bars are fetched, the line type changes or the instrument changes.
     */
    private KlineQuote latestFiveQuote;
    private KlineQuote latestFifteenQuote;
    private KlineQuote latestOneHourQuote;
    private KlineQuote latestOneQuote;
    /**
     * A fresh bar built from each accepted live quote and appended to the avg and k1dbr data,
     * whichever line type is showing.
     */
    private KlineQuote latestQuote;
    private KlineQuote latestHJJZQuote;
    private KlineQuote latestHJTDQuote;
    private KlineQuote latestBXHGQuote;
    private String baseUrl;
    private String token;
    /**
     * Copied from the permission entry named 黄金九转 in setTabTag; when false, clicking the hjjz tab
     * shows bitmapHJJZ over the chart.
     */
    private boolean permissionHJJZ;
    /**
     * Comma-separated bar start times from the category, read by the k1h and hjjz branches of
     * onNewQuote to find where the current hour bar ends.
     */
    private String TradeTimeTs;
    /**
     * Read only by setTabTag, which runs in onCreateView, so setIndexData has effect only if
     * called before the view is created.
     */
    private List<IndexPermissionData> response;
    private ImageView fl_hjjz_bg;
    private Drawable bitmapHJJZ;

    /**
     * setTabTag runs here once mTabContainer is found, so the tags reflect whatever permissions
     * setIndexData stored beforehand.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_more_index_chart, container, false);
        // Inflate the layout for this fragment
        mTabContainer = view.findViewById(R.id.tab);
        mPv = view.findViewById(R.id.pv);
        mProgressBar = view.findViewById(R.id.chart_module_progress_bar);
        mTabContainer.setOnItemClickListener(this);
        fl_hjjz_bg = view.findViewById(R.id.fl_hjjz_bg);
        setTabTag();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adapters are created before initChartView because the init methods attach them to the
        // inflated chart views.
        avgChartAdapter = new AvgChartAdapter();
        avgVolumeAdapter = new AvgVolumeChartAdapter();
        klineChartAdapter = new KlineChartAdapter();
        klineVolumeChartAdapter = new KlineVolumeChartAdapter();
        initChartView();
    }

    /**
     * Joins the names of permitted indicators with commas for the tab strip. Example: entries A
     * (true), 黄金九转 (false), B (false), C (true) build A, then A,黄金九转, skip B, then A,黄金九转,C,
     * leaving permissionHJJZ false. With no list, or no permitted name, the tag data passed on is
     * null.
     */
    private void setTabTag() {
        String msg = null;
        //指标权限
        if (response != null) {
            for (int i = 0; i < response.size(); i++) {
                String code = response.get(i).getName();
                Boolean permission = response.get(i).isHasPermission();
                if ("黄金九转".equals(code)) {
                    permissionHJJZ = permission;
                    // Forced true after the real value is saved, so the tab is always listed and
                    // access is decided later in onItemClick.
                    permission = true;
                }
                if (permission && code != null) {
                    // The empty check keeps the first name from getting a leading comma.
                    if (msg == null || "".equals(msg)) {
                        msg = "";
                    } else {
                        msg += ",";
                    }
                    msg += response.get(i).getName();
                }
            }
        }
        mTabContainer.setTagData(msg);
        mTabContainer.postInvalidate();
    }

    /**
     * Inflates the stub holding both long-press detail views only once: an inflated ViewStub is
     * replaced in the layout, so a second lookup would not find it, and the null check makes later
     * calls no-ops.
     */
    private void initDetailView() {
        if (avg_detail_View == null && kline_detail_View == null) {
            ViewStub stub_mark_view = getView().findViewById(R.id.stub_mark_view);
            View inflate = stub_mark_view.inflate();
            avg_detail_View = inflate.findViewById(R.id.avg_detail_View);
            kline_detail_View = inflate.findViewById(R.id.kline_detail_View);
        }
    }

    /**
     * Inflates the average chart stub once, binds each view to its adapter, registers one gesture
     * listener on both views and routes value selections to highlightedValueSelected.
     */
    private void initAvgChartView() {
        initDetailView();
        if (avgChartView == null && avgVolumeView == null) {
            ViewStub stub_avg_view = getView().findViewById(R.id.stub_avg_view);
            View inflate = stub_avg_view.inflate();
            avgChartView = inflate.findViewById(R.id.chart_avg_view);
            avgChartViewContainer = inflate.findViewById(R.id.chart_avg_view_container);
            avgVolumeView = inflate.findViewById(R.id.avg_volumn_chart_view);
            avgChartView.setChartAdapter(avgChartAdapter);
            avgVolumeView.setChartAdapter(avgVolumeAdapter);
            avgChartGestureListener = new AvgChartGestureListener();
            avgChartView.setOnChartGestureListener(avgChartGestureListener);
            avgVolumeView.setOnChartGestureListener(avgChartGestureListener);
            avgVolumeView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry value, Highlight highlight) {
                    // The detail panel updates only when the highlight reports the touch within
                    // this chart's content area on the Y axis; other selections on this chart are
                    // ignored.
                    if (highlight.isMotionInYScreen(avgVolumeView.getContentRect())) {
                        highlightedValueSelected(value);
                    }
                }

                @Override
                public void onNothingSelected() {
                    // Undoes highlightedValueSelected: both detail views hide and the tab strip,
                    // hidden while a value is selected, returns.
                    avg_detail_View.setVisibility(View.GONE);
                    kline_detail_View.setVisibility(View.GONE);
                    mTabContainer.setVisibility(View.VISIBLE);
                }
            });
            avgChartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry value, Highlight highlight) {
                    if (highlight.isMotionInYScreen(avgChartView.getContentRect())) {
                        highlightedValueSelected(value);
                    }
                }

                @Override
                public void onNothingSelected() {
                    avg_detail_View.setVisibility(View.GONE);
                    kline_detail_View.setVisibility(View.GONE);
                    mTabContainer.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * Inflates the bar chart stub once; both panels share one gesture listener, which sends paging
     * (onQueryHistory, onQueryFuture) and orientation requests back into this fragment.
     */
    private void initKLineChartView() {
        initDetailView();
        if (klineChartView == null && subKlineChartView == null) {
            ViewStub stub_avg_view = getView().findViewById(R.id.stub_kline_view);
            View inflate = stub_avg_view.inflate();
            klineChartViewContainer = inflate.findViewById(R.id.chart_kline_view_container);
            klineChartView = inflate.findViewById(R.id.chart_module_kline_chart_view);
            subKlineChartView = inflate.findViewById(R.id.chart_sub_kline_chart_view);
            klineChartView.setChartAdapter(klineChartAdapter);
            subKlineChartView.setChartAdapter(klineVolumeChartAdapter);
            klineChartGestureListener = new KlineChartGestureListener();
            klineChartGestureListener.setPagingListener(this);
            klineChartGestureListener.setRequestedOrientationListener(this);
            klineChartGestureListener.setChartDragListener(new ChartDragListener() {
                @Override
                public void onChartDragStart() {
                    // Dragging freezes live redraws; onChartDragEnd leaves isRefresh false, so
                    // only a tab click turns them back on.
                    isRefresh = false;
                }

                @Override
                public void onChartDragEnd() {

                }
            });
            klineChartView.setOnChartGestureListener(klineChartGestureListener);
            subKlineChartView.setOnChartGestureListener(klineChartGestureListener);
            // The index tab containers live in the same stub, so they exist only after this
            // inflation.
            mainKlineIndexTabContainer = inflate.findViewById(R.id.chart_main_index_tab_container);
            subKlineIndexTabContainer = inflate.findViewById(R.id.chart_sub_index_tab_container);
            subKlineIndexTabContainer.setOnIndexChangedListener(this);
            mainKlineIndexTabContainer.setOnIndexChangedListener(this);
            klineChartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry value, Highlight highlight) {
                    if (highlight.isMotionInYScreen(klineChartView.getContentRect())) {
                        highlightedValueSelected(value);
                    }
                }

                @Override
                public void onNothingSelected() {
                    avg_detail_View.setVisibility(View.GONE);
                    kline_detail_View.setVisibility(View.GONE);
                    mTabContainer.setVisibility(View.VISIBLE);
                }
            });
            subKlineChartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry value, Highlight highlight) {
                    if (highlight.isMotionInYScreen(subKlineChartView.getContentRect())) {
                        highlightedValueSelected(value);
                    }
                }

                @Override
                public void onNothingSelected() {
                    avg_detail_View.setVisibility(View.GONE);
                    kline_detail_View.setVisibility(View.GONE);
                    mTabContainer.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * Reloads the current line type from the start and does nothing while the provider is null.
     * The begin time is reset to 0 because onQueryHistory sets it to the oldest bar's time, and
     * the token is passed again on every load.
     */
    public void fetchNormal() {
        if (chartQuoteDataProvider == null)
            return;
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);
        chartQuoteDataProvider.setBeginTime(0);
        chartQuoteDataProvider.setToken(token);
        chartQuoteDataProvider.loadData(currentLineType, QueryType.NORMAL);
    }

    public void setCategory(Context context, Category category, String baseUrl, String token) {
        // destroyData tears down the previous provider and clears the views before the new
        // provider is obtained; the listener is set before fetchNormal so the first reply comes
        // here.
        destroyData();
        // Partial bars of the previous instrument must not be merged with the new instrument's
        // quotes.
        latestOneQuote = latestFiveQuote = latestFifteenQuote = latestOneHourQuote = null;
        latestHJJZQuote = latestHJTDQuote = latestBXHGQuote = null;
        chartQuoteDataProvider = ChartQuoteDataProvider.getInstance(category);
        chartQuoteDataProvider.setDataProviderListener(this);
        chartQuoteDataProvider.setBaseUrl(baseUrl);
        this.baseUrl = baseUrl;
        this.token = token;
        categoryId = category.getInst();
        // Needed by the hour-bar branches of onNewQuote.
        TradeTimeTs = category.getTradeTimeTs();
        this.category = category;
        fetchNormal();
    }

    public void setIndexData(List<IndexPermissionData> response) {
        this.response = response;
    }

    public void setBitmap(Drawable bitmapHJJZ) {
        this.bitmapHJJZ = bitmapHJJZ;
    }

    /**
     * Applies one live quote to the shown chart. Quotes for other instruments, line types not
     * listed below (such as k5mg), a missing provider or view, and a line type with no bars yet
     * are ignored. Otherwise the quote is appended to avg and k1dbr, only the branch matching
     * currentLineType runs, and the chart is redrawn for avg, or for bar types while isRefresh is
     * on.
     */
    public void onNewQuote(Quote quote) {
        if (!quote.getInst().equals(categoryId)) {
            return;
        }
        if (currentLineType == LineType.avg ||
                currentLineType == LineType.k1m ||
                currentLineType == LineType.k1dbr ||
                currentLineType == LineType.k5m ||
                currentLineType == LineType.k15m ||
                currentLineType == LineType.k1h ||
                currentLineType == LineType.hjjz ||
                currentLineType == LineType.hjtd ||
                currentLineType == LineType.bxhg) {
            // No chart before the view is built (a provider shared with another chart may already hold bars).
            if (chartQuoteDataProvider == null || getView() == null)//未加载K线和量柱图数据
                return;
            QuoteData<KlineQuote> quoteDataWithLastest = chartQuoteDataProvider.getQuoteDataWithLastest(currentLineType);
            // An empty list means the first load of this line type has not arrived yet.
            if (quoteDataWithLastest == null || quoteDataWithLastest.getData().size() == 0) {
                return;
            }

            // A new object each time, so a bar already handed to the provider is not changed by
            // later quotes.
            latestQuote = new KlineQuote();
            latestQuote.applyQuote(quote);

            chartQuoteDataProvider.addQuoteData(LineType.avg, latestQuote, null);
            chartQuoteDataProvider.addQuoteData(LineType.k1dbr, latestQuote, null);

            if (currentLineType == LineType.k1m && chartQuoteDataProvider.getQuoteDataWithLastest(LineType.k1m) != null) {
                KlineQuote k1m_last = chartQuoteDataProvider.getQuoteDataWithLastest(LineType.k1m).getData().get(chartQuoteDataProvider.getQuoteDataWithLastest(LineType.k1m).getData().size() - 1);
                // Bar start in seconds: CacheKlTm when non-zero, else KlTm. Example: a k1m start
                // of 1000 on the quote's trading day gives an end of 1060; a quote at UpdTm 1030
                // is merged into latestOneQuote, one at 1060 or later requests bars from 1000.
                long lastTime = k1m_last.getCacheKlTm() == 0 ? k1m_last.getKlTm() : k1m_last.getCacheKlTm();
                if (k1m_last.getTrdDy().equals(quote.getTrdDy())) {//同一天
                    lastTime += 1 * 60 * 1;

                    if (lastTime > quote.getUpdTm()) {//合成最后一个
                        if (latestOneQuote == null) {
                            latestOneQuote = new KlineQuote();
                        }
                        // latestOneQuote is reused for every quote of the same minute, merged with
                        // the last fetched bar and re-added to the provider each time.
                        latestOneQuote.combineQuote(quote, k1m_last);
                        chartQuoteDataProvider.addQuoteData(LineType.k1m, latestOneQuote, null);
                    } else if (lastTime <= quote.getUpdTm() && !isGettingData) {//下一分钟
                        // lastTime - 60 is the last bar's start again, so with Sort "gt" the
                        // server returns that bar, now complete, and the bars after it.
                        getNewQuoteData(lastTime - 60, LineType.k1m);
                    }
                } else {
                    // A quote from another trading day requests bars from the last bar's start
                    // without checking isGettingData.
                    getNewQuoteData(lastTime, LineType.k1m);
                }
            }
            if (currentLineType == LineType.k5m && chartQuoteDataProvider.getQuoteDataWithLastest(LineType.k5m) != null) {
                KlineQuote data = chartQuoteDataProvider.getQuoteDataWithLastest(LineType.k5m).getData().get(chartQuoteDataProvider.getQuoteDataWithLastest(LineType.k5m).getData().size() - 1);
                long lastTime = data.getCacheKlTm() == 0 ? data.getKlTm() : data.getCacheKlTm();
                if (data.getTrdDy().equals(quote.getTrdDy())) {//同一天
                    // Five-minute bars end 300 seconds after their start. Example: a start of 900
                    // gives 1200; a quote at 1150 is merged into latestFiveQuote, one at 1200
                    // requests bars from 900.
                    lastTime += 5 * 60;
                    if (lastTime > quote.getUpdTm()) {//合成最后一个
                        if (latestFiveQuote == null) {
                            latestFiveQuote = new KlineQuote();
                        }
                        latestFiveQuote.combineQuote(quote, data);
                        chartQuoteDataProvider.addQuoteData(LineType.k5m, latestFiveQuote, null);
                    } else if (lastTime <= quote.getUpdTm() && !isGettingData) {//下一分钟
                        getNewQuoteData(lastTime - 5 * 60, LineType.k5m);
                    }
                } else {
                    getNewQuoteData(lastTime, LineType.k5m);
                }
            }
            if (currentLineType == LineType.k15m && chartQuoteDataProvider.getQuoteDataWithLastest(LineType.k15m) != null) {
                KlineQuote data = chartQuoteDataProvider.getQuoteDataWithLastest(LineType.k15m).getData().get(chartQuoteDataProvider.getQuoteDataWithLastest(LineType.k15m).getData().size() - 1);
                long lastTime = data.getCacheKlTm() == 0 ? data.getKlTm() : data.getCacheKlTm();
                if (data.getTrdDy().equals(quote.getTrdDy())) {//同一天
                    // Fifteen-minute bars end 900 seconds after their start; the steps match the
                    // k5m branch, using latestFifteenQuote.
                    lastTime += 15 * 60;
                    if (lastTime > quote.getUpdTm()) {//合成最后一个
                        if (latestFifteenQuote == null) {
                            latestFifteenQuote = new KlineQuote();
                        }
                        latestFifteenQuote.combineQuote(quote, data);
                        chartQuoteDataProvider.addQuoteData(LineType.k15m, latestFifteenQuote, null);
                    } else if (lastTime <= quote.getUpdTm() && !isGettingData) {//下一15分钟
                        getNewQuoteData(lastTime - 15 * 60, LineType.k15m);
                    }
                } else {
                    getNewQuoteData(lastTime, LineType.k15m);
                }
            }
            // hjtd bars use the 15-minute width too; their reply passes through getHJTDData, which
            // adds indicator points before the provider gets the bars.
            if (currentLineType == LineType.hjtd && chartQuoteDataProvider.getQuoteDataWithLastest(LineType.hjtd) != null) {
                KlineQuote data = chartQuoteDataProvider.getQuoteDataWithLastest(LineType.hjtd).getData().get(chartQuoteDataProvider.getQuoteDataWithLastest(LineType.hjtd).getData().size() - 1);
                long lastTime = data.getCacheKlTm() == 0 ? data.getKlTm() : data.getCacheKlTm();
                if (data.getTrdDy().equals(quote.getTrdDy())) {//同一天
                    lastTime += 15 * 60;
                    if (lastTime > quote.getUpdTm()) {//合成最后一个
                        if (latestHJTDQuote == null) {
                            latestHJTDQuote = new KlineQuote();
                        }
                        latestHJTDQuote.combineQuote(quote, data);
                        chartQuoteDataProvider.addQuoteData(LineType.hjtd, latestHJTDQuote, null);
                    } else if (lastTime <= quote.getUpdTm() && !isGettingData) {//下一15分钟
                        getNewQuoteData(lastTime - 15 * 60, LineType.hjtd);
                    }
                } else {
                    getNewQuoteData(lastTime, LineType.hjtd);
                }
            }
            // bxhg follows the hjtd steps, with getBXHGData adding its indicator points.
            if (currentLineType == LineType.bxhg && chartQuoteDataProvider.getQuoteDataWithLastest(LineType.bxhg) != null) {
                KlineQuote data = chartQuoteDataProvider.getQuoteDataWithLastest(LineType.bxhg).getData().get(chartQuoteDataProvider.getQuoteDataWithLastest(LineType.bxhg).getData().size() - 1);
                long lastTime = data.getCacheKlTm() == 0 ? data.getKlTm() : data.getCacheKlTm();
                if (data.getTrdDy().equals(quote.getTrdDy())) {//同一天
                    lastTime += 15 * 60;
                    if (lastTime > quote.getUpdTm()) {//合成最后一个
                        if (latestBXHGQuote == null) {
                            latestBXHGQuote = new KlineQuote();
                        }
                        latestBXHGQuote.combineQuote(quote, data);
                        chartQuoteDataProvider.addQuoteData(LineType.bxhg, latestBXHGQuote, null);
                    } else if (lastTime <= quote.getUpdTm() && !isGettingData) {//下一15分钟
                        getNewQuoteData(lastTime - 15 * 60, LineType.bxhg);
                    }
                } else {
                    getNewQuoteData(lastTime, LineType.bxhg);
                }
            }
            // Hour bars end at the next trading-time boundary rather than after a fixed width, so
            // the end is looked up in TradeTimeTs.
            if (currentLineType == LineType.k1h && chartQuoteDataProvider.getQuoteDataWithLastest(LineType.k1h) != null) {
                KlineQuote data = chartQuoteDataProvider.getQuoteDataWithLastest(LineType.k1h).getData().get(chartQuoteDataProvider.getQuoteDataWithLastest(LineType.k1h).getData().size() - 1);
                long lastTime = data.getCacheKlTm() == 0 ? data.getKlTm() : data.getCacheKlTm();
                long nexTime;
                String[] times = TradeTimeTs.split(",");
                // Arrays.binarySearch compares the strings as text. TradeTimeTs must therefore be
                // sorted as text, which matches numeric order only when all entries have the same
                // digit count. A match at index i > 0 that has a later element takes the earlier of
                // that later element and the bar start plus 3600 seconds as the end of the current
                // hour bar. A miss (negative result), a match at index 0 or at the last index falls
                // back to the first element plus 3600 seconds.
                int i = Arrays.binarySearch(times, lastTime + "");
                // Example with TradeTimeTs 1000,4600,8200: a last bar at 4600 gives i = 1 and an
                // end of min(8200, 4600 + 3600) = 8200; a last bar at 1000 (index 0) or 8200 (last
                // index) falls back to 1000 + 3600 = 4600.
                if (i > 0 && i + 1 < times.length) {
                    nexTime = Math.min(Long.parseLong(times[i + 1]), lastTime + 60 * 60);
                } else {
                    nexTime = Long.parseLong(times[0]) + 60 * 60;
                }
                if (data.getTrdDy().equals(quote.getTrdDy())) {//同一天
                    if (nexTime > quote.getUpdTm()) {//合成最后一个
                        if (latestOneHourQuote == null) {
                            latestOneHourQuote = new KlineQuote();
                        }
                        latestOneHourQuote.combineQuote(quote, data);
                        chartQuoteDataProvider.addQuoteData(LineType.k1h, latestOneHourQuote, null);
                    } else if (!isGettingData) {//下一小时
                        getNewQuoteData(lastTime, LineType.k1h);
                    }
                } else {
                    getNewQuoteData(lastTime, LineType.k1h);
                }
            }
            // hjjz uses the same hour-bar end lookup as k1h; its reply passes through
            // ComputeUtil.calculateHJJZData before reaching the provider.
            if (currentLineType == LineType.hjjz && chartQuoteDataProvider.getQuoteDataWithLastest(LineType.hjjz) != null) {
                KlineQuote data = chartQuoteDataProvider.getQuoteDataWithLastest(LineType.hjjz).getData().get(chartQuoteDataProvider.getQuoteDataWithLastest(LineType.hjjz).getData().size() - 1);
                long lastTime = data.getCacheKlTm() == 0 ? data.getKlTm() : data.getCacheKlTm();
                long nexTime;
                String[] times = TradeTimeTs.split(",");
                int i = Arrays.binarySearch(times, lastTime + "");
                if (i > 0 && i + 1 < times.length) {
                    nexTime = Math.min(Long.parseLong(times[i + 1]), lastTime + 60 * 60);
                } else {
                    nexTime = Long.parseLong(times[0]) + 60 * 60;
                }
                if (data.getTrdDy().equals(quote.getTrdDy())) {//同一天
                    if (nexTime > quote.getUpdTm()) {//合成最后一个
                        if (latestHJJZQuote == null) {
                            latestHJJZQuote = new KlineQuote();
                        }
                        latestHJJZQuote.combineQuote(quote, data);
                        chartQuoteDataProvider.addQuoteData(LineType.hjjz, latestHJJZQuote, null);
                    } else if (!isGettingData) {//下一小时
                        getNewQuoteData(lastTime, LineType.hjjz);
                    }
                } else {
                    getNewQuoteData(lastTime, LineType.hjjz);
                }
            }
            // The average chart is redrawn on every accepted quote; isRefresh does not gate it.
            if (currentLineType == LineType.avg) {//更新分时图数据
                updateAvgChartView(quoteDataWithLastest, QueryType.FUTURE);
            }

            // Bar types redraw with NORMAL, so updateKlineChartView calls initDataSize and a full
            // setData rather than its FUTURE path.
            if (isRefresh && (currentLineType == LineType.k1m ||
                    currentLineType == LineType.k1dbr ||
                    currentLineType == LineType.k5m ||
                    currentLineType == LineType.k15m ||
                    currentLineType == LineType.k1h ||
                    currentLineType == LineType.hjjz ||
                    currentLineType == LineType.hjtd ||
                    currentLineType == LineType.bxhg)) {
                updateKlineChartView(quoteDataWithLastest, QueryType.NORMAL);
            }
        }
    }

    /**
     * Requests newer bars of one line type once the cached last bar's period has ended.
     * isGettingData is set first so the same-day branches of onNewQuote start no second request
     * meanwhile; each reply path clears it, and for hjtd and bxhg that happens only after the
     * indicator request finishes.
     */
    private void getNewQuoteData(long klTm, LineType lienType) {
        isGettingData = true;
        try {
            String url2 = baseUrl + "/ctp/queryMinKline";
            JSONObject obj = new JSONObject();
            obj.put("Ei", categoryId);
            // Period is taken from the line type's minutesOfAdjacentData.
            obj.put("Period", lienType.minutesOfAdjacentData);
            obj.put("QryTm", klTm);
            // Asks for up to 300 bars of this period from QryTm on; they replace the last cached bar.
            obj.put("Sort", "gt");
            obj.put("Lmt", 300);
            getRequestCall(url2, obj).execute(new OKHttpCallback<QuoteData<KlineQuote>>() {
                @Override
                public void onSuccess(int code, Headers headers, final String s, final QuoteData<KlineQuote> quoteInfo) {
                    // Only the hjjz partial bar is dropped, and the provider gets the result of
                    // calculateHJJZData rather than the raw bars.
                    if (lienType == LineType.hjjz) {
                        latestHJJZQuote = null;
                        isGettingData = false;
                        List<KlineQuote> dp = ComputeUtil.calculateHJJZData(quoteInfo.getData());
                        if (chartQuoteDataProvider != null)
                            chartQuoteDataProvider.addQuoteData(lienType, null, dp);
                    } else if (lienType == LineType.hjtd) {
                        // hjtd and bxhg bars go on to a second request with t = 0, whose callback
                        // clears isGettingData and adds the bars.
                        getHJTDData(lienType, 0, quoteInfo);
                    } else if (lienType == LineType.bxhg) {
                        getBXHGData(lienType, 0, quoteInfo);
                    } else {
                        // All four minute and hour partials are dropped whichever of these types
                        // was fetched, because the fetched bars take the place of the merged last
                        // bar.
                        latestOneQuote = null;
                        latestFiveQuote = null;
                        latestFifteenQuote = null;
                        latestOneHourQuote = null;
                        isGettingData = false;
                        if (chartQuoteDataProvider != null)
                            chartQuoteDataProvider.addQuoteData(lienType, null, quoteInfo.getData());
                    }
                }

                @Override
                public void onFailure(Call call, Exception e) {
                    isGettingData = false;
                    LogUtils.e(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches hjtd indicator points with a GET to /indicators/CLWG, limit set to the bar count,
     * and writes them into the bars before they reach the provider. Points align to the tail of
     * the list: with 300 bars and 120 M points, point 0 goes to bar 180 and point 119 to bar 299.
     * The point count must not exceed the bar count, and H and L are read at M's indices, so they
     * need at least as many points. On failure the bars are not added; only the flag is cleared.
     */
    private void getHJTDData(LineType lienType, long t, QuoteData<KlineQuote> quoteInfo) {
        List<KlineQuote> quotes= quoteInfo.getData();
        final String s=baseUrl+"/indicators/CLWG?code="+categoryId+"&t="+t + "&limit=" + quotes.size();
        OkHttpUtils.get()
                .url(s)
                .build()
               .execute(new OKHttpCallback<GoldAisleQuote>() {
                    @Override
                    public void onSuccess(int code, Headers headers, String s, GoldAisleQuote quote) {
                        if (quote != null && quote.getM() != null && quote.getM().getPoints() != null) {
                            for (int i = 0; i < quote.getM().getPoints().size(); i++) {
                                int qi=quotes.size() + i - quote.getM().getPoints().size();
                                quotes.get(qi).setH1(quote.getH().getPoints().get(i).getH());
                                quotes.get(qi).setH2(quote.getH().getPoints().get(i).getL());
                                quotes.get(qi).setL1(quote.getL().getPoints().get(i).getH());
                                quotes.get(qi).setL2(quote.getL().getPoints().get(i).getL());
                                quotes.get(qi).setM(quote.getM().getPoints().get(i).getY());
                                quotes.get(qi).sethColor(quote.getH().getPoints().get(i).getColor().getH());
                                quotes.get(qi).sethFillColor(quote.getH().getPoints().get(i).getColor().get_r());
                                quotes.get(qi).setlColor(quote.getL().getPoints().get(i).getColor().getH());
                                quotes.get(qi).setlFillColor(quote.getL().getPoints().get(i).getColor().get_r());
                                quotes.get(qi).setmColor(quote.getM().getPoints().get(i).getColor().getY());
                            }
                        }
                        // Also reached when the reply has no points, in which case the bars are
                        // added without indicator values.
                        latestHJTDQuote = null;
                        isGettingData = false;
                        if (chartQuoteDataProvider != null)
                            chartQuoteDataProvider.addQuoteData(lienType, null, quoteInfo.getData());

                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        isGettingData = false;
                        LogUtils.e(e);
                    }
                });
    }

    /**
     * Follows getHJTDData against /indicators/BXHG: Sg points align to the last bars (300 bars and
     * 50 points put point 0 on bar 250), Xg is read at the same index and must be at least as
     * long, and the point count must not exceed the bar count.
     */
    private void getBXHGData(LineType lienType, long t, QuoteData<KlineQuote> quoteInfo) {
        List<KlineQuote> quotes= quoteInfo.getData();
        final String s=baseUrl+"/indicators/BXHG?code="+categoryId+"&t="+t + "&limit=" + quotes.size();
        OkHttpUtils.get()
                .url(s)
                .build()
               .execute(new OKHttpCallback<SwashTurtleQuote>() {
                    @Override
                    public void onSuccess(int code, Headers headers, String s, SwashTurtleQuote quote) {
                        if (quote != null && quote.getSg() != null && quote.getSg().getPoints() != null) {
                            for (int i = 0; i < quote.getSg().getPoints().size(); i++) {
                                int qi=quotes.size() + i - quote.getSg().getPoints().size();
                                quotes.get(qi).setSgH(quote.getSg().getPoints().get(i).getH());
                                quotes.get(qi).setSgL(quote.getSg().getPoints().get(i).getL());
                                quotes.get(qi).setXgH(quote.getXg().getPoints().get(i).getH());
                                quotes.get(qi).setXgL(quote.getXg().getPoints().get(i).getL());
                                quotes.get(qi).setSgColor(quote.getSg().getPoints().get(i).getColor().getH());
                                quotes.get(qi).setXgColor(quote.getXg().getPoints().get(i).getColor().getH());
                            }
                        }
                        // As with hjtd, only this type's partial bar is dropped before the bars
                        // are added.
                        latestBXHGQuote = null;
                        isGettingData = false;
                        if (chartQuoteDataProvider != null)
                            chartQuoteDataProvider.addQuoteData(lienType, null, quoteInfo.getData());

                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        isGettingData = false;
                        LogUtils.e(e);
                    }
                });
    }

    /**
     * Builds a signed JSON POST without sending it. The current time in seconds is joined with
     * Category.APPID as APPID:seconds, encrypted by SignUtils.aesEncrypt with Category.APPKEY,
     * encoded and sent as the SIGN header. The same seconds value goes in TIMESTAMP, so signature
     * and header agree. The body is the text p= followed by the JSON, sent with a JSON media type.
     */
    public RequestCall getRequestCall(String url2, JSONObject obj) throws Exception {
        Long ltime = System.currentTimeMillis() / 1000;
        String appidAndTime = Category.APPID + ":" + ltime;
        String tmpEnc = SignUtils.aesEncrypt(appidAndTime, Category.APPKEY);
        String urlEnc = SignUtils.encode(tmpEnc);

        return OkHttpUtils.postString().url(url2)
                .addHeader("SIGN", urlEnc)
                .addHeader("APPID", Category.APPID)//应用编号
                .addHeader("TIMESTAMP", ltime + "")//当前时间戳
                .mediaType(MediaType.parse("application/json"))
                .content("p=" + obj.toString())
                .build();
    }

    /**
     * Both chart stubs are inflated at once so both chart groups exist before any data arrives;
     * the spinner stays visible until the first redraw hides it.
     */
    private void initChartView() {
        initAvgChartView();
        initKLineChartView();

        // With the default avg type the average container shows first.
        if (ChartUtil.isAvgLineType(currentLineType)) {
            avgChartViewContainer.setVisibility(View.VISIBLE);
            klineChartViewContainer.setVisibility(View.GONE);
        } else {
            avgChartViewContainer.setVisibility(View.GONE);
            klineChartViewContainer.setVisibility(View.VISIBLE);
        }
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the long-press detail view for the touched entry and hides the tab strip until
     * onNothingSelected. preSePri comes from the first bar of the current data and is used only by
     * the average detail view. For k5mg the entry's data object is cast to KlineQuote to feed the
     * percent view, so entries of that type must carry one.
     */
    public void highlightedValueSelected(Entry entry) {
        mTabContainer.setVisibility(View.GONE);
        QuoteData<KlineQuote> data = chartQuoteDataProvider.getQuoteDataWithLastest(currentLineType);
        KlineQuote klineQuote = data.getData().get(0);
        float preSePri = klineQuote.getPreSePri();
        if (currentLineType == LineType.avg) {
            avg_detail_View.setVisibility(View.VISIBLE);
            kline_detail_View.setVisibility(View.GONE);
            avg_detail_View.setdata(category, entry, preSePri);

        } else {
            avg_detail_View.setVisibility(View.GONE);
            kline_detail_View.setVisibility(View.VISIBLE);
            kline_detail_View.setData(category, entry);
            if (currentLineType == LineType.k5mg) {
                KlineQuote temp = (KlineQuote) entry.getData();
                mPv.setPercent(temp.getDdf(),temp.getKdf());
            }
        }
    }

    /**
     * Switches the line type and reloads from scratch. The hjjz overlay appears when
     * permissionHJJZ is false, but the data load still runs beneath it. Flags and every partial
     * bar are reset so nothing merged for the old type carries into the new one, and clearing
     * isGettingData lets the new type start its own incremental request even while one for the old
     * type is pending.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onItemClick(TabContainer container, LineType lineType) {
        currentLineType = lineType;
        fl_hjjz_bg.setVisibility(View.GONE);
        if (lineType == LineType.hjjz && !permissionHJJZ) {
            fl_hjjz_bg.setImageDrawable(bitmapHJJZ);
            fl_hjjz_bg.setVisibility(View.VISIBLE);
        }
        isRefresh = true;
        isGettingData = false;
        latestOneQuote = null;
        latestFiveQuote = null;
        latestFifteenQuote = null;
        latestOneHourQuote = null;
        latestHJJZQuote = null;
        latestHJTDQuote = null;
        latestBXHGQuote = null;
        // The percent view belongs only to k5mg.
        mPv.setVisibility(currentLineType == LineType.k5mg ? View.VISIBLE : View.GONE);
        fetchNormal();
    }

    @Override
    public void onReceiverData(QuoteData<KlineQuote> quoteInfo, String categoryId, LineType currentLineType, QueryType queryType) {
        // The parameter shadows the field: replies for a line type other than the shown one, such
        // as those arriving after a tab click, are dropped.
        if (currentLineType != this.currentLineType) {
            return;
        }
        // A history reply with 300 or fewer bars (or none, after a failure) ends paging. The
        // spinner is hidden, loadingHistoryData is cleared and a toast is shown, with no redraw.
        if (queryType == QueryType.HISTORY && (quoteInfo == null || quoteInfo.getData() == null || quoteInfo.getData().size() <= 300) && currentLineType != LineType.avg) {
            if (getActivity() != null) {
                // The toast and view changes need the UI thread; with no activity the block is
                // skipped, leaving the spinner and loadingHistoryData as they were.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                        klineChartGestureListener.loadingHistoryData = false;
                        Toast.makeText(getActivity(), "没有更多数据了。", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return;
        }
        if (chartQuoteDataProvider == null)
            return;
        // The redraw uses the provider's stored data for the shown type, not quoteInfo itself.
        QuoteData<KlineQuote> quoteDataWithLastest = chartQuoteDataProvider.getQuoteDataWithLastest(this.currentLineType);
        if (quoteDataWithLastest == null) {
            return;
        }
        if (ChartUtil.isAvgLineType(this.currentLineType)) {
            updateAvgChartView(quoteDataWithLastest, queryType);
        } else {
            updateKlineChartView(quoteDataWithLastest, queryType);
        }
    }

    /**
     * Visibility changes are posted to the UI thread, while the adapters get the data on the
     * calling thread; runOnUiThread runs the block at once when already on the UI thread. Both
     * adapters get the category before their data.
     */
    protected void updateAvgChartView(final QuoteData<KlineQuote> quoteInfo, QueryType queryType) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    avgChartViewContainer.setVisibility(View.VISIBLE);
                    if (klineChartViewContainer != null)
                        klineChartViewContainer.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        }
        avgChartAdapter.setCategory(category);
        avgVolumeAdapter.setCategory(category);
        avgChartAdapter.setData(avgChartView, quoteInfo, categoryId, currentLineType, "AVG");
        avgVolumeAdapter.setData(avgVolumeView, quoteInfo, categoryId, currentLineType, "VOLUME");
    }

    /**
     * Sizes the gesture listener's visible window by query type (initDataSize for NORMAL, separate
     * sizing calls for FUTURE and HISTORY), then gives both adapters that window and the data:
     * FUTURE replies go through addOrUpdateLastedData, others through a full setData.
     */
    protected void updateKlineChartView(final QuoteData<KlineQuote> quoteInfo, QueryType queryType) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                    if (avgChartViewContainer != null)
                        avgChartViewContainer.setVisibility(View.GONE);
                    klineChartViewContainer.setVisibility(View.VISIBLE);
                }
            });
        }
        int dataSize = quoteInfo.getData().size();
        if (queryType == QueryType.NORMAL) {
            klineChartGestureListener.initDataSize(dataSize);
        } else if (queryType == QueryType.FUTURE) {
            klineChartGestureListener.fixDataSize(dataSize);
        } else if (queryType == QueryType.HISTORY) {
            klineChartGestureListener.fixDataSizeForHistory(dataSize);
        }
        klineChartAdapter.setRange(klineChartGestureListener.getStartIndex(), klineChartGestureListener.getEndIndex());

        if (queryType == QueryType.FUTURE)
            klineChartAdapter.addOrUpdateLastedData(quoteInfo, categoryId, currentLineType, currentMainIndex);
        else
            klineChartAdapter.setData(klineChartView, quoteInfo, categoryId, currentLineType, currentMainIndex);
        klineVolumeChartAdapter.setRange(klineChartGestureListener.getStartIndex(), klineChartGestureListener.getEndIndex());
        //添加黄金仓
        if (currentLineType == LineType.k5mg && !currentSubIndex.equals("黄金仓")) {
            if (queryType == QueryType.FUTURE)
                klineVolumeChartAdapter.addOrUpdateLastedData(quoteInfo, categoryId, currentLineType, currentSubIndex);
            else
                klineVolumeChartAdapter.setData(subKlineChartView, quoteInfo, categoryId, currentLineType, currentSubIndex);
                subKlineIndexTabContainer.setCurrentTabIndex("黄金仓");
        }
        // Leaving k5mg with 黄金仓 still selected switches the sub panel back to VOLUME.
        if (currentLineType != LineType.k5mg && currentSubIndex.equals("黄金仓")){
            subKlineIndexTabContainer.setCurrentTabIndex("VOLUME");
        }
        // The sub panel is fed again, with currentSubIndex as it stands after the tab changes
        // above.
        if (queryType == QueryType.FUTURE)
            klineVolumeChartAdapter.addOrUpdateLastedData(quoteInfo, categoryId, currentLineType, currentSubIndex);
        else
            klineVolumeChartAdapter.setData(subKlineChartView, quoteInfo, categoryId, currentLineType, currentSubIndex);
        // Clearing loadingHistoryData lets the gesture listener ask for the next history page.
        klineChartGestureListener.loadingHistoryData = false;
    }

    /**
     * Only logs; the spinner shown by fetchNormal or onQueryHistory is not hidden here.
     */
    @Override
    public void onError(Throwable error, String categoryId, LineType currentLineType, QueryType queryType) {
        error.printStackTrace();
        Log.e("OptChartFragment", "onError: categoryId" + categoryId + "lineType" + currentLineType + "queryType" + queryType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyData();
        MoveViewJob.recyclePool();
        unregisterAdapterDataObserver();
        avg_detail_View = null;
        kline_detail_View = null;
        avgChartView = null;
        avgVolumeView = null;
        klineChartView = null;
        subKlineChartView = null;
    }

    /**
     * Each view is null-checked, so views never inflated are skipped.
     */
    public void unregisterAdapterDataObserver() {
        if (avgChartView != null)
            avgChartView.unregisterAdapterDataObserver(avgChartAdapter);
        if (avgVolumeView != null)
            avgVolumeView.unregisterAdapterDataObserver(avgVolumeAdapter);
        if (klineChartView != null)
            klineChartView.unregisterAdapterDataObserver(klineChartAdapter);
        if (subKlineChartView != null)
            subKlineChartView.unregisterAdapterDataObserver(klineVolumeChartAdapter);
    }

    /**
     * Clears each inflated chart; views not yet inflated are skipped.
     */
    public void clearView() {
        if (avgChartView != null)
            avgChartView.clear();
        if (avgVolumeView != null)
            avgVolumeView.clear();
        if (klineChartView != null)
            klineChartView.clear();
        if (subKlineChartView != null)
            subKlineChartView.clear();
    }

    /**
     * Stops the provider's schedules, clears its data and state, detaches this fragment as
     * listener and drops the reference, so fetchNormal and onNewQuote do nothing until setCategory
     * runs again. IndexFactory.clear() runs even when there was no provider.
     */
    public void destroyData() {
        clearView();
        if (chartQuoteDataProvider != null) {
            chartQuoteDataProvider.setBeginTime(0);
            chartQuoteDataProvider.stopAllSchedule();
            chartQuoteDataProvider.clearQuoteDatas();
            chartQuoteDataProvider.clearProvider();
            chartQuoteDataProvider.setDataProviderListener(null);
            chartQuoteDataProvider = null;
        }
        IndexFactory.clear();
    }

    @Override
    public void onIndexSwitched(View tabContainer, String lastIndex, String currentIndex) {
        if (currentIndex.equals("黄金仓")){
            currentSubIndex = currentIndex;
            if (currentLineType != LineType.k5mg) {
                mTabContainer.selectedPos(4);
                return;
            }
        }
        if (currentIndex.equals("MA") || currentIndex.equals("BOLL")) {
            currentMainIndex = currentIndex;
            klineChartAdapter.setIndexName(currentIndex);
            IndexFactory.getIndexLine(categoryId, currentIndex).setDatas(categoryId, currentLineType, klineChartAdapter.getData());
            klineChartAdapter.notifyDataSetChanged();
        } else {
            currentSubIndex = currentIndex;
            klineVolumeChartAdapter.setIndexName(currentIndex);
            IndexFactory.getIndexLine(categoryId, currentIndex).setDatas(categoryId, currentLineType, klineVolumeChartAdapter.getData());
            klineVolumeChartAdapter.notifyDataSetChanged();
        }
        if (ChartUtil.isAvgLineType(currentLineType)) {
            if (avgChartGestureListener != null)
                avgChartGestureListener.hideHighlight();
        } else {
            if (klineChartGestureListener != null)
                klineChartGestureListener.hideHighlight();
        }
    }

    @Override
    public void onQueryHistory() {
        Log.i(TAG, "=====onQueryHistory=====");
        mProgressBar.setVisibility(View.VISIBLE);
        List<KlineQuote> data = chartQuoteDataProvider.getQuoteDataWithLastest(currentLineType).getData();
        chartQuoteDataProvider.setBeginTime(data.get(0).getKlTm());
        chartQuoteDataProvider.loadData(currentLineType, QueryType.HISTORY);
    }

    @Override
    public void onQueryFuture() {
        Log.i(TAG, "=====onQueryFuture=====");
    }

    @Override
    public void clearData(LineType currentLineType) {

    }

    @Override
    public boolean onRequestedOrientation(MotionEvent event) {
        return false;
    }
}
