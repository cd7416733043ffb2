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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.hawk.Hawk;
import com.wildma.idcardcamera.camera.CameraActivity;
import com.zenvora.qst.R;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.ui.dialog.UploadPictureTipsDialog;
import com.zenvora.qst.ui.view.InviteCodeView;
import com.zenvora.qst.util.RetrofitManager;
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

/** Opening an account: the introduction and invite code (O1), the ID card upload (O2), the finance form (O3), the report scan (O4). */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountTest {
    private static ActivityController<MainActivity> mainScreen;

    /** Leaves the main screen, as the user does, so its polls stop. */
    @After
    public void leave() {
        if (mainScreen != null) mainScreen.pause().stop().destroy();
        mainScreen = null;
    }

    /** Opens a route as the app does and builds the activity it starts. */
    private static <T extends Activity> T open(String path, Class<T> screen) throws Exception {
        ARouter.getInstance().build(path).navigation(RuntimeEnvironment.getApplication());
        return built(screen);
    }

    private static <T extends Activity> T built(Class<T> screen) throws Exception {
        Intent intent = Host.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A tap the user makes a while after the last one (repeated taps within a second or so are dropped). */
    private static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
    }

    private static void toast(String text) throws Exception {
        Host.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theIntroductionShowsItsBannerAndOpeningAsksTheInviteCodeThenTheIdCard() throws Exception {
        Host.server();
        OpenAccountPrepareActivity intro = open("/transaction/openAccount", OpenAccountPrepareActivity.class);
        ViewPager banner = (ViewPager) ((ViewGroup) intro.findViewById(R.id.view_banner)).getChildAt(0);
        Host.idleUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 1);

        intro.findViewById(R.id.tv_open_account).performClick();
        InviteCodeActivity invite = built(InviteCodeActivity.class);
        InviteCodeView code = invite.findViewById(R.id.icv_code);
        code.setText("12");
        code.setText("12a");
        assertEquals("12", code.getText().toString()); // digits only
        assertTrue(!invite.findViewById(R.id.tv_next).isEnabled());
        code.setText("123456");
        tap(invite, R.id.tv_next);
        assertEquals(IdentityCardUploadActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        intro.findViewById(R.id.tv_open_account).performClick();
        InviteCodeActivity again = built(InviteCodeActivity.class);
        assertEquals("123456", ((TextView) again.findViewById(R.id.icv_code)).getText().toString()); // kept for the next visit
        assertTrue(again.findViewById(R.id.tv_next).isEnabled());
    }

    /** Picks one side's picture with the camera (the stand-in answers at once) or, with a uri, from the album. */
    private static void pick(IdentityCardUploadActivity activity, int side, Uri album) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(side).performClick();
        ShadowDialog.getLatestDialog().findViewById(album == null ? R.id.tv_take_a_picture : R.id.tv_album_picture).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        if (album != null) {
            assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(album));
            return;
        }
        assertEquals(CameraActivity.class.getName(), asked.intent.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, asked.intent).setup().get();
        shadowOf(activity).receiveResult(asked.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    @Test
    public void bothSidesOfTheIdCardAreUploadedAndSent() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        IdentityCardUploadActivity upload = open("/mine/identity-card-upload", IdentityCardUploadActivity.class);
        pick(upload, R.id.iv_identity_portrait, null);
        pick(upload, R.id.iv_identity_emblem, null);
        upload.findViewById(R.id.tv_submit_identity_info).performClick();
        toast("上传成功"); // the server takes only both pictures' addresses
        assertTrue(upload.isFinishing());
    }

    @Test
    public void aMissingSideABadPickAndAFailedUploadAreTold() throws Exception {
        Host.server(); // logged out: the upload is refused
        IdentityCardUploadActivity upload = open("/mine/identity-card-upload", IdentityCardUploadActivity.class);
        pick(upload, R.id.iv_identity_portrait, null);
        upload.findViewById(R.id.tv_submit_identity_info).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UploadPictureTipsDialog);

        pick(upload, R.id.iv_identity_emblem, Uri.parse("content://media/external/images/media/404"));
        toast("获取照片失败，请重新选取");
        pick(upload, R.id.iv_identity_emblem, null);
        upload.findViewById(R.id.tv_submit_identity_info).performClick();
        toast("上传失败，请重新上传");
    }

    private static void fill(Activity form, String name, String idNo) {
        ((EditText) form.findViewById(R.id.et_input_username)).setText(name);
        ((EditText) form.findViewById(R.id.et_input_identity_num)).setText(idNo);
        tap(form, R.id.tv_submit_identity_info);
    }

    @Test
    public void theFinanceFormIsSentForItsSignForm() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        FinanceApplyFormInputActivity form = open("/mine/finance_apply_form_input", FinanceApplyFormInputActivity.class);
        fill(form, "张三", "11010519491231002X");
        String[] signForm = new String[1];
        boolean[] asking = new boolean[1];
        Host.idleUntil(() -> { // the server's record, read through the app's own call
            if (!asking[0]) {
                asking[0] = true;
                RetrofitManager.INSTANCE.getModel().getUserSubmitInfo().subscribe(answer -> {
                    signForm[0] = answer.getInfo().getApplyTableNoSignUrl();
                    asking[0] = false;
                }, error -> asking[0] = false);
            }
            return signForm[0] != null;
        });
    }

    @Test
    public void theFormRefusesALongNameAndABadIdLengthAndTellsARefusedOne() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        FinanceApplyFormInputActivity form = open("/mine/finance_apply_form_input", FinanceApplyFormInputActivity.class);
        fill(form, "张三丰一二三", "11010519491231002X");
        assertEquals("对不起，户名格式错误", ShadowToast.getTextOfLatestToast());
        fill(form, "张三", "1101051949123100");
        assertEquals("对不起，身份证号码格式错误", ShadowToast.getTextOfLatestToast());
        fill(form, "张三", "11010519491231002A");
        toast("提交失败，请重新提交");

        FinanceApplyFormInputActivity next = open("/mine/finance_apply_form_input", FinanceApplyFormInputActivity.class);
        assertEquals("11010519491231002A", ((EditText) next.findViewById(R.id.et_input_identity_num)).getText().toString());
        assertEquals("张三", Hawk.get("accountName"));
    }

    /** Scans the codes from the mine tab of the main screen, the scanner app answering with each. */
    private static void scan(String... codes) throws Exception {
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        Host.idleUntil(() -> main.findViewById(R.id.footer_mine) != null);
        main.findViewById(R.id.footer_mine).performClick();
        Intent scanner = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.google.zxing.client.android";
        app.activityInfo.name = "CaptureActivity";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(scanner, app); // the scanner app is installed
        for (String code : codes) {
            tap(main, R.id.tv_scan);
            ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
            shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        }
    }

    @Test
    public void aScannedReportCodeIsSentAndAnyOtherCodeFails() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        scan("https://report.example/r/1.pdf?forapp=1", "hello");
        toast("二维码扫描成功"); // the server took the report's address
        assertEquals(ScanFailActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aReportTheServerRefusesIsToldToScanAgain() throws Exception {
        Host.server(); // logged out
        scan("https://report.example/r/1.pdf?forapp=1");
        toast("网络异常，请重新扫描");
    }
}
