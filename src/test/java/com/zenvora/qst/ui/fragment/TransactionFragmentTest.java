/*
 * Drives the main screen's trade tab under Robolectric against a stub server. Each test logs user
 * 10001 in through Host, opens MainActivity and taps real views to exercise order entry, closing
 * positions, cancelling pending orders, cloud stop orders, settlements, strategy accounts and the
 * risk reminder. The helpers find the visible AccountInfoFragment page through
 * TransactionFragment's fragment list, and they force a layout before reading texts so that list
 * rows exist. The fields main and activity are set only by home, so every test calls home or
 * tradeTab first. Waits are conditions given to Host.idleUntil; the looper is advanced by a fixed
 * time only to reach a scheduled poll.
 */
package com.zenvora.qst.ui.fragment;

import static com.zenvora.qst.host.Host.click;
import static com.zenvora.qst.host.Host.dialog;
import static com.zenvora.qst.host.Host.text;
import static com.zenvora.qst.host.Host.toast;
import static com.zenvora.qst.host.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.contrarywind.view.WheelView;
import com.orhanobut.hawk.Hawk;
import com.zenvora.qst.R;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.ui.activity.FundDetailActivity;
import com.zenvora.qst.ui.activity.MainActivity;
import com.zenvora.qst.ui.activity.ModifyStopOrderActivity;
import com.zenvora.qst.ui.activity.SettlementActivity;
import com.zenvora.qst.ui.activity.StopOrderActivity;
import com.zenvora.qst.ui.activity.StopOrderNoTriggerActivity;
import com.zenvora.qst.ui.activity.StrategyQuantificationActivity;
import com.zenvora.qst.ui.activity.TransactionLogActivity;
import com.zenvora.qst.ui.activity.TriggerHistoryActivity;
import com.zenvora.qst.ui.dialog.RiskManagementTipsListDialog;
import com.zenvora.qst.ui.dialog.TransactionFundDialog;
import com.zenvora.qst.ui.dialog.TransactionMenuPopWindow;
import com.zenvora.qst.ui.dialog.TransactionStopDialog;
import com.zenvora.qst.util.RetrofitManager;
import com.zenvora.qst.util.TradeSessionKt;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

/** The trade tab of the main screen (TransactionFragment, one AccountInfoFragment per account) over the stub server, user 10001. */
@RunWith(RobolectricTestRunner.class)
public class TransactionFragmentTest {
    /**
     * Kept alongside activity so a test can drive the activity's lifecycle; the settlement test
     * pauses and resumes it.
     */
    private ActivityController<MainActivity> main;
    private MainActivity activity;

    /**
     * JUnit runs this after every test, whether the test passed or failed.
     */
    @After
    public void reset() {
        Host.stop();
    }

    /** Opens the trade tab from the bottom bar; the accounts named have a fresh trading login on this device. */
    private void tradeTab(String... loggedIn) throws Exception {
        // The footer button exists only once home has built the activity.
        home(loggedIn);
        activity.findViewById(R.id.footer_transition).performClick();
        // A shown account page with a filled account label means the account list has loaded and
        // one account fragment is on screen.
        Host.idleUntil(() -> page() != null && ((TextView) activity.findViewById(R.id.tv_fund_account)).length() > 0);
        // an account with a fresh login shows its funds, which its orders are checked against
        if (loggedIn.length > 0) Host.idleUntil(() -> text(page(), R.id.tv_can_use_value).matches("[\\d,]+\\.\\d+"));
    }

    /** The main screen after its start-up answers (accounts, instruments, trading config), user 10001 logged in. */
    private void home(String... loggedIn) throws Exception {
        // The order matters: stub server, then the WeChat-code login for user 10001, then the
        // session times, and only then the activity, which reads all of them as it starts.
        Host.server();
        Host.login("wx-code-10001");
        // Marks each named trading account's login as fresh on this device, so its page opens
        // without the password form.
        for (String username : loggedIn) TradeSessionKt.updateTime(username);
        main = Host.main();
        activity = main.get();
        // home returns only after all three start-up answers are cached in Hawk; the account info
        // key is prefixed with the user id, here 10001.
        Host.idleUntil(() -> Hawk.get("10001DEAL_ACCOUNT_INFO") != null && Hawk.get("Ver") != null && Hawk.get("MARKET_LOOP_TIME") != null);
    }

    private void switchTo(String username) throws Exception {
        // Opens the account drop-down that the next line searches.
        activity.findViewById(R.id.iv_account_down).performClick();
        row(trade().getTradeAccountPop().getRcv_view(), username).performClick();
        // The header shows the active account in parentheses, e.g. "(80010003)", so this equality
        // proves the switch took effect.
        Host.idleUntil(() -> page() != null && ("(" + username + ")").equals(text(activity.getWindow().getDecorView(), R.id.tv_fund_account)));
    }

    /** Taps an item of the trade tab's menu and takes the screen it starts. */
    private Intent menu(int item) throws Exception {
        // The menu icon stays hidden while the login form covers the page (the first test asserts
        // this), so a logged-out account would never get past this wait.
        Host.idleUntil(() -> activity.findViewById(R.id.iv_menu).isShown());
        activity.findViewById(R.id.iv_menu).performClick();
        trade().getPopWindow().getContentView().findViewById(item).performClick();
        // A one-element array lets the lambda pass the intent out, because a lambda cannot assign
        // a local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so it is stored in
        // the same call that tests it.
        Host.idleUntil(() -> (started[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    private TransactionFragment trade() {
        // Returns null until the trade tab has been added to the activity.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof TransactionFragment) return (TransactionFragment) f;
        return null;
    }

    /** The account shown. */
    private AccountInfoFragment account() {
        TransactionFragment trade = trade();
        // Several account fragments can be added at once; the shown one is the first that is
        // added, not hidden and has a view.
        if (trade != null) for (AccountInfoFragment f : trade.getMFragments()) if (f.isAdded() && !f.isHidden() && f.getView() != null) return f;
        return null;
    }

    private View page() {
        AccountInfoFragment account = account();
        // The null result while nothing is shown lets the idle conditions keep waiting instead of
        // throwing.
        return account == null ? null : account.getView();
    }

    private static boolean shown(View root, int id) {
        // isShown is true only when the view and all of its ancestors are visible and attached; an
        // id absent under root throws a NullPointerException.
        return root.findViewById(id).isShown();
    }

    /** Every text shown under root, a list's rows included (laid out first). */
    private static String texts(View root) {
        // A RecyclerView creates its rows only during layout, so without this measure (exactly
        // 1080 wide, at most 1920 tall) and layout the row searches would find no children.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        StringBuilder out = new StringBuilder();
        // Host.collect appends the texts found under root to out.
        Host.collect(root, out);
        return out.toString();
    }

    /** The row of a list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Lays out the list first so its children exist to be searched.
        texts(list);
        // Only rows laid out within the 1920-pixel height are searched. The first row containing
        // the text wins, and the match is on a substring, so "螺纹钢2110" finds any row that contains
        // it.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row shows " + text);
    }

    /** The window of the latest dialog shown that holds the view: the order service's banner of a deal may show over it. */
    private static View dialogWith(int id) {
        // Searched from the newest dialog back, so a banner shown later does not hide an older
        // dialog that holds the view.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dismissed dialogs are skipped; when none qualifies the method returns null, which the
        // trade-log test uses to prove the date picker closed.
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i).getWindow().getDecorView();
        return null;
    }

    /** Picks a favourite contract in the contract chooser and waits for its first quote. */
    private void chooseContract(String name) throws Exception {
        // The page is captured before the chooser opens so that the quote wait reads this same
        // page.
        View page = page();
        click(page, R.id.rl_select_contract);
        RecyclerView grid = dialog().findViewById(R.id.rcv_view);
        row(grid, name).performClick();
        // An empty last price means no quote has arrived for the chosen contract.
        Host.idleUntil(() -> text(page, R.id.tv_new_price).length() > 0);
    }

    @Test
    public void anEndedTradingSessionAsksForThePasswordThenShowsTheAccount() throws Exception {
        // No account is marked fresh, so the account page starts at the login form.
        tradeTab();
        View page = page();
        Host.idleUntil(() -> shown(page, R.id.fr_login));
        // The trading account number is filled in for the user; only the password is typed.
        assertEquals("80010001", text(page, R.id.et_input_account));
        assertFalse(activity.findViewById(R.id.iv_menu).isShown());

        type(page, R.id.et_input_psw, "123456");
        click(page, R.id.card_login_account);
        // A wrong password gives an error toast and the form stays up, as the next line checks.
        Host.idleUntil(() -> "交易账号或密码错误".equals(toast()));
        assertTrue(shown(page, R.id.fr_login));

        type(page, R.id.et_input_psw, "111111");
        click(page, R.id.card_login_account);
        // Both conditions are needed: the form hides before the equity figure is filled.
        Host.idleUntil(() -> !shown(page, R.id.fr_login) && text(page, R.id.tv_equity_value).length() > 0);
        assertEquals("登陆成功", toast());
        assertTrue(activity.findViewById(R.id.iv_menu).isShown());
        // Available funds read like "100,000.00": digits and commas, a dot, then decimals.
        assertTrue(text(page, R.id.tv_can_use_value).matches("[\\d,]+\\.\\d+"));
    }

    @Test
    public void aBuyFromTheTradeTabWaitsForTheOrderAgreementThenIsSentAndFollowedToItsDeal() throws Exception {
        tradeTab("80010001");
        chooseContract("螺纹钢2110");
        View page = page();
        assertEquals("螺纹钢2110", text(page, R.id.tv_future_name));
        // One hand, so the order is within the buyable hands and passes the panel's checks.
        type(page, R.id.tv_set_hand, "1");
        click(page, R.id.rl_long_buy);
        View confirm = dialog();
        // The agreement block is shown on this first order of the account.
        Host.idleUntil(() -> shown(confirm, R.id.ll_protocol));
        assertEquals("买开", text(confirm, R.id.tv_open_close_value));

        // With the agreement box unticked, the confirm dialog stays open.
        click(confirm, R.id.btn_ok); // the agreement not ticked: nothing is sent
        assertTrue(confirm.isShown());
        click(confirm, R.id.cb_agreement);
        click(confirm, R.id.btn_ok);
        // The status banner is a new dialog, so waiting for one that is not the confirm dialog
        // catches it; the identity check compares the two views.
        Host.idleUntil(() -> dialog() != null && dialog() != confirm);
        String sent = text(dialog(), R.id.tv_status);
        // Only the ends of the banner text are fixed; the middle part, after the contract name, is
        // not checked.
        assertTrue(sent, sent.startsWith("委托发出（螺纹钢2110, ") && sent.endsWith(", 买开, 1）"));

        // The looper is advanced by a second so that the order service's status query runs and the
        // banner can change to the filled state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the order service asks after a second
        Host.idleUntil(() -> dialog() != null && text(dialog(), R.id.tv_status).startsWith("全部成交（螺纹钢2110, "));

        // A second buy on the same account no longer shows the agreement block.
        click(page, R.id.rl_long_buy); // the agreement is on record now
        View again = dialog();
        Host.idleUntil(() -> !shown(again, R.id.ll_protocol));
    }

    /** Buys (limitPrice null: at market) and confirms, ticking the order agreement where it asks; returns the status banner's text. */
    private String buy(String hands, String limitPrice) throws Exception {
        View page = page();
        // A null limit leaves the panel at market price; one tap on the price key switches it to
        // limit, as the validation test asserts.
        if (limitPrice != null) {
            click(page, R.id.rl_price_key);
            type(page, R.id.tv_set_price, limitPrice);
        }
        type(page, R.id.tv_set_hand, hands);
        click(page, R.id.rl_long_buy);
        View confirm = dialog();
        // Ticks only when the agreement shows, so the helper works for the first and later orders
        // alike.
        if (shown(confirm, R.id.ll_protocol)) click(confirm, R.id.cb_agreement);
        click(confirm, R.id.btn_ok);
        // The banner appears as a dialog that is not the confirm dialog.
        Host.idleUntil(() -> dialog() != null && dialog() != confirm);
        return text(dialog(), R.id.tv_status);
    }

    /** The account's list under one of its tabs 持仓 挂单 委托 成交, once it holds rows. */
    private RecyclerView tab(int index, int listId) throws Exception {
        View page = page();
        ViewGroup tabs = page.findViewById(R.id.ctl_subject);
        // The tab strip is filled asynchronously, so the index may not exist yet.
        Host.idleUntil(() -> tabs.getChildCount() > index);
        tabs.getChildAt(index).performClick();
        // The wait needs both the list view and at least one row; a tab whose list stays empty
        // never satisfies it.
        Host.idleUntil(() -> page.findViewById(listId) != null && ((RecyclerView) page.findViewById(listId)).getAdapter().getItemCount() > 0);
        return page.findViewById(listId);
    }

    @Test
    public void anOrderFromTheTradeTabNeedsAContractHandsWithinTheFundsAndALimitPriceWithinTheDaysLimits() throws Exception {
        tradeTab("80010001");
        View page = page();
        // Each button is tried before any contract is chosen, which gives its own toast.
        click(page, R.id.rl_long_buy);
        assertEquals("请选择好合约，再下单！", toast());
        click(page, R.id.rl_stop_profit);
        assertEquals("请先选择合约", toast());

        chooseContract("螺纹钢2110");
        // An empty hands field counts as zero hands.
        click(page, R.id.rl_short_selling);
        assertEquals("交易手数不能小于或等于零", toast());
        // 100000 hands is far above what the account's funds can buy.
        type(page, R.id.tv_set_hand, "100000");
        click(page, R.id.rl_short_selling);
        assertEquals("交易手数不能大于可买手数", toast());

        type(page, R.id.tv_set_hand, "1");
        // One tap switches the price mode to limit, which the next line checks.
        click(page, R.id.rl_price_key);
        assertEquals("限价", text(page, R.id.tv_price_key));
        // 99999 lies above the day's up-limit and 1 below the down-limit, so both limit checks
        // fire in turn.
        type(page, R.id.tv_set_price, "99999");
        click(page, R.id.rl_long_buy);
        assertEquals("挂单价格不能大于涨停板价", toast());
        type(page, R.id.tv_set_price, "1");
        click(page, R.id.rl_long_buy);
        assertEquals("挂单价格不能小于跌停板价", toast());
        // None of the rejected orders opened a confirm dialog.
        assertEquals(null, dialog());
    }

    @Test
    public void theStopPointsChosenOnTheWheelGoWithTheOrder() throws Exception {
        tradeTab("80010001");
        chooseContract("螺纹钢2110");
        View page = page();
        // The default take-profit reads like "止盈12.0点": a whole number of points with one decimal.
        assertTrue(text(page, R.id.tv_stop_profit), text(page, R.id.tv_stop_profit).matches("止盈\\d+\\.0点"));
        click(page, R.id.rl_stop_profit);
        WheelView wheel = dialog().findViewById(R.id.wheel_profit_loss);
        // The wheel's last item is the farthest point it offers.
        String last = (String) wheel.getAdapter().getItem(wheel.getAdapter().getItemsCount() - 1);
        // Dragging 100000 pixels upward overshoots the list, so the wheel settles on its last
        // item.
        drag(wheel, -100000); // to the farthest point
        click(dialog(), R.id.tv_confirm);
        assertEquals(last, text(page, R.id.tv_stop_profit));

        type(page, R.id.tv_set_hand, "1");
        click(page, R.id.rl_long_buy);
        // substring(2) drops the two-character prefix, so "止盈12.0点" becomes "12.0点", the form
        // shown in the confirm dialog.
        assertEquals(last.substring(2), text(dialog(), R.id.tv_stop_profit_value));
    }

    private static void drag(View view, float dy) {
        // All three events share one timestamp; what is tested is the movement between the down
        // and up points.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        // The up event at the moved position ends the gesture so the wheel settles.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
    }

    @Test
    public void thePositionsListShowsTheHoldingAndATapPutsItsContractInTheOrderPanel() throws Exception {
        tradeTab("80010001");
        View page = page();
        // Tab 0 is the positions list, which must hold a row before the search.
        RecyclerView positions = tab(0, R.id.rv_fund_unit_position);
        View row = row(positions, "螺纹钢2110");
        // The stub account holds three hands of this contract, all of them closable.
        assertTrue(texts(row).contains("持仓 3 可用 3"));
        row.performClick();
        // The close-out price leaves its no-position placeholder once the tapped contract is
        // loaded into the panel.
        Host.idleUntil(() -> !"无持仓".equals(text(page, R.id.tv_close_out_value)));
        assertEquals("螺纹钢2110", text(page, R.id.tv_future_name));
        assertEquals(text(page, R.id.tv_sell_bear_value), text(page, R.id.tv_close_out_value)); // a long closes at the down-limit
    }

    @Test
    public void closingAPositionAsksYesterdayOrTodayKeepsToTheClosableHandsAndCloses() throws Exception {
        tradeTab("80010001");
        View page = page();
        row(tab(0, R.id.rv_fund_unit_position), "螺纹钢2110").performClick();
        Host.idleUntil(() -> !"无持仓".equals(text(page, R.id.tv_close_out_value)));
        // Opens the close dialog for the position now loaded in the panel.
        click(page, R.id.rl_close_position);
        View close = dialog();
        assertEquals("螺纹钢2110（卖平）", text(close, R.id.tv_inst_name));
        // An empty hands field is rejected first, then a missing yesterday/today choice.
        click(close, R.id.btn_ok);
        assertEquals("请输入交易手数", toast());
        type(close, R.id.aet_hand_num, "1");
        click(close, R.id.btn_ok);
        assertEquals("请选择平昨或平今", toast());
        click(close, R.id.ll_yesterday);
        // 4 is more than the 3 hands held, so the closable-hands limit rejects it.
        type(close, R.id.aet_hand_num, "4");
        click(close, R.id.btn_ok);
        assertEquals("超过可交易手数限制", toast());
        type(close, R.id.aet_hand_num, "1");
        // Closing one hand fills and closes the dialog.
        click(close, R.id.btn_ok);
        Host.idleUntil(() -> "委托已成交".equals(toast()));
        assertFalse(close.isShown());

        // Advancing the looper three seconds reaches the next positions poll, which brings the new
        // holding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the next poll of the positions
        RecyclerView positions = page.findViewById(R.id.rv_fund_unit_position);
        // Three held minus one closed leaves two.
        Host.idleUntil(() -> texts(row(positions, "螺纹钢2110")).contains("持仓 2 可用 2"));
    }

    @Test
    public void aPendingOrderIsListedAndCancelled() throws Exception {
        tradeTab("80010001");
        chooseContract("螺纹钢2110");
        // Buying at the day's down-limit leaves the order unfilled, which the next rows check as 0
        // of 1 hands done.
        String downLimit = text(page(), R.id.tv_sell_bear_value);
        assertTrue(buy("1", downLimit).startsWith("委托发出"));
        View row = row(tab(1, R.id.rv_fund_unit_order), "螺纹钢2110");
        assertTrue(texts(row).contains("0/1手"));
        row.performClick();
        // The row is searched again on the page's list before its cancel button is tapped.
        row(page().findViewById(R.id.rv_fund_unit_order), "螺纹钢2110").findViewById(R.id.cancel_position).performClick();
        click(dialog(), R.id.btn_ok);
        Host.idleUntil(() -> "撤单成功".equals(toast()));

        // The tab switch and search are retried on every check until the entrust list shows the
        // order as cancelled.
        Host.idleUntil(() -> {
            try { return texts(row(tab(2, R.id.rv_fund_unit_entrust), "螺纹钢2110")).contains("已撤单"); } catch (Exception e) { return false; }
        });
    }

    @Test
    public void todaysEntrustmentsAndDealsListAMarketBuy() throws Exception {
        tradeTab("80010001");
        // A market buy of this contract fills at once, so it shows in both the entrust and the
        // deal lists.
        chooseContract("沪深300指数2106");
        assertTrue(buy("1", null).startsWith("委托发出"));
        assertTrue(texts(row(tab(2, R.id.rv_fund_unit_entrust), "沪深300指数2106")).contains("全部成交"));
        assertTrue(texts(row(tab(3, R.id.rv_fund_unit_deal), "沪深300指数2106")).contains("买开"));
        chooseContract("螺纹钢2110");
        // Ten more buys make 11 trades in all for the day, the count the log must show.
        for (int i = 0; i < 10; i++) assertTrue(buy("1", null).startsWith("委托发出")); // a day of 11 trades

        // The log screen is built from the intent that the menu tap started.
        TransactionLogActivity log = Robolectric.buildActivity(TransactionLogActivity.class, menu(R.id.transaction_log)).setup().get();
        RecyclerView trades = log.findViewById(R.id.rv_log);
        Host.idleUntil(() -> trades.getAdapter().getItemCount() == 11);
        assertTrue(texts(row(trades, "沪深300指数2106")).contains("买开"));
        // The log opens on today's date, and the date picker lists today as a row.
        String today = LocalDate.now().toString();
        assertEquals(today, text(log.getWindow().getDecorView(), R.id.tv_date));
        click(log.getWindow().getDecorView(), R.id.tv_date);
        row(dialogWith(R.id.rv_date).findViewById(R.id.rv_date), today).performClick();
        // Choosing a date closes the picker.
        assertEquals(null, dialogWith(R.id.rv_date));
        // Reloading today's log gives the same 11 trades.
        Host.idleUntil(() -> trades.getAdapter().getItemCount() == 11);
    }

    @Test
    public void anAccountWhoseSessionTheServerEndedAsksForThePasswordAndAnUnconfirmedSettlementCoversIt() throws Exception {
        tradeTab("80010001", "80010003"); // this device still counts both logins fresh
        switchTo("80010003");
        View page = page();
        Host.idleUntil(() -> shown(page, R.id.fr_login)); // the server's validation says the session ended
        // The settlement cover stays hidden while the login form shows.
        assertFalse(shown(page, R.id.fr_settlement));
        type(page, R.id.et_input_psw, "333333");
        click(page, R.id.card_login_account);
        // After login the account's unconfirmed settlement puts the cover up.
        Host.idleUntil(() -> !shown(page, R.id.fr_login) && shown(page, R.id.fr_settlement));
        assertEquals("(80010003)", text(activity.getWindow().getDecorView(), R.id.tv_fund_account));
        chooseContract("螺纹钢2110"); // the cover lets taps through to the order panel
        // The server refuses the order until the settlement is confirmed, and the banner gives its
        // reason.
        assertEquals("委托失败（螺纹钢2110, 请先确认结算单）", buy("1", null));

        click(page, R.id.tv_read);
        // Tapping read starts the settlement screen, built here from that intent.
        SettlementActivity settlements = Robolectric.buildActivity(SettlementActivity.class, Host.nextStarted()).setup().get();
        View screen = settlements.getWindow().getDecorView();
        RecyclerView list = settlements.findViewById(R.id.rv_settlement);
        // Waits for the single settlement report and its confirm button.
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 1 && shown(screen, R.id.tv_confirm));
        assertTrue(texts(list).contains("交易报告 20210609\n期末权益 100,000.00"));
        click(screen, R.id.tv_confirm);
        Host.idleUntil(() -> "结算单已确认".equals(toast()));
        // Once confirmed, the confirm button hides.
        assertFalse(shown(screen, R.id.tv_confirm));
        main.pause().resume(); // back on the trade tab
        // After resume, the cover goes once the settlement is confirmed.
        Host.idleUntil(() -> !shown(page, R.id.fr_settlement));
    }

    @Test
    public void theMenusStopOrdersListTheAccountsCloudOrdersAndOneIsDeleted() throws Exception {
        tradeTab("80010001");
        Intent started = menu(R.id.stop_order);
        // For this account the menu's stop-order item opens the list of untriggered orders.
        assertEquals(StopOrderNoTriggerActivity.class.getName(), started.getComponent().getClassName());
        StopOrderNoTriggerActivity stops = Robolectric.buildActivity(StopOrderNoTriggerActivity.class, started).setup().get();
        RecyclerView list = stops.findViewById(R.id.rv_no_trigger);
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, "螺纹钢2110");
        // The stub account's single cloud order is a permanent take-profit at 5600.0.
        assertTrue(texts(row).contains("止盈") && texts(row).contains("5600.0") && texts(row).contains("永久"));

        click(stops.getWindow().getDecorView(), R.id.iv_history);
        // The history icon starts the triggered-orders screen, built from that intent.
        TriggerHistoryActivity history = Robolectric.buildActivity(TriggerHistoryActivity.class, Host.nextStarted()).setup().get();
        RecyclerView triggered = history.findViewById(R.id.rv_trigger_history);
        Host.idleUntil(() -> triggered.getAdapter().getItemCount() == 1);
        String shown = texts(triggered);
        // The one triggered order is a same-day stop loss at 4980.0 that closed two hands.
        assertTrue(shown, shown.contains("止损") && shown.contains("4980.0") && shown.contains("当天") && shown.contains("已触发，平仓2手"));

        // The row found before the history screen is still used to delete its order.
        row.findViewById(R.id.delete_order).performClick();
        click(dialog(), R.id.btn_ok);
        Host.idleUntil(() -> "取消委托成功".equals(toast()));
        // After the delete succeeds the list screen is finishing.
        assertTrue(stops.isFinishing());
    }

    /** Taps a button of the position's row and opens the screen it starts. */
    private <T extends Activity> T positionButton(int button, Class<T> screen) throws Exception {
        // The button is looked up inside the position's row in tab 0.
        row(tab(0, R.id.rv_fund_unit_position), "螺纹钢2110").findViewById(button).performClick();
        Intent started = Host.nextStarted();
        // The intent must start the expected screen before it is built from that intent.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup takes the screen through create, start and resume so its views load.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void aPositionGetsACloudStopLossAndItsTakeProfitChanged() throws Exception {
        tradeTab("80010001");
        StopOrderActivity stop = positionButton(R.id.iv_position_stop_loss, StopOrderActivity.class);
        View screen = stop.getWindow().getDecorView();
        assertEquals("设置止损", ((Toolbar) stop.findViewById(R.id.toolbar)).getTitle().toString());
        // The hands field starts at the three hands held.
        assertEquals("3", text(screen, R.id.et_hand));
        type(screen, R.id.et_trigger_price, "9999"); // a long's stop loss above the last price
        click(screen, R.id.tv_submit);
        // The confirm dialog labels the price as the stop-loss trigger price.
        assertEquals("止损触发价", text(dialog(), R.id.tv_stop_profit_price_key));
        click(dialog(), R.id.btn_ok);
        // The server's answer arrives as a toast, so the test waits for it instead of asserting at
        // once.
        Host.idleUntil(() -> "触发价格需在最新价之下".equals(toast()));
        type(screen, R.id.et_trigger_price, "4000");
        click(screen, R.id.tv_submit);
        click(dialog(), R.id.btn_ok);
        // A valid stop loss gives a success toast and closes the screen.
        Host.idleUntil(() -> "设置成功".equals(toast()) && stop.isFinishing());

        ModifyStopOrderActivity modify = positionButton(R.id.iv_position_stop_profit, ModifyStopOrderActivity.class);
        View change = modify.getWindow().getDecorView();
        // The modify screen loads the existing take-profit's 5600.0 before it is changed.
        Host.idleUntil(() -> "5600.0".equals(text(change, R.id.et_trigger_price)));
        assertEquals("修改止盈", ((Toolbar) modify.findViewById(R.id.toolbar)).getTitle().toString());
        type(change, R.id.et_trigger_price, "5700");
        // Switching the deadline from permanent to the same day, which the confirm dialog then
        // shows.
        click(change, R.id.rb_day);
        click(change, R.id.tv_submit);
        assertEquals("当天", text(dialog(), R.id.tv_entrust_deadline));
        click(dialog(), R.id.btn_ok);
        Host.idleUntil(() -> "设置成功".equals(toast()) && modify.isFinishing());

        StopOrderNoTriggerActivity stops = Robolectric.buildActivity(StopOrderNoTriggerActivity.class, menu(R.id.stop_order)).setup().get();
        RecyclerView list = stops.findViewById(R.id.rv_no_trigger);
        // Two untriggered orders remain: the changed take-profit and the new stop loss.
        Host.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        String shown = texts(list);
        assertTrue(shown, shown.contains("5700.0") && shown.contains("当天") && shown.contains("4000.0"));
    }

    @Test
    public void aStrategyAccountsNoticeOpensTheQuantStrategysFundUnitsAndOneIsStopped() throws Exception {
        tradeTab("80010001", "80010002");
        switchTo("80010002");
        RecyclerView notices = page().findViewById(R.id.rv_news_banner);
        Host.idleUntil(() -> notices.getAdapter() != null && notices.getAdapter().getItemCount() > 0);
        // Lays out the banner list so that its first child exists for the tap.
        texts(notices);
        notices.getChildAt(0).performClick();
        Intent started = Host.nextStarted();
        assertEquals(StrategyQuantificationActivity.class.getName(), started.getComponent().getClassName());
        StrategyQuantificationActivity quant = Robolectric.buildActivity(StrategyQuantificationActivity.class, started).setup().get();
        RecyclerView units = quant.findViewById(R.id.rv_fund_unit);
        Host.idleUntil(() -> units.getAdapter().getItemCount() == 1);
        row(units, "量化二号跟投").performClick();
        click(dialog(), R.id.btn_ok);
        // Confirming opens a TransactionStopDialog; waiting for it means the stop request has been
        // answered.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TransactionStopDialog && dialog() != null);
        List<String> statuses = new ArrayList<>();
        // Unit 104's status is fetched directly through the trade model; the lambda adds it to a
        // list because it cannot assign a local.
        RetrofitManager.INSTANCE.getTradeModel().getAccountUnitById(104).subscribe(unit -> statuses.add(unit.getInfo().getStatus()), Throwable::printStackTrace);
        Host.idleUntil(() -> !statuses.isEmpty());
        assertEquals("PAUSE", statuses.get(0));
        row(units, "量化二号跟投").performClick(); // a stop that doesn't reach the server says so
        // Stopping the server before confirming makes the stop request fail, which the toast
        // reports.
        StubServer.stop();
        click(dialog(), R.id.btn_ok);
        Host.idleUntil(() -> "停止策略失败".equals(toast()));
    }

    @Test
    public void theMenusFundDetailShowsTheAccountsFigures() throws Exception {
        tradeTab("80010001");
        Intent started = menu(R.id.fund_detail);
        // The menu passes unit id 101 in the intent; -1 is only the fallback when the extra is
        // missing.
        assertEquals(101, started.getIntExtra("extra_fund_unit_id", -1));
        Activity detail = Robolectric.buildActivity(FundDetailActivity.class, started).setup().get();
        RecyclerView list = detail.findViewById(R.id.rv_fund_detail);
        Host.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        String shown = texts(list);
        // The detail list shows equity, available funds and risk degree rows.
        assertTrue(shown, shown.contains("动态权益") && shown.contains("可用资金") && shown.contains("风险度"));
    }

    @Test
    public void aRunningStrategyAccountsMenuHasNoStopOrdersAndItsFundNoticeOpens() throws Exception {
        tradeTab("80010001", "80010002");
        switchTo("80010002");
        Host.idleUntil(() -> activity.findViewById(R.id.iv_menu).isShown());
        activity.findViewById(R.id.iv_menu).performClick();
        TransactionMenuPopWindow menu = trade().getPopWindow();
        assertTrue(menu.isShowing());
        // The stop-order item is gone from this account's menu, while the fund notice item still
        // works.
        assertEquals(View.GONE, menu.getStop_order().getVisibility());
        menu.getContentView().findViewById(R.id.fund_need_known).performClick();
        // The fund notice opens a TransactionFundDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TransactionFundDialog && dialog() != null);
    }

    @Test
    public void theRiskReminderListsAccountsWithoutAStopLossAndOpensTheTappedOneInTheTradeTab() throws Exception {
        home("80010001", "80010002");
        TextView count = activity.findViewById(R.id.tv_risk_management_point);
        // The badge counts the two accounts without a stop loss; the trade tab has not been
        // opened.
        Host.idleUntil(() -> count.isShown() && "2".equals(count.getText().toString()));
        click(activity.getWindow().getDecorView(), R.id.tv_risk_management);
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof RiskManagementTipsListDialog);
        // Tapping an account's row opens the trade tab on that account.
        row(dialog().findViewById(R.id.rv_risk_list), "80010002").performClick();
        Host.idleUntil(() -> page() != null && "(80010002)".equals(text(activity.getWindow().getDecorView(), R.id.tv_fund_account)));
        // The badge drops to 1 after the account is opened.
        Host.idleUntil(() -> "1".equals(count.getText().toString()));
    }

    @Test
    public void theRiskReminderSaysSoWhenItsListCannotBeFetched() throws Exception {
        home();
        TextView count = activity.findViewById(R.id.tv_risk_management_point);
        // The badge shows once the list has loaded; only then is the server stopped.
        Host.idleUntil(() -> count.isShown());
        StubServer.stop();
        click(activity.getWindow().getDecorView(), R.id.tv_risk_management);
        // The reminder's fetch fails with the server down and shows a failure toast.
        Host.idleUntil(() -> "拉取列表失败".equals(toast()));
    }
}
