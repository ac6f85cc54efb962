/*
 * Robolectric tests that drive the question-and-answer screens end to end against the test server,
 * checking both what the screens show and what the server then stores. Asks, answers, scores and
 * unlocks are first set up through AskService by the static helpers, each of which logs in as the
 * right account before its call. The screens are then opened from MainActivity's tabs as some
 * account. The finder helpers poll a view tree until a list with a given adapter type and row
 * count appears. The login held by the shared base class is the state every step depends on, so
 * the order of login calls matters throughout.
 */
package com.synero.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.synero.wealth.activity.AddAdviserAskActivity;
import com.synero.wealth.activity.AddAskActivity;
import com.synero.wealth.activity.AdviserAskDetialActivity;
import com.synero.wealth.activity.AskDetialActivity;
import com.synero.wealth.activity.LoginActivity;
import com.synero.wealth.activity.MainActivity;
import com.synero.wealth.activity.ScoreActivity;
import com.synero.wealth.adapter.AnsweredAskListAdapter;
import com.synero.wealth.adapter.AskListAdapter;
import com.synero.wealth.adapter.WaitAskListAdapter;
import com.synero.wealth.model.AskContent;
import com.synero.wealth.model.AskItemDetail;
import com.synero.wealth.model.AskItemInfo;
import com.synero.wealth.model.ScoreModel;
import com.synero.wealth.model.User;
import com.synero.wealth.service.AskService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * A question's detail, unlocking, rating, following up, sharing, answering, my lists,
 * closing and refusing, and the unlocked answers. Asks are made through the app's AskService; on a
 * fresh server the first waiting ask goes to adviser 3 (13900000001), the next to adviser 4.
 */
public class AskJobsTest extends WealthTestBase {

    /**
     * Two asking users and two advisers share one password; ADVISER_2 is the adviser the second
     * waiting ask is routed to, which the refusal test relies on.
     */
    static final String USER = "13800000001", OTHER = "13800000002", ADVISER = "13900000001",
            ADVISER_2 = "13900000002", PASSWORD = "abc12345";

    // ---- asks made through the app's own service

    static int ask(String content) throws Exception {
        // Logging in first makes USER the asker; the asker and category ids are set explicitly to
        // 1, and the charge type is taken from index 2 of Constants.CHARGE_TYPE.
        login(USER, PASSWORD);
        AskContent c = new AskContent();
        c.setAskerId(1);
        c.setCategoryId(1);
        c.setContent(content);
        c.setAnswerChargeType(Constants.CHARGE_TYPE[2]);
        // The new ask's server id is returned so tests can fetch its stored detail later.
        return new AskService().createAsk(c, true).getResult().getId();
    }

    static void answer(int askId, String content, String secret) throws Exception {
        // Answers are always given as ADVISER, the adviser the first waiting ask goes to; the
        // asserted status "200" makes a rejected answer fail the test here rather than at a later
        // screen check.
        login(ADVISER, PASSWORD);
        AskContent c = new AskContent();
        c.setContent(content);
        c.setSecretContent(secret);
        assertEquals("200", new AskService().answerAsk(askId, c).getStatus());
    }

    /** An ask of user 1 that adviser 3 answered with public and secret text. */
    static int answeredAsk() throws Exception {
        // Several tests assert this exact question and both answer texts on screen, so changing
        // them means changing those assertions too.
        int id = ask("请问银行股现在适合长期持有吗？");
        answer(id, "可以分批买入", "重点关注招商银行");
        return id;
    }

    static AskItemDetail detail(String phone, int askId) throws Exception {
        // The detail is read as the given account, so per-viewer fields such as isLocked reflect
        // that account; the unlock test reads it as OTHER.
        login(phone, PASSWORD);
        return new AskService().getAskListDetail(askId).getResult();
    }

    // ---- screens

    static boolean shown(Activity screen, int id) {
        // Only VISIBLE counts as shown, so INVISIBLE and GONE both read as hidden; an id missing
        // from the screen throws a NullPointerException.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The list under a view whose adapter is of this type, once it holds a row. */
    static ListView list(View root, Class<?> type) {
        return list(root, type, 1);
    }

    /** The list under a view whose adapter is of this type, once it holds this many rows. */
    static ListView list(View root, Class<?> type, int rows) {
        // A one-slot array lets the polled lambda keep the list it found, so the list returned is
        // the one from the pass that met the condition.
        ListView[] found = new ListView[1];
        await(() -> (found[0] = find(root, type, rows)) != null);
        return found[0];
    }

    /**
     * Depth-first search in child order that returns the first match. A HeaderViewListAdapter is
     * unwrapped first, so the type test and the row count apply to the data adapter, and the
     * header row is never counted; with rows 0 even an empty list of the right type matches.
     */
    private static ListView find(View view, Class<?> type, int rows) {
        if (view instanceof ListView) {
            Adapter a = ((ListView) view).getAdapter();
            Adapter inner = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
            if (type.isInstance(inner) && inner.getCount() >= rows) return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView l = find(((ViewGroup) view).getChildAt(i), type, rows);
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Row i of the list (the pull list's header row left out). */
    static View row(ListView list, int i) {
        // The outer adapter still has the header at position 0, so data row 0 is position 1. A
        // null convertView inflates a new row, which is not the one on screen, but its click
        // listeners are bound just the same.
        return list.getAdapter().getView(i + 1, null, list);
    }

    static <T extends Activity> T detailLoaded(T screen) {
        // The content container turning visible is taken as the sign that the detail request has
        // returned and been bound.
        await(() -> shown(screen, R.id.ll_content));
        return screen;
    }

    /** The ask tab, a row of its first category. */
    static AskDetialActivity openFromAskTab(int i) {
        // A new MainActivity is built for each call; the tab click switches to the ask list, and
        // the helper waits for at least one row before clicking row i and waiting for the next
        // started detail screen to load.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_q_a).performClick();
        row(list(main.getWindow().getDecorView(), AskListAdapter.class), i).performClick();
        return detailLoaded(launchNext());
    }

    /** The "me" tab, then my questions and answers. */
    static Activity openMyAsks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();
        // The entry is polled for because it need not exist the moment the tab is clicked.
        await(() -> main.findViewById(R.id.tv_my_ask_answer) != null);
        main.findViewById(R.id.tv_my_ask_answer).performClick();
        return launchNext();
    }

    static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    /** Clicks the action bar's text button (submit). */
    static void submit(Activity screen) {
        // The submit button lives in the action bar's custom view, so screen.findViewById would
        // not find it.
        screen.getActionBar().getCustomView().findViewById(R.id.btn_right).performClick();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void returnResult(Activity caller, Activity done) {
        // Robolectric does not hand results back on its own; without this step the caller's
        // onActivityResult never runs and the screen does not refresh after a submit.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    // ---- jobs

    @Test
    public void detailShowsAnswerFollowUpStarsAndLockedCountdown() throws Exception {
        // Setup as the asker: a follow-up question, an answer to it with an empty secret, and a
        // four-star score. The screen is then opened as OTHER, who has not unlocked, so the secret
        // stays hidden and the countdown shows.
        int id = answeredAsk();
        login(USER, PASSWORD);
        AskContent more = new AskContent();
        more.setContent("那么大概买多少比较合适？");
        new AskService().addAsk(id, more);
        answer(id, "不超过仓位三成", "");
        login(USER, PASSWORD);
        ScoreModel score = new ScoreModel();
        score.setStar(4);
        new AskService().addScore(id, score);

        login(OTHER, PASSWORD);
        AskDetialActivity screen = openFromAskTab(0);
        assertEquals("请问银行股现在适合长期持有吗？", text(screen, R.id.tv_ask_content));
        assertEquals("李明", text(screen, R.id.tv_asker_name));
        assertEquals("远航资本", text(screen, R.id.tv_answer_name));
        assertEquals("可以分批买入", text(screen, R.id.tv_answer_content));
        assertEquals("那么大概买多少比较合适？", text(screen, R.id.tv_asked_content));
        assertEquals("不超过仓位三成", text(screen, R.id.tv_add_content));
        assertTrue(shown(screen, R.id.ll_asked) && shown(screen, R.id.ll_answer_add));
        assertEquals("Answered in 1分钟", text(screen, R.id.tv_response_time));
        assertEquals(4, ((RatingBar) screen.findViewById(R.id.rb_star)).getRating(), 0);
        assertFalse(shown(screen, R.id.ll_private_content));
        assertTrue(shown(screen, R.id.ll_private_content_unlock));
        // The pattern accepts 23h50m to 23h59m59s left, so it holds only if the test runs within
        // ten minutes of the moment the countdown is measured from; the actual text is the failure
        // message.
        assertTrue(text(screen, R.id.tv_unlock_time), text(screen, R.id.tv_unlock_time).matches("Unlocks in 0d 23h 5\\dm \\d+s"));
    }

    @Test
    public void unlockShowsTheSecretAnswer() throws Exception {
        // OTHER unlocks from the screen; the test waits for the success toast and the secret text,
        // then confirms the server no longer reports the ask locked for OTHER.
        int id = answeredAsk();
        login(OTHER, PASSWORD);
        AskDetialActivity screen = openFromAskTab(0);
        screen.findViewById(R.id.tv_unlock).performClick();
        await(() -> string(R.string.label_unlock_success).equals(lastToast()));
        await(() -> "重点关注招商银行".equals(text(screen, R.id.tv_private_answer_content)));
        assertTrue(shown(screen, R.id.ll_private_content));
        assertFalse(shown(screen, R.id.ll_private_content_unlock));
        assertFalse(detail(OTHER, id).isLocked());
        // the countdown has stopped: a second later its text is unchanged
        String left = text(screen, R.id.tv_unlock_time);
        // The real sleep moves the wall clock a countdown would read, and idling the main looper
        // for two seconds runs any tick it had posted; only a stopped countdown keeps the same
        // text.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(left, text(screen, R.id.tv_unlock_time));
    }

    @Test
    public void rateAnAnswerAndTheDetailShowsTheStars() throws Exception {
        // The star button shows for the asker of an answered, unscored ask; after a submit, the
        // result is handed back so the detail reloads, shows four stars and hides the button.
        int id = answeredAsk();
        login(USER, PASSWORD);
        AskDetialActivity screen = openFromAskTab(0);
        assertTrue(shown(screen, R.id.btn_star));
        screen.findViewById(R.id.btn_star).performClick();
        ScoreActivity score = launchNext();
        ((RatingBar) score.findViewById(R.id.rb_star)).setRating(4);
        ((EditText) score.findViewById(R.id.et_comment)).setText("很有帮助");
        submit(score);
        await(score::isFinishing);
        assertEquals(string(R.string.label_sumit_success), lastToast());
        returnResult(screen, score);
        await(() -> ((RatingBar) screen.findViewById(R.id.rb_star)).getRating() == 4);
        assertFalse(shown(screen, R.id.btn_star));
        assertEquals(4, detail(USER, id).getScore().getStar());
    }

    @Test
    public void askAFollowUpQuestion() throws Exception {
        // Same submit, finish and hand-back sequence as rating, here for a follow-up; afterwards
        // the follow-up block appears, the ask button hides, and the server stores the text as the
        // ask's added question.
        int id = answeredAsk();
        login(USER, PASSWORD);
        AskDetialActivity screen = openFromAskTab(0);
        screen.findViewById(R.id.btn_asked).performClick();
        AddAskActivity add = launchNext();
        ((EditText) add.findViewById(R.id.et_ask_content)).setText("那么大概买多少比较合适？");
        submit(add);
        await(add::isFinishing);
        assertEquals(string(R.string.label_sumit_success), lastToast());
        returnResult(screen, add);
        await(() -> shown(screen, R.id.ll_asked));
        assertEquals("那么大概买多少比较合适？", text(screen, R.id.tv_asked_content));
        assertFalse(shown(screen, R.id.btn_asked));
        assertEquals("那么大概买多少比较合适？", detail(USER, id).getAddAsk().getContent());
    }

    @Test
    public void shareAQuestion() throws Exception {
        // The map is cleared after the screen opens, so only entries made by the more button's
        // click are checked. No QQ entry is expected, and the Weibo entry's private text field,
        // read by reflection, must start with the question, a newline and the ask's link.
        answeredAsk();
        login(OTHER, PASSWORD);
        AskDetialActivity screen = openFromAskTab(0);
        OnekeyShare.shared.clear();
        screen.getActionBar().getCustomView().findViewById(R.id.ib_more).performClick();
        assertFalse(OnekeyShare.shared.containsKey(QQ.NAME));
        Object weibo = OnekeyShare.shared.get(SinaWeibo.NAME);
        assertTrue(((String) ReflectionHelpers.getField(weibo, "text")).startsWith("请问银行股现在适合长期持有吗？\nhttp://www.askapp.example/ask?id="));
    }

    @Test
    public void adviserAnswersPublicAndPrivateText() throws Exception {
        // The ask goes to ADVISER, who finds it as row 0 of the waiting list, with the asker's
        // name on it.
        int id = ask("请问银行股现在适合长期持有吗？");
        login(ADVISER, PASSWORD);
        Activity mine = openMyAsks();
        View row = row(list(root(mine), WaitAskListAdapter.class), 0);
        assertEquals("李明", ((TextView) row.findViewById(R.id.tv_asker_name)).getText().toString());
        row.performClick();
        AdviserAskDetialActivity screen = detailLoaded(launchNext());
        screen.findViewById(R.id.btn_answer).performClick();
        AddAdviserAskActivity add = launchNext();
        ((EditText) add.findViewById(R.id.et_ask_content)).setText("可以分批买入");
        EditText secret = add.findViewById(R.id.et_ask_private_content);
        secret.setText("重点关注");
        // The property supplies what voice input hears; the awaited text shows the two results
        // joined and appended after what was typed. It is cleared before submitting so later tests
        // do not hear it.
        System.setProperty("synero.speech", "招商银行，平安银行"); // heard as two results
        add.findViewById(R.id.iv_private_voice).performClick();
        await(() -> "重点关注招商银行，平安银行".equals(secret.getText().toString()));
        System.clearProperty("synero.speech");
        submit(add);
        await(add::isFinishing);
        assertEquals(string(R.string.label_sumit_success), lastToast());
        returnResult(screen, add);
        await(() -> shown(screen, R.id.ll_answer));
        assertEquals("可以分批买入", text(screen, R.id.tv_answer_content));
        assertEquals("重点关注招商银行，平安银行", text(screen, R.id.tv_private_answer_content));
        assertFalse(shown(screen, R.id.btn_answer));
        AskItemDetail stored = detail(USER, id);
        // Read back as the asker: the ask is now Answered and keeps the spoken secret text.
        assertEquals("Answered", stored.getStatus());
        assertEquals("重点关注招商银行，平安银行", stored.getAnswer().getSecretContent());
    }

    @Test
    public void myQuestionsWaitingAndAnsweredAsUserAndAdviser() throws Exception {
        // One answered and one waiting ask for USER; each list's data rows are its count minus the
        // header row.
        answeredAsk();
        ask("基金定投每月投多少合适呢？");
        login(USER, PASSWORD);
        Activity mine = openMyAsks();
        ListView wait = list(root(mine), WaitAskListAdapter.class);
        assertEquals(1, wait.getAdapter().getCount() - 1);
        View row = row(wait, 0);
        assertEquals("基金定投每月投多少合适呢？", ((TextView) row.findViewById(R.id.tv_ask_content)).getText().toString());
        // The asker sees "To: " and the adviser's name, and a close label; the adviser's own
        // waiting row shows the refuse label instead, as the refusal test checks.
        assertEquals("To: 远航资本", ((TextView) row.findViewById(R.id.tv_asker_name)).getText().toString());
        assertEquals(string(R.string.label_close_ask), ((TextView) row.findViewById(R.id.tv_close_ask)).getText().toString());
        mine.findViewById(R.id.rb_answered).performClick();
        ListView done = list(root(mine), AnsweredAskListAdapter.class);
        assertEquals(1, done.getAdapter().getCount() - 1);
        row(done, 0).performClick();
        AskDetialActivity detail = detailLoaded(launchNext());
        assertEquals("请问银行股现在适合长期持有吗？", text(detail, R.id.tv_ask_content));
        // The waiting row taken earlier is still bound, so clicking it opens the waiting ask's
        // detail, with the wait message naming the adviser and the options hidden.
        row.performClick();
        detail = detailLoaded(launchNext());
        assertEquals(String.format(string(R.string.label_wait_answer_message), "远航资本"), text(detail, R.id.tv_wait_answer));
        assertFalse(shown(detail, R.id.ll_options));

        // As the adviser, the answered list also holds just the one ask.
        login(ADVISER, PASSWORD);
        mine = openMyAsks();
        mine.findViewById(R.id.rb_answered).performClick();
        done = list(root(mine), AnsweredAskListAdapter.class);
        assertEquals(1, done.getAdapter().getCount() - 1);
        row(done, 0).performClick();
        assertEquals("请问银行股现在适合长期持有吗？", text(detailLoaded(launchNext()), R.id.tv_ask_content));
    }

    /** My lists drop what their filter leaves out on a refresh, and page on past a page it empties. */
    @Test
    public void myListsRefreshAndPageOnPastWhatTheirFilterLeavesOut() throws Exception {
        // ask leaves USER logged in, so the waiting list opened here is the asker's and holds the
        // new ask.
        int id = ask("请问银行股现在适合长期持有吗？");
        Activity mine = openMyAsks();
        ListView wait = list(root(mine), WaitAskListAdapter.class);
        answer(id, "可以分批买入", "");
        // answer switched the login to ADVISER, so USER is restored before the pull; a pull from
        // the top reloads, and the ask, now answered, drops out, leaving only the header.
        login(USER, PASSWORD);
        AdviserJobsTest.drag((View) wait.getParent().getParent(), 10, 160); // a pull from the top
        await(() -> wait.getAdapter().getCount() == 1); // the header row alone

        // Made after the answered ask, these ten come first and fill the first page, and the
        // answered filter leaves none of them.
        for (int i = 1; i <= 10; i++) {
            ask("基金定投每月投多少合适呢？第" + i + "问"); // ten newer waiting asks fill the first page
        }
        mine.findViewById(R.id.rb_answered).performClick();
        ListView done = list(root(mine), AnsweredAskListAdapter.class, 0);
        View pull = (View) done.getParent().getParent();
        // A top pull reloads the answered tab; the pulls from the end repeat inside the poll until
        // a later page brings the answered ask, giving a count of 2, header plus one row.
        AdviserJobsTest.drag(pull, 10, 160);
        await(() -> {
            AdviserJobsTest.drag(pull, 300, 100); // a pull from the end
            return done.getAdapter().getCount() == 2;
        });
        assertEquals("请问银行股现在适合长期持有吗？", ((TextView) row(done, 0).findViewById(R.id.tv_ask_content)).getText().toString());
    }

    @Test
    public void closeMyWaitingQuestionAndAnAdviserRefusesOne() throws Exception {
        // The ask made first is the one closed, and the second goes to ADVISER_2, who refuses it.
        int closed = ask("基金定投每月投多少合适呢？");
        int refused = ask("可转债现在还值得申购吗？");
        login(USER, PASSWORD);
        Activity mine = openMyAsks();
        ListView wait = list(root(mine), WaitAskListAdapter.class);
        // Row 1 is the ask made first, as the Closed status check on it confirms; after closing,
        // the count of 2 is the header plus the remaining ask.
        row(wait, 1).findViewById(R.id.tv_close_ask).performClick();
        await(() -> wait.getAdapter().getCount() == 2);
        assertEquals("Closed", detail(USER, closed).getStatus());

        login(ADVISER_2, PASSWORD);
        mine = openMyAsks();
        ListView incoming = list(root(mine), WaitAskListAdapter.class);
        View row = row(incoming, 0);
        assertEquals(string(R.string.label_close_answer), ((TextView) row.findViewById(R.id.tv_close_ask)).getText().toString());
        row.findViewById(R.id.tv_close_ask).performClick();
        // A count of 1 after the refusal is the header alone.
        await(() -> incoming.getAdapter().getCount() == 1);
        assertEquals("Refused", detail(USER, refused).getStatus());
    }

    @Test
    public void theAnswersThatIUnlocked() throws Exception {
        // OTHER unlocks the answered ask through the service; the unlocked tab must list only that
        // ask, not the other waiting one, and its detail must show the secret.
        int id = answeredAsk();
        ask("基金定投每月投多少合适呢？");
        login(OTHER, PASSWORD);
        assertEquals("200", new AskService().unlockAsk(id).getStatus());
        Activity mine = openMyAsks();
        mine.findViewById(R.id.rb_my_unlock_ask).performClick();
        ListView unlocked = list(root(mine), AskListAdapter.class);
        assertEquals(1, unlocked.getAdapter().getCount() - 1);
        View row = row(unlocked, 0);
        assertEquals("请问银行股现在适合长期持有吗？", ((TextView) row.findViewById(R.id.tv_ask_content)).getText().toString());
        row.performClick();
        AskDetialActivity detail = detailLoaded(launchNext());
        assertTrue(shown(detail, R.id.ll_private_content));
    }

    /** A row bound to an answered, priced ask, then reused for a bare one: nothing of the first stays. */
    @Test
    public void reusedAskRowsShowNothingStaleAndANameWithoutAdviserOpensNothing() throws Exception {
        answeredAsk();
        // The first ask of category 1 is fetched and given a price so that every field of its row
        // has text to leave behind.
        AskItemInfo full = new AskService().getAskListByCategoryId("1", false, "0", "10").getResult().get(0);
        full.setPrice(100);
        AskItemInfo bare = new AskItemInfo();
        bare.setContent("基金定投每月投多少合适呢？");
        bare.setScore(new ScoreModel());
        Activity screen = Robolectric.setupActivity(Activity.class);
        ViewGroup parent = new ListView(screen);
        AskListAdapter asks = new AskListAdapter(screen, List.of(full, bare), R.layout.layout_ask_list_item);
        // Row 0 is inflated from nothing; the bare item then rebinds that same view as
        // convertView, and its name, date and money must be empty.
        View row = asks.getView(0, null, parent);
        assertEquals("远航资本", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row = asks.getView(1, row, parent);
        for (int id : new int[] {R.id.tv_name, R.id.tv_date, R.id.tv_money}) {
            assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
        }
        row.findViewById(R.id.tv_name).performClick();
        // The same check for the answered-list adapter, whose first row is rebound the same way.
        AnsweredAskListAdapter answered = new AnsweredAskListAdapter(screen, List.of(full, bare), R.layout.layout_answered_item);
        row = answered.getView(1, answered.getView(0, null, parent), parent);
        for (int id : new int[] {R.id.tv_answer_name, R.id.tv_category_name, R.id.tv_price}) {
            assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
        }
        row.findViewById(R.id.tv_answer_name).performClick();
        // Neither name click, on rows whose item has no adviser, may start a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void gatesChecksAndRefusals() throws Exception {
        answeredAsk();
        int open = ask("基金定投每月投多少合适呢？");
        // Clearing the in-memory user and the stored copy puts the app in a logged-out state, so
        // unlocking row 1 sends the user to LoginActivity.
        SyneroWealthApp.userInfo = new User();
        SyneroWealthApp.mSharedPreferences.edit().putString("UserInfo", "").commit();
        AskDetialActivity locked = openFromAskTab(1);
        locked.findViewById(R.id.tv_unlock).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        login(ADVISER, PASSWORD);
        Activity mine = openMyAsks();
        ListView incoming = list(root(mine), WaitAskListAdapter.class);
        View row = row(incoming, 0);
        row.performClick();
        detailLoaded(launchNext()).findViewById(R.id.btn_answer).performClick();
        AddAdviserAskActivity add = launchNext();
        // With no text entered, submit is refused at once with a toast, which is asserted without
        // waiting.
        submit(add);
        assertEquals(string(R.string.label_need_input_content), lastToast());
        login(USER, PASSWORD);
        // The asker closes the ask after the adviser's list was loaded, so the row is still on
        // screen; refusing it then fails, the server's message is shown, and the list keeps the
        // header and that row.
        new AskService().closeAnswer(open);
        login(ADVISER, PASSWORD);
        row.findViewById(R.id.tv_close_ask).performClick();
        await(() -> "该提问不能拒绝".equals(lastToast()));
        assertEquals(2, incoming.getAdapter().getCount());

        login(USER, PASSWORD);
        openFromAskTab(0).findViewById(R.id.btn_star).performClick();
        ScoreActivity score = launchNext();
        ((RatingBar) score.findViewById(R.id.rb_star)).setRating(0);
        submit(score);
        // A zero rating is refused with the server's message; with the server stopped, a valid
        // rating fails and the score screen stays open.
        await(() -> "请选择1到5星".equals(lastToast()));
        server.stop();
        ((RatingBar) score.findViewById(R.id.rb_star)).setRating(4);
        submit(score);
        await(() -> string(R.string.label_sumit_failed).equals(lastToast()));
        assertFalse(score.isFinishing());
    }
}
