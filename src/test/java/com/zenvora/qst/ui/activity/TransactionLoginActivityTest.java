/*
 * Robolectric tests of the trading login that guards the trade tab for user 10004: blank fields
 * and a wrong password are refused, the right password stores a trading account and leads to the
 * trade tab, backing out returns to the strategy tab, and the phone icon dials. open() starts the
 * stub server, logs in and taps the trade footer through tradeTab(), which captures the request
 * for a result and opens the login from its intent. Both are kept in fields so a test can hand the
 * login's result back to main through Robolectric's receiveResult. Host is stopped after every
 * test.
 */
package com.zenvora.qst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import com.orhanobut.hawk.Hawk;
import com.zenvora.qst.R;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.ui.fragment.StrategyFragment;
import com.zenvora.qst.ui.fragment.TransactionFragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransactionLoginActivityTest {
    /**
     * Set by open and tradeTab and read when a result is handed back to main; open must run first,
     * since tradeTab clicks on main.
     */
    private MainActivity main;
    private IntentForResult asked;

    @After
    public void reset() {
        Host.stop();
    }

    /** The trade tab's gate for user 10004 (trading, a phone, no trading account yet): the trading login, asked for with request 2. */
    private TransactionLoginActivity tradeTab() throws Exception {
        main.findViewById(R.id.footer_transition).performClick();
        asked = MainActivityTest.nextStartedForResult(main);
        assertEquals(2, asked.requestCode);
        return Screens.open(TransactionLoginActivity.class, asked.intent);
    }

    private TransactionLoginActivity open() throws Exception {
        Host.server();
        Host.login("wx-code-10004");
        main = Host.main().get();
        // The trade footer must be visible for this user for the click in tradeTab to reach the
        // login.
        assertEquals(View.VISIBLE, main.findViewById(R.id.footer_transition).getVisibility());
        return tradeTab();
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        TransactionLoginActivity login = open();
        // The account field is checked before the password field, each with its own toast.
        login.findViewById(R.id.card_login_account).performClick();
        assertEquals("请输入您的交易账号", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.et_input_account)).setText("80040001");
        login.findViewById(R.id.card_login_account).performClick();
        assertEquals("请输入您的交易密码", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.et_input_psw)).setText("000000");
        login.findViewById(R.id.card_login_account).performClick();
        // The wrong-password error arrives from the server asynchronously, hence the wait; the
        // login stays open and nothing is stored under the user's account key, which reads as an
        // empty list when absent.
        Host.idleUntil(() -> "交易账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(Hawk.<List<?>>get("10004DEAL_ACCOUNT_INFO", new ArrayList<>()).isEmpty());
    }

    @Test
    public void anAccountsLoginOpensTheTradeTabAndBackingOutShowsTheTabBefore() throws Exception {
        TransactionLoginActivity first = open();
        first.onBackPressed();
        // Robolectric does not pass results between activities by itself, so the login's result
        // code is handed to main by hand, with the original request intent.
        shadowOf(main).receiveResult(asked.intent, shadowOf(first).getResultCode(), null);
        // With the login backed out, main falls back to the strategy tab and its footer.
        assertTrue(((RadioButton) main.findViewById(R.id.footer_strategy)).isChecked());
        assertTrue(Host.shownTab(main) instanceof StrategyFragment);

        TransactionLoginActivity login = tradeTab();
        ((TextView) login.findViewById(R.id.et_input_account)).setText("80040001");
        ((TextView) login.findViewById(R.id.et_input_psw)).setText("444444");
        login.findViewById(R.id.card_login_account).performClick();
        // The right password finishes the login with RESULT_OK and stores one trading account
        // under the user's key.
        Host.idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(1, Hawk.<List<?>>get("10004DEAL_ACCOUNT_INFO").size());
        // Handing RESULT_OK to main for the same request switches it to the trade tab with the
        // trade footer checked.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(Host.shownTab(main) instanceof TransactionFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.footer_transition)).isChecked());
    }

    @Test
    public void thePhoneIconCallsTheUsersServiceNumber() throws Exception {
        TransactionLoginActivity login = open();
        // The service icon starts a dial intent with the user's service number as a tel: URI.
        login.findViewById(R.id.iv_service).performClick();
        Intent dial = Host.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-0000", dial.getDataString());
    }
}
