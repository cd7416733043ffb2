package com.zenvora.qst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;
import com.orhanobut.hawk.Hawk;
import com.zenvora.qst.R;
import com.zenvora.qst.host.Host;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransactionLoginActivityTest {
    @After
    public void reset() {
        Host.stop();
    }

    private static TransactionLoginActivity open() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        return Robolectric.buildActivity(TransactionLoginActivity.class).setup().get();
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        TransactionLoginActivity login = open();
        login.findViewById(R.id.card_login_account).performClick();
        assertEquals("请输入您的交易账号", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.et_input_account)).setText("80010001");
        login.findViewById(R.id.card_login_account).performClick();
        assertEquals("请输入您的交易密码", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.et_input_psw)).setText("000000");
        login.findViewById(R.id.card_login_account).performClick();
        Host.idleUntil(() -> "交易账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(Hawk.contains("10001DEAL_ACCOUNT_INFO"));
    }

    @Test
    public void thePhoneIconCallsTheUsersServiceNumber() throws Exception {
        TransactionLoginActivity login = open();
        login.findViewById(R.id.iv_service).performClick();
        Intent dial = Host.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-0000", dial.getDataString());
    }
}
