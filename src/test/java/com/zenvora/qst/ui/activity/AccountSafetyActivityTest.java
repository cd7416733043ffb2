/*
 * Tests the trading-account screens of user 10001, reached from the mine tab, against the stub
 * server. accounts() opens the list and waits for its four rows. row() lays the list out by hand
 * so that its rows exist as views. accountsOnTheServer() asks the server directly, so a test can
 * check that a change made in the UI was kept there. The tests cover making an account the
 * default, changing a trading password, and the add screen's field checks and refusal.
 */
package com.zenvora.qst.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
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
import org.robolectric.RobolectricTestRunner;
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
        // The list is filled from the subscriber's thread, and the poll below waits until the
        // first answer is in it.
        List<List<FundUnit>> answer = new ArrayList<>();
        RetrofitManager.INSTANCE.getTradeModel().myAccountUnits().subscribe(resp -> answer.add(resp.getInfo()));
        Host.idleUntil(() -> !answer.isEmpty());
        return answer.get(0);
    }

    /** The list laid out, and its row of that account. */
    private static View row(RecyclerView list, String text) {
        // Rows exist as child views only after a layout pass, so this runs an exact 480 × 1600
        // pass before the search. It is tall enough for the four account rows and the list's
        // footer.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Only rows that were laid out are searched, and the label must match in full. When no row
        // matches, the null return makes the caller's click fail the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = list.getChildAt(i).findViewById(R.id.tv_account_number);
            if (number != null && number.getText().toString().equals(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** User 10001's trading accounts, from the mine tab's 交易账户. */
    private static AccountSafetyActivity accounts() throws Exception {
        Host.server();
        // Logging in before the main screen starts means the screen opens with user 10001 already
        // in memory.
        Host.login("wx-code-10001");
        MainActivity main = Host.main().get();
        main.findViewById(R.id.footer_mine).performClick();
        Host.shownTab(main).getView().findViewById(R.id.tv_account).performClick();
        AccountSafetyActivity safety = Screens.open(AccountSafetyActivity.class, Host.nextStarted());
        // User 10001 has four accounts on the stub, and the same count is checked again after the
        // add attempt fails.
        Host.idleUntil(() -> safety.getAdapter().getData().size() == 4);
        return safety;
    }

    @Test
    public void theAccountListShowsTheUsersAccountsAndATappedOneBecomesTheDefault() throws Exception {
        AccountSafetyActivity safety = accounts();
        RecyclerView list = safety.findViewById(R.id.rv_account);
        assertEquals(View.GONE, safety.getTv_notice_add().getVisibility());
        // Before any change, the main account's row is the one that carries the default label.
        assertEquals("默认", ((TextView) row(list, "期货主账户 80010001").findViewById(R.id.tv_change_account)).getText().toString());

        row(list, "备用账户 80010003").performClick();
        AccountSettingActivity setting = Screens.open(AccountSettingActivity.class, Host.nextStarted());
        TextView makeDefault = setting.findViewById(R.id.sb_default_account);
        assertEquals("设为默认", makeDefault.getText().toString());
        makeDefault.performClick();
        // Setting a default first asks for confirmation in a dialog, and only its OK button goes
        // on.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        // The label changes only after the server has answered, which is why the test polls
        // instead of checking at once.
        Host.idleUntil(() -> "当前默认".equals(makeDefault.getText().toString()));
        assertFalse(makeDefault.isEnabled());
        // Exactly one account must now be the default, the one with id 103. That is the account
        // tapped above, and every other account is no longer the default.
        for (FundUnit unit : accountsOnTheServer()) assertEquals(unit.getId() == 103, unit.isDefault());
    }

    @Test
    public void theTradingPasswordIsChangedFromTheAccountSetting() throws Exception {
        AccountSafetyActivity safety = accounts();
        row(safety.findViewById(R.id.rv_account), "期货主账户 80010001").performClick();
        Screens.open(AccountSettingActivity.class, Host.nextStarted()).findViewById(R.id.modify_psw).performClick();
        AccountModifyActivity modify = Screens.open(AccountModifyActivity.class, Host.nextStarted());
        // The setting screen passes the account number on, and the password screen shows it
        // without its prefix.
        assertEquals("80010001", ((TextView) modify.findViewById(R.id.tv_account_number)).getText().toString());
        ((TextView) modify.findViewById(R.id.et_old_psw)).setText("000000");
        ((TextView) modify.findViewById(R.id.et_new_psw)).setText("654321");
        ((TextView) modify.findViewById(R.id.et_confirm_psw)).setText("654321");
        modify.findViewById(R.id.card_submit).performClick();
        // The stub refuses 000000 as the old password, and the screen stays open so the same
        // fields can be retried.
        Host.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) modify.findViewById(R.id.et_old_psw)).setText("111111");
        modify.findViewById(R.id.card_submit).performClick();
        // With 111111 as the old password the change goes through and the screen closes itself.
        Host.idleUntil(modify::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        List<JSONObject> login = new ArrayList<>();
        // Logging in to the trading account with the new password proves that the stub kept the
        // change.
        RetrofitManager.INSTANCE.getTradeModel().accountLogin(new AccountBody("80010001", "654321", "SANLI_HS_PROD", "", "", "", "")).subscribe(login::add);
        Host.idleUntil(() -> !login.isEmpty());
        assertEquals("SUCCESS", login.get(0).getJSONObject("info").getString("code"));
    }

    @Test
    public void emptyFieldsShowAnErrorAndASimulationAccountIsNoRealOne() throws Exception {
        AccountSafetyActivity safety = accounts();
        RecyclerView list = safety.findViewById(R.id.rv_account);
        row(list, "期货主账户 80010001"); // the list laid out, its footer too
        // The add entry sits in the list's footer, which exists only after the layout done by
        // row().
        list.findViewById(R.id.tv_add_account).performClick();
        AccountAddActivity add = Screens.open(AccountAddActivity.class, Host.nextStarted());
        TextView error = add.findViewById(R.id.tv_error);
        // The account field is checked before the password field, so with both empty only the
        // account error shows.
        add.findViewById(R.id.card_login_account).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("交易账号不能为空", error.getText().toString());
        ((TextView) add.findViewById(R.id.et_input_account)).setText("90020001");
        add.findViewById(R.id.card_login_account).performClick();
        assertEquals("交易密码不能为空", error.getText().toString());
        ((TextView) add.findViewById(R.id.et_input_psw)).setText("222222");
        add.findViewById(R.id.card_login_account).performClick();
        // With both fields filled the request reaches the stub, which refuses this account and
        // password.
        Host.idleUntil(() -> "交易账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // The screen stays open and the server still lists four accounts, so nothing was added.
        assertEquals(4, accountsOnTheServer().size());
    }
}
