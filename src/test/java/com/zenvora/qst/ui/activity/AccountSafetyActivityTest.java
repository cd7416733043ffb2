package com.zenvora.qst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvora.qst.R;
import com.zenvora.qst.host.Host;
import com.zenvora.qst.model.AccountBody;
import com.zenvora.qst.model.FundUnit;
import com.zenvora.qst.util.RetrofitManager;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountSafetyActivityTest {
    @After
    public void reset() {
        Host.stop();
    }

    /** The user's trading accounts as the server has them now. */
    private static List<FundUnit> accountsOnTheServer() throws InterruptedException {
        List<List<FundUnit>> answer = new ArrayList<>();
        RetrofitManager.INSTANCE.getTradeModel().myAccountUnits().subscribe(resp -> answer.add(resp.getInfo()));
        Host.idleUntil(() -> !answer.isEmpty());
        return answer.get(0);
    }

    private static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = list.getChildAt(i).findViewById(R.id.tv_account_number);
            if (number != null && number.getText().toString().equals(text)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void theAccountListShowsTheUsersAccountsAndATappedOneBecomesTheDefault() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        AccountSafetyActivity safety = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        RecyclerView list = safety.findViewById(R.id.rv_account);
        Host.idleUntil(() -> safety.getAdapter().getData().size() == 4);
        assertEquals(View.GONE, safety.getTv_notice_add().getVisibility());
        assertEquals("默认", ((TextView) row(list, "期货主账户 80010001").findViewById(R.id.tv_change_account)).getText().toString());

        row(list, "备用账户 80010003").performClick();
        Intent started = Host.nextStarted();
        assertEquals(AccountSettingActivity.class.getName(), started.getComponent().getClassName());
        AccountSettingActivity setting = Robolectric.buildActivity(AccountSettingActivity.class, started).setup().get();
        TextView makeDefault = setting.findViewById(R.id.sb_default_account);
        assertEquals("设为默认", makeDefault.getText().toString());
        makeDefault.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        Host.idleUntil(() -> "当前默认".equals(makeDefault.getText().toString()));
        assertFalse(makeDefault.isEnabled());
        for (FundUnit unit : accountsOnTheServer()) assertEquals(unit.getId() == 103, unit.isDefault());
    }

    @Test
    public void theTradingPasswordIsChangedFromTheAccountSetting() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        FundUnit main = accountsOnTheServer().get(0);
        Intent setting = new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class).putExtra("extra_unit", main);
        Robolectric.buildActivity(AccountSettingActivity.class, setting).setup().get().findViewById(R.id.modify_psw).performClick();
        AccountModifyActivity modify = Robolectric.buildActivity(AccountModifyActivity.class, Host.nextStarted()).setup().get();
        assertEquals("80010001", ((TextView) modify.findViewById(R.id.tv_account_number)).getText().toString());
        ((TextView) modify.findViewById(R.id.et_old_psw)).setText("000000");
        ((TextView) modify.findViewById(R.id.et_new_psw)).setText("654321");
        ((TextView) modify.findViewById(R.id.et_confirm_psw)).setText("654321");
        modify.findViewById(R.id.card_submit).performClick();
        Host.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) modify.findViewById(R.id.et_old_psw)).setText("111111");
        modify.findViewById(R.id.card_submit).performClick();
        Host.idleUntil(modify::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        List<JSONObject> login = new ArrayList<>();
        RetrofitManager.INSTANCE.getTradeModel().accountLogin(new AccountBody("80010001", "654321", "SANLI_HS_PROD", "", "", "", "")).subscribe(login::add);
        Host.idleUntil(() -> !login.isEmpty());
        assertEquals("SUCCESS", login.get(0).getJSONObject("info").getString("code"));
    }

    @Test
    public void aSimulationAccountIsAddedToTheUsersAccounts() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        ARouter.getInstance().build("/mine/accountAdd").withBoolean("isSimulationAccount", true).navigation(RuntimeEnvironment.getApplication());
        AccountAddActivity add = Robolectric.buildActivity(AccountAddActivity.class, Host.nextStarted()).setup().get();
        ((TextView) add.findViewById(R.id.et_input_account)).setText("90020001");
        ((TextView) add.findViewById(R.id.et_input_psw)).setText("222222");
        add.findViewById(R.id.card_login_account).performClick();
        Host.idleUntil(add::isFinishing);
        assertEquals("账号添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(5, accountsOnTheServer().size());
    }

    @Test
    public void emptyFieldsShowAnErrorAndASimulationAccountIsNoRealOne() throws Exception {
        Host.server();
        Host.login("wx-code-10001");
        AccountAddActivity add = Robolectric.buildActivity(AccountAddActivity.class).setup().get();
        TextView error = add.findViewById(R.id.tv_error);
        add.findViewById(R.id.card_login_account).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("交易账号不能为空", error.getText().toString());
        ((TextView) add.findViewById(R.id.et_input_account)).setText("90020001");
        add.findViewById(R.id.card_login_account).performClick();
        assertEquals("交易密码不能为空", error.getText().toString());
        ((TextView) add.findViewById(R.id.et_input_psw)).setText("222222");
        add.findViewById(R.id.card_login_account).performClick();
        Host.idleUntil(() -> "交易账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertEquals(4, accountsOnTheServer().size());
    }
}
