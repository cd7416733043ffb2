/*
 * Exercises the main screen under Robolectric against the StubServer. It covers the start's
 * instrument and account sync, the first-launch agreement, tab switches and their usage events,
 * the login and phone-binding path from a quote row's order button, the home tab's feed, the
 * double-back exit and the update offer. The helpers reach screens the way a user does, by
 * clicking footer buttons, tabs and rows, and they use Host.idleUntil to wait for background work
 * to land. Each test starts the server with Host.server, reset stops it afterwards, and the tests
 * read the persisted state back from Hawk.
 */
package com.zenvora.qst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.hawk.Hawk;
import com.zenvora.qst.R;
import com.zenvora.qst.commen.CategorySQLiteHelper;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.model.StrategyBean;
import com.zenvora.qst.ui.adapter.PagerAdapter;
import com.zenvora.qst.ui.dialog.UserAgreementDialog1;
import com.zenvora.qst.ui.fragment.MarketFragment;
import com.zenvora.qst.ui.fragment.MineFragment;
import com.zenvora.qst.ui.fragment.StrategyFragment;
import com.zenvora.qst.ui.service.CloseAppService;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void reset() {
        Host.stop();
    }

    /** The main screen as the launcher opens it, once the first launch's agreement was accepted. */
    private static MainActivity main() throws InterruptedException {
        // For tests that do not drive the lifecycle; tests that pause or destroy the screen keep
        // the controller from Host.main themselves.
        return Host.main().get();
    }

    private static Fragment shownTab(MainActivity main) {
        return Host.shownTab(main);
    }

    /**
     * The next start for a result (request code 0 or more) that the app makes from that screen, the
     * plain starts made meanwhile passed over; the lists of starts are left empty.
     */
    static IntentForResult nextStartedForResult(Activity activity) throws InterruptedException {
        // A one-element array lets the waiting lambda store the match, since a local it captures
        // must be effectively final.
        IntentForResult[] found = new IntentForResult[1];
        Host.idleUntil(() -> {
            // Takes the recorded starts-for-result in order and keeps the first with a request
            // code of 0 or more; entries with negative codes are consumed and dropped, and the
            // loop stops taking entries once a match is found.
            for (IntentForResult i; found[0] == null && (i = shadowOf(activity).getNextStartedActivityForResult()) != null; ) if (i.requestCode >= 0) found[0] = i;
            return found[0] != null;
        });
        // Empties both queues so that later lookups see only the starts made after this call.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) { }
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        return found[0];
    }

    /** The row of 螺纹钢2110 on the market tab's page of its exchange, laid out. */
    private static View quoteRow(RecyclerView list) {
        Host.shown(list);
        // Host.shown gives a view's text with one line per entry, so a row matches when its first
        // line is exactly the instrument name.
        for (int i = 0; i < list.getChildCount(); i++) if (Host.shown(list.getChildAt(i)).startsWith("螺纹钢2110\n")) return list.getChildAt(i);
        throw new AssertionError("no row in\n" + Host.shown(list));
    }

    /** Taps 下单 in a quote row of the market tab (the exchange's page, the row long-pressed open); returns what the app started. */
    static Intent orderFromAQuoteRow(MainActivity main) throws Exception {
        // Until the sync has stored a version under Ver, the market pages have no instrument rows
        // to find.
        Host.idleUntil(() -> !Hawk.get("Ver", "").isEmpty()); // the instruments that the start syncs
        main.findViewById(R.id.footer_quotation).performClick();
        ViewPager pages = shownTab(main).getView().findViewById(R.id.vp);
        ((ViewGroup) ((View) pages.getParent()).findViewById(R.id.tab)).getChildAt(2).performClick();
        // Runs the tasks queued by the tab click, so the chosen page's fragment has a view before
        // getView is called.
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 is both the tab clicked above and the fragment read here; in
        // MarketOrderActivityTest's EXCHANGES that index is SHFE.
        RecyclerView exchange = ((PagerAdapter) pages.getAdapter()).getMFragments().get(2).getView().findViewById(R.id.rv_inst_quote);
        // The long press opens the row's actions; tv_buy_out is then looked up in the row found
        // again after the press.
        quoteRow(exchange).performLongClick();
        quoteRow(exchange).findViewById(R.id.tv_buy_out).performClick();
        return Host.nextStarted();
    }

    private static UserAgreementDialog1 shownAgreement() {
        UserAgreementDialog1 shown = null;
        // Keeps the last agreement dialog that is still showing, and returns null when none is
        // showing, which is how the tests prove that it closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof UserAgreementDialog1 && d.isShowing()) shown = (UserAgreementDialog1) d;
        return shown;
    }

    @Test
    public void theStartSyncsTheInstrumentsAndKeepsTheTradingConfigAndTheUsersAccountsAndTheUsageServerHearsTheOpenAndTheClose() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        ActivityController<MainActivity> controller = Host.main();
        MainActivity main = controller.get();
        // Waits for three separate background results: the instrument version, user 10001's
        // accounts and MARKET_LOOP_TIME.
        Host.idleUntil(() -> "20210610.1".equals(Hawk.get("Ver", "")) && Hawk.contains("10001DEAL_ACCOUNT_INFO") && Hawk.contains("MARKET_LOOP_TIME"));
        assertEquals("螺纹钢2110", CategorySQLiteHelper.INSTANCE.getCategoryWithInst("rb2110").getInstNm());
        assertEquals(4, Hawk.<List<?>>get("10001DEAL_ACCOUNT_INFO").size());
        // The stored trading base URL is the address of the local server that the test started.
        assertTrue(Hawk.<String>get("TRADE_BASE_URL").startsWith("http://127.0.0.1:"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.footer_transition).getVisibility());
        assertTrue(shownTab(main) instanceof StrategyFragment);
        Host.idleUntil(() -> StubServer.events().contains("\"uid\":\"10001\",\"event\":\"open\""));

        // Tearing the screen down starts CloseAppService. Robolectric only records that start, so
        // the test takes the intent and builds the service itself with flags 0 and start id 1.
        controller.pause().stop().destroy();
        Intent close = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(CloseAppService.class, close).create().startCommand(0, 1); // as the system starts it
        Host.idleUntil(() -> StubServer.events().contains("\"uid\":\"10001\",\"event\":\"close\""));
    }

    @Test
    public void theFirstLaunchAsksForTheAgreementUntilItIsAccepted() throws Exception {
        Host.server();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserAgreementDialog1 dialog = shownAgreement();
        // Back does not dismiss the agreement; only its two buttons close it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_disagree).performClick();
        // Disagreeing finishes the screen and stores no answer, so the next launch below asks
        // again.
        assertTrue(first.isFinishing());
        assertNull(Hawk.get("IS_AGREE_USER_AGREEMENT"));

        Robolectric.buildActivity(MainActivity.class).setup();
        dialog = shownAgreement();
        dialog.findViewById(R.id.tv_agree).performClick();
        assertNull(shownAgreement());
        // Agreeing stores Boolean.TRUE, and the third launch then shows no dialog.
        assertEquals(Boolean.TRUE, Hawk.get("IS_AGREE_USER_AGREEMENT"));

        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shownAgreement());
    }

    @Test
    public void eachTabShowsItsPageAndTheSwitchReachesTheServerAsAUsageEvent() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        MainActivity main = main();
        main.findViewById(R.id.footer_quotation).performClick();
        assertTrue(shownTab(main) instanceof MarketFragment);
        main.findViewById(R.id.footer_mine).performClick();
        assertTrue(shownTab(main) instanceof MineFragment);
        main.findViewById(R.id.footer_strategy).performClick();
        assertTrue(shownTab(main) instanceof StrategyFragment);
        // All the switches share the event fp-module-btn with et e and differ by payload;
        // positions 1 and 3 must both be among the recorded events.
        Host.idleUntil(() -> StubServer.events().contains("\"uid\":\"10001\",\"event\":\"fp-module-btn\",\"et\":\"e\"")
                && StubServer.events().contains("\"payload\":{\"position\":1}") && StubServer.events().contains("\"payload\":{\"position\":3}"));
    }

    @Test
    public void aQuoteRowsOrderAsksForALoginThenTheTradeTabForAPhoneAndBackingOutShowsTheTabBefore() throws Exception {
        Host.server();
        ActivityController<MainActivity> controller = Host.main();
        MainActivity main = controller.get();
        // While nobody is logged in, the trade footer button is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.footer_transition).getVisibility());
        Intent login = orderFromAQuoteRow(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivityTest.logIn(login, "wx-code-10002"); // no phone, no trading
        // After logging in user 10002, who has no phone, the trade button still stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.footer_transition).getVisibility());

        // The second order from the row starts the main screen again; Host.toMain hands that
        // intent to the open screen, which then asks for a phone binding.
        Host.toMain(controller, orderFromAQuoteRow(main)); // with the trade tab's id
        IntentForResult bind = nextStartedForResult(main);
        assertEquals(BindingPhoneActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals(2, bind.requestCode);
        BindingPhoneActivity backedOut = Screens.open(BindingPhoneActivity.class, bind.intent);
        backedOut.onBackPressed();
        // Robolectric does not pass results between activities, so the backed-out screen's result
        // code is delivered to the main screen by hand.
        shadowOf(main).receiveResult(bind.intent, shadowOf(backedOut).getResultCode(), null); // the tab before shows again
        assertTrue(((RadioButton) main.findViewById(R.id.footer_quotation)).isChecked());
        assertTrue(shownTab(main) instanceof MarketFragment);
    }

    @Test
    public void theHomeTabShowsTheHotFuturesAndTheStrategiesAndATapOpensTheInstrument() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        MainActivity main = main();
        View home = shownTab(main).getView();
        // Both the first row's name and a digits-only quote must be shown, so the list and its
        // price have each arrived.
        Host.idleUntil(() -> "螺纹钢2110".equals(((TextView) home.findViewById(R.id.tv_quote_name1)).getText().toString())
                && ((TextView) home.findViewById(R.id.tv_quote_num1)).getText().toString().matches("\\d+"));
        assertEquals("铁矿石2109", ((TextView) home.findViewById(R.id.tv_quote_name2)).getText().toString());
        BaseQuickAdapter<?, ?> feed = (BaseQuickAdapter<?, ?>) ((RecyclerView) home.findViewById(R.id.rv_strategy)).getAdapter();
        Host.idleUntil(() -> !feed.getData().isEmpty());
        assertEquals(2, feed.getData().size()); // the quantitative strategy is not on the home feed
        assertEquals("趋势先锋", ((StrategyBean) feed.getData().get(0)).getName());
        home.findViewById(R.id.rl_quote1).performClick();
        Intent order = Host.nextStarted();
        assertEquals(MarketOrderActivity.class.getName(), order.getComponent().getClassName());
        // The instrument travels as a serialized Category under the extra key category.
        assertEquals("rb2110", ((com.garviria.qxtquote.bean.Category) order.getSerializableExtra("category")).getInst());
    }

    @Test
    public void aBackAsksForASecondOneWhichLeavesForTheHomeScreen() throws Exception {
        Host.server();
        MainActivity main = main();
        // Drops the starts made while opening, so the first back can be checked to start nothing.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        // The second back starts the launcher's home with CATEGORY_HOME rather than finishing this
        // activity.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    /** The stub server with its data, but the lowest version it still supports raised. */
    private static void serverRequiring(String minVersion) throws Exception {
        String data;
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            // The scanner reads the whole resource as one token, because \A matches only at the
            // start of input. The replace matches only the exact minVersion text, spacing
            // included.
            data = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replace("\"minVersion\": \"1.7.0\"", "\"minVersion\": \"" + minVersion + "\"");
        }
        // The edited data goes to a temporary file, which the stub.data property names for the
        // Host.server call below.
        File file = File.createTempFile("stub-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", file.getPath());
        try {
            Host.server();
        } finally {
            // Cleared in finally so that the property does not reach later server starts, even
            // when this start throws.
            System.clearProperty("stub.data");
        }
    }

    @Test
    public void aNewerVersionIsOfferedAndAForcedUpdateCannotBeDismissed() throws Exception {
        Host.server();
        main();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // With the default data the server offers 1.7.5 while requiring 1.7.0, so the first dialog
        // is a plain offer that the negative button dismisses.
        assertEquals("是否升级到1.7.5版本？", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());

        // Clears the recorded dialogs so the wait below sees only the dialog from the second
        // launch.
        ShadowAlertDialog.reset();
        // Raising the minimum to 1.7.4 turns the same offer into a forced update.
        serverRequiring("1.7.4");
        MainActivity main = main();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(forced).isCancelable());
        // The forced dialog either has no negative button or does not show it.
        assertTrue(forced.getButton(DialogInterface.BUTTON_NEGATIVE) == null || forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);
        while (shadowOf(main).getNextStartedActivity() != null) { }
        // The positive button starts the download through ACTION_VIEW, and the dialog keeps
        // showing afterwards.
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(forced.isShowing());
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/upload/files/qst-1.7.5.apk"));
    }
}
