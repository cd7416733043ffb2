/*
 * User 10002, who has no phone, taps the order button on a quote row, and the trade tab starts
 * phone binding for a result with request code 2. codeSent fills in the phone number and asks for
 * a code by text or by voice, checking the button states along the way. One test submits the code
 * the stub recorded, then hands the result back to the main screen so its next gate runs. The
 * other submits a code that cannot match and sees it refused. The main and asked fields carry the
 * main screen and the bind intent from codeSent into the tests.
 */
package com.zenvora.qst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;
import com.zenvora.qst.R;
import com.zenvora.qst.commen.UserKt;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.model.User;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BindingPhoneActivityTest {
    /**
     * The number has 11 digits, and codeSent first types only the last 10 of them.
     */
    private static final String PHONE = "13900139000";
    private MainActivity main;
    /**
     * The intent of the bind request, kept so that its result can be handed back to the main
     * screen.
     */
    private Intent asked;

    @After
    public void reset() {
        Host.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** User 10002 (no phone) taps 下单 on a quote row: the trade tab's gate opens the bind screen, where the code is asked for by text or voice. */
    private BindingPhoneActivity codeSent(boolean voice) throws Exception {
        Host.server();
        Host.login("wx-code-10002");
        ActivityController<MainActivity> controller = Host.main();
        main = controller.get();
        // toMain asserts that the intent targets the main screen and delivers it as a new intent,
        // as the system would for a singleTask activity.
        Host.toMain(controller, MainActivityTest.orderFromAQuoteRow(main));
        IntentForResult bindForResult = MainActivityTest.nextStartedForResult(main);
        assertEquals(2, bindForResult.requestCode);
        asked = bindForResult.intent;
        BindingPhoneActivity bind = Screens.open(BindingPhoneActivity.class, asked);
        // With one digit short, the code button stays disabled; only the full 11-digit number
        // enables it.
        type(bind, R.id.et_phone, PHONE.substring(1));
        assertFalse(bind.findViewById(R.id.btn_code).isEnabled());
        type(bind, R.id.et_phone, PHONE);
        assertTrue(bind.findViewById(R.id.btn_code).isEnabled());
        bind.findViewById(voice ? R.id.tv_voice : R.id.btn_code).performClick();
        // The two channels confirm the send with different toasts, and the poll waits for the one
        // that belongs to the chosen channel.
        String sent = voice ? "获取成功，请注意接听电话" : "验证码发送成功";
        Host.idleUntil(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // The code button is disabled again once a code has been asked for.
        assertFalse(bind.findViewById(R.id.btn_code).isEnabled());
        return bind;
    }

    @Test
    public void aTextedCodeBindsThePhoneToTheUser() throws Exception {
        BindingPhoneActivity bind = codeSent(false);
        // The stub records the code it sent to each phone, so the test can type the right one.
        type(bind, R.id.et_verify, StubServer.lastSmsCode(PHONE));
        // A correct code alone is not enough: submit stays disabled until the agreement is
        // checked.
        assertFalse(bind.findViewById(R.id.card_submit).isEnabled());
        ((CheckBox) bind.findViewById(R.id.ch_agreement)).setChecked(true);
        bind.findViewById(R.id.card_submit).performClick();
        Host.idleUntil(bind::isFinishing);
        assertEquals("绑定手机号成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The current user in memory is marked as phone-bound as soon as the screen finishes.
        assertTrue(UserKt.isBindPhone(UserKt.getCurrentUser(User.Companion)));
        shadowOf(main).receiveResult(asked, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent()); // the trade tab goes on to its next gate
        assertEquals(TransactionLoginActivity.class.getName(), MainActivityTest.nextStartedForResult(main).intent.getComponent().getClassName());
        // Logging in again fetches the user from the stub, whose record now carries the phone
        // number.
        assertEquals(PHONE, Host.login("wx-code-10002").getAttrs().getPhone()); // the server keeps it
    }

    @Test
    public void aWrongVoiceCodeIsRefused() throws Exception {
        BindingPhoneActivity bind = codeSent(true);
        assertTrue(((TextView) bind.findViewById(R.id.tv_voice)).getText().toString().startsWith("语音验证码("));
        // Picks a code that differs from the recorded one: if the stub sent 000000, the test types
        // 111111.
        type(bind, R.id.et_verify, "000000".equals(StubServer.lastSmsCode(PHONE)) ? "111111" : "000000");
        ((CheckBox) bind.findViewById(R.id.ch_agreement)).setChecked(true);
        bind.findViewById(R.id.card_submit).performClick();
        Host.idleUntil(() -> "此验证码无效或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        // After the refusal the screen stays open and the user is still not phone-bound.
        assertFalse(UserKt.isBindPhone(UserKt.getCurrentUser(User.Companion)));
    }
}
