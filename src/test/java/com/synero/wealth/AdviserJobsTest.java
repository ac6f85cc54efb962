/*
 * Robolectric tests that drive the adviser and ask screens against the server held by
 * WealthTestBase, then check both the widgets and what AskService reads back. The static helpers
 * read pull-to-refresh lists through their adapters, so rows off screen count too, and they feed
 * views synthetic touch drags. homeAgents, openAgent and openAskForm walk the screens up to a
 * given state, and askAndAnswer seeds asks through the service. Tests call login before any
 * service call that needs a user, and they wait with await for loading that does not finish at
 * once.
 */
package com.synero.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synero.wealth.activity.AddAskActivity;
import com.synero.wealth.activity.AgentDetailActivity;
import com.synero.wealth.activity.LoginActivity;
import com.synero.wealth.activity.MainActivity;
import com.synero.wealth.activity.MyFollowListActivity;
import com.synero.wealth.activity.SelectCategoryActivity;
import com.synero.wealth.model.AgentDetail;
import com.synero.wealth.model.AskContent;
import com.synero.wealth.model.AskItemInfo;
import com.synero.wealth.model.Category;
import com.synero.wealth.service.AskService;
import com.mobile.ui.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Agents on the home tab, an agent's profile, follow, ask an agent, the asks by category, a new ask,
 * voice input, my followed agents; then the rules they rest on.
 */
public class AdviserJobsTest extends WealthTestBase {

    /**
     * The speech text is a JVM-wide system property. Clearing it after each test keeps the
     * dictation of dictatedTextReachesTheQuestion from leaking into later tests.
     */
    @After
    public void clearSpeech() {
        System.clearProperty("synero.speech");
    }

    /**
     * Adapters and header counts live on the ListView inside the pull-to-refresh wrapper, not on
     * the wrapper itself.
     */
    static ListView rows(PullToRefreshListView list) {
        return list.getRefreshableView();
    }

    /** Rows shown by a pull-to-refresh list, less its header. */
    static int count(PullToRefreshListView list) {
        // Before the first load there is no adapter, which gives 0. An adapter of 4 entries with 1
        // header view gives 3.
        return rows(list).getAdapter() == null ? 0 : rows(list).getAdapter().getCount() - rows(list).getHeaderViewsCount();
    }

    /**
     * performClick runs the view's listener at once on the test thread.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Looks only in the action bar's custom view, where the title and the right button live, so
     * the activity must have set that custom view.
     */
    static <T extends View> T bar(Activity a, int id) {
        return a.getActionBar().getCustomView().findViewById(id);
    }

    /** A drag up from the bottom to the top of the view. */
    static void pullUp(View view) {
        // Keeping 5 px from each edge keeps the down event inside the view. For a height of 800,
        // the drag goes from 795 to 5.
        drag(view, view.getHeight() - 5, 5);
    }

    /** A drag on the view from one height to another, in steps of 10 px. */
    public static void drag(View view, int from, int to) {
        long t = SystemClock.uptimeMillis();
        // The sign of the step follows the direction, so the loop below walks from toward to in
        // either direction.
        int step = to < from ? -10 : 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        // The product stays non-negative until y passes to. From 795 to 5 with step -10, y runs
        // 795, 785, …, 5, which is 80 moves. When the distance is not a multiple of 10, the last
        // move stops short and the up event alone lands on to.
        for (int y = from; (to - y) * step >= 0; y += step) {
            // Each move's event time is 10 ms after the one before. x stays at 10 throughout.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /** The view of a row, as the list binds it. */
    static View row(PullToRefreshListView list, int row) {
        ListView rows = rows(list);
        // A null convertView makes the adapter build a fresh view. Adding the header count makes
        // row 0 the first data row, whether or not it is on screen.
        return rows.getAdapter().getView(rows.getHeaderViewsCount() + row, null, rows);
    }

    /** The texts of every row as the list binds it, on screen or not. */
    static List<String> rowTexts(PullToRefreshListView list) {
        // Binds every row by index, so the texts include rows that were never laid out.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            collect(row(list, i), out);
        }
        return out;
    }

    /**
     * Depth-first, in child order. Buttons and edit texts count because they are TextViews, and
     * leaves of other kinds add nothing.
     */
    static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Main, home tab, the agent list loaded. */
    static PullToRefreshListView homeAgents() {
        // setup() takes the activity through create, start and resume, so the home tab starts
        // loading.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullToRefreshListView list = main.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Three rows is the agent count the tests expect on the first page.
        await(() -> count(list) == 3);
        return list;
    }

    /** The agent at this row of the home list, opened by a tap. */
    static AgentDetailActivity openAgent(int row) {
        PullToRefreshListView list = homeAgents();
        // Clicks the view the adapter bound for that row; launchNext then yields the activity the
        // click started.
        row(list, row).performClick();
        AgentDetailActivity detail = launchNext();
        // The profile counts as loaded once the progress view is gone and the ask button has a
        // label.
        await(() -> detail.findViewById(R.id.ll_progress).getVisibility() == View.GONE
                && ((TextView) detail.findViewById(R.id.tv_ask)).length() > 0);
        return detail;
    }

    /** An ask put by user 1 to agent 1 (adviser 3) in this category, answered by the adviser if asked. */
    int askAndAnswer(int category, String text, boolean answer) throws Exception {
        login("13800000001", "abc12345");
        AskContent ask = new AskContent();
        ask.setCategoryId(category);
        ask.setContent(text);
        ask.setAnswerAgentId(1);
        ask.setAnswerChargeType(Constants.CHARGE_TYPE[2]);
        // Creates the ask as the user logged in just before; the returned id is what the adviser
        // answers.
        int id = new AskService().createAsk(ask, false).getResult().getId();
        if (answer) {
            // Switches to the adviser's account, because answerAsk acts as the logged-in user.
            login("13900000001", "abc12345");
            AskContent reply = new AskContent();
            reply.setContent("逢低分批买入，注意仓位。");
            assertEquals("200", new AskService().answerAsk(id, reply).getStatus());
        }
        return id;
    }

    @Test
    public void homeTabListsAgentsAndPagesOn() {
        PullToRefreshListView list = homeAgents();
        List<String> shown = texts(rows(list));
        assertTrue(shown.contains("远航资本"));
        assertTrue(shown.contains("86.20%"));
        assertTrue(shown.contains("王建国"));
        // drags the list up to its end, then pulls once more: the next page (offset 10) is empty
        for (int i = 0; i < 10 && rows(list).canScrollVertically(1); i++) {
            pullUp(list);
            await(() -> true);
        }
        // One more pull at the end asks for the next page.
        pullUp(list);
        // the refreshing indicator (in the list's header row) shows until the next page is in
        View indicator = ((ViewGroup) rows(list).getAdapter().getView(0, null, rows(list))).getChildAt(0);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        await(() -> indicator.getVisibility() == View.GONE);
        // The empty page adds nothing, so the count stays at the first page's three.
        assertEquals(3, count(list));
    }

    @Test
    public void homeHeaderDraggedOffHidesTheActionBarAndBackShowsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View column = main.findViewById(R.id.nav_layout);
        View header = main.findViewById(R.id.id_stickynavlayout_topview);
        // The height the column's onMeasure gives the pager: its own height less the indicator's.
        int below = column.getHeight() - main.findViewById(R.id.id_stickynavlayout_indicator).getHeight();
        assertEquals(below, main.findViewById(R.id.id_stickynavlayout_viewpager).getHeight());
        // A full-height drag up is clamped at the header's height, which hides the header and so
        // the action bar.
        pullUp(column);
        assertEquals(header.getHeight(), column.getScrollY());
        assertFalse(main.getActionBar().isShowing());
        // The inner list is at its first row, so the column takes the downward drag and scrolls
        // back to 0.
        drag(column, 5, column.getHeight() - 5);
        assertEquals(0, column.getScrollY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the bar's show animation
        assertTrue(main.getActionBar().isShowing());
    }

    @Test
    public void agentProfileShowsIntroAndAnsweredAsks() throws Exception {
        askAndAnswer(1, "现在适合买入银行股吗？请分析一下。", true);
        askAndAnswer(6, "降准对市场有什么影响？还没有回答。", false);
        // Row 0 is the agent that both seeded asks went to.
        AgentDetailActivity detail = openAgent(0);
        TextView title = bar(detail, R.id.tv_titlebar);
        assertEquals("远航资本", title.getText().toString());
        List<String> intro = texts(detail.findViewById(R.id.id_stickynavlayout_viewpager));
        assertTrue(intro.contains("专注A股价值投资的私募机构。"));
        assertTrue(intro.contains("王建国"));
        assertTrue(intro.contains("股票"));
        // Only the answered ask of the two seeded ones is counted.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_answer_count)).getText().toString());
        assertEquals(string(R.string.label_free_ask), ((TextView) detail.findViewById(R.id.tv_ask)).getText().toString());
        // Tapping the indicator's second tab makes the pager show page 1.
        ViewPager pager = detail.findViewById(R.id.id_stickynavlayout_viewpager);
        ((ViewGroup) detail.findViewById(R.id.id_stickynavlayout_indicator)).getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // findViewById on the pager returns the first listView among its pages.
        PullToRefreshListView answered = pager.findViewById(R.id.listView);
        await(() -> rowTexts(answered).contains("现在适合买入银行股吗？请分析一下。"));
        // The unanswered ask is not listed among the answered ones.
        assertFalse(rowTexts(answered).contains("降准对市场有什么影响？还没有回答。"));
    }

    @Test
    public void followThenUnfollowAgent() throws Exception {
        login("13800000001", "abc12345");
        AgentDetailActivity detail = openAgent(1);
        TextView label = detail.findViewById(R.id.tv_follow_cancel);
        assertEquals(string(R.string.label_follow_adviser), label.getText().toString());
        // Each tap toggles the follow; the label shows what the next tap will do.
        click(detail, R.id.ll_favorite);
        await(() -> label.getText().toString().equals(string(R.string.label_cancel_adviser)));
        assertEquals(View.GONE, detail.findViewById(R.id.iv_add).getVisibility());
        // Checks the server side too, reading the first page of the user's follows.
        List<AgentDetail> follows = new AskService().getMyFollowAgents("0", "10").getResult();
        assertEquals(1, follows.size());
        assertEquals("恒信投资", follows.get(0).getShortName());
        click(detail, R.id.ll_favorite);
        await(() -> label.getText().toString().equals(string(R.string.label_follow_adviser)));
        assertTrue(new AskService().getMyFollowAgents("0", "10").getResult().isEmpty());
    }

    @Test
    public void askAChosenAgentOrAPaidOneRefuses() throws Exception {
        login("13800000001", "abc12345");
        AgentDetailActivity detail = openAgent(0);
        click(detail, R.id.ll_ask_adviser);
        SelectCategoryActivity select = launchNext();
        GridView grid = select.findViewById(R.id.category_gridview);
        // This agent offers two categories, against the six offered by the ask tab's create
        // button.
        await(() -> grid.getChildCount() == 2);
        assertEquals("宏观", ((Category) grid.getItemAtPosition(1)).getName());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        AddAskActivity add = launchNext();
        ((EditText) add.findViewById(R.id.et_ask_content)).setText("加息周期里该怎样配置资产？");
        // The right button of the action bar submits the form; on success the activity finishes.
        bar(add, R.id.btn_right).performClick();
        await(() -> add.isFinishing());
        assertEquals(string(R.string.label_sumit_success), lastToast());
        AskItemInfo ask = new AskService().getAskListByUserId("1", false, "0", "10").getResult().get(0);
        assertEquals("宏观", ask.getCategory().getName());
        // The ask goes to the agent that was opened, not only to the category that was chosen.
        assertEquals(1, ask.getAdviser().getPrivateEquity().getId());
        assertEquals("Waiting", ask.getStatus());

        AgentDetailActivity paid = openAgent(2);
        // A paid agent's ask button shows the charge, here 500.0, in the label_charge_ask format.
        assertEquals(String.format(string(R.string.label_charge_ask), 500.0), ((TextView) paid.findViewById(R.id.tv_ask)).getText().toString());
        click(paid, R.id.ll_ask_adviser);
        assertEquals(string(R.string.label_no_support_charge_ask), lastToast());
        // A refused ask shows a toast and starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void askTabShowsOnePagePerEnabledCategory() throws Exception {
        askAndAnswer(1, "现在适合买入银行股吗？请分析一下。", true);
        askAndAnswer(2, "指数基金定投应该选哪一类？", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_q_a);
        // The ask tab is the second top-level fragment; its category pages are its child
        // fragments.
        Fragment askTab = main.getSupportFragmentManager().getFragments().get(1);
        View ask = askTab.getView();
        RadioGroup tabs = ask.findViewById(R.id.rg_container);
        await(() -> tabs.getChildCount() == 6);
        // Seven categories are stored but only six get a tab.
        assertEquals(7, SyneroWealthApp.dbUtils.findAll(Category.class).size());
        PullToRefreshListView stocks = askTab.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_ask);
        await(() -> rowTexts(stocks).contains("现在适合买入银行股吗？请分析一下。"));
        assertTrue(rowTexts(stocks).contains("远航资本"));
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) ask.findViewById(R.id.content_container)).getCurrentItem());
        PullToRefreshListView funds = askTab.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_ask);
        await(() -> rowTexts(funds).contains("指数基金定投应该选哪一类？"));
        // Each page lists only its own category's asks.
        assertFalse(rowTexts(funds).contains("现在适合买入银行股吗？请分析一下。"));
    }

    @Test
    public void askTabPagesOnUntilEveryQuestionShowsOnce() throws Exception {
        List<String> newestFirst = new ArrayList<>();
        for (int i = 1; i <= 23; i++) {
            // Inserting at index 0 leaves newestFirst in newest-first order.
            newestFirst.add(0, "第" + i + "个问题：现在适合买入银行股吗？");
            askAndAnswer(1, newestFirst.get(0), false);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_q_a);
        Fragment askTab = main.getSupportFragmentManager().getFragments().get(1);
        await(() -> ((RadioGroup) askTab.getView().findViewById(R.id.rg_container)).getChildCount() == 6);
        PullToRefreshListView list = askTab.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_ask);
        await(() -> count(list) == 10);
        MarketJobsTest.pullUp(list);
        // The lists fill by successive pages until all 23 questions are in.
        await(() -> count(list) == 21);
        MarketJobsTest.pullUp(list);
        await(() -> count(list) == 23);
        List<String> shown = rowTexts(list);
        // retainAll keeps duplicates and order. An ask shown twice, dropped or out of order
        // therefore makes the comparison fail.
        shown.retainAll(newestFirst);
        assertEquals(newestFirst, shown);
    }

    /** The ask tab's create button up to the filled form, logged in as user 1. */
    AddAskActivity openAskForm() throws Exception {
        login("13800000001", "abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_q_a);
        click(main, R.id.iv_create);
        SelectCategoryActivity select = launchNext();
        GridView grid = select.findViewById(R.id.category_gridview);
        await(() -> grid.getChildCount() == 6);
        // Position 1 of the full grid is the category "基金", which the form then shows.
        grid.performItemClick(grid.getChildAt(1), 1, 2);
        return launchNext();
    }

    @Test
    public void askANewAnonymousQuestion() throws Exception {
        AddAskActivity add = openAskForm();
        assertTrue(texts(add.findViewById(android.R.id.content)).contains("基金"));
        EditText text = add.findViewById(R.id.et_ask_content);
        text.setText("债券基金现在还值得买吗？");
        // The text has 12 characters, so 200 - 12 = 188 are left.
        assertEquals(String.format(string(R.string.label_input_limit_200), 188),
                ((TextView) add.findViewById(R.id.tv_limit_200)).getText().toString());
        click(add, R.id.cb_anonymous);
        // Unchecking the agreement hides the submit button; the second click restores it.
        click(add, R.id.ck_agreement);
        assertEquals(View.GONE, bar(add, R.id.btn_right).getVisibility());
        click(add, R.id.ck_agreement);
        bar(add, R.id.btn_right).performClick();
        await(() -> add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        AskItemInfo ask = new AskService().getAskListByUserId("1", false, "0", "10").getResult().get(0);
        assertEquals("债券基金现在还值得买吗？", ask.getContent());
        assertEquals("基金", ask.getCategory().getName());
        // An anonymous ask shows "匿名用户" in place of the asker's name.
        assertEquals("匿名用户", ask.getAsker().getDisplayName());
    }

    @Test
    public void dictatedTextReachesTheQuestion() throws Exception {
        // The speech input reads its text from this property; clearSpeech removes it afterwards.
        System.setProperty("synero.speech", "黄金还能涨吗？白银呢？"); // heard as two results
        AddAskActivity add = openAskForm();
        EditText text = add.findViewById(R.id.et_ask_content);
        text.setText("请问");
        click(add, R.id.iv_voice);
        // Dictated text is appended after what was already typed, and both results are joined in
        // order.
        await(() -> text.getText().toString().equals("请问黄金还能涨吗？白银呢？"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myFollowsListAndUnfollow() throws Exception {
        login("13800000001", "abc12345");
        new AskService().followAgent(1);
        new AskService().followAgent(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rb_me);
        click(main, R.id.tv_my_follow);
        MyFollowListActivity follows = launchNext();
        PullToRefreshListView list = follows.findViewById(R.id.listView);
        await(() -> count(list) == 2);
        assertTrue(rowTexts(list).contains("恒信投资"));
        row(list, 0).findViewById(R.id.tv_cacel_follow).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // In this dialog, the negative button is the one that confirms the unfollow.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> count(list) == 1);
        List<AgentDetail> left = new AskService().getMyFollowAgents("0", "10").getResult();
        assertEquals(1, left.size());
        // Only agent 2 is left, so row 0 was agent 1.
        assertEquals(2, left.get(0).getId());
    }

    @Test
    public void askFormChecksItsTextAndReportsAFailedSubmit() throws Exception {
        AddAskActivity add = openAskForm();
        EditText text = add.findViewById(R.id.et_ask_content);
        bar(add, R.id.btn_right).performClick();
        // An empty text is refused first, and a text under the minimum length next; neither
        // creates an ask.
        assertEquals(string(R.string.label_no_ask_content_hint), lastToast());
        text.setText("能买吗？");
        bar(add, R.id.btn_right).performClick();
        assertEquals(string(R.string.label_ask_content_limit_10), lastToast());
        assertTrue(new AskService().getAskListByUserId("1", false, "0", "10").getResult().isEmpty());
        // With the server stopped, the submit fails with a toast and the form stays open.
        server.stop();
        text.setText("债券基金现在还值得买吗？");
        bar(add, R.id.btn_right).performClick();
        await(() -> string(R.string.label_sumit_failed).equals(lastToast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void loggedOutUsersLogInFirstAndAdvisersCannotAsk() throws Exception {
        AgentDetailActivity detail = openAgent(0);
        // While logged out, following and creating an ask both lead to the login screen.
        click(detail, R.id.ll_favorite);
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.iv_create);
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // This account is the adviser that askAndAnswer answers with.
        login("13900000001", "abc12345");
        assertFalse(openAgent(1).findViewById(R.id.ll_ask_adviser).isEnabled());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For an adviser, the create button on the ask tab is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.iv_create).getVisibility());
    }
}
