/*
 * Follows app links through SchemeFilterActivity, which passes each link on by starting another
 * screen and then finishes; the test reads that screen's intent from Host.nextStarted. When logged
 * in, the link goes to MainActivity in the scheme_uri extra, and the main screen then opens the
 * page. When logged out, it goes to LoginActivity, which forwards it to the main screen after the
 * WeChat login. The agreement flag is stored in Hawk before each MainActivity is built.
 */
package com.zenvora.qst.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.ui.activity.AboutUsActivity;
import com.zenvora.qst.ui.activity.FeedbackActivity;
import com.zenvora.qst.ui.activity.LoginActivity;
import com.zenvora.qst.ui.activity.LoginActivityTest;
import com.zenvora.qst.ui.activity.MainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SchemeFilterActivityTest {
    private static final Uri ABOUT = Uri.parse("qst://app/mine/about");

    @After
    public void reset() {
        Host.stop();
    }

    /** A link opened from outside: the manifest sends it to SchemeFilterActivity, which hands it on and closes. */
    private static Intent open(Uri link) throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW, link);
        // Resolving through the package manager checks that the manifest's intent filter sends the
        // link to SchemeFilterActivity, the same route a link from outside takes.
        assertEquals(SchemeFilterActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return filter(view);
    }

    private static Intent filter(Intent intent) throws InterruptedException {
        // The filter activity must be finishing right after setup; the intent it started is then
        // taken from the host.
        assertTrue(Robolectric.buildActivity(SchemeFilterActivity.class, intent).setup().get().isFinishing());
        return Host.nextStarted();
    }

    private static void assertOpens(Class<?> activity, Intent started) {
        assertEquals(activity.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aLinkOpenedBeforeTheMainScreenGoesThroughItToItsPage() throws Exception {
        Host.server();
        // Logs in with the stub's WeChat code first, so the link goes to MainActivity instead of
        // LoginActivity.
        Host.login("wx-code-10001");
        Intent main = open(ABOUT);
        assertOpens(MainActivity.class, main);
        // The original link travels unchanged in scheme_uri.
        assertEquals(ABOUT, main.getParcelableExtra("scheme_uri"));
        Hawk.put("IS_AGREE_USER_AGREEMENT", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        assertOpens(AboutUsActivity.class, Host.nextStarted());
        // the main screen is a single task: a later link comes to the open one
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("scheme_uri", Uri.parse("qst://app/mine/feedback")));
        assertOpens(FeedbackActivity.class, Host.nextStarted());
    }

    @Test
    public void aLoggedOutLinkWaitsForTheLoginAndALinkWithoutHostOpensTheMainScreen() throws Exception {
        Host.server();
        Intent login = open(ABOUT);
        assertOpens(LoginActivity.class, login);
        // The login intent carries EXTRA_JUMP_TO_MAIN set to true, so a successful login goes on
        // to MainActivity with the link.
        assertTrue(login.getBooleanExtra(LoginActivity.EXTRA_JUMP_TO_MAIN, false));
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        // Simulates WeChat's successful answer with the stub code, which completes the login and
        // starts the main screen.
        LoginActivityTest.weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-10001");
        Intent main = Host.nextStarted();
        assertOpens(MainActivity.class, main);
        assertEquals(ABOUT, main.getParcelableExtra("scheme_uri"));

        Hawk.put("IS_AGREE_USER_AGREEMENT", true);
        Robolectric.buildActivity(MainActivity.class).setup(); // the main screen is open now
        // Drains the activities queued by the main screen's start, so they are not taken for the
        // next link's result.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        // With the main screen open, the same link now goes straight to its page.
        assertOpens(AboutUsActivity.class, open(ABOUT));
        // a banner without an address
        assertOpens(MainActivity.class, filter(new Intent(RuntimeEnvironment.getApplication(), SchemeFilterActivity.class).putExtra("scheme_uri", Uri.parse(""))));
    }
}
