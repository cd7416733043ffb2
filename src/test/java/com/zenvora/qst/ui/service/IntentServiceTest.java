/*
 * Drives the Getui push receiver with a trade-deal message and checks what the app does with it.
 * Each test builds the receiving service through Robolectric, hands it the JSON as a pass-through
 * message, then drains the main looper before asserting. With a MainActivity open, the message
 * must show a GetuiTransactionDialog with the JSON title and content. Clicking its look button
 * must close it, and once Host.toMain has run, the market tab must be showing. When Host.main was
 * never called, the same message must post exactly one notification carrying the title. Host.stop
 * runs after every test.
 */
package com.zenvora.qst.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zenvora.qst.R;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.ui.activity.MainActivity;
import com.zenvora.qst.ui.dialog.GetuiTransactionDialog;
import com.zenvora.qst.ui.fragment.MarketFragment;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IntentServiceTest {
    private static final String DEAL = "{\"title\":\"成交回报\",\"content\":\"螺纹钢2110 买开 3手 已成交\",\"options\":{\"type\":\"TRADE-RTN-DEAL\",\"url\":\"qst://app/app/main\"}}";

    @After
    public void reset() {
        Host.stop();
    }

    /** A pass-through message as Getui hands it to the app's receiver service. */
    private static void push(String json) {
        IntentService service = Robolectric.buildService(IntentService.class).create().get();
        service.onReceiveMessageData(service, new GTTransmitMessage(json.getBytes(StandardCharsets.UTF_8)));
        // Idling the main looper runs whatever the service posted there, so the dialog or
        // notification already exists when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDealPushShowsItsDialogOverTheOpenScreenAndLeadsToTheMarketTab() throws Exception {
        Host.server();
        ActivityController<MainActivity> open = Host.main();
        push(DEAL);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(GetuiTransactionDialog.class, dialog.getClass());
        assertEquals("成交回报", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("螺纹钢2110 买开 3手 已成交", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.sb_look).performClick();
        assertFalse(dialog.isShowing());
        Host.toMain(open, Host.nextStarted());
        assertTrue(Host.shownTab(open.get()) instanceof MarketFragment);
    }

    @Test
    public void withNoScreenOpenThePushBecomesANotification() throws Exception {
        // Host.main is not called here, so no MainActivity is open when the push arrives.
        Host.server();
        push(DEAL);
        List<Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("成交回报", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
