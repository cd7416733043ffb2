package com.zenvora.qst.commen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.ui.activity.AboutUsActivity;
import com.zenvora.qst.ui.activity.AccountSafetyActivity;
import com.zenvora.qst.ui.activity.BindingPhoneActivity;
import com.zenvora.qst.ui.activity.FeedbackActivity;
import com.zenvora.qst.ui.activity.LoginActivity;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouteGuardTest {
    @After
    public void reset() {
        Host.stop();
    }

    private static String opened() throws InterruptedException {
        return Host.nextStarted().getComponent().getClassName();
    }

    @Test
    public void theLoginInterceptorSendsALoggedOutUserToTheLoginInstead() throws Exception {
        Host.server();
        AtomicBoolean ended = new AtomicBoolean();
        ARouter.getInstance().build("/mine/feedback").navigation(RuntimeEnvironment.getApplication(), new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) { }

            @Override
            public void onInterrupt(Postcard postcard) {
                ended.set(true);
            }
        });
        assertEquals(LoginActivity.class.getName(), opened());
        Host.idleUntil(ended::get); // the route ends at once and holds none of ARouter's threads
        Host.login("wx-code-10001");
        ARouter.getInstance().build("/mine/feedback").navigation(RuntimeEnvironment.getApplication());
        assertEquals(FeedbackActivity.class.getName(), opened());
    }

    @Test
    public void theTransactionCheckerAsksForLoginThenForAPhone() throws Exception {
        Host.server();
        AboutUsActivity from = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        ARouter.getInstance().build("/mine/accountSafety").navigation(from);
        Intent login = Host.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("extra_login_transaction_flag", false));
        Host.login("wx-code-10002");
        ARouter.getInstance().build("/mine/accountSafety").navigation(from);
        assertEquals(BindingPhoneActivity.class.getName(), opened());
        Host.login("wx-code-10001");
        ARouter.getInstance().build("/mine/accountSafety").navigation(from);
        assertEquals(AccountSafetyActivity.class.getName(), opened());
    }
}
