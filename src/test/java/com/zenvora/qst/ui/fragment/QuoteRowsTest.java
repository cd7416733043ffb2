/*
 * Robolectric tests of the quote rows and the favourites the server keeps: rows open the
 * instrument page, add or drop a favourite and hand a contract to the trade tab, the edit list
 * pins and deletes, an exchange page fills in live prices, and a logged-out favourite tap opens
 * the login. quotePage sets up the server, instruments and optional login, opens the quote tab at
 * a page and keeps the main controller for Host.toMain. row finds a row by its shown text,
 * tapInRow long-presses and taps a button, and favourites reads the server's list through the
 * app's Retrofit call, marking pinned items with ^. awaitFavourites repeats that read until the
 * list's text matches.
 */
package com.zenvora.qst.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import com.garviria.qxtquote.QuoteHost;
import com.garviria.qxtquote.bean.Category;
import com.orhanobut.hawk.Hawk;
import com.zenvora.qst.R;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.model.FavorInstItem;
import com.zenvora.qst.ui.activity.InstEditActivity;
import com.zenvora.qst.ui.activity.LoginActivity;
import com.zenvora.qst.ui.activity.MainActivity;
import com.zenvora.qst.ui.activity.MarketOrderActivity;
import com.zenvora.qst.ui.adapter.PagerAdapter;
import com.zenvora.qst.ui.service.FutureService;
import com.zenvora.qst.util.RetrofitManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The quote rows' own actions and live prices (M1) and the favourites kept on the server (M2): add, remove, pin, delete. */
@RunWith(RobolectricTestRunner.class)
public class QuoteRowsTest {
    @After
    public void stop() {
        Host.stop();
    }

    /**
     * Set by quotePage; tests that trade hand the next started intent to it through Host.toMain.
     */
    private ActivityController<MainActivity> main;

    /** The quote tab of the main screen, at one of its pages, for that user (null: logged out). */
    private RecyclerView quotePage(String wechatCode, int page) throws Exception {
        Host.server();
        QuoteHost.syncInstruments();
        // A null code skips the login, so the tab is seen logged out.
        if (wechatCode != null) Host.login(wechatCode);
        main = Host.main();
        main.get().findViewById(R.id.footer_quotation).performClick();
        ViewPager pages = Host.shownTab(main.get()).getView().findViewById(R.id.vp);
        ((ViewGroup) ((View) pages.getParent()).findViewById(R.id.tab)).getChildAt(page).performClick();
        // Idling the main looper lets the tapped page's fragment create its view before its list
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ((PagerAdapter) pages.getAdapter()).getMFragments().get(page).getView().findViewById(R.id.rv_inst_quote);
    }

    /** The list's row that shows that text, laid out. */
    private static View row(RecyclerView list, String text) {
        Host.shown(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matching the text followed by a newline keeps a name from matching a line that only
            // begins with it, so rb2110 does not match rb21100.
            if (Host.shown(list.getChildAt(i)).contains(text + "\n")) return list.getChildAt(i);
        }
        // The failure message carries the whole list's shown text.
        throw new AssertionError("no row " + text + " in\n" + Host.shown(list));
    }

    /** Long-presses the row open and taps one of its buttons. */
    private static void tapInRow(RecyclerView list, String name, int button) {
        row(list, name).performLongClick();
        // The row is looked up again after the long press rather than reusing the first lookup.
        row(list, name).findViewById(button).performClick();
    }

    /** The user's favourites as the server keeps them (^ marks a pinned one), read through the app's own call. */
    private static List<String> favourites() throws Exception {
        List<String> ids = new ArrayList<>();
        // A one-element array lets the subscriber lambda signal that the reply has arrived.
        boolean[] done = new boolean[1];
        // Reads page 0 with up to 1000 FUTURE favourites, so the whole list comes back in one
        // reply.
        RetrofitManager.INSTANCE.getModel().getFavorStocks(0, 1000, "FUTURE").subscribe(resp -> {
            // A pinned rb2110 item is recorded as rb2110^ and an unpinned one as plain rb2110.
            for (FavorInstItem item : resp.getInfo().getList()) ids.add(item.getStock().getId() + (item.getTopStatus() == 1 ? "^" : ""));
            done[0] = true;
        }, Throwable::printStackTrace);
        Host.idleUntil(() -> done[0]);
        return ids;
    }

    private static void awaitFavourites(String expected) throws Exception {
        Host.idleUntil(() -> {
            // The checked exception of favourites is rethrown unchecked inside the condition; the
            // list prints as ArrayList.toString does, so [IF2106] for one item and [] for none.
            try { return favourites().toString().equals(expected); } catch (Exception e) { throw new RuntimeException(e); }
        });
    }

    @Test
    public void anExchangeRowOpensItsPageAddsItsFavouriteAndTradesOnTheTradeTab() throws Exception {
        RecyclerView shfe = quotePage("wx-code-10001", 2);
        row(shfe, "螺纹钢主连").performClick();
        Intent order = Host.nextStarted();
        assertEquals(MarketOrderActivity.class.getName(), order.getComponent().getClassName());
        // Tapping the main-contract row starts MarketOrderActivity with that category, rb888.
        assertEquals("rb888", ((Category) order.getSerializableExtra("category")).getInst());

        tapInRow(shfe, "螺纹钢主连", R.id.tv_add_inst);
        // After the add, the row's shown text must end with its three action lines.
        assertTrue(Host.shown(row(shfe, "螺纹钢主连")).endsWith("取消\n已自选\n下单\n"));
        awaitFavourites("[rb2110^, rb888, IF2106]"); // pinned first, then the newest

        // The trading account must be stored before the buy button is tapped.
        Host.idleUntil(() -> Hawk.contains("10001DEAL_ACCOUNT_INFO"));
        row(shfe, "螺纹钢主连").findViewById(R.id.tv_buy_out).performClick();
        Host.toMain(main, Host.nextStarted());
        assertTrue(Host.shownTab(main.get()) instanceof TransactionFragment);
        assertEquals("rb888", main.get().getTradeCategory().getInst());
    }

    @Test
    public void anExchangeTabTappedFromTheMarketTabShowsLivePrices() throws Exception {
        // Page 3 is opened logged out; the wait ends once the row's text no longer contains --.
        RecyclerView dce = quotePage(null, 3);
        Host.idleUntil(() -> !Host.shown(row(dce, "铁矿石2109")).contains("--"));
    }

    @Test
    public void aLoggedOutFavouriteTapOpensTheLogin() throws Exception {
        RecyclerView shfe = quotePage(null, 2);
        // Adding a favourite while logged out starts LoginActivity.
        tapInRow(shfe, "螺纹钢2110", R.id.tv_add_inst);
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theFavouritesTabDropsARowAndTheServersFavouriteAndTradesOnTheTradeTab() throws Exception {
        RecyclerView favourites = quotePage("wx-code-10001", 0);
        // Waits for the favourites page to show rb2110 first, for the service to hold it as a
        // favourite, and for the trading account to be stored.
        Host.idleUntil(() -> Host.shown(favourites).startsWith("螺纹钢2110\n") && FutureService.INSTANCE.isFavorStock("rb2110") && Hawk.contains("10001DEAL_ACCOUNT_INFO"));
        // On the favourites page the same tv_add_inst button removes the favourite, so the server
        // keeps only IF2106 and the row then goes.
        tapInRow(favourites, "螺纹钢2110", R.id.tv_add_inst);
        awaitFavourites("[IF2106]");
        Host.idleUntil(() -> !Host.shown(favourites).contains("螺纹钢2110\n"));
        // The remaining favourite's buy button hands IF2106 to the trade tab.
        tapInRow(favourites, "沪深300指数2106", R.id.tv_buy_out);
        Host.toMain(main, Host.nextStarted());
        assertTrue(Host.shownTab(main.get()) instanceof TransactionFragment);
        assertEquals("IF2106", main.get().getTradeCategory().getInst());
    }

    @Test
    public void theEditListPinsAndDeletesOnTheServer() throws Exception {
        RecyclerView favouritesTab = quotePage("wx-code-10001", 0);
        // Waits until the service holds both favourites and the second has its name, before the
        // edit list is opened.
        Host.idleUntil(() -> FutureService.INSTANCE.getFavorStocks().size() == 2 && FutureService.INSTANCE.getFavorStocks().get(1).getInstNm() != null);
        Toolbar toolbar = Host.shownTab(main.get()).getView().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick(); // the edit arrow
        // Builds InstEditActivity from the intent the edit arrow started.
        InstEditActivity edit = Robolectric.buildActivity(InstEditActivity.class, Host.nextStarted()).setup().get();
        RecyclerView list = edit.findViewById(R.id.rv_inst_edit);

        edit.findViewById(R.id.tv_delete).performClick(); // nothing selected: nothing goes
        // Pinning IF2106 makes the server list [IF2106^, rb2110^], IF2106 first; tapping rb2110's
        // pin box next unpins it.
        row(list, "IF2106").findViewById(R.id.cb_go_top).performClick();
        awaitFavourites("[IF2106^, rb2110^]");
        row(list, "rb2110").findViewById(R.id.cb_go_top).performClick();
        awaitFavourites("[IF2106^, rb2110]");

        // Deleting IF2106 from its row leaves only rb2110 on the server.
        row(list, "IF2106").findViewById(R.id.iv_delete).performClick();
        awaitFavourites("[rb2110]");
        // Select-all with one row left labels the delete button with a count of one, and deleting
        // then empties the server's list.
        edit.findViewById(R.id.cb_select_all).performClick();
        assertEquals("删除(1)", Host.text(edit.getWindow().getDecorView(), R.id.tv_delete));
        edit.findViewById(R.id.tv_delete).performClick();
        awaitFavourites("[]");
    }
}
