/*
 * Drives the profile screen of a logged-in user with Robolectric against the per-test stub server,
 * checking what it shows and each screen it opens. openProfile logs in through the app's service,
 * builds the main screen, taps the "me" tab and "my info", then waits until the content layout is
 * visible. next turns whatever activity the app started into a running one, so each test chains a
 * tap with next. refusedThenClosed checks the pattern the settings screens share: a refusal toast
 * that leaves the screen open, then a finish once the field is filled. Tests that need a user
 * without a real name register a fresh one through register, which leaves the fixed account
 * untouched.
 */
package com.synero.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.synero.wealth.activity.BindEmailActivity;
import com.synero.wealth.activity.FetchVerificationActivity;
import com.synero.wealth.activity.MainActivity;
import com.synero.wealth.activity.ModifyPasswordActivity;
import com.synero.wealth.activity.MyInfoActivity;
import com.synero.wealth.activity.RealApproveActivity;
import com.synero.wealth.activity.SettingLoginPasswordActivity;
import com.synero.wealth.activity.SettingPhoneActivity;
import com.synero.wealth.activity.SettingUserNameActivity;
import com.synero.wealth.model.AccountInfo;
import com.synero.wealth.model.Verification;
import com.synero.wealth.server.StubServer;
import com.synero.wealth.service.AccountService;
import com.synero.wealth.service.UserService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.onekeyshare.OnekeyShare;

/** The profile opened from the "me" tab, and the screens it opens. */
public class ProfileJobsTest extends WealthTestBase {

    /**
     * Phone of the fixed account the stub server answers for; the assertions expect it as both
     * user name and bound phone, with invite code "SW00001".
     */
    static final String PHONE = "13800000001";

    /** Logs in, opens the "me" tab of the main screen, taps "my info" and waits for the data. */
    static ActivityController<MyInfoActivity> openProfile(String phone) throws Exception {
        // login writes the user to shared preferences and SyneroWealthApp.userInfo before the main
        // screen exists, so the screen is built as logged in.
        login(phone, "abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();
        // The "me" tab's entries only exist after the tap's work runs on the main looper; await
        // idles the looper and polls until the entry is found, failing after 10 seconds.
        await(() -> main.findViewById(R.id.tv_my_info) != null);
        main.findViewById(R.id.tv_my_info).performClick();
        // The tap only records a start intent; next waits for it and builds the activity from it.
        ActivityController<MyInfoActivity> profile = next();
        await(() -> profile.get().findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        // Returns the controller rather than the activity so a caller can pause and resume the
        // screen, as realNameVerification does.
        return profile;
    }

    static MyInfoActivity openProfile() throws Exception {
        return openProfile(PHONE).get();
    }

    /** Registers a new user, who has no real name yet, through the app's own service calls. */
    static String register(StubServer server, String phone) {
        // The code key comes from the app's own code request and the value from the stub server's
        // lastCode for that phone, so registration passes without any message being read.
        UserService users = new UserService();
        Verification code = new Verification();
        code.setKey(users.getVerificationCode(phone).getResult().getKey());
        code.setValue(server.lastCode(phone));
        // The reply is not checked here; a failed registration would only show later, when the
        // returned phone is used to log in.
        users.registerUser(phone, "abc12345", null, null, code);
        return phone;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next() throws Exception {
        // One-element array because the lambda passed to await cannot assign a local variable; it
        // carries the found intent out of the condition.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's list of started ones, so each
        // start is handed out once and a later call waits for a newer one.
        await(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The cast is unchecked: the class named in the intent is trusted to be the T the caller
        // asked for, and a mismatch only fails at the caller's assignment.
        Class<T> type = (Class<T>) Class.forName(intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup();
    }

    static AccountInfo account() {
        // Fetches the account fresh from the server for the logged-in user's id on every call, so
        // assertions see server state rather than what the screen shows.
        return new AccountService().getMyAccountInfo(String.valueOf(SyneroWealthApp.userInfo.getId())).getResult();
    }

    /** Taps the confirm button of the dialog on screen, which sits on the negative button. */
    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the button click queued, so its effects are in
        // place when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Submits with one field left refused, then typed; the screen must refuse, then close. */
    static void refusedThenClosed(Activity a, int emptyField, String value, int message) {
        // The first submit goes with the named field still empty or wrong.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals(string(message), lastToast());
        assertFalse(a.isFinishing());
        // type sets the text directly, without key events.
        type(a, emptyField, value);
        a.findViewById(R.id.btn_submit).performClick();
        // isFinishing is read straight after the click, so the screen must call finish during the
        // click itself.
        assertTrue(a.isFinishing());
    }

    @Test
    public void profileShowsAccountAndInvitation() throws Exception {
        MyInfoActivity info = openProfile();
        assertEquals(PHONE, text(info, R.id.tv_user_name));
        assertEquals(PHONE, text(info, R.id.tv_phone_number));
        // The promotion link below is this invite code put into the register URL's code parameter.
        assertEquals("SW00001", text(info, R.id.tv_invite_code));
        assertEquals("http://www.invest-platform.example/user/register?code=SW00001", text(info, R.id.tv_promotion));
        assertEquals(string(R.string.label_bind), text(info, R.id.tv_weixin));
        assertEquals("李明", text(info, R.id.tv_real_name));
        // The real-name row takes no taps for this account, whose real name is already set;
        // realNameVerification expects the same once a new user has verified.
        assertFalse(info.findViewById(R.id.rl_real).hasOnClickListeners());
        // The promotion image shows up later than the texts, so it is awaited rather than read at
        // once.
        await(() -> info.findViewById(R.id.iv_promotion).getVisibility() == View.VISIBLE);
    }

    @Test
    public void shareInvitationLink() throws Exception {
        MyInfoActivity info = openProfile();
        // OnekeyShare.shared is static and keeps entries across tests; clearing it means only this
        // tap's shares are counted.
        OnekeyShare.shared.clear();
        info.findViewById(R.id.btn_share).performClick();
        // Three share entries are expected, looked up by platform name such as "Wechat".
        assertEquals(3, OnekeyShare.shared.size());
        Object wechat = OnekeyShare.shared.get("Wechat");
        assertEquals(string(R.string.label_register_promotion), field(wechat, "text"));
        assertEquals("http://www.invest-platform.example/user/register?code=SW00001", field(wechat, "url"));
    }

    /**
     * getDeclaredField searches only the object's own class, so a field declared in a superclass
     * would throw NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void bindThenUnbindWechat() throws Exception {
        MyInfoActivity info = openProfile();
        info.findViewById(R.id.tv_weixin).performClick();
        await(() -> string(R.string.label_unbind).equals(text(info, R.id.tv_weixin)));
        assertEquals(string(R.string.label_bind_success), lastToast());
        // The openid the server stored must equal the one the app holds from its WeChat login.
        String openId = account().getWechat();
        assertEquals(SyneroWealthApp.weiXinLoginResult.getOpenid(), openId);
        // Guards against the equality above passing with two empty values.
        assertFalse(openId.isEmpty());

        info.findViewById(R.id.tv_weixin).performClick();
        // Unbinding asks first; confirm presses the dialog's confirming button.
        confirm();
        await(() -> string(R.string.label_bind).equals(text(info, R.id.tv_weixin)));
        assertEquals(string(R.string.label_unbind_success), lastToast());
        // After unbinding, the server reports an empty string, not null.
        assertEquals("", account().getWechat());
    }

    @Test
    public void logOut() throws Exception {
        MyInfoActivity info = openProfile();
        // The alias is set beforehand so the test can see that logging out clears it.
        JPushInterface.alias = "SW00001";
        info.findViewById(R.id.btn_exit).performClick();
        confirm();
        assertTrue(info.isFinishing());
        // Both the static field and the user rebuilt from preferences read id 0, and the stored
        // UserInfo becomes "".
        assertEquals(0, SyneroWealthApp.userInfo.getId());
        assertEquals(0, SyneroWealthApp.getUserInfo().getId());
        assertEquals("", SyneroWealthApp.mSharedPreferences.getString("UserInfo", null));
        assertEquals("", JPushInterface.alias);
        // Logging out must also stop the online service, found through the shadow's
        // stopped-service list.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(ActivityOnlineService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void realNameVerification() throws Exception {
        // A freshly registered user has no real name, so the row is clickable.
        ActivityController<MyInfoActivity> profile = openProfile(register(server, "13800000010"));
        MyInfoActivity info = profile.get();
        info.findViewById(R.id.rl_real).performClick();
        RealApproveActivity real = ProfileJobsTest.<RealApproveActivity>next().get();
        type(real, R.id.et_username, "Zhang San");
        // An 18-character ID number ending in X; ProfileRulesTest shows "12345" being refused by
        // the server.
        type(real, R.id.et_card_number, "11010519491231002X");
        real.findViewById(R.id.btn_submit).performClick();
        await(real::isFinishing);
        assertEquals(string(R.string.label_real_approve_success), lastToast());

        // The test expects the profile to fetch again when it resumes, so a pause and resume
        // stands in for returning from the verification screen.
        profile.pause().resume();
        await(() -> "Zhang San".equals(text(info, R.id.tv_real_name)));
        assertEquals("11010519491231002X", text(info, R.id.tv_card));
        assertFalse(info.findViewById(R.id.rl_real).hasOnClickListeners());
    }

    @Test
    public void changeBoundPhone() throws Exception {
        MyInfoActivity info = openProfile();
        info.findViewById(R.id.rl_phone).performClick();
        FetchVerificationActivity fetch = ProfileJobsTest.<FetchVerificationActivity>next().get();
        // The verification screen shows the phone currently bound.
        assertEquals(PHONE, text(fetch, R.id.tv_phone));
        fetch.findViewById(R.id.btn_verification_code).performClick();
        await(() -> string(R.string.label_get_verification_code_success).equals(lastToast()));
        String code = server.lastCode(PHONE);
        assertNotNull(code);
        // Submitting with no code gives the code message; typing the code the stub issued lets the
        // screen finish.
        refusedThenClosed(fetch, R.id.et_verification_code, code, R.string.label_check__verification_code);

        // Finishing the verification screen starts the phone setting screen, which next picks up.
        SettingPhoneActivity phone = ProfileJobsTest.<SettingPhoneActivity>next().get();
        // The code is filled in first so that only the new phone is missing when refusedThenClosed
        // submits.
        type(phone, R.id.et_verification_code, "123456");
        refusedThenClosed(phone, R.id.et_username, "13800000009", R.string.label_check_phone_number);
    }

    @Test
    public void bindEmail() throws Exception {
        MyInfoActivity info = openProfile();
        info.findViewById(R.id.rl_email).performClick();
        BindEmailActivity email = ProfileJobsTest.<BindEmailActivity>next().get();
        refusedThenClosed(email, R.id.et_username, "me@example.com", R.string.label_check_email);
    }

    @Test
    public void changeLoginPassword() throws Exception {
        MyInfoActivity info = openProfile();
        info.findViewById(R.id.rl_login).performClick();
        SettingLoginPasswordActivity pwd = ProfileJobsTest.<SettingLoginPasswordActivity>next().get();
        type(pwd, R.id.et_old_password, "abc12345");
        type(pwd, R.id.et_new_password, "new12345");
        // A confirmation that differs from the new password is refused; refusedThenClosed then
        // corrects it to match.
        type(pwd, R.id.et_confirm_password, "new99999");
        refusedThenClosed(pwd, R.id.et_confirm_password, "new12345", R.string.label_check_login_confirmpassword);
    }

    @Test
    public void changeChargePassword() throws Exception {
        MyInfoActivity info = openProfile();
        info.findViewById(R.id.rl_charge).performClick();
        ModifyPasswordActivity pwd = ProfileJobsTest.<ModifyPasswordActivity>next().get();
        // The new charge password equals the old one ("111111"), which is refused; it is then
        // changed to "222222", matching the confirmation.
        type(pwd, R.id.et_old_password, "111111");
        type(pwd, R.id.et_new_password, "111111");
        type(pwd, R.id.et_confirm_password, "222222");
        refusedThenClosed(pwd, R.id.et_new_password, "222222", R.string.label_same_password_message);
    }

    @Test
    public void changeUserName() throws Exception {
        MyInfoActivity info = openProfile();
        info.findViewById(R.id.rl_user).performClick();
        SettingUserNameActivity name = ProfileJobsTest.<SettingUserNameActivity>next().get();
        // With the name typed, only the password is missing at the first submit.
        type(name, R.id.et_username, "zhangsan");
        refusedThenClosed(name, R.id.et_password, "abc12345", R.string.label_check_password);
    }
}
