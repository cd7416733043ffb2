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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.hawk.Hawk;
import com.zenvora.qst.R;
import com.zenvora.qst.commen.CategorySQLiteHelper;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.model.LoginEvent;
import com.zenvora.qst.model.StrategyBean;
import com.zenvora.qst.ui.dialog.UserAgreementDialog1;
import com.zenvora.qst.ui.fragment.MarketFragment;
import com.zenvora.qst.ui.fragment.MineFragment;
import com.zenvora.qst.ui.fragment.StrategyFragment;
import com.zenvora.qst.ui.fragment.TransactionFragment;
import com.zenvora.qst.ui.service.CloseAppService;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import org.greenrobot.eventbus.EventBus;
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
    private static MainActivity main() {
        return Host.main().get();
    }

    private static Fragment shownTab(MainActivity main) {
        return Host.shownTab(main);
    }

    private static IntentForResult nextStartedForResult(MainActivity main) throws InterruptedException {
        IntentForResult[] started = new IntentForResult[1];
        Host.idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    /** The trade tab's id, as the instrument page's and the quote rows' 下单 bring the main screen back with it. */
    private static void openTradeTab(MainActivity main) {
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("tabId", R.id.footer_transition));
    }

    private static UserAgreementDialog1 shownAgreement() {
        UserAgreementDialog1 shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof UserAgreementDialog1 && d.isShowing()) shown = (UserAgreementDialog1) d;
        return shown;
    }

    @Test
    public void theStartSyncsTheInstrumentsAndKeepsTheTradingConfigAndTheUsersAccountsAndTheUsageServerHearsTheOpenAndTheClose() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        ActivityController<MainActivity> controller = Host.main();
        MainActivity main = controller.get();
        Host.idleUntil(() -> "20210610.1".equals(Hawk.get("Ver", "")) && Hawk.contains("10001DEAL_ACCOUNT_INFO") && Hawk.contains("MARKET_LOOP_TIME"));
        assertEquals("螺纹钢2110", CategorySQLiteHelper.INSTANCE.getCategoryWithInst("rb2110").getInstNm());
        assertEquals(4, Hawk.<List<?>>get("10001DEAL_ACCOUNT_INFO").size());
        assertTrue(Hawk.<String>get("TRADE_BASE_URL").startsWith("http://127.0.0.1:"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.footer_transition).getVisibility());
        assertTrue(shownTab(main) instanceof StrategyFragment);
        Host.idleUntil(() -> StubServer.events().contains("\"uid\":\"10001\",\"event\":\"open\""));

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
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_disagree).performClick();
        assertTrue(first.isFinishing());
        assertNull(Hawk.get("IS_AGREE_USER_AGREEMENT"));

        Robolectric.buildActivity(MainActivity.class).setup();
        dialog = shownAgreement();
        dialog.findViewById(R.id.tv_agree).performClick();
        assertNull(shownAgreement());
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
        Host.idleUntil(() -> StubServer.events().contains("\"uid\":\"10001\",\"event\":\"fp-module-btn\",\"et\":\"e\"")
                && StubServer.events().contains("\"payload\":{\"position\":1}") && StubServer.events().contains("\"payload\":{\"position\":3}"));
    }

    @Test
    public void theTradeTabAsksForLoginThenAPhoneThenATradingAccount() throws Exception {
        Host.server();
        MainActivity main = main();
        assertEquals(View.GONE, main.findViewById(R.id.footer_transition).getVisibility());
        openTradeTab(main);
        IntentForResult login = nextStartedForResult(main);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(2, login.requestCode);
        assertTrue(login.intent.getBooleanExtra("extra_login_transaction_flag", false));

        Host.login("wx-code-10002"); // no phone, no trading
        EventBus.getDefault().post(new LoginEvent()); // as the login screen does
        assertEquals(View.GONE, main.findViewById(R.id.footer_transition).getVisibility());
        openTradeTab(main);
        IntentForResult bind = nextStartedForResult(main);
        assertEquals(BindingPhoneActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals(2, bind.requestCode);

        Host.login("wx-code-10001"); // no trading account kept yet
        EventBus.getDefault().post(new LoginEvent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.footer_transition).getVisibility());
        main.findViewById(R.id.footer_transition).performClick();
        IntentForResult trading = nextStartedForResult(main);
        assertEquals(TransactionLoginActivity.class.getName(), trading.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(trading.intent, 2, null); // backed out: the home tab again
        assertTrue(((RadioButton) main.findViewById(R.id.footer_strategy)).isChecked());
        assertTrue(shownTab(main) instanceof StrategyFragment);
        main.findViewById(R.id.footer_transition).performClick();
        trading = nextStartedForResult(main);
        TransactionLoginActivity accountLogin = Robolectric.buildActivity(TransactionLoginActivity.class, trading.intent).setup().get();
        ((TextView) accountLogin.findViewById(R.id.et_input_account)).setText("80010001");
        ((TextView) accountLogin.findViewById(R.id.et_input_psw)).setText("111111");
        accountLogin.findViewById(R.id.card_login_account).performClick();
        Host.idleUntil(accountLogin::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(accountLogin).getResultCode());
        shadowOf(main).receiveResult(trading.intent, Activity.RESULT_OK, null);
        assertTrue(shownTab(main) instanceof TransactionFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.footer_transition)).isChecked());
    }

    @Test
    public void theHomeTabShowsTheHotFuturesAndTheStrategiesAndATapOpensTheInstrument() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        MainActivity main = main();
        View home = shownTab(main).getView();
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
        assertEquals("rb2110", ((com.garviria.qxtquote.bean.Category) order.getSerializableExtra("category")).getInst());
    }

    @Test
    public void aBackAsksForASecondOneWhichLeavesForTheHomeScreen() throws Exception {
        Host.server();
        MainActivity main = main();
        while (shadowOf(main).getNextStartedActivity() != null) { }
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    /** The stub server with its data, but the lowest version it still supports raised. */
    private static void serverRequiring(String minVersion) throws Exception {
        String data;
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            data = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replace("\"minVersion\": \"1.7.0\"", "\"minVersion\": \"" + minVersion + "\"");
        }
        File file = File.createTempFile("stub-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", file.getPath());
        try {
            Host.server();
        } finally {
            System.clearProperty("stub.data");
        }
    }

    @Test
    public void aNewerVersionIsOfferedAndAForcedUpdateCannotBeDismissed() throws Exception {
        Host.server();
        main();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否升级到1.7.5版本？", shadowOf(offer).getTitle().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());

        ShadowAlertDialog.reset();
        serverRequiring("1.7.4");
        MainActivity main = main();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(forced).isCancelable());
        assertTrue(forced.getButton(DialogInterface.BUTTON_NEGATIVE) == null || forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);
        while (shadowOf(main).getNextStartedActivity() != null) { }
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(forced.isShowing());
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("/upload/files/qst-1.7.5.apk"));
    }
}
