/*
 * Opens the feedback form from the mine tab while logged in, fills its three fields and taps the
 * submit card twice. The first tap has a ten-digit phone, which the form refuses with a toast; the
 * second has an eleven-digit phone, which the stub server accepts.
 */
package com.zenvora.qst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import com.zenvora.qst.R;
import com.zenvora.qst.host.Host;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @After
    public void reset() {
        Host.stop();
    }

    /**
     * Sets the field's text directly, without sending key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aComplaintWithAnElevenCharacterPhoneIsSentAndConfirmed() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        MainActivity main = Host.main().get();
        main.findViewById(R.id.footer_mine).performClick();
        Host.shownTab(main).getView().findViewById(R.id.tv_feedback).performClick();
        // nextStarted gives back the intent that the tap started, and the form is built from it.
        Activity activity = Screens.open(FeedbackActivity.class, Host.nextStarted());
        type(activity, R.id.et_input_name, "张三");
        type(activity, R.id.et_input_phone, "1380013800");
        type(activity, R.id.et_input_suggest, "行情刷新太慢");

        activity.findViewById(R.id.card_open_account).performClick();
        // The refusal needs only the main looper drained before the toast is read; nothing is
        // waited for.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入有效手机号码", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_input_phone, "13800138000");
        activity.findViewById(R.id.card_open_account).performClick();
        // The success toast depends on the server's answer, so the test polls for it instead of
        // reading it once.
        Host.idleUntil(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
