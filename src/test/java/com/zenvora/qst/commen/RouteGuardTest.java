/*
 * Checks which screen each guarded entry of the mine tab opens, on a main screen that starts with
 * no user in memory. The feedback entry opens login until someone logs in through the stub server,
 * and only then opens feedback. The account entry opens login first, then phone binding for user
 * 10002, then account safety for user 10001. Each test builds its screen with Host, and the
 * teardown stops the server and forgets the user, so the next test starts logged out.
 */
package com.zenvora.qst.commen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.zenvora.qst.R;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.ui.activity.AccountSafetyActivity;
import com.zenvora.qst.ui.activity.BindingPhoneActivity;
import com.zenvora.qst.ui.activity.FeedbackActivity;
import com.zenvora.qst.ui.activity.LoginActivity;
import com.zenvora.qst.ui.activity.MainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The route guards (X7), through the mine tab's entries that they guard. */
@RunWith(RobolectricTestRunner.class)
public class RouteGuardTest {
    /**
     * Runs after every test, even a failed one, so answers still on their way are drained and the
     * next test starts with no user.
     */
    @After
    public void reset() {
        Host.stop();
    }

    /**
     * Host.nextStarted polls for up to 10 s and fails the test if no activity was started by then.
     */
    private static String opened() throws InterruptedException {
        return Host.nextStarted().getComponent().getClassName();
    }

    /** The mine tab of the main screen, opened logged out. */
    private static MainActivity mineTab() throws Exception {
        // Must come before Host.main(): it resets the kept static state and starts ARouter again
        // with this test's application.
        Host.server();
        MainActivity main = Host.main().get();
        main.findViewById(R.id.footer_mine).performClick();
        Host.shownTab(main);
        return main;
    }

    @Test
    public void theLoginInterceptorSendsALoggedOutUserToTheLoginInstead() throws Exception {
        MainActivity main = mineTab();
        // more taps than ARouter has threads for its interceptors: each redirected route ends at once
        for (int i = 0; i < Runtime.getRuntime().availableProcessors() + 2; i++) {
            main.findViewById(R.id.tv_feedback).performClick();
            assertEquals(LoginActivity.class.getName(), opened());
        }
        // Logging in waits until the stub has answered, so the next tap already sees a logged-in
        // user.
        Host.login("wx-code-10001");
        main.findViewById(R.id.tv_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), opened());
    }

    @Test
    public void theTransactionCheckerAsksForLoginThenForAPhone() throws Exception {
        MainActivity main = mineTab();
        main.findViewById(R.id.tv_account).performClick();
        Intent login = Host.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A login asked for by the account entry carries this extra set to true, which a plain
        // login redirect is not checked for.
        assertTrue(login.getBooleanExtra("extra_login_transaction_flag", false));
        // User 10002 has no phone, so the same tap now stops at phone binding.
        Host.login("wx-code-10002");
        main.findViewById(R.id.tv_account).performClick();
        assertEquals(BindingPhoneActivity.class.getName(), opened());
        // Logging in as 10001 replaces the current user, and with a phone bound the account entry
        // reaches account safety.
        Host.login("wx-code-10001");
        main.findViewById(R.id.tv_account).performClick();
        assertEquals(AccountSafetyActivity.class.getName(), opened());
    }
}
