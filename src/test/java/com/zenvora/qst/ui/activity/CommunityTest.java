/*
 * Drives the masters' community screens end to end under Robolectric against the stub server. Each
 * test starts the server, opens the main screen through Host, taps through the footer, rows and
 * links, and asserts texts, row counts and the intents each tap starts. The helpers chain:
 * community returns the tab's view, list waits for a list to hold an exact number of rows, and
 * masterPage builds on both to reach the first master's page. communityPosts checks the post that
 * two tests tap. Host keeps the running app between steps, so the After hook stops it after every
 * test.
 */
package com.zenvora.qst.ui.activity;

import static com.zenvora.qst.ui.activity.Screens.row;
import static com.zenvora.qst.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.zenvora.qst.R;
import com.zenvora.qst.base.SchemeFilterActivity;
import com.zenvora.qst.base.WebActivity;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.ui.fragment.StrategyTabFragment;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import stubs.server.StubServer;

/** The masters' community: the tab, a post and its pictures, a master's page, the master place and the masters' views on a signal. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * Runs after each test, whether it passed or failed, so the next test never meets an app left
     * running.
     */
    @After
    public void stop() {
        Host.stop();
    }

    /**
     * Looks the list up once, then waits until its adapter is set and reports exactly count rows.
     * The check is for equality, so the wait also holds until a list shrinks after a filter, which
     * the tag taps below depend on.
     */
    private static RecyclerView list(View parent, int id, int count) throws Exception {
        RecyclerView list = parent.findViewById(id);
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The community tab, opened from the main screen's footer. */
    private static View community() throws Exception {
        // The server is started before the main screen opens, so the tab's requests find it.
        Host.server();
        MainActivity main = Host.main().get();
        main.findViewById(R.id.footer_community).performClick();
        // shownTab returns the fragment that the footer tap brought up, and the finders below
        // search its root view.
        return Host.shownTab(main).getView();
    }

    /** The first master's page, opened by a tap on their row in the community tab. */
    private static MasterMainActivity masterPage() throws Exception {
        // The masters' list must hold both rows before row 0 is tapped. The tap only starts an
        // intent, which started() hands back so that the page can be built from it.
        row(list(community(), R.id.rv_master_list, 2), 0).performClick();
        Intent master = Screens.started();
        // The master reaches the page as the intent's id extra; the signal test checks the same id
        // from another entry point.
        assertEquals("c-1001", master.getStringExtra("id"));
        return Screens.open(MasterMainActivity.class, master);
    }

    @Test
    public void theCommunityTabListsMastersTagsAndPostsAndATagFiltersThePosts() throws Exception {
        View screen = community();
        // posts keeps the same RecyclerView object, so after the tag tap it reads the refiltered
        // rows without a second lookup.
        RecyclerView posts = list(screen, R.id.rv_info_stream, 5); // the header and four posts
        RecyclerView masters = list(screen, R.id.rv_master_list, 2), tags = list(screen, R.id.rv_info_tag, 4);
        assertEquals("王老师", text(row(masters, 0), R.id.tv_master_name));
        assertEquals("交易日志", text(row(tags, 2), R.id.tv_tag_name));
        // The tag tap narrows the feed, and the wait for two rows (the header plus one post) is
        // what shows that the filter ran. The brief that sits at row 3 in the full feed moves to
        // row 1.
        row(tags, 2).performClick();
        list(screen, R.id.rv_info_stream, 2);
        assertEquals("本周两笔套利均止盈，收益1.2%。", text(row(posts, 1), R.id.tv_comment_content));
    }

    @Test
    public void aMastersRowOpensTheirPageWhichShowsTheMasterAndTheirPostsAndLeadsToTheirIntroduction() throws Exception {
        MasterMainActivity page = masterPage();
        View screen = page.getWindow().getDecorView();
        // The name arrives with the server's answer, so the counters below are read only after it
        // has shown.
        Host.idleUntil(() -> "王老师".equals(text(screen, R.id.tv_master_name)));
        assertEquals("3", text(screen, R.id.tv_article_value));
        assertEquals("3200", text(screen, R.id.tv_subscribe_value));
        // Three posts appear unfiltered; the fourth tag cuts them to one.
        list(screen, R.id.rv_info_stream, 3);
        RecyclerView tags = list(screen, R.id.rv_info_tag, 4);
        row(tags, 3).performClick(); // 分析
        list(screen, R.id.rv_info_stream, 1);
        // The intro link opens the shared web screen, which gets its title and url as extras,
        // rather than a screen of its own.
        screen.findViewById(R.id.tv_more_intro).performClick();
        Intent intro = Screens.started();
        assertEquals(WebActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("关于老师", intro.getStringExtra("__title"));
        assertEquals("http://127.0.0.1:18480/h5/master-20001", intro.getStringExtra("url"));
    }

    @Test
    public void aVoicePostPlaysOnATapAndPausesOnTheNext() throws Exception {
        String clip = "http://127.0.0.1:18480/upload/files/a4.mp3";
        // MediaInfo(30000, 0) registers a 30000 ms duration with no preparation delay for exactly
        // this source. The player built for the clip's address therefore prepares without fetching
        // anything.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(30000, 0)); // the device's decoder
        MasterMainActivity page = masterPage();
        View voice = row(list(page.getWindow().getDecorView(), R.id.rv_info_stream, 3), 0);
        assertEquals("今日关注钢厂限产消息。", text(voice, R.id.tv_voice_content));
        // The player view is the first child of fl_voice. Its child 0 holds the play/pause glyph
        // and its child 3 holds the position/duration label, which are the indices the asserts
        // read.
        ViewGroup player = (ViewGroup) ((ViewGroup) voice.findViewById(R.id.fl_voice)).getChildAt(0);
        player.performClick();
        // The label reads 00:00/00:30 once the player has prepared: the registered 30000 ms is 30
        // seconds, and the position is still zero.
        Host.idleUntil(() -> "00:00/00:30".equals(((TextView) player.getChildAt(3)).getText().toString()));
        assertEquals("❚❚", ((TextView) player.getChildAt(0)).getText().toString());
        // A second tap on the same view toggles the player back. The glyph is asserted without a
        // wait, so the change must show at once.
        player.performClick();
        assertEquals("▶", ((TextView) player.getChildAt(0)).getText().toString());
    }

    @Test
    public void theMasterPlaceOpensOnTheTabItsLinkNamesAndATradingLogOpensItsArticle() throws Exception {
        Host.server();
        // Logs in before opening main. The place screen is then reached only through Screens.link,
        // which resolves the link path into the activity.
        Host.login("wx-code-10001");
        Host.main(); // no tap in the app opens the master place: a link does
        MasterPlaceActivity place = Screens.link("/master/place/1", MasterPlaceActivity.class);
        View screen = place.getWindow().getDecorView();
        // One trading log is expected. Its tap starts the scheme filter with the article's address
        // as a Uri extra, not a web screen directly.
        RecyclerView logs = list(screen, R.id.rv_deal_log, 1);
        assertEquals("6月交易日志", text(row(logs, 0), R.id.tv_title_deal_log));
        row(logs, 0).performClick();
        Intent article = Screens.started();
        assertEquals(SchemeFilterActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(Uri.parse("https://articles.example/static-page/article/index.html?id=a2"), article.getParcelableExtra("scheme_uri"));
    }

    @Test
    public void aSignalsCommentsShowTheMastersViewsInTextAndVideoWhichLeadToTheMastersPage() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        // Opens strategy 1's detail screen from main. The signals tab is a fragment that attaches
        // later, so it is caught by polling the fragment manager.
        StrategyTeamDetailActivity detail = Screens.strategy(Host.main().get(), 1, StrategyTeamDetailActivity.class);
        // The one-slot array lets the lambda hand out the fragment it finds, because a lambda can
        // capture only effectively final locals.
        Fragment[] signals = new Fragment[1];
        Host.idleUntil(() -> (signals[0] = detail.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof StrategyTabFragment).findFirst().orElse(null)) != null);
        // The tap goes to the first signal's comment area, not to the row itself; that area leads
        // to the masters' views.
        row(list(signals[0].getView(), R.id.rv, 2), 0).findViewById(R.id.rl_strategy_comment).performClick();
        MasterStrategyActivity views = Screens.open(MasterStrategyActivity.class, Screens.started());
        RecyclerView list = list(views.getWindow().getDecorView(), R.id.rv_master_strategy, 2);
        // Row 0 is the video view and row 1 the text view. The local named text does not hide the
        // static text helper, because Java keeps variable and method names apart, so text(...)
        // calls still reach the helper.
        View video = row(list, 0), text = row(list, 1);
        assertEquals("赵老师", text(video, R.id.tv_stream_name));
        assertEquals(View.VISIBLE, video.findViewById(R.id.fl_master_strategy_explain).getVisibility());
        assertEquals("王老师", text(text, R.id.tv_stream_name));
        assertEquals("港口库存回升，铁矿短线承压。", text(text, R.id.tv_master_strategy_content));
        // Tapping the text view opens the master's page with the same id that the community row
        // passes.
        text.performClick();
        Intent master = Screens.started();
        assertEquals(MasterMainActivity.class.getName(), master.getComponent().getClassName());
        assertEquals("c-1001", master.getStringExtra("id"));
    }

    /** The posts of the community tab, opened from the main screen's footer: the header and four posts, the brief with two pictures third. */
    private static RecyclerView communityPosts() throws Exception {
        // Checking the brief at row 3 here makes both tests that use it fail at this point, not at
        // a wrong tap, if the feed order changes.
        RecyclerView posts = list(community(), R.id.rv_info_stream, 5);
        assertEquals("本周两笔套利均止盈，收益1.2%。", text(row(posts, 3), R.id.tv_comment_content));
        return posts;
    }

    @Test
    public void aPictureTapInAPostShowsItsPicturesAtTheOneTapped() throws Exception {
        // The tap goes to child 1 of multi_image, the second picture, so the pager must open at
        // index 1 of 2.
        RecyclerView posts = communityPosts();
        ((ViewGroup) row(posts, 3).findViewById(R.id.multi_image)).getChildAt(1).performClick();
        ViewPager pictures = Screens.open(ImagePagerActivity.class, Screens.started()).findViewById(R.id.vp_image);
        assertEquals(2, pictures.getAdapter().getCount());
        assertEquals(1, pictures.getCurrentItem());
        // The pager keeps both pages as children. The wait passes only when both ImageViews hold a
        // drawable, not just the page in view.
        Host.idleUntil(() -> ((ImageView) pictures.getChildAt(0)).getDrawable() != null && ((ImageView) pictures.getChildAt(1)).getDrawable() != null);
    }

    @Test
    public void aPostTapShowsThePostWhichTheUserFollowsAndUnfollowsOnceLoggedIn() throws Exception {
        RecyclerView posts = communityPosts();
        row(posts, 3).performClick();
        View post = Screens.open(MasterInfoDetailActivity.class, Screens.started()).getWindow().getDecorView();
        Host.idleUntil(() -> "6月交易日志".equals(text(post, R.id.tv_detail_title)));
        assertEquals("赵老师", text(post, R.id.tv_detail_name));
        assertEquals("本周两笔套利均止盈，收益1.2%。", text(post, R.id.tv_detail_content));
        // The same follow button is used logged out and then logged in, without reopening the
        // post, so the login must take effect on the screen already open.
        post.findViewById(R.id.tv_detail_follow).performClick(); // logged out
        Host.idleUntil(() -> "请先登录".equals(Host.toast()));
        Host.login("wx-code-10001");
        post.findViewById(R.id.tv_detail_follow).performClick();
        Host.idleUntil(() -> "已关注".equals(text(post, R.id.tv_detail_follow)));
        // attentions reads what the stub server stored for user 10001. It holds one BRIEF target
        // with the post's id a2, and the list is empty again after the second tap.
        assertEquals("[{\"targetType\":\"BRIEF\",\"targetId\":\"a2\"}]", StubServer.attentions("10001"));
        post.findViewById(R.id.tv_detail_follow).performClick();
        Host.idleUntil(() -> "关注".equals(text(post, R.id.tv_detail_follow)));
        assertEquals("[]", StubServer.attentions("10001"));
    }
}
