/*
 * Covers the screens reached from the "me" tab and settings: customer-service calls, agreement
 * pages, the notice lists, the per-user notification switch, the about screen, and the online
 * service a logged-in launch starts. openFromMe builds the main screen, taps an entry and launches
 * the activity it starts; tap chains one click with launchNext, so several screens can be walked
 * in one expression. Calls are checked through the ACTION_CALL intent, web pages through the
 * shadow WebView's last URL plus the visible texts, and notices through the list views inside the
 * notice screen's fragments.
 */
package com.synero.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.ui.view.PullToRefreshListView;
import com.synero.wealth.activity.AboutActivity;
import com.synero.wealth.activity.MainActivity;
import com.synero.wealth.activity.MessageNoticeActivity;
import com.synero.wealth.activity.SelectCategoryActivity;
import com.synero.wealth.activity.SettingActivity;
import com.synero.wealth.activity.WebPageActivity;
import com.synero.wealth.model.AskContent;
import com.synero.wealth.service.AskService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Customer service, agreements, notices, notification setting, about, online service at launch. */
public class SettingsJobsTest extends WealthTestBase {

    /** The "me" tab of the main screen, and one of its entries tapped. */
    static <T extends Activity> T openFromMe(int entry) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();
        // The tab's entries appear only after looper work runs, so the entry is awaited before it
        // is tapped.
        await(() -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        // launchNext waits up to 10 seconds for the started intent and builds that activity; T is
        // whatever type the caller assigns to.
        return launchNext();
    }

    public static SettingActivity openSettings() {
        return openFromMe(R.id.tv_setting);
    }

    static <T extends Activity> T tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return launchNext();
    }

    static void assertDials(Activity screen, int clicked) {
        // The expected number is read from the screen's own tv_call text, so the check follows
        // whatever number it shows.
        String number = ((TextView) screen.findViewById(R.id.tv_call)).getText().toString();
        screen.findViewById(clicked).performClick();
        // Read without waiting, so the click must start the call activity synchronously.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled URI is "tel:" followed by the shown text unchanged.
        assertEquals("tel:" + number, call.getDataString());
    }

    static void assertShowsPage(WebPageActivity page, int title, String url) {
        // The shadow WebView records the last URL loaded, which shows the page asked for without
        // any network access.
        assertEquals(url, shadowOf(page.<android.webkit.WebView>findViewById(R.id.webview)).getLastLoadedUrl());
        // The title is looked for among all visible texts of the window rather than in one view.
        assertTrue(texts(page.getWindow().getDecorView()).contains(string(title)));
    }

    @Test
    public void callCustomerService() {
        assertDials(openSettings(), R.id.ll_services);
        // logged out, "my info" opens the login screen, which leads to the password reset
        Activity reset = tap(openFromMe(R.id.tv_my_info), R.id.tv_forget_password);
        assertDials(reset, R.id.tv_call);
    }

    @Test
    public void readAgreements() throws Exception {
        // Login screen, then register, then the registration agreement link.
        WebPageActivity page = tap(tap(openFromMe(R.id.tv_my_info), R.id.tv_register), R.id.tv_agreement);
        assertShowsPage(page, R.string.label_reg_agreement, "https://www.finance-app.example/user/RegAgreement");

        login("13800000001", "abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logged in, the create button opens the category picker, whose grid fills after its data
        // arrives.
        SelectCategoryActivity select = tap(main, R.id.iv_create);
        GridView grid = select.findViewById(R.id.category_gridview);
        await(() -> grid.getChildCount() > 0);
        // Picks the first category at position 0 with id 0; the screen this starts is launched and
        // its agreement link tapped.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        page = tap(launchNext(), R.id.tv_agreement);
        assertShowsPage(page, R.string.label_agreement, "http://www.host.example/user/agreement");
    }

    /** The notice list of one page of the notice screen. */
    static ListView notices(MessageNoticeActivity screen, int page) {
        // Fragments are taken by index from the fragment manager: 0 is the unread list and 1 the
        // read list, as the test uses them.
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(page);
        // The pull-to-refresh view wraps a ListView; getRefreshableView returns that inner list.
        return ((PullToRefreshListView) fragment.getView().findViewById(R.id.listView)).getRefreshableView();
    }

    @Test
    public void noticeOfAnAnswerMovesToReadWhenTapped() throws Exception {
        // the adviser's answer to the user's ask makes the notice
        login("13800000001", "abc12345");
        AskContent ask = new AskContent();
        ask.setCategoryId(1);
        ask.setContent("Buy bank shares now?");
        // CHARGE_TYPE[2] and agent 1 direct the ask to the adviser account that logs in next to
        // answer it.
        ask.setAnswerChargeType(Constants.CHARGE_TYPE[2]);
        ask.setAnswerAgentId(1);
        int askId = new AskService().createAsk(ask, false).getResult().getId();
        login("13900000001", "abc12345");
        AskContent answer = new AskContent();
        answer.setContent("Wait for the results.");
        // The answer is made as the adviser; status "200" is compared as a string.
        assertEquals("200", new AskService().answerAsk(askId, answer).getStatus());

        login("13800000001", "abc12345");
        MessageNoticeActivity screen = openFromMe(R.id.tv_message_notice);
        ListView unread = notices(screen, 0);
        // one header row, then the notices
        await(() -> unread.getChildCount() == 2);
        // The notice row's first three visible texts, in layout order.
        assertEquals("[Answer, 您的提问有了新回答, Buy bank shares now?]",
                texts(unread.getChildAt(1)).subList(0, 3).toString());

        unread.getChildAt(1).performClick();
        // The adapter count includes the header, so 1 means the tapped notice has left the unread
        // list.
        await(() -> unread.getAdapter().getCount() == 1);
        screen.findViewById(R.id.rb_read).performClick();
        ListView read = notices(screen, 1);
        await(() -> read.getChildCount() == 2);
        assertEquals("您的提问有了新回答", read.getChildAt(1).<TextView>findViewById(R.id.tv_title).getText().toString());
    }

    @Test
    public void notificationSettingIsKeptPerUser() throws Exception {
        login("13800000001", "abc12345");
        SettingActivity settings = openSettings();
        CheckBox box = settings.findViewById(R.id.cb_notification);
        assertFalse(box.isChecked());
        box.performClick();
        // The switch is saved under "NOTICE_" plus the user's invite code, here "SW00001", so each
        // user keeps a separate value.
        assertTrue(SyneroWealthApp.mSharedPreferences.getBoolean("NOTICE_SW00001", false));

        login("13800000002", "abc12345");
        // The second account starts unchecked, and the first account's choice is still there after
        // switching back.
        assertFalse(openSettings().<CheckBox>findViewById(R.id.cb_notification).isChecked());
        login("13800000001", "abc12345");
        assertTrue(openSettings().<CheckBox>findViewById(R.id.cb_notification).isChecked());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = tap(openSettings(), R.id.ll_about);
        // The shown version is the version_name label followed directly by "1.0.0".
        assertEquals(string(R.string.version_name) + "1.0.0",
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void launchOfALoggedInUserStartsTheOnlineService() throws Exception {
        login("13800000001", "abc12345");
        launchApp();
        // A launch with a saved user must start the online service, found through the shadow's
        // started-service list.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ActivityOnlineService.class.getName(), service.getComponent().getClassName());
    }
}
