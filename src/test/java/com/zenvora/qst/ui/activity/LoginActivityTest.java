/*
 * Drives the login screen through WeChat's auth answer under Robolectric. weChatAnswers builds the
 * SDK callback activity and hands it a SendAuth.Resp. logIn opens the login screen with the intent
 * the app started, lets WeChat answer, and waits until the screen finishes. Each test starts the
 * server through Host.server, and reset stops the host after every test so its state does not
 * reach the next one. One test covers the successful path, from the mine tab's account entry to
 * the stored accounts and the usage event; the other covers the missing app, a cancelled answer
 * and a refused code.
 */
package com.zenvora.qst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenvora.qst.R;
import com.zenvora.qst.commen.UserKt;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.model.User;
import com.zenvora.qst.ui.fragment.TransactionFragment;
import com.zenvora.qst.wxapi.WXEntryActivity;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @After
    public void reset() {
        // Runs after each test, including failed ones, so every test starts against a stopped
        // host.
        Host.stop();
    }

    /** WeChat answers the auth request: its SDK opens the app's callback activity and hands it the answer. */
    public static void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    /** The login screen that the app started: WeChat answers with that code, and the screen closes once the user is in. */
    static LoginActivity logIn(Intent started, String wechatCode) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        // The login screen is built first so that it is already set up when the answer comes in
        // through the callback activity.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, wechatCode);
        // The code is exchanged in the background after the answer, so this waits for the screen
        // to finish instead of asserting at once.
        Host.idleUntil(login::isFinishing);
        return login;
    }

    /** The mine tab of the main screen. */
    private static View mineTab(MainActivity main) {
        main.findViewById(R.id.footer_mine).performClick();
        return Host.shownTab(main).getView();
    }

    @Test
    public void weChatsCodeLogsTheUserInAndKeepsTheirTradingAccounts() throws Exception {
        Host.server();
        MainActivity main = Host.main().get();
        mineTab(main).findViewById(R.id.tv_account).performClick(); // the trading accounts ask for a login first
        Intent started = Host.nextStarted();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("extra_login_transaction_flag", false));
        LoginActivity login = logIn(started, "wx-code-10001");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("张三", UserKt.getCurrentUser(User.Companion).getNickname());
        // The Hawk key is the uid followed by DEAL_ACCOUNT_INFO; code wx-code-10001 logs in user
        // 10001, whose four trading accounts are stored.
        assertEquals(4, Hawk.<List<?>>get("10001DEAL_ACCOUNT_INFO").size());
        // The login usage event reaches the server after the screen has closed, so the recorded
        // events are polled.
        Host.idleUntil(() -> StubServer.events().contains("\"uid\":\"10001\",\"event\":\"login\""));
        assertEquals(View.VISIBLE, main.findViewById(R.id.footer_transition).getVisibility()); // the main screen heard of the login
        main.findViewById(R.id.footer_transition).performClick();
        assertTrue(Host.shownTab(main) instanceof TransactionFragment); // the accounts are kept: no trading login
    }

    @Test
    public void withoutWeChatOrWithARefusedCodeNobodyIsLoggedIn() throws Exception {
        Host.server();
        mineTab(Host.main().get()).findViewById(R.id.ll_user).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Host.nextStarted()).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        login.findViewById(R.id.btn_login).performClick(); // a second tap within 2 s is ignored
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        // A cancelled answer carries no code; it shows the oauth_cancel string and leaves the
        // screen open for another try.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals(login.getString(R.string.oauth_cancel), ShadowToast.getTextOfLatestToast());
        // A code the server does not know gets through the callback but fails the exchange, and
        // that toast arrives in the background.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-unknown");
        Host.idleUntil(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserKt.isLogin(User.Companion));
        login.onBackPressed();
        // Backing out reports result code 1, which differs from the RESULT_OK (-1) that the
        // successful login returns.
        assertEquals(1, shadowOf(login).getResultCode());
    }
}
