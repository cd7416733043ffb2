/*
 * Robolectric test of the main screen's mine tab for user 10001: it shows the nickname and phone
 * with the bind-phone link hidden, and a confirmed logout clears the login, resets the tab and
 * hides the trade footer. MainActivity is built directly with Robolectric, after the agreement
 * flag is stored in Hawk, and the test waits for an alert dialog before it taps the mine footer.
 */
package com.zenvora.qst.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.orhanobut.hawk.Hawk;
import com.zenvora.qst.R;
import com.zenvora.qst.commen.UserKt;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.model.User;
import com.zenvora.qst.ui.activity.MainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @After
    public void reset() {
        Host.stop();
    }

    /**
     * Reads the text of the TextView with that id in the main screen; a view of another type fails
     * with a ClassCastException.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void theMineTabShowsTheUserAndLoggingOutForgetsThem() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        // Stored before the activity is built, so it is in place when MainActivity starts.
        Hawk.put("IS_AGREE_USER_AGREEMENT", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null); // the update offer
        main.findViewById(R.id.footer_mine).performClick();
        // Idling the main looper lets the mine tab fill in before its fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张三", text(main, R.id.tv_nickname));
        assertEquals("13800138000", text(main, R.id.tv_phone));
        assertEquals(View.GONE, main.findViewById(R.id.tv_bind_phone).getVisibility());

        main.findViewById(R.id.tv_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出登录吗？", shadowOf(confirm).getMessage().toString());
        // Confirms the logout with the dialog's positive button.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // isLogin is a Kotlin extension on User's companion, called from Java as a static method
        // that takes the companion as its argument.
        assertFalse(UserKt.isLogin(User.Companion));
        assertEquals("点击登录", text(main, R.id.tv_nickname));
        assertEquals(View.GONE, main.findViewById(R.id.tv_logout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.footer_transition).getVisibility());
    }
}
