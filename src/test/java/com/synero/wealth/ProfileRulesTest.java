/*
 * Checks the refusals the profile jobs rest on: each setting screen's field checks in the order it
 * makes them, the server's refusal of a bad ID number and of a WeChat account bound elsewhere, and
 * the bind row when the server is down. refused submits once and expects the given toast with the
 * screen still open, so alternating refused and type walks a screen through its checks one at a
 * time. Profile setup and registration reuse openProfile, register and next from ProfileJobsTest.
 */
package com.synero.wealth;

import static com.synero.wealth.ProfileJobsTest.next;
import static com.synero.wealth.ProfileJobsTest.openProfile;
import static com.synero.wealth.ProfileJobsTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.synero.wealth.activity.ModifyPasswordActivity;
import com.synero.wealth.activity.MyInfoActivity;
import com.synero.wealth.activity.RealApproveActivity;
import com.synero.wealth.activity.SettingChargePasswordActivity;
import com.synero.wealth.activity.SettingLoginPasswordActivity;
import com.synero.wealth.activity.SettingPhoneActivity;
import com.synero.wealth.activity.SettingUserNameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The checks and refusals that the profile jobs rest on. */
public class ProfileRulesTest extends WealthTestBase {

    /** Submits and expects the message, the screen staying open. */
    static void refused(Activity a, int message) {
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals(string(message), lastToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void realNameFieldChecksAndServerRefusal() throws Exception {
        // A new user is registered so that the real-name row is clickable.
        openProfile(register(server, "13800000011")).get().findViewById(R.id.rl_real).performClick();
        RealApproveActivity real = ProfileJobsTest.<RealApproveActivity>next().get();
        // With both fields empty, the name check comes first, and the screen reports it with
        // label_check_phone_number.
        refused(real, R.string.label_check_phone_number);
        type(real, R.id.et_username, "Zhang San");
        refused(real, R.string.label_check_card_number);
        // "12345" gets past the screen's own check; the refusal comes from the server as raw text
        // after the request, so it is awaited rather than read right after the click.
        type(real, R.id.et_card_number, "12345");
        real.findViewById(R.id.btn_submit).performClick();
        await(() -> "请输入正确的身份证号码".equals(lastToast()));
        assertFalse(real.isFinishing());
    }

    @Test
    public void wechatBoundToAnotherAccountIsRefused() throws Exception {
        // The first account binds WeChat, so the second account's bind finds it already taken.
        MyInfoActivity other = openProfile("13800000002").get();
        other.findViewById(R.id.tv_weixin).performClick();
        await(() -> string(R.string.label_unbind).equals(text(other, R.id.tv_weixin)));

        MyInfoActivity mine = openProfile("13800000001").get();
        mine.findViewById(R.id.tv_weixin).performClick();
        await(() -> "该微信已绑定其他账号".equals(lastToast()));
        // After the refusal the row keeps its bind label.
        assertEquals(string(R.string.label_bind), text(mine, R.id.tv_weixin));

        // the account does not load: the row keeps its label, and a tap tries to bind
        server.stop();
        // Built directly against the stopped server; the test still expects ll_content to become
        // visible even though the account fails to load.
        MyInfoActivity offline = Robolectric.setupActivity(MyInfoActivity.class);
        await(() -> offline.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        offline.findViewById(R.id.tv_weixin).performClick();
        await(() -> string(R.string.label_bind_failed).equals(lastToast()));
    }

    @Test
    public void fieldChecksOfTheSettingScreens() {
        // These screens are built directly without logging in, since only their local checks run
        // before a refusal.
        SettingLoginPasswordActivity login = Robolectric.setupActivity(SettingLoginPasswordActivity.class);
        refused(login, R.string.label_check_old_password);
        type(login, R.id.et_old_password, "abc12345");
        refused(login, R.string.label_check_new_password);
        type(login, R.id.et_new_password, "new12345");
        refused(login, R.string.label_check_login_confirmpassword);
        // A confirmation that differs only in letter case is refused, so the comparison is
        // case-sensitive.
        type(login, R.id.et_confirm_password, "NEW12345");
        refused(login, R.string.label_check_login_confirmpassword);

        ModifyPasswordActivity modify = Robolectric.setupActivity(ModifyPasswordActivity.class);
        refused(modify, R.string.label_check_old_charge_password);
        type(modify, R.id.et_old_password, "111111");
        refused(modify, R.string.label_check_new_charge_password);
        // The new charge password may contain letters: "ab2222" passes and the next check is the
        // confirmation.
        type(modify, R.id.et_new_password, "ab2222");
        refused(modify, R.string.label_check_login_confirmpassword);
        type(modify, R.id.et_confirm_password, "AB2222");
        refused(modify, R.string.label_check_login_confirmpassword);

        SettingChargePasswordActivity charge = Robolectric.setupActivity(SettingChargePasswordActivity.class);
        // This screen has no old password, so the first refusal concerns the new charge password.
        refused(charge, R.string.label_check_new_charge_password);
        type(charge, R.id.et_charge_password, "ab1111");
        // "ab1111" against "ab1112" shows the mismatch message, and "AB1111" shows it again
        // because case counts.
        type(charge, R.id.et_confirm_password, "ab1112");
        refused(charge, R.string.label_check_charge_confirmpassword);
        type(charge, R.id.et_confirm_password, "AB1111");
        refused(charge, R.string.label_check_charge_confirmpassword);
        type(charge, R.id.et_confirm_password, "ab1111");
        charge.findViewById(R.id.btn_submit).performClick();
        // Once both fields match, the screen finishes during the click.
        assertTrue(charge.isFinishing());

        SettingUserNameActivity name = Robolectric.setupActivity(SettingUserNameActivity.class);
        // An empty user name is reported with label_check_phone_number on this screen.
        refused(name, R.string.label_check_phone_number);

        SettingPhoneActivity phone = Robolectric.setupActivity(SettingPhoneActivity.class);
        // The phone is typed, so the refusal concerns the empty verification code.
        type(phone, R.id.et_username, "13800000009");
        refused(phone, R.string.label_check__verification_code);
    }
}
