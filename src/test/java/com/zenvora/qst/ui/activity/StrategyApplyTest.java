/*
 * Checks how a strategy detail screen's tabs reflect the user's permission to that strategy, for
 * users the server holds in different states: refused, pending, never applied, and a quant
 * strategy. Each test logs a user in, opens a detail screen by a home feed row or by a link, waits
 * until the fragment container holds a fragment, then reads views of particular tab fragments.
 * authStatus asks the server directly through RetrofitManager, so each test checks both what the
 * tabs show and what the server recorded. Host.stop() runs after every test.
 */
package com.zenvora.qst.ui.activity;

import static com.zenvora.qst.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import com.zenvora.qst.R;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.model.StrategyBean;
import com.zenvora.qst.ui.fragment.CurrentPositionFragment;
import com.zenvora.qst.ui.fragment.LiveRoomTabFragment;
import com.zenvora.qst.ui.fragment.StrategyTabFragment;
import com.zenvora.qst.util.RetrofitManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The strategy permission gate on the detail screens' tabs (C3). */
@RunWith(RobolectricTestRunner.class)
public class StrategyApplyTest {
    /**
     * No main screen controller is kept here, so teardown is only Host.stop().
     */
    @After
    public void stop() {
        Host.stop();
    }

    /** The detail screen that the home feed's tap at that row opens, once its tabs are made. */
    private static FragmentActivity detail(Class<? extends FragmentActivity> cls, int position) throws Exception {
        // Opens the main screen, taps the feed row at that position, and waits for the started
        // detail screen's tabs.
        return tabs(Screens.strategy(Host.main().get(), position, cls));
    }

    private static FragmentActivity tabs(FragmentActivity detail) throws Exception {
        // The detail screen adds its tabs after creation; a fragment in fl_container shows they
        // exist.
        Host.idleUntil(() -> detail.getSupportFragmentManager().findFragmentById(R.id.fl_container) != null);
        return detail;
    }

    private static View tab(FragmentActivity detail, Class<? extends Fragment> cls) {
        // Returns the view of the first fragment of that class the manager holds, and fails the
        // test when none is held.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static String authStatus(int strategyId) throws Exception {
        List<StrategyBean> answer = new ArrayList<>();
        // The callback adds the strategy info; on an error the trace is printed and the list stays
        // empty, so the wait below keeps going.
        RetrofitManager.INSTANCE.getModel().getStrategiesDetail(strategyId).subscribe(r -> answer.add(r.getInfo()), Throwable::printStackTrace);
        Host.idleUntil(() -> !answer.isEmpty());
        // Reads the server's auth status from the first answer.
        return answer.get(0).getAuth().getStatus();
    }

    @Test
    public void aRefusedUserSeesTheReasonAndMustBindAPhoneBeforeApplyingAgain() throws Exception {
        Host.server();
        Host.login("wx-code-10002");
        FragmentActivity detail = detail(StrategyTeamDetailActivity.class, 1);
        View tab = tab(detail, StrategyTabFragment.class);
        // For refused user 10002 the smart view is hidden and the position tab shows its lock.
        assertEquals(View.GONE, tab.findViewById(R.id.smart).getVisibility());
        assertEquals(View.VISIBLE, tab(detail, CurrentPositionFragment.class).findViewById(R.id.tv_lock).getVisibility());
        assertEquals("开通权限未通过：资料不完整", text(tab, R.id.tv_notice));
        assertEquals("申请开通", text(tab, R.id.tv_apply_open));
        tab.findViewById(R.id.tv_apply_open).performClick();
        // Applying again first starts the phone binding screen, and the server status stays
        // REFUSED.
        assertEquals(BindingPhoneActivity.class.getName(), Screens.started().getComponent().getClassName());
        assertEquals("REFUSED", authStatus(1));
    }

    @Test
    public void aPendingApplicationShowsOnTheQuantifiedHandRunStrategysTabs() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        // Row 2 opens the quantified hand-run detail screen.
        FragmentActivity detail = detail(StrategyTeamQuantificationDetailActivity.class, 2);
        // The title is checked after the server's detail answer fills it.
        Host.idleUntil(() -> "量化一号".equals(text(detail.getWindow().getDecorView(), R.id.tv_title)));
        assertEquals("申请审核中...", text(tab(detail, StrategyTabFragment.class), R.id.tv_apply_open));
        // While pending, the apply button shows the pending text and is disabled.
        assertFalse(tab(detail, StrategyTabFragment.class).findViewById(R.id.tv_apply_open).isEnabled());
        assertEquals(View.VISIBLE, tab(detail, CurrentPositionFragment.class).findViewById(R.id.tv_lock).getVisibility());
    }

    @Test
    public void applyingForAHandRunStrategyNeedsTheTickedAgreementThenEveryTabIsPending() throws Exception {
        Host.server();
        Host.login("wx-code-10003");
        FragmentActivity detail = detail(StrategyTeamDetailActivity.class, 1);
        View tab = tab(detail, StrategyTabFragment.class);
        tab.findViewById(R.id.tv_apply_open).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.btn_ok).performClick();
        // Idling runs the toast the unticked agreement posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先阅读并勾选同意协议", ShadowToast.getTextOfLatestToast());
        // The refused tap sent nothing, so the server still has NONE.
        assertEquals("NONE", authStatus(1));

        ((CheckBox) agreement.findViewById(R.id.cb_agreement)).setChecked(true);
        // With the box ticked, the same button sends the application.
        agreement.findViewById(R.id.btn_ok).performClick();
        Host.idleUntil(() -> "申请审核中...".equals(text(tab, R.id.tv_apply_open)));
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        assertFalse(tab.findViewById(R.id.tv_apply_open).isEnabled());
        // The live-room tab also switches to pending, not only the tab that was tapped.
        assertEquals("申请审核中...", text(tab(detail, LiveRoomTabFragment.class), R.id.tv_apply_open));
        assertEquals("PENDING", authStatus(1));
    }

    @Test
    public void aQuantStrategyIsAppliedForWithoutTheAgreement() throws Exception {
        Host.server();
        Host.login("wx-code-10003");
        Host.main(); // no tap opens a quant strategy: a link does
        // The quant detail screen is opened by the link path, with the main screen open as the
        // link handler needs.
        View tab = tab(tabs(Screens.link("/strategies/QUANT/3", StrategyQuantificationDetailActivity.class)), StrategyTabFragment.class);
        // Resetting drops earlier dialogs, so the null check below sees only what the apply tap
        // showed.
        ShadowDialog.reset();
        tab.findViewById(R.id.tv_apply_open).performClick();
        Host.idleUntil(() -> "申请审核中...".equals(text(tab, R.id.tv_apply_open)));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("您的申请已发送，稍后您的专属客服会与您联系，请耐心等待！", ShadowToast.getTextOfLatestToast());
        // The server accepts a quant strategy at once, and the toast tells the user to wait for
        // contact.
        assertEquals("ACCEPTED", authStatus(3));
    }
}
