/*
 * Exercises the content screens: the message center, the newcomers' guide, the live room's
 * programs and the web screen with its script bridge, all driven through Host against the stub
 * server. Every test starts from tab, which opens the main screen for a given login and footer.
 * list and fragment poll until a list has its row count or a fragment of a given class has
 * attached. callBridge reaches the web view's registered script interface by reflection and acts
 * as the page's script would.
 */
package com.zenvora.qst.ui.activity;

import static com.zenvora.qst.ui.activity.Screens.row;
import static com.zenvora.qst.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import com.orhanobut.hawk.Hawk;
import com.zenvora.qst.R;
import com.zenvora.qst.base.SchemeFilterActivity;
import com.zenvora.qst.base.WebActivity;
import com.zenvora.qst.base.WebFragment;
import com.zenvora.qst.commen.UserKt;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.model.User;
import com.zenvora.qst.ui.fragment.LiveRoomTabFragment;
import com.zenvora.qst.ui.fragment.VideoFragment;
import java.lang.reflect.Method;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** News, the newcomers' articles, video programs, web pages with their bridge and article pages. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    @After
    public void stop() {
        Host.stop();
    }

    /**
     * Scans every fragment on each poll and keeps the last one of the class. The Object array
     * carries the result out of the lambda, and cls.cast returns it typed.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) throws Exception {
        Object[] found = new Object[1];
        Host.idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) found[0] = f;
            return found[0] != null;
        });
        return cls.cast(found[0]);
    }

    /**
     * Unlike the other tests' list helpers, this one always looks up R.id.rv, so the parent view
     * decides which list is meant.
     */
    private static RecyclerView list(View parent, int count) throws Exception {
        RecyclerView list = parent.findViewById(R.id.rv);
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** What the page's script does through window.WebViewJavascriptBridge.callHandler(name, data). */
    private static void callBridge(WebView page, String name, String data) throws Exception {
        // Takes the object registered under X5JsBridge on the web view and finds its call method
        // by reflection. setAccessible lets invoke work even if the class is not public.
        Object bridge = shadowOf(page).getJavascriptInterface("X5JsBridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        // cb stands in the callback argument; no test here reads a reply.
        call.invoke(bridge, name, data, "cb");
    }

    /** The main screen's tab behind that footer button, the main screen opened for that user (null: logged out). */
    private static MainActivity tab(String wechatCode, int footer) throws Exception {
        Host.server();
        // A null code skips the login, which the guide test uses to run logged out.
        if (wechatCode != null) Host.login(wechatCode);
        MainActivity main = Host.main().get();
        main.findViewById(footer).performClick();
        // The return value is dropped; the call is made so the tab is brought up before the caller
        // looks into it.
        Host.shownTab(main);
        return main;
    }

    @Test
    public void theMessageCenterListsTheNoticesOpensOneAndMarksThemReadOnLeaving() throws Exception {
        // start is taken before anything runs, so the NOTICE time stored when the center closes
        // must be at or after it.
        long start = System.currentTimeMillis();
        tab("wx-code-10001", R.id.footer_mine).findViewById(R.id.tv_news_center).performClick();
        Intent opened = Screens.started();
        assertEquals(NewsCenterActivity.class.getName(), opened.getComponent().getClassName());
        // The center is built with a controller rather than Screens.open so that the test can
        // later drive it through pause, stop and destroy.
        ActivityController<NewsCenterActivity> center = Robolectric.buildActivity(NewsCenterActivity.class, opened).setup();
        RecyclerView notices = list(center.get().getWindow().getDecorView(), 3);
        assertEquals("端午节休市安排", text(row(notices, 0), R.id.tv_title));
        row(notices, 0).performClick();
        Intent notice = Screens.started();
        assertEquals(SchemeFilterActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(Uri.parse("http://127.0.0.1:18480/h5/notice-1"), notice.getParcelableExtra("scheme_uri"));
        // Leaving the center is what stores the read time, which the assert reads back from Hawk
        // under NOTICE.
        center.pause().stop().destroy();
        assertTrue(Hawk.<Long>get("NOTICE") >= start);
    }

    @Test
    public void aGuideArticleShowsItsTextOrPlaysItsVideo() throws Exception {
        View newcomer = tab(null, R.id.footer_strategy).findViewById(R.id.rl_newcomer);
        Host.idleUntil(newcomer::hasOnClickListeners); // the home icons' answer
        newcomer.performClick();
        // The guide holds two entries, a video lesson at row 0 and a text article at row 1. The
        // same detail screen shows either, with the video frame visible or gone.
        RecyclerView guide = list(Screens.open(InvestRequiredActivity.class, Screens.started()).getWindow().getDecorView(), 2);
        row(guide, 0).performClick();
        GettingStartedDetailActivity video = Screens.open(GettingStartedDetailActivity.class, Screens.started());
        View screen = video.getWindow().getDecorView();
        Host.idleUntil(() -> "三分钟学会下单".equals(text(screen, R.id.tv_title_detail)));
        assertEquals("演示市价单、限价单与止盈止损。", text(screen, R.id.tv_content_detail).trim());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_video_master_explain).getVisibility());
        // The guide list is still attached after the first detail opens, so row 1 is tapped on the
        // same list.
        row(guide, 1).performClick();
        GettingStartedDetailActivity article = Screens.open(GettingStartedDetailActivity.class, Screens.started());
        View page = article.getWindow().getDecorView();
        // Only the article's opening words are checked, by prefix.
        Host.idleUntil(() -> text(page, R.id.tv_content_detail).startsWith("期货采用保证金交易"));
        assertEquals(View.GONE, page.findViewById(R.id.fl_video_master_explain).getVisibility());
    }

    @Test
    public void theLiveRoomsProgramButtonListsTheCoursesRecordedLessons() throws Exception {
        StrategyTeamDetailActivity detail = Screens.strategy(tab("wx-code-10001", R.id.footer_strategy), 1, StrategyTeamDetailActivity.class);
        // This first call only waits for the live-room fragment to attach before the tab strip is
        // tapped.
        fragment(detail, LiveRoomTabFragment.class);
        ((android.view.ViewGroup) detail.findViewById(R.id.tl_subject)).getChildAt(1).performClick();
        // After the second tab is tapped, the fragment is looked up again. Its list must hold four
        // messages, and the program button sits in the first.
        RecyclerView chat = list(fragment(detail, LiveRoomTabFragment.class).getView(), 4);
        row(chat, 0).findViewById(R.id.tv_before_program).performClick();
        VideoProgramActivity program = Screens.open(VideoProgramActivity.class, Screens.started());
        // The program screen shows three lessons inside a VideoFragment.
        RecyclerView lessons = list(fragment(program, VideoFragment.class).getView(), 3);
        assertEquals("早盘直播：黑色系机会", text(row(lessons, 1), R.id.tv_video_name));
    }

    @Test
    public void aWebPageLoadsWithTheUsersTokenAndItsBridgeOpensLinksAndClosesThePage() throws Exception {
        MainActivity main = tab("wx-code-10001", R.id.footer_community);
        RecyclerView masters = main.findViewById(R.id.rv_master_list);
        // The masters' list is waited on inline because this file's list helper is fixed to
        // R.id.rv.
        Host.idleUntil(() -> masters.getAdapter() != null && masters.getAdapter().getItemCount() == 2);
        row(masters, 0).performClick(); // 王老师
        MasterMainActivity master = Screens.open(MasterMainActivity.class, Screens.started());
        Host.idleUntil(() -> "王老师".equals(text(master.getWindow().getDecorView(), R.id.tv_master_name)));
        master.findViewById(R.id.tv_more_intro).performClick();
        WebActivity web = Screens.open(WebActivity.class, Screens.started());
        assertEquals("关于老师", text(web.getWindow().getDecorView(), R.id.toolbar_title));
        // getWeb_x5().getView() yields the platform WebView, whose shadow records the loads and
        // the script interfaces.
        WebView page = (WebView) ((WebFragment) web.getFragment()).getWeb_x5().getView();
        // The loaded address is the intro address with the logged-in user's token appended as a
        // _token query parameter.
        assertEquals("http://127.0.0.1:18480/h5/master-20001?_token=" + UserKt.getCurrentUser(User.Companion).getToken(), shadowOf(page).getLastLoadedUrl());

        // A nav to an address on the stub server's host starts the scheme filter with that address
        // unchanged.
        callBridge(page, "nav", "{\"url\":\"http://127.0.0.1:18480/h5/notice-2\"}");
        Intent link = Screens.started();
        assertEquals(SchemeFilterActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(Uri.parse("http://127.0.0.1:18480/h5/notice-2"), link.getParcelableExtra("scheme_uri"));
        callBridge(page, "nav", "{\"url\":\"https://news.example.com/a\"}"); // another host gets no token
        // The scheme filter is built for the outside address and in turn starts a web screen,
        // whose last load must carry no token.
        Screens.open(SchemeFilterActivity.class, Screens.started());
        WebActivity outside = Screens.open(WebActivity.class, Screens.started());
        assertEquals("https://news.example.com/a", shadowOf((WebView) ((WebFragment) outside.getFragment()).getWeb_x5().getView()).getLastLoadedUrl());
        // A finish sent through the bridge closes the web screen that holds the page; the test
        // waits until isFinishing turns true.
        callBridge(page, "finish", "");
        Host.idleUntil(web::isFinishing);
    }
}
