/*
 * Exercises the account flows against the test server: password login behind a gated tab, WeChat
 * login that either opens binding or logs straight in, registration and password reset with a
 * server-issued code, and the toast each screen shows for bad input. Each test clicks real views,
 * then waits for a toast or for the screen to finish. It then checks the shared user info, the
 * push alias, and the server's own answer to a direct login. Before each test the WeChat login
 * result and the push alias are cleared.
 */
package com.synero.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.synero.wealth.activity.BindUserActivity;
import com.synero.wealth.activity.BindWeiXinActivity;
import com.synero.wealth.activity.ForgetPasswordActivity;
import com.synero.wealth.activity.LoginActivity;
import com.synero.wealth.activity.MainActivity;
import com.synero.wealth.activity.RegisterActivity;
import com.synero.wealth.service.UserService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Password login, WeChat login, binding WeChat, registering, resetting the password. */
public class LoginJobsTest extends WealthTestBase {

    @Before
    public void loggedOut() {
        // These are static fields, so values set by an earlier test's login would otherwise carry
        // into this one.
        SyneroWealthApp.weiXinLoginResult.setOpenid(null);
        SyneroWealthApp.weiXinLoginResult.setAccess_token(null);
        JPushInterface.alias = null;
    }

    /** The login screen, which any gate opens for a logged-out user. */
    static LoginActivity openLogin() {
        // setup() takes the activity through creation to a resumed, visible state, so its views
        // can be clicked at once.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Fills the phone, asks for a code and types the one that the server issued. */
    void fetchCode(Activity screen, String phone) {
        type(screen, R.id.et_phonenumber, phone);
        screen.findViewById(R.id.btn_verification_code).performClick();
        // The code only exists once the server has answered, so the helper waits for the success
        // toast before asking the server for the last code it issued to that phone.
        await(() -> string(R.string.label_get_verification_code_success).equals(lastToast()));
        type(screen, R.id.et_verification_code, server.lastCode(phone));
    }

    @Test
    public void passwordLoginThroughTheMimicPanelGate() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking this tab while logged out is what starts the login screen, which launchNext
        // then hands back.
        main.findViewById(R.id.rb_mimic_panel).performClick();
        LoginActivity login = launchNext();
        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "abc12345");
        login.findViewById(R.id.btn_login).performClick();
        // A successful login finishes the screen, so waiting for that is what marks the request as
        // done.
        await(login::isFinishing);
        assertEquals(string(R.string.label_login_success), lastToast());
        assertEquals(1, SyneroWealthApp.userInfo.getId());
        // The alias is set from the account's code, here the first account with id 1.
        assertEquals("SW00001", JPushInterface.alias);
        // getNextStartedService returns the earliest service started and not yet read, which after
        // login is the online service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ActivityOnlineService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void weChatLoginOfAnUnboundAccountOpensBinding() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btn_weixin_login).performClick();
        await(login::isFinishing);
        assertEquals("该微信尚未绑定账号", lastToast());
        assertTrue(launchNext() instanceof BindWeiXinActivity);
        // Id 0 means no account was logged in by the unbound WeChat attempt.
        assertEquals(0, SyneroWealthApp.userInfo.getId());
    }

    @Test
    public void bindWeChatToAnAccountThenLogInWithIt() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btn_weixin_login).performClick();
        BindWeiXinActivity choice = launchNext();
        choice.findViewById(R.id.btn_bind_user).performClick();
        BindUserActivity bind = launchNext();
        type(bind, R.id.et_username, "13800000002");
        type(bind, R.id.et_password, "abc12345");
        bind.findViewById(R.id.btn_bind_user).performClick();
        await(bind::isFinishing);
        assertEquals(string(R.string.label_login_success), lastToast());
        // A successful binding finishes the choice screen underneath as well as the binding
        // screen.
        assertTrue(choice.isFinishing());
        assertEquals(2, SyneroWealthApp.userInfo.getId());
        assertEquals("SW00002", JPushInterface.alias);

        // logged out, the same WeChat account now logs in straight away
        SyneroWealthApp.mSharedPreferences.edit().remove("UserInfo").commit();
        SyneroWealthApp.getUserInfo();
        login = openLogin();
        login.findViewById(R.id.btn_weixin_login).performClick();
        await(login::isFinishing);
        assertEquals(string(R.string.label_login_success), lastToast());
        // No binding screen this time: the bound WeChat account logs in directly as account 2.
        assertEquals(2, SyneroWealthApp.userInfo.getId());
    }

    @Test
    public void registerWithVerificationCodeLogsIn() {
        RegisterActivity register = openPage(openLogin(), R.id.tv_register);
        fetchCode(register, "13700000009");
        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_confirm_password, "abc123");
        register.findViewById(R.id.btn_register).performClick();
        await(register::isFinishing);
        assertEquals(string(R.string.label_login_success), lastToast());
        assertEquals("13700000009", SyneroWealthApp.userInfo.getPhoneNumber());
        assertEquals(SyneroWealthApp.userInfo.getCode(), JPushInterface.alias);
        // A direct login with the new credentials returning "200" proves the server stored the
        // registration, not just the app.
        assertEquals("200", new UserService().authLogin("13700000009", "abc123").getStatus());
    }

    @Test
    public void resetForgottenPasswordThenLogIn() {
        LoginActivity login = openLogin();
        ForgetPasswordActivity reset = openPage(login, R.id.tv_forget_password);
        fetchCode(reset, "13800000002");
        type(reset, R.id.et_password, "new2pass");
        type(reset, R.id.et_confirm_password, "new2pass");
        reset.findViewById(R.id.btn_confirm).performClick();
        await(reset::isFinishing);
        assertEquals(string(R.string.label_reset_password_success), lastToast());
        // The old password now gets "500", so the reset reached the server.
        assertEquals("500", new UserService().authLogin("13800000002", "abc12345").getStatus());

        // The login screen is still open beneath the reset screen, so the new password is typed
        // back into it.
        type(login, R.id.et_username, "13800000002");
        type(login, R.id.et_password, "new2pass");
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        assertEquals(2, SyneroWealthApp.userInfo.getId());
    }

    /**
     * Clicks the view with this id and returns whatever screen the click started, typed by the
     * caller's variable.
     */
    static <T extends Activity> T openPage(Activity from, int id) {
        from.findViewById(id).performClick();
        return launchNext();
    }

    @Test
    public void loginAndBindingRefuseMissingFieldsAndWrongPasswords() {
        LoginActivity login = openLogin();
        // Checks run in order: empty user name first, then empty password, then the server's
        // rejection of a wrong password.
        expect(login, R.id.btn_login, string(R.string.label_check_user_name));
        type(login, R.id.et_username, "13800000001");
        expect(login, R.id.btn_login, string(R.string.label_check_password));
        type(login, R.id.et_password, "wrong123");
        expect(login, R.id.btn_login, "用户名或密码错误");
        // A refused login leaves no user set.
        assertEquals(0, SyneroWealthApp.userInfo.getId());

        BindUserActivity bind = Robolectric.buildActivity(BindUserActivity.class).setup().get();
        expect(bind, R.id.btn_bind_user, string(R.string.label_check_phone_number));
        type(bind, R.id.et_username, "13800000001");
        expect(bind, R.id.btn_bind_user, string(R.string.label_check_password));
        type(bind, R.id.et_password, "wrong123");
        expect(bind, R.id.btn_bind_user, "用户名或密码错误");
        // A refused binding keeps the screen open.
        assertFalse(bind.isFinishing());
    }

    @Test
    public void registrationChecksEachFieldAndTheCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        expect(register, R.id.btn_register, string(R.string.label_check_phone_number));
        // Ten digits is refused by the app's own format check before any request is made.
        type(register, R.id.et_phonenumber, "1370000000");
        expect(register, R.id.btn_register, string(R.string.label_input_correct_number));
        // a phone the server's check refuses: its message, and later tasks still run
        type(register, R.id.et_phonenumber, "23700000008");
        expect(register, R.id.btn_verification_code, "请输入正确的手机号码");
        type(register, R.id.et_phonenumber, "13700000008");
        // With no code typed, and then with a code typed before any was issued, the register
        // button shows two different toasts.
        expect(register, R.id.btn_register, string(R.string.label_check__verification_code));
        type(register, R.id.et_verification_code, "123456");
        expect(register, R.id.btn_register, string(R.string.label_check_verification_code));
        fetchCode(register, "13700000008");
        expect(register, R.id.btn_register, string(R.string.label_check_password));
        // Five characters fails the length rule. The all-digit password next fails the mix rule,
        // and the mismatched confirmation after it fails the match rule.
        type(register, R.id.et_password, "abc12");
        expect(register, R.id.btn_register, string(R.string.label_input_password_limit_6));
        type(register, R.id.et_password, "123456");
        expect(register, R.id.btn_register, string(R.string.label_input_all_number_word));
        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_confirm_password, "abc124");
        expect(register, R.id.btn_register, string(R.string.label_check_confirmpassword));
        type(register, R.id.et_confirm_password, "abc123");
        // A leading zero turns the issued code into a wrong one, so only the server can refuse it.
        type(register, R.id.et_verification_code, "0" + server.lastCode("13700000008"));
        expect(register, R.id.btn_register, "验证码错误");
        // The refused registration left no account, so a direct login fails with "500".
        assertEquals("500", new UserService().authLogin("13700000008", "abc123").getStatus());

        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        fetchCode(reset, "13700000007");
        type(reset, R.id.et_password, "new2pass");
        type(reset, R.id.et_confirm_password, "new2pass");
        // The code is issued for this phone, but the reset is refused because no account uses it.
        expect(reset, R.id.btn_confirm, "该手机号码未注册");

        // the phone check gets no answer: a failed request, and no spinner left on screen
        server.stop();
        expect(register, R.id.btn_verification_code, string(R.string.label_get_verification_code_failed));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The reset screen shows the same failure text, and expect would pass at once on the toast
        // already recorded, so the record is cleared first.
        ShadowToast.reset();
        expect(reset, R.id.btn_verification_code, string(R.string.label_get_verification_code_failed));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Clicks the view and waits for the toast. */
    static void expect(Activity screen, int id, String toast) {
        // await polls lastToast until it equals the given text. A matching toast left over from
        // earlier therefore satisfies it immediately.
        screen.findViewById(id).performClick();
        await(() -> toast.equals(lastToast()));
    }
}
