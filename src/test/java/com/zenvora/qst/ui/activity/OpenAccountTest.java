/*
 * Drives the account-opening screens with Robolectric against Host's server. Each test starts
 * Host.server(), logs a user in by a code, then walks from the main screen through taps, links and
 * scan results to the screen under test, building each screen from the intent the app actually
 * fired. The helpers chain: intro leads to idCard, and application leads to review, which uses
 * scan, while form and fill work on any application screen. intro and scan keep the main screen in
 * the static mainScreen, which leave tears down after every test before Host.stop().
 */
package com.zenvora.qst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.orhanobut.hawk.Hawk;
import com.wildma.idcardcamera.camera.CameraActivity;
import com.zenvora.qst.R;
import com.zenvora.qst.base.SchemeFilterActivity;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.ui.dialog.CheckAgreementTipsDialog;
import com.zenvora.qst.ui.dialog.SignTipDialog;
import com.zenvora.qst.ui.dialog.StartSignTipsDialog;
import com.zenvora.qst.ui.dialog.UploadPictureTipsDialog;
import com.zenvora.qst.ui.view.InviteCodeView;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Opening an account: the introduction and invite code (O1), the ID card upload (O2), the finance form and its signing (O3), the report scan (O4), the application and its completion (O5). */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountTest {
    /**
     * Static because the static helpers intro and scan assign it; leave is the only place that
     * releases it.
     */
    private static ActivityController<MainActivity> mainScreen;

    /** Leaves the main screen, as the user does, so its polls stop. */
    @After
    public void leave() {
        // Runs the main screen through pause, stop and destroy so its polling ends before the next
        // test; the null check covers a test that never opened it.
        if (mainScreen != null) mainScreen.pause().stop().destroy();
        // Cleared because the static field outlives the test, so the next test's leave does not
        // destroy an already destroyed screen.
        mainScreen = null;
        Host.stop();
    }

    /** Builds the screen that the app started. */
    private static <T extends Activity> T built(Class<T> screen) throws Exception {
        // startedOf supplies the real started intent, so extras the app put on it reach the
        // screen; setup runs it through create, start and resume.
        return Robolectric.buildActivity(screen, startedOf(screen)).setup().get();
    }

    /** A tap the user makes a while after the last one (repeated taps within a second or so are dropped). */
    private static void tap(Activity activity, int id) {
        // Advancing the main looper's clock by two seconds also runs whatever the app posted in
        // that time, such as the previous screen's delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
    }

    /** Waits for the app to start that screen, passing over what else it started (the scanner, screens started after it). */
    private static Intent startedOf(Class<? extends Activity> screen) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        Host.idleUntil(() -> {
            // Each getNextStartedActivity call removes an intent from the queue, so intents passed
            // over here are consumed and never seen by a later startedOf; the loop stops at the
            // first match and leaves later intents queued.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
            // Returning false lets Host.idleUntil try again, so a screen started later, after a
            // server answer, is still found.
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Waits for a toast by comparing only the latest one, so a toast replaced by another before
     * the check is missed.
     */
    private static void toast(String text) throws Exception {
        // Before any toast the latest text is null, and equals then returns false, so the wait
        // goes on.
        Host.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The introduction, from the first page of the home tab's banner (a link that SchemeFilterActivity hands on). */
    private static OpenAccountPrepareActivity intro() throws Exception {
        // User 10001 is logged in before the main screen opens, so the home feed loads as that
        // user.
        Host.login("wx-code-10001");
        mainScreen = Host.main();
        RecyclerView feed = mainScreen.get().findViewById(R.id.rv_strategy);
        ViewGroup[] pages = new ViewGroup[1];
        // The wait needs both rows in the feed and pages in the banner of row 0; the assignment
        // inside the condition keeps that page container for the click after the wait, and the &&
        // keeps row 0 from being read while the feed is empty.
        Host.idleUntil(() -> feed.getAdapter().getItemCount() > 0
                && (pages[0] = (ViewGroup) ((ViewGroup) Screens.row(feed, 0).findViewById(R.id.view_banner)).getChildAt(0)).getChildCount() > 0);
        // Clicking the first page fires the link that startedOf picks up next.
        pages[0].getChildAt(0).performClick();
        Intent link = startedOf(SchemeFilterActivity.class);
        assertEquals("qsb://app/transaction/openAccount", link.getParcelableExtra("scheme_uri").toString());
        // Building the link screen lets it route the link on; the screen it starts is the one
        // built next.
        Robolectric.buildActivity(SchemeFilterActivity.class, link).setup();
        return built(OpenAccountPrepareActivity.class);
    }

    /** The ID card upload, through the introduction's 开户 and the invite code. */
    private static IdentityCardUploadActivity idCard() throws Exception {
        intro().findViewById(R.id.tv_open_account).performClick();
        InviteCodeActivity invite = built(InviteCodeActivity.class);
        ((InviteCodeView) invite.findViewById(R.id.icv_code)).setText("123456");
        // tap, not performClick, because typing the code and tapping happen with no time between
        // them.
        tap(invite, R.id.tv_next);
        return built(IdentityCardUploadActivity.class);
    }

    @Test
    public void theIntroductionShowsItsBannerAndOpeningAsksTheInviteCodeThenTheIdCard() throws Exception {
        // Every test starts the server first; the helpers log in and open screens against it.
        Host.server();
        OpenAccountPrepareActivity intro = intro();
        ViewPager banner = (ViewPager) ((ViewGroup) intro.findViewById(R.id.view_banner)).getChildAt(0);
        // The introduction's own banner loads later, so the test waits until its pager holds
        // exactly one page.
        Host.idleUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 1);

        intro.findViewById(R.id.tv_open_account).performClick();
        InviteCodeActivity invite = built(InviteCodeActivity.class);
        InviteCodeView code = invite.findViewById(R.id.icv_code);
        code.setText("12");
        code.setText("12a");
        assertEquals("12", code.getText().toString()); // digits only
        // Two digits leave next disabled; the six-digit code below enables it.
        assertTrue(!invite.findViewById(R.id.tv_next).isEnabled());
        code.setText("123456");
        tap(invite, R.id.tv_next);
        // Only checks that the ID card upload was started, without building it.
        startedOf(IdentityCardUploadActivity.class);

        // A second visit from the same introduction, to check what the invite screen kept.
        intro.findViewById(R.id.tv_open_account).performClick();
        InviteCodeActivity again = built(InviteCodeActivity.class);
        assertEquals("123456", ((TextView) again.findViewById(R.id.icv_code)).getText().toString()); // kept for the next visit
        assertTrue(again.findViewById(R.id.tv_next).isEnabled());
    }

    /** Picks one side's picture with the camera (the stand-in answers at once) or, with a uri, from the album. */
    private static void pick(IdentityCardUploadActivity activity, int side, Uri album) throws Exception {
        // Granting camera and storage up front keeps a permission prompt from coming between the
        // tap and the picker dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(side).performClick();
        // The latest dialog is the side's picker; a null album chooses the camera entry, otherwise
        // the album entry.
        ShadowDialog.getLatestDialog().findViewById(album == null ? R.id.tv_take_a_picture : R.id.tv_album_picture).performClick();
        ShadowActivity.IntentForResult asked = MainActivityTest.nextStartedForResult(activity);
        if (album != null) {
            assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
            // The album's answer carries the picture's uri as its data; the camera path below is
            // skipped.
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(album));
            return;
        }
        assertEquals(CameraActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The camera screen is built from the same intent, and its result code and intent are
        // relayed back as the upload screen's activity result.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, asked.intent).setup().get();
        shadowOf(activity).receiveResult(asked.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    @Test
    public void bothSidesOfTheIdCardAreUploadedAndSent() throws Exception {
        Host.server();
        IdentityCardUploadActivity upload = idCard();
        pick(upload, R.id.iv_identity_portrait, null);
        pick(upload, R.id.iv_identity_emblem, null);
        upload.findViewById(R.id.tv_submit_identity_info).performClick();
        toast("上传成功"); // the server takes only both pictures' addresses
        assertTrue(upload.isFinishing());
    }

    @Test
    public void aMissingSideAndABadPickAreTold() throws Exception {
        Host.server();
        IdentityCardUploadActivity upload = idCard();
        pick(upload, R.id.iv_identity_portrait, null);
        // Submitting with only the portrait side picked shows UploadPictureTipsDialog instead of
        // sending.
        upload.findViewById(R.id.tv_submit_identity_info).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UploadPictureTipsDialog);

        // A media uri that the resolver has no row for, so reading the picture fails and the
        // failure toast follows.
        pick(upload, R.id.iv_identity_emblem, Uri.parse("content://media/external/images/media/404"));
        toast("获取照片失败，请重新选取");
    }

    /**
     * Fills both fields and taps submit, then leaves the caller to check what the form did.
     */
    private static void fill(Activity form, String name, String idNo) {
        ((EditText) form.findViewById(R.id.et_input_username)).setText(name);
        ((EditText) form.findViewById(R.id.et_input_identity_num)).setText(idNo);
        tap(form, R.id.tv_submit_identity_info);
    }

    /** The finance form, from the application screen's 开户申请表. */
    private static FinanceApplyFormInputActivity form(Activity review) throws Exception {
        tap(review, R.id.tv_form);
        return built(FinanceApplyFormInputActivity.class);
    }

    /** User 10001's application screen, which a scanned report opens. */
    private static Activity application() throws Exception {
        Host.login("wx-code-10001");
        // A report address ending in forapp=1, which review scans and the server takes.
        return review("https://report.example/r/1.pdf?forapp=1").get();
    }

    @Test
    public void theFinanceFormIsSentForItsSignForm() throws Exception {
        Host.server();
        FinanceApplyFormInputActivity form = form(application());
        fill(form, "张三", "11010519491231002X");
        // The signing screen is started for a result, with request code 123.
        ShadowActivity.IntentForResult asked = MainActivityTest.nextStartedForResult(form);
        assertEquals(123, asked.requestCode);
        FinanceApplyFormSignActivity sign = Screens.open(FinanceApplyFormSignActivity.class, asked.intent);
        // The layout holds a Tencent X5 WebView; getView gives the platform WebView inside it,
        // whose shadow records the loaded address.
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) sign.findViewById(R.id.web_form)).getView();
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/h5/apply-form")); // the form the server made
        assertTrue(ShadowDialog.getLatestDialog() instanceof StartSignTipsDialog); // read it first
        // Dismisses the start tip before the signing controls are used.
        Host.click(Host.dialog(), R.id.tv_i_see);

        // Clicks go through the decor view because the sign and agree controls are looked up from
        // the window.
        Host.click(sign.getWindow().getDecorView(), R.id.tv_sign);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CheckAgreementTipsDialog); // not ticked
        Host.click(Host.dialog(), R.id.tv_certain);
        Host.click(sign.getWindow().getDecorView(), R.id.cb_agree);
        Host.click(sign.getWindow().getDecorView(), R.id.tv_sign);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignTipDialog);
        Host.click(Host.dialog(), R.id.tv_confirm_commit);
        assertTrue(sign.isFinishing());
        // Relays the signing screen's result to the form, as the framework would on return.
        shadowOf(form).receiveResult(asked.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        assertTrue(form.isFinishing()); // signed: the form closes too
    }

    @Test
    public void theFormRefusesALongNameAndABadIdLengthAndTellsARefusedOne() throws Exception {
        Host.server();
        Activity application = application();
        FinanceApplyFormInputActivity form = form(application);
        // A six-character name is refused locally; the two-character name below passes.
        fill(form, "张三丰一二三", "11010519491231002X");
        assertEquals("对不起，户名格式错误", ShadowToast.getTextOfLatestToast());
        // A 16-character ID number is refused for its length.
        fill(form, "张三", "1101051949123100");
        assertEquals("对不起，身份证号码格式错误", ShadowToast.getTextOfLatestToast());
        // Eighteen characters ending in A have a valid length, so the form sends it and the
        // server's refusal shows as a toast.
        fill(form, "张三", "11010519491231002A");
        toast("提交失败，请重新提交");

        FinanceApplyFormInputActivity next = form(application); // the form again, on its next visit
        // The refused ID number is still in the form on its next visit, and the name was saved
        // under the Hawk key accountName.
        assertEquals("11010519491231002A", ((EditText) next.findViewById(R.id.et_input_identity_num)).getText().toString());
        assertEquals("张三", Hawk.get("accountName"));
    }

    /** Scans the codes from the mine tab of the main screen, the scanner app answering with each. */
    private static void scan(String... codes) throws Exception {
        mainScreen = Host.main();
        MainActivity main = mainScreen.get();
        main.findViewById(R.id.footer_mine).performClick();
        // Registering an app for the scan action makes that intent resolvable on the shadow
        // package manager.
        Intent scanner = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.google.zxing.client.android";
        app.activityInfo.name = "CaptureActivity";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(scanner, app); // the scanner app is installed
        // Each code gets its own tap on scan, with tap's two-second spacing so later taps are not
        // dropped.
        for (String code : codes) {
            tap(main, R.id.tv_scan);
            ShadowActivity.IntentForResult scan = MainActivityTest.nextStartedForResult(main);
            // The code goes back in the SCAN_RESULT extra with RESULT_OK, as the scanner app would
            // return it.
            shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        }
    }

    /** The application screen that a scanned report opens. */
    private static ActivityController<OpenAccountInfoSubmitActivity> review(String report) throws Exception {
        scan(report);
        toast("二维码扫描成功"); // the server took the report's address
        // startedOf passes over the scanner's intent and builds the application screen from the
        // intent that follows the success toast.
        return Robolectric.buildActivity(OpenAccountInfoSubmitActivity.class, startedOf(OpenAccountInfoSubmitActivity.class)).setup();
    }

    @Test
    public void aScannedReportCodeIsSentAndAnyOtherCodeFails() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        // The report address is scanned first and a plain word second; the second yields the
        // scan-failure screen.
        scan("https://report.example/r/1.pdf?forapp=1", "hello");
        toast("二维码扫描成功"); // the server took the report's address
        startedOf(ScanFailActivity.class);
    }

    @Test
    public void aReportTheServerRefusesIsToldToScanAgain() throws Exception {
        Host.server(); // logged out
        // With no login the server refuses the report, and the app asks for a new scan.
        scan("https://report.example/r/1.pdf?forapp=1");
        toast("网络异常，请重新扫描");
    }

    @Test
    public void aScannedReportShowsTheApplicationWhichCompletesOnceNothingIsMissing() throws Exception {
        Host.server();
        // User 10003 has pictures on the server, so only the finance form is missing at the start.
        Host.login("wx-code-10003"); // the server has this user's ID card pictures
        ActivityController<OpenAccountInfoSubmitActivity> screen = review("https://report.example/r/3.pdf?forapp=1");
        OpenAccountInfoSubmitActivity review = screen.get();
        View root = review.getWindow().getDecorView();
        // The missing-parts line appears once the server's answer is shown.
        Host.idleUntil(() -> Host.shown(root).contains("尚缺：开户申请表"));
        assertTrue(Host.shown(root).contains("https://report.example/r/3.pdf?forapp=1"));
        // Submitting while the form is missing is refused with the toast below.
        tap(review, R.id.tv_submit);
        toast("请先填写开户申请表"); // refused while a part is missing

        review.findViewById(R.id.ll_identity).performClick(); // the pictures go back to the ID upload
        Intent upload = startedOf(IdentityCardUploadActivity.class);
        // The stored picture addresses are passed as extras; the emblem address ends in -2.
        assertTrue(upload.getStringExtra("emblemUrl").endsWith("/upload/files/idcard-10003-2.png"));
        // Once the form is accepted the signing screen starts, which is checked instead of a
        // toast.
        fill(form(review), "王五", "110105194912310021");
        startedOf(FinanceApplyFormSignActivity.class);

        screen.pause().resume(); // back on the application, read again
        // After onResume runs again, the refreshed answer lists nothing missing and shows the new
        // ID number.
        Host.idleUntil(() -> Host.shown(root).contains("资料已齐全，请提交"));
        assertTrue(Host.shown(root).contains("身份证号：110105194912310021"));
        tap(review, R.id.tv_submit);
        toast("资料已提交，请等待审核");
        // After a successful submit the screen shows that the materials were submitted.
        assertTrue(Host.shown(root).contains("开户资料已提交"));
    }
}
