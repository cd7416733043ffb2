/*
 * Tests the instrument page by opening it from the main screen as a user would, then checks its
 * quotes, the instrument drawer, the order button, favourites, the handicap and F10 views, the
 * charts and the flash chart. open does the shared setup: it starts the server, syncs the
 * instruments, logs in if asked, and marks the trading session fresh for the order tab, then opens
 * the page through the trade tab or a market row. The page and main-screen controllers sit in
 * static fields so that leave can tear the page down before Host.stop. Chart values are checked
 * against the adapter's bars, recomputed.
 */
package com.zenvora.qst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.garviria.qxtchart.adapter.BaseChartAdapter;
import com.garviria.qxtchart.chart.ChartView;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtquote.QuoteHost;
import com.garviria.qxtquote.QuoteProvider;
import com.garviria.qxtquote.bean.Category;
import com.garviria.qxtquote.bean.Quote;
import com.github.mikephil.charting.data.SwashTurtleEntry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ISwashTurtleSet;
import com.zenvora.qst.R;
import com.zenvora.qst.commen.CategorySQLiteHelper;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.model.FavorInstItem;
import com.zenvora.qst.ui.fragment.TransactionFragment;
import com.zenvora.qst.util.RetrofitManager;
import com.zenvora.qst.util.TradeSessionKt;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import q.rorbin.verticaltablayout.VerticalTabLayout;

/** The instrument page /market/order (M4), its favourite button (M2), handicap and F10 (M9), its charts (M5, M6, M8) and the flash chart (M10). */
@RunWith(RobolectricTestRunner.class)
public class MarketOrderActivityTest {
    /**
     * Set by open and cleared by leave, so each test leaves only the page it opened.
     */
    private static ActivityController<MarketOrderActivity> page;
    /**
     * The main screen behind the page from the last open call; tests hand it intents with
     * Host.toMain.
     */
    private static ActivityController<MainActivity> main;

    /** Leaves the page, as the user does, so its charts stop taking quotes. */
    @After
    public void leave() {
        // page is still null when open failed before building the page; destroying it stops its
        // charts before the host stops.
        if (page != null) page.pause().stop().destroy();
        page = null;
        Host.stop();
    }

    /**
     * A list index is a tab index on the market tab, so SHFE maps to tab 2; the two empty strings
     * fill the first two tabs.
     */
    private static final List<String> EXCHANGES = Arrays.asList("", "", "SHFE", "DCE", "CZCE", "CFFEX", "INE"); // the market tab's pages

    /**
     * Opens the page as the user does, after the instrument sync and the login (null: logged out):
     * at its quote tab (0) from the instrument's row on its exchange's page of the main screen's market
     * tab, or at its order tab (1) from the trade tab's 下单 (user 10001, its default account's trading
     * login fresh). The main screen stays open behind it.
     */
    private static MarketOrderActivity open(String wechatCode, String inst, int tab) throws Exception {
        Host.server();
        // The instrument table must be filled before CategorySQLiteHelper can resolve inst below.
        QuoteHost.syncInstruments();
        if (wechatCode != null) Host.login(wechatCode);
        // Marks account 80010001's trading login as just made, so the order tab can open without
        // asking for one.
        if (tab == 1) TradeSessionKt.updateTime("80010001");
        main = Host.main();
        Intent intent;
        if (tab == 1) {
            intent = Host.orderPage(main.get(), inst);
        } else {
            main.get().findViewById(R.id.footer_quotation).performClick();
            Category category = CategorySQLiteHelper.INSTANCE.getCategoryWithInst(inst);
            ViewGroup pages = Host.shownTab(main.get()).getView().findViewById(R.id.tab);
            // An exchange missing from EXCHANGES gives -1, for which getChildAt returns null and
            // the click throws.
            pages.getChildAt(EXCHANGES.indexOf(category.getExch())).performClick();
            Host.shownTab(main.get());
            RecyclerView rows = null;
            // The market tab keeps several child pages; the page with the user-visible hint and a
            // view is the one just chosen, and the last such page wins.
            for (Fragment f : Host.shownTab(main.get()).getChildFragmentManager().getFragments()) if (f.getUserVisibleHint() && f.getView() != null) rows = f.getView().findViewById(R.id.rv_inst_quote);
            tapRow(rows, category.getInstNm());
            intent = Host.nextStarted();
        }
        assertEquals(MarketOrderActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(MarketOrderActivity.class, intent).setup();
        MarketOrderActivity activity = page.get();
        Host.idleUntil(() -> text(activity, R.id.tv_quote).length() > 0); // the first live quote
        // the quote tab takes its instrument with its chart, once the user's indicators are known
        if (tab == 0) Host.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("chart_view") != null);
        return activity;
    }

    /** Taps the list's row that shows that text. */
    private static void tapRow(RecyclerView list, String shown) {
        Host.shown(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches the text followed by a newline anywhere in the row, so the text must end one
            // of the row's lines.
            if (Host.shown(list.getChildAt(i)).contains(shown + "\n")) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + shown + " in\n" + Host.shown(list));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(MarketOrderActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps the row of the drawer's list that shows that instrument code. */
    private static void tapRow(MarketOrderActivity activity, String inst) {
        // Lays out the window first so that the drawer's list has child rows to scan.
        Host.shown(activity.getWindow().getDecorView());
        RecyclerView list = null;
        ViewGroup container = activity.findViewById(R.id.fl_inst_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            // The container holds one list per drawer tab, and only the visible one belongs to the
            // chosen tab; if none is visible, list stays null.
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) list = container.getChildAt(i).findViewById(R.id.rv_inst_quote);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are compared by their exact code text, not by the name they show.
            if (inst.equals(text(list.getChildAt(i), R.id.tv_inst_code))) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + inst);
    }

    /** The user's favourites as the server keeps them, read through the app's own call. */
    private static List<String> favourites() throws Exception {
        List<String> ids = new ArrayList<>();
        boolean[] done = new boolean[1];
        // Asks for up to 1000 FUTURE favourites from offset 0. An error is only printed, so done
        // stays false and the wait does not end on a failure.
        RetrofitManager.INSTANCE.getModel().getFavorStocks(0, 1000, "FUTURE").subscribe(resp -> {
            for (FavorInstItem item : resp.getInfo().getList()) ids.add(item.getStock().getId());
            done[0] = true;
        }, Throwable::printStackTrace);
        Host.idleUntil(() -> done[0]);
        return ids;
    }

    /** The chart's period tabs as shown. */
    private static String periods(MarketOrderActivity activity) {
        // Each title ends with a newline, so the result carries a trailing comma, as in 分时,日K,更多,
        // for three tabs.
        return Host.shown(activity.findViewById(R.id.tab)).replace('\n', ',');
    }

    private static void tapPeriod(MarketOrderActivity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.tab)).getChildAt(index).performClick();
    }

    @Test
    public void thePageFollowsTheInstrumentsQuotesAndTheDrawerSwitchesInstrument() throws Exception {
        MarketOrderActivity activity = open("wx-code-10001", "rb2110", 0);
        assertEquals("螺纹钢2110", text(activity, R.id.tv_inst_name));
        // A price above 4000 tells rb2110 apart from i2109, whose quote is later expected below
        // 2000.
        assertTrue(Double.parseDouble(text(activity, R.id.tv_quote)) > 4000);

        activity.findViewById(R.id.tv_inst_name).performClick(); // opens the instrument drawer
        VerticalTabLayout tabs = activity.findViewById(R.id.vt_inst);
        // The drawer's tabs fill after it opens; seven are expected, as many as EXCHANGES has
        // entries.
        Host.idleUntil(() -> tabs.getTabCount() == 7);
        tabs.getTabAt(1).performClick(); // 主力合约
        tapRow(activity, "i2109");
        assertEquals("铁矿石2109", text(activity, R.id.tv_inst_name));
        assertEquals("i2109", text(activity, R.id.tv_inst_code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the next poll brings its quote
        Host.idleUntil(() -> Double.parseDouble(text(activity, R.id.tv_quote)) < 2000);
    }

    @Test
    public void aMainContinuousContractTakesNoOrders() throws Exception {
        MarketOrderActivity activity = open("wx-code-10001", "rb888", 1);
        // Opening rb888 on the order tab is refused with this toast, and the page stays on its
        // quote tab.
        Host.idleUntil(() -> "当前合约是主连合约暂不支持下单操作".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Host.shown(activity.findViewById(R.id.fl_market)).contains("盘口\nF10\n")); // still the quote tab

        activity.findViewById(R.id.tv_inst_name).performClick();
        VerticalTabLayout tabs = activity.findViewById(R.id.vt_inst);
        Host.idleUntil(() -> tabs.getTabCount() == 7);
        tabs.getTabAt(2).performClick(); // 上期所
        tapRow(activity, "rb2110");
        assertEquals("螺纹钢2110", text(activity, R.id.tv_inst_name));
        // Resetting the toasts makes sure the next check sees only the toast from choosing rb888
        // again.
        ShadowToast.reset();
        tapRow(activity, "rb888");
        assertEquals("当前合约是主连合约暂不支持下单操作", ShadowToast.getTextOfLatestToast());
        // After the refused switch the page still shows rb2110.
        assertEquals("螺纹钢2110", text(activity, R.id.tv_inst_name));
    }

    @Test
    public void theOrderButtonBringsTheMainScreenBackOnTheTradeTabWithTheInstrument() throws Exception {
        MarketOrderActivity activity = open("wx-code-10001", "i2109", 1); // from the trade tab, which stays shown
        ((ViewGroup) activity.findViewById(R.id.stl_subject)).getChildAt(0).performClick(); // 行情
        // The order button is looked up only once the quote tab has laid it out; until then
        // findViewById can return null.
        Host.idleUntil(() -> activity.findViewById(R.id.rl_place_order) != null && activity.findViewById(R.id.rl_place_order).isShown());
        activity.findViewById(R.id.rl_place_order).performClick();
        // The button starts the main screen, and Host.toMain delivers that intent to the main
        // screen that is already open.
        Host.toMain(main, Host.nextStarted());
        assertTrue(Host.shownTab(main.get()) instanceof TransactionFragment);
        assertEquals("i2109", main.get().getTradeCategory().getInst());
        Host.idleUntil(() -> main.get().findViewById(R.id.tv_future_name) != null && "铁矿石2109".equals(text(main.get().getWindow().getDecorView(), R.id.tv_future_name))); // the order panel
    }

    @Test
    public void theFavouriteButtonAddsAndRemovesTheInstrumentOnTheServer() throws Exception {
        MarketOrderActivity activity = open("wx-code-10001", "i2109", 0);
        Host.idleUntil(() -> activity.findViewById(R.id.tv_user_choose) != null);
        // The label flips as soon as the button is tapped; the server's copy of the favourites is
        // checked separately below.
        assertEquals("加自选", text(activity, R.id.tv_user_choose));
        activity.findViewById(R.id.tv_user_choose).performClick();
        assertEquals("已自选", text(activity, R.id.tv_user_choose));
        Host.idleUntil(() -> {
            // favourites() waits on its own inside this condition; its checked exceptions are
            // wrapped because the condition cannot throw them.
            try { return favourites().contains("i2109"); } catch (Exception e) { throw new RuntimeException(e); }
        });
        activity.findViewById(R.id.tv_user_choose).performClick();
        assertEquals("加自选", text(activity, R.id.tv_user_choose));
        Host.idleUntil(() -> {
            try { return !favourites().contains("i2109"); } catch (Exception e) { throw new RuntimeException(e); }
        });
    }

    @Test
    public void aLoggedOutUserGetsNoOrderButtonAndIsSentToLoginForAFavourite() throws Exception {
        MarketOrderActivity activity = open(null, "i2109", 0);
        Host.idleUntil(() -> activity.findViewById(R.id.fl_user_choose_long) != null);
        // For a logged-out user the order button keeps its space but is invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_place_order).getVisibility());
        activity.findViewById(R.id.fl_user_choose_long).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theHandicapShowsTheLiveQuoteAndF10TheContractsFacts() throws Exception {
        MarketOrderActivity activity = open("wx-code-10001", "rb2110", 0);
        // Waits until the handicap shows 最新 followed by exactly the text of tv_quote.
        Host.idleUntil(() -> Host.shown(activity.findViewById(R.id.fl_container)).contains("最新 " + text(activity, R.id.tv_quote)));
        assertTrue(text(activity, R.id.tv_sell).length() > 0);

        activity.findViewById(R.id.rl_f10).performClick();
        String f10 = Host.shown(activity.findViewById(R.id.fl_container));
        // F10 replaces the handicap in the same container, so the 最新 line must be gone.
        assertTrue(f10, f10.contains("交易品种\n螺纹钢\n交易代码\nrb\n交易单位\n10\n"));
        assertTrue(!f10.contains("最新 "));
    }

    /** Waits for the chart's data and gives the labels of its line sets. */
    private static String lines(ChartView<?> chart) throws Exception {
        // The chart's data arrives after the period switch, so this waits for entries before
        // reading labels.
        Host.idleUntil(() -> chart.getData() != null && chart.getData().getEntryCount() > 0);
        StringBuilder labels = new StringBuilder();
        // Each label is followed by a comma; a chart without line data gives an empty string.
        if (chart.getData().getLineData() != null) for (ILineDataSet set : chart.getData().getLineData().getDataSets()) labels.append(set.getLabel()).append(',');
        return labels.toString();
    }

    @Test
    public void theChartOffersTheUsersIndicatorsAndSwitchesPeriodAndIndex() throws Exception {
        MarketOrderActivity activity = open("wx-code-10001", "rb2110", 0);
        Host.idleUntil(() -> activity.findViewById(R.id.tab) != null && periods(activity).startsWith("分时"));
        // User 10001's tabs include the indicators 均线海龟 and 黄金九转.
        assertEquals("分时,日K,均线海龟,黄金九转,更多,", periods(activity));
        assertEquals("价格,均价,", lines(activity.findViewById(R.id.chart_avg_view)));
        tapPeriod(activity, 1); // 日K
        ChartView<?> kline = activity.findViewById(R.id.chart_module_kline_chart_view);
        assertEquals("MA5,MA10,MA20,", lines(kline));
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.chart_main_index_tab_container)).getChildAt(0)).getChildAt(1).performClick(); // BOLL
        // The second entry of the main-index tab row is BOLL, and its three line labels replace
        // the MA ones.
        assertEquals("MID,UPPER,LOWER,", lines(kline));
        tapPeriod(activity, 3); // 黄金九转, which this user may see
        // The mask stays hidden for this user; aLockedIndicatorIsListedButMasked shows the locked
        // case.
        assertEquals(View.GONE, activity.findViewById(R.id.fl_hjjz_bg).getVisibility());
    }

    /** The mean of the highs (or lows) of the n bars up to bar i. */
    private static double mean(List<KlineQuote> bars, int i, int n, boolean highs) {
        double sum = 0;
        // Requires i >= n - 1; for i = 99 and n = 100 the sum runs over bars 0 to 99.
        for (int j = i - n + 1; j <= i; j++) sum += highs ? bars.get(j).getHiPri() : bars.get(j).getLoPri();
        return sum / n;
    }

    @Test
    public void theMovingAverageTurtleDrawsItsChannelsAndTheStrategysMarkFromTheServer() throws Exception {
        // signal is taken before the page opens and signalBy after, both 400000 seconds before the
        // clock, so the signal's time lies between the two.
        long signal = System.currentTimeMillis() / 1000 - 400000; // strategy 1's rb2110 close, as the stub's data dates it
        MarketOrderActivity activity = open("wx-code-10001", "rb2110", 0);
        long signalBy = System.currentTimeMillis() / 1000 - 400000;
        Host.idleUntil(() -> activity.findViewById(R.id.tab) != null && periods(activity).startsWith("分时"));
        tapPeriod(activity, 2); // 均线海龟
        ChartView<?> kline = activity.findViewById(R.id.chart_module_kline_chart_view);
        Host.idleUntil(() -> kline.getData() != null && kline.getData().getSwashTurtleData() != null);
        List<KlineQuote> bars = ((BaseChartAdapter) kline.getAdapter()).getData();
        ISwashTurtleSet drawn = kline.getData().getSwashTurtleData().getDataSetByIndex(0);
        for (int k = 0; k < drawn.getEntryCount() - 1; k++) { // the last bar takes the live quotes
            SwashTurtleEntry e = drawn.getEntryForIndex(k);
            int i = bars.indexOf(e.getData());
            // Index 99 is the first bar with 100 bars up to it, the most that the week channel
            // averages over.
            assertTrue(i >= 99);
            assertEquals(mean(bars, i, 20, true), e.getSgH(), 1e-6); // the day channel: 20 bars
            assertEquals(mean(bars, i, 20, false), e.getSgL(), 1e-6);
            assertEquals(mean(bars, i, 100, true), e.getXgH(), 1e-6); // the week channel: 100 bars
            assertEquals(mean(bars, i, 100, false), e.getXgL(), 1e-6);
            // Red when the close is above the day channel's midpoint: high 4100 and low 4000 give
            // 4050, so a close of 4060 is red and 4050 is green.
            assertEquals(bars.get(i).getClPri() > (e.getSgH() + e.getSgL()) / 2 ? "red" : "green", e.getSgColor());
        }
        List<Integer> marked = new ArrayList<>();
        for (int i = 0; i < bars.size(); i++) if (bars.get(i).getPointName() != null) marked.add(i);
        // Exactly one bar carries the strategy's mark, with its color and name.
        assertEquals(1, marked.size());
        KlineQuote bar = bars.get(marked.get(0));
        assertEquals("SELL CLOSE", bar.getPointColor() + " " + bar.getPointName());
        // The marked bar starts no later than signalBy and the next bar starts after signal, so
        // the signal falls in the marked bar; this needs a bar after the marked one.
        assertTrue(bar.getKlTm() <= signalBy && bars.get(marked.get(0) + 1).getKlTm() > signal); // the bar the signal came in
    }

    @Test
    public void aLockedIndicatorIsListedButMasked() throws Exception {
        MarketOrderActivity activity = open("wx-code-10002", "rb2110", 0);
        Host.idleUntil(() -> activity.findViewById(R.id.tab) != null && periods(activity).startsWith("分时"));
        // User 10002 sees 15分钟 where user 10001 sees 均线海龟, and 黄金九转 is still listed.
        assertEquals("分时,日K,15分钟,黄金九转,更多,", periods(activity));
        ImageView mask = activity.findViewById(R.id.fl_hjjz_bg);
        // Tapping inside the wait repeats the tab click until the mask image from the server has
        // loaded.
        Host.idleUntil(() -> { // once the server's mask picture is in
            tapPeriod(activity, 3); // 黄金九转
            return mask.getDrawable() != null;
        });
        assertEquals(View.VISIBLE, mask.getVisibility());
    }

    /**
     * An instance field because the registration below uses this test instance as its owner, which
     * destroy(this) releases.
     */
    private final List<Quote> quotes = new ArrayList<>();

    /** Polls the quote host (each registration does at once) and waits for the quote and its redraws; quotes keeps all the page got. */
    private void poll(Category category) throws Exception {
        int before = quotes.size();
        // Each registration polls at once, so each call brings at least one new quote, and quotes
        // collects them all.
        QuoteProvider.getInstance().register(this, category, quotes::add);
        Host.idleUntil(() -> quotes.size() > before);
        // Idling after the quote lets the chart redraw before points is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int points(ChartView<?> flash) {
        // Zero until the flash chart has data; otherwise the entry count of its first line set.
        return flash.getData() == null || flash.getData().getFlashData() == null ? 0 : flash.getData().getFlashData().getDataSetByIndex(0).getEntryCount();
    }

    @Test
    public void theOrderTabsFlashChartDrawsFromTheThirdQuoteOn() throws Exception {
        MarketOrderActivity activity = open("wx-code-10001", "rb2110", 1);
        Host.idleUntil(() -> activity.findViewById(R.id.chart_flash_view) != null);
        ChartView<?> flash = activity.findViewById(R.id.chart_flash_view);
        Category rb = CategorySQLiteHelper.INSTANCE.getCategoryWithInst("rb2110");
        // Polls until the chart draws; the check holds that it never draws one or two points, only
        // three or more.
        while (points(flash) == 0) {
            poll(rb);
            assertTrue(points(flash) == 0 || points(flash) >= 3);
        }
        int drawn = points(flash), got = quotes.size();
        poll(rb);
        // Unregisters so that no quote arrives between the counting above and the checks below.
        QuoteProvider.getInstance().destroy(this);
        ILineDataSet prices = flash.getData().getFlashData().getDataSetByIndex(0);
        // Each quote received after counting adds one point: 3 points drawn and 2 more quotes give
        // 5.
        assertEquals(drawn + quotes.size() - got, prices.getEntryCount()); // each new quote adds a point
        Quote last = quotes.get(quotes.size() - 1);
        assertEquals(last.getLsPri(), prices.getEntryForIndex(prices.getEntryCount() - 1).getY(), 0.001);
        // The price line takes the first color when the last price is above getPreSePri's value,
        // and the second otherwise.
        assertEquals(last.getLsPri() > last.getPreSePri() ? 0xffff0013 : 0xff219d00, prices.getColor());
    }

    private static float highest(ChartView<?> kline) {
        float high = 0;
        // The highest high in the first candle set; starting from 0 holds for positive prices.
        for (int i = 0; i < kline.getData().getCandleData().getDataSetByIndex(0).getEntryCount(); i++) high = Math.max(high, kline.getData().getCandleData().getDataSetByIndex(0).getEntryForIndex(i).getHigh());
        return high;
    }

    @Test
    public void switchingInstrumentOnTheNineTurnDrawsOnlyTheNewInstrumentsBars() throws Exception {
        System.setProperty("stub.clock", "2026-12-17T09:30:00+08:00"); // in a first hour bar, which live quotes build on
        try {
            MarketOrderActivity activity = open("wx-code-10001", "rb2110", 0);
            Host.idleUntil(() -> activity.findViewById(R.id.tab) != null && periods(activity).startsWith("分时"));
            tapPeriod(activity, 3); // 黄金九转
            ChartView<?> kline = activity.findViewById(R.id.chart_module_kline_chart_view);
            // Waits for rb2110's bars before polling, so the live quote builds on them.
            lines(kline);
            poll(CategorySQLiteHelper.INSTANCE.getCategoryWithInst("rb2110"));
            activity.findViewById(R.id.tv_inst_name).performClick();
            VerticalTabLayout tabs = activity.findViewById(R.id.vt_inst);
            Host.idleUntil(() -> tabs.getTabCount() == 7);
            tabs.getTabAt(1).performClick(); // 主力合约
            tapRow(activity, "i2109");
            // rb2110 trades above 4000 and i2109 below 2000, so a highest high under 2000 means no
            // rb2110 bar is left.
            Host.idleUntil(() -> kline.getData() != null && kline.getData().getCandleData() != null && highest(kline) < 2000);
            poll(CategorySQLiteHelper.INSTANCE.getCategoryWithInst("i2109"));
            assertTrue(highest(kline) < 2000); // no bar built on rb2110's quotes
        } finally {
            // Cleared in finally so the property does not reach later tests, even when the test
            // fails.
            System.clearProperty("stub.clock");
        }
    }

    private static void touch(View view, int action, float x, long downTime) {
        // All events of one gesture share downTime; y stays at the view's middle, and only x
        // changes.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // Recycled after dispatch because obtain hands out events from a shared pool.
        event.recycle();
    }

    @Test
    public void aLongPressShowsABarsDetailAndDraggingBackAsksForOlderBars() throws Exception {
        MarketOrderActivity activity = open("wx-code-10001", "rb2110", 0);
        Host.idleUntil(() -> activity.findViewById(R.id.tab) != null && periods(activity).startsWith("分时"));
        tapPeriod(activity, 1); // 日K
        ChartView<?> kline = activity.findViewById(R.id.chart_module_kline_chart_view);
        lines(kline);
        Host.shown(kline);
        long down = SystemClock.uptimeMillis();
        touch(kline, MotionEvent.ACTION_DOWN, kline.getWidth() / 2f, down);
        // Idling for a second while the finger is down lets the long-press delay pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // held
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kline_detail_View).getVisibility());
        // While the bar detail shows, the period tabs are hidden; lifting the finger below
        // restores both.
        assertEquals(View.GONE, activity.findViewById(R.id.tab).getVisibility());
        touch(kline, MotionEvent.ACTION_UP, kline.getWidth() / 2f, down);
        assertEquals(View.GONE, activity.findViewById(R.id.kline_detail_View).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab).getVisibility());

        down = SystemClock.uptimeMillis();
        touch(kline, MotionEvent.ACTION_DOWN, 10, down);
        // Steps from x 30 to 2010 in 20-pixel moves with 10 ms between them, dragging past the
        // first bars shown.
        for (int x = 30; x <= 2010; x += 20) { // towards the older bars, past the first ones
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            touch(kline, MotionEvent.ACTION_MOVE, x, down);
        }
        touch(kline, MotionEvent.ACTION_UP, 2010, down);
        // the host has no bars before the ones shown
        Host.idleUntil(() -> "没有更多数据了。".equals(ShadowToast.getTextOfLatestToast()));
    }
}
