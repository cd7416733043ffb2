/*
 * Robolectric tests of the order screen for rb2110 as user 10001: a market order starts at a fifth
 * of the affordable hands, empty or excessive hands are refused, a limit order needs a direction
 * and a price within the day's limits, and switching to an account whose session has ended shows
 * the server's message and a settlement view. orderTab starts the server, marks account 80010001's
 * session, opens main, waits for two Hawk entries, then builds MarketOrderActivity from
 * Host.orderPage and waits for the order fragment's unit. tab() picks the market or limit subtab
 * and waits for its affordable-hands label; the static Host helpers click, type, and read text,
 * toasts and the latest dialog.
 */
package com.zenvora.qst.ui.fragment;

import static com.zenvora.qst.host.Host.click;
import static com.zenvora.qst.host.Host.dialog;
import static com.zenvora.qst.host.Host.text;
import static com.zenvora.qst.host.Host.toast;
import static com.zenvora.qst.host.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import com.orhanobut.hawk.Hawk;
import com.zenvora.qst.R;
import com.zenvora.qst.base.BaseFragment;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.ui.activity.MainActivity;
import com.zenvora.qst.ui.activity.MarketOrderActivity;
import com.zenvora.qst.util.TradeSessionKt;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The order tab of the instrument page (/market/order: MarketOrderFragment with its market and limit tabs), user 10001, rb2110. */
@RunWith(RobolectricTestRunner.class)
public class MarketOrderFragmentTest {
    /**
     * Set by orderTab; fragment searches this activity's fragment manager, so orderTab must run
     * before any other helper.
     */
    private MarketOrderActivity activity;

    @After
    public void reset() {
        Host.stop();
    }

    /**
     * Opens the order tab as the trade tab's 下单 does, through the contract search, for the account
     * the trade tab shows (80010001, whose trading login on this device is fresh).
     */
    private void orderTab() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        TradeSessionKt.updateTime("80010001");
        MainActivity main = Host.main().get();
        // Both Hawk entries are awaited before the order page is built.
        Host.idleUntil(() -> Hawk.get("Ver") != null && Hawk.get("MARKET_LOOP_TIME") != null);
        activity = Robolectric.buildActivity(MarketOrderActivity.class, Host.orderPage(main, "rb2110")).setup().get();
        // A non-null getUnit marks the order fragment as loaded; tab and the tests read it
        // afterwards.
        Host.idleUntil(() -> fragment(MarketOrderFragment.class) != null && fragment(MarketOrderFragment.class).getUnit() != null);
    }

    /**
     * Returns only a fragment whose view exists, so one not yet created counts as absent and
     * callers keep waiting; returns null when none matches.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        return null;
    }

    /** The market tab (0) or the limit tab (1), once the first quote of the contract filled it in. */
    private View tab(int index) throws Exception {
        View order = fragment(MarketOrderFragment.class).getView();
        ((ViewGroup) order.findViewById(R.id.stl_transaction)).getChildAt(index).performClick();
        // Index 0 maps to the market subtab and any other index to the limit subtab.
        Class<? extends BaseFragment> type = index == 0 ? TransactionMarketFragment.class : TransactionEntrustFragment.class;
        Host.idleUntil(() -> fragment(type) != null && text(fragment(type).getView(), R.id.tv_transaction_num_value).matches("可买\\d+手.*"));
        return fragment(type).getView();
    }

    /** The order buttons ignore a second tap within a second. */
    private static void afterTapGuard() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aMarketBuyStartsAtAFifthOfTheHandsTheFundsAllowAndIsSent() throws Exception {
        orderTab();
        View market = tab(0);
        Host.idleUntil(fragment(TransactionMarketFragment.class)::getEnableMarketBidType); // the config that allows market orders
        // Pulls the affordable hand count out of the label; a label with 50 gives max 50, and the
        // order is expected to start at 10 hands.
        int max = Integer.parseInt(text(market, R.id.tv_transaction_num_value).replaceAll("可买(\\d+)手.*", "$1"));
        // Integer division rounds down, so 7 affordable hands give 1 and 4 give 0.
        String hands = String.valueOf(max / 5);
        assertEquals(hands, text(market, R.id.transaction_hand));
        click(market, R.id.tv_buy);
        View confirm = dialog();
        assertEquals("下单确认", text(confirm, R.id.tv_title));
        click(confirm, R.id.btn_ok);
        // The status dialog replaces the confirmation; comparing by identity makes the wait end
        // only on a new dialog.
        Host.idleUntil(() -> dialog() != null && dialog() != confirm);
        String sent = text(dialog(), R.id.tv_status);
        // Only the start, with the contract name, and the end, with buy-open and the hand count,
        // are checked; the middle of the status is not.
        assertTrue(sent, sent.startsWith("委托发出（螺纹钢2110, ") && sent.endsWith(", 买开, " + hands + "）"));
    }

    @Test
    public void aMarketOrderNeedsHandsWithinTheFunds() throws Exception {
        orderTab();
        View market = tab(0);
        // An empty hand count is refused on buy, and 100000 hands, above the affordable count, on
        // sell, so both buttons run the checks.
        type(market, R.id.transaction_hand, "");
        click(market, R.id.tv_buy);
        assertEquals("请输入交易手数", toast());
        type(market, R.id.transaction_hand, "100000");
        click(market, R.id.tv_sell);
        assertEquals("交易手数不能大于可买手数", toast());
    }

    @Test
    public void aLimitOrderNeedsADirectionAndAPriceWithinTheDaysLimitsThenWaitsForItsPrice() throws Exception {
        orderTab();
        View limit = tab(1);
        TransactionEntrustFragment entrust = fragment(TransactionEntrustFragment.class);
        // Waits for getCheckPrice to turn true before the first confirm, which is refused because
        // no direction is chosen.
        Host.idleUntil(entrust::getCheckPrice);
        click(limit, R.id.btn_confirm);
        assertEquals("请选择好委托方向，再下单！", toast());

        click(limit, R.id.ll_sell);
        assertEquals(text(limit, R.id.price_sell), text(limit, R.id.aet_transaction_price)); // a sell starts at the bid
        click(limit, R.id.ll_buy);
        assertEquals(text(limit, R.id.price_buy), text(limit, R.id.aet_transaction_price)); // a buy at the ask
        type(limit, R.id.aet_transaction_price, "99999");
        type(limit, R.id.aet_hand_num, "1");
        // Moves the clock one second past the tap guard so the next confirm is not ignored; it
        // comes before each confirm after the first.
        afterTapGuard();
        click(limit, R.id.btn_confirm);
        // 99999 lies above the day's upper price limit.
        assertEquals("挂单价格不能大于涨停板价", toast());

        // The day's lower limit is accepted; the status then repeats it as String.valueOf prints
        // it, for example 3500.0.
        String downLimit = String.valueOf(entrust.getCategory().getQuote().getLoLiPrice());
        type(limit, R.id.aet_transaction_price, downLimit);
        afterTapGuard();
        click(limit, R.id.btn_confirm);
        View confirm = dialog();
        assertEquals("委托确认", text(confirm, R.id.tv_title));
        click(confirm, R.id.btn_ok);
        Host.idleUntil(() -> dialog() != null && dialog() != confirm);
        assertTrue(text(dialog(), R.id.tv_status).startsWith("委托发出（螺纹钢2110, " + downLimit + ", 买开, 1）"));
    }

    @Test
    public void switchingToAnAccountWhoseSessionEndedShowsTheServersWordAndItsUnconfirmedSettlement() throws Exception {
        orderTab();
        View order = fragment(MarketOrderFragment.class).getView();
        Host.idleUntil(() -> order.findViewById(R.id.tv_change_account).hasOnClickListeners());
        click(order, R.id.tv_change_account);
        RecyclerView accounts = dialog().findViewById(R.id.rv_account);
        // The account list is measured and laid out by hand, 1080 wide and at most 1920 high,
        // because a RecyclerView has no row views until laid out and getChildCount would be zero.
        accounts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        accounts.layout(0, 0, 1080, accounts.getMeasuredHeight());
        View chosen = null;
        // Picks the row showing account 80010003; if none shows it, chosen stays null and the
        // click throws.
        for (int i = 0; i < accounts.getChildCount(); i++) if (Host.shown(accounts.getChildAt(i)).contains("80010003")) chosen = accounts.getChildAt(i);
        chosen.performClick();
        click(dialog(), R.id.btn_ok);
        // The wait ends only once the expired-session toast has been shown and the settlement
        // frame is visible.
        Host.idleUntil(() -> ShadowToast.showedToast("交易会话已过期，请重新登录") && order.findViewById(R.id.fr_settlement).isShown());
    }
}
