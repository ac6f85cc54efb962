/*
 * Drives the simulated trading screens of the app, under Robolectric, against the test base's
 * in-process server, whose market state (prices, accounts, positions) each test edits directly
 * before or during the checks. Most tests first buy 1000 shares of 600000 at 10.62 as user 1,
 * which costs 10620 and leaves 989380 of the 1000000 in cash. The tests then open the main
 * activity and reach the page under test through tabs, list rows or started activities. They check
 * the figures shown against values worked out from the market state. The helpers find fragments
 * nested inside the mimic panel, and find or click views by their text.
 */
package com.synero.wealth.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synero.wealth.AdviserJobsTest;
import com.synero.wealth.R;
import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.WealthTestBase;
import com.synero.wealth.activity.CurrentPositionActivity;
import com.synero.wealth.activity.DateListActivity;
import com.synero.wealth.activity.FundsTransactionActivity;
import com.synero.wealth.activity.HistoryTradeActivity;
import com.synero.wealth.activity.MainActivity;
import com.synero.wealth.activity.RankingListActivity;
import com.synero.wealth.activity.SaleActivity;
import com.synero.wealth.fragment.BuyingFragment;
import com.synero.wealth.fragment.HomeFragment;
import com.synero.wealth.fragment.MimicPanelFragment;
import com.synero.wealth.fragment.MyAccountFragment;
import com.synero.wealth.fragment.SearchFragment;
import com.synero.wealth.model.SimulateStockInfo;
import com.synero.wealth.model.SimulateStockPosition;
import com.synero.wealth.model.StockInfo;
import com.synero.wealth.service.SimulateStockService;
import com.mobile.ui.view.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;

/** The simulated trading account. */
public class TradingJobsTest extends WealthTestBase {

    /**
     * Set by openAccount, openFromMe or a test itself; panelPage reads it, so one of these must
     * run first.
     */
    private MainActivity main;

    /** Logs in user 1, who buys 1000 shares of 600000 at 10.62 through the app's service. */
    private void holdPfyh() throws Exception {
        // Leaves user 1 logged in, so later app calls act for that account; called twice, it
        // doubles the position and spends another 10620.
        login("13800000001", "abc12345");
        StockInfo order = new StockInfo();
        order.setStockCode("600000");
        order.setStockNum(1000);
        order.setStockPrice(10.62);
        // Status "200" is the service's success code; a refused buy fails the test here rather
        // than later.
        assertEquals("200", new SimulateStockService().buyStock(order).getStatus());
    }

    private <T extends Fragment> T fragment(List<Fragment> list, Class<T> type) {
        // Returns the first fragment of the type (or a subclass), in the order the manager lists
        // them; the AssertionError names the missing type.
        for (Fragment f : list) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    private <T extends Fragment> T panelPage(Class<T> type) {
        // The panel's pages are child fragments of MimicPanelFragment, so the lookup goes through
        // the activity's manager and then the panel's own child manager.
        MimicPanelFragment panel = fragment(main.getSupportFragmentManager().getFragments(), MimicPanelFragment.class);
        return fragment(panel.getChildFragmentManager().getFragments(), type);
    }

    /** Main, then the mimic-panel tab; waits for the account page's header. */
    private View openAccount() {
        // setup() takes the activity through create, start, resume and visible, so the fragments
        // and their views exist before the click.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mimic_panel).performClick();
        View page = panelPage(MyAccountFragment.class).getView();
        TextView total = page.findViewById(R.id.tv_total_accets);
        // The total-assets header fills only once the account reply arrives; waiting on it keeps
        // the callers' reads from seeing empty fields.
        await(() -> total.getText().length() > 0);
        return page;
    }

    /** Main, the "me" tab, then the screen that this item opens. */
    private <T extends Activity> T openFromMe(int item) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_me).performClick();
        main.findViewById(item).performClick();
        // The click starts another activity; launchNext builds the started screen and returns it
        // with the caller's expected type.
        return launchNext();
    }

    /** Clicks the list row that shows the text. */
    private static void clickRow(View root, String text) {
        // find returns null when no view has the text, so a missing row fails here with a
        // NullPointerException.
        View v = find(root, text);
        // Climbs from the matching TextView to the row that is a direct child of the ListView,
        // since getPositionForView and performItemClick take that row.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        ListView list = (ListView) v.getParent();
        int position = list.getPositionForView(v);
        // A row with its own click listener handles performClick; otherwise the click goes through
        // the list's item-click listener with the row's position and id.
        if (!v.performClick()) {
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
    }

    private static View find(View root, String text) {
        // contentEquals compares against any CharSequence, so styled text matches too; the search
        // is depth-first and returns the first match in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int held(String code) {
        // Account 1 is user 1's; no position for the code reads as 0 shares.
        Market.Position p = server.market.accounts.get(1).positions.get(code);
        return p == null ? 0 : p.num;
    }

    @Test
    public void homeShowsMyDayProfitAndRankThenSwitchesToMimicPanel() throws Exception {
        // User 2 asks for its account once and holds nothing; holdPfyh then logs in user 1, whose
        // 1000 shares at 10.00 are 620 below cost.
        login("13800000002", "abc12345");
        new SimulateStockService().getSimulateStockInfo();
        holdPfyh();
        server.market.stock("600000").price = 10.00;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = fragment(main.getSupportFragmentManager().getFragments(), HomeFragment.class).getView();
        // User 1 ranks second behind user 2, whose day profit is zero.
        await(() -> text(home, R.id.tv_ranking).equals("2"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_login).getVisibility());
        // 620 of the 1000000 starting funds is 0.062%, shown as -0.06%.
        assertEquals("-0.06%", text(home, R.id.tv_today_yield));
        assertEquals("-620", text(home, R.id.tv_today_money_integer));
        SimulateStockInfo carried = new SimulateStockInfo();
        // 1234.996 rounds to 1235.00, so the integer part reads "1,235" and the decimal part ".00
        // yuan".
        carried.setDayProfit(1234.996); // rounds up to a whole yuan
        fragment(main.getSupportFragmentManager().getFragments(), HomeFragment.class).bindView(carried);
        assertEquals("1,235", text(home, R.id.tv_today_money_integer));
        assertEquals(".00 yuan", text(home, R.id.tv_today_money_decimal));
        assertTrue(home.findViewById(R.id.tv_simulate_stock).isShown());
        home.findViewById(R.id.tv_simulate_stock).performClick();
        // The mimic panel is page 2 of the main pager, and currentId follows it.
        assertEquals(2, main.currentId);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.content_container)).getCurrentItem());
    }

    @Test
    public void rankingByDayThenPickedPeriod() throws Exception {
        login("13800000002", "abc12345");
        new SimulateStockService().getSimulateStockInfo();
        holdPfyh();
        server.market.stock("600000").price = 10.00;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment(main.getSupportFragmentManager().getFragments(), HomeFragment.class).getView()
                .findViewById(R.id.tv_day).performClick();
        RankingListActivity ranking = launchNext();
        View root = ranking.getWindow().getDecorView();
        // Waits until user 1's row is shown before reading the order of the names.
        await(() -> find(root, "李明") != null);
        List<String> shown = texts(root);
        // At 10.00 user 1 is 620 down for the day, so the other user, who has not traded, ranks
        // above.
        assertTrue(shown.indexOf("周芳") < shown.indexOf("李明"));
        // 989380 in cash plus 1000 × 10.00 in stock is 999380.00.
        assertTrue(shown.contains("999,380.00"));
        assertTrue(shown.contains("-0.06%"));

        root.findViewById(R.id.ib_more).performClick();
        // The more button starts the date list for a result; the test builds that activity from
        // the same intent.
        Intent asked = shadowOf(ranking).getNextStartedActivityForResult().intent;
        DateListActivity dates = Robolectric.buildActivity(DateListActivity.class, asked).setup().get();
        String today = LocalDate.now().toString();
        await(() -> find(dates.getWindow().getDecorView(), today) != null);
        clickRow(dates.getWindow().getDecorView(), today);
        assertTrue(dates.isFinishing());
        Intent picked = shadowOf(dates).getResultIntent();
        // The picked row returns the start of that day as the beginning of the period.
        assertEquals(today + " 00:00:00", picked.getStringExtra("beginTime"));
        server.market.stock("600000").price = 11.00;
        // Delivers the picked period to the ranking as an OK result; the price moved to 11.00
        // first, so the reload sees user 1 at 989380 + 11000 = 1000380.
        shadowOf(ranking).receiveResult(asked, Activity.RESULT_OK, picked);
        await(() -> find(root, "1,000,380.00") != null);
        shown = texts(root);
        // 380 above the starting funds now puts user 1 above the other user.
        assertTrue(shown.indexOf("李明") < shown.indexOf("周芳"));
    }

    @Test
    public void accountShowsAssetsAndPositionsGreenOnADayLoss() throws Exception {
        holdPfyh();
        server.market.stock("600000").price = 10.00;
        View page = openAccount();
        // Total 999380 is cash 989380 plus 1000 shares at 10.00; the day's change is -620.
        assertEquals("999380.00 yuan", text(page, R.id.tv_total_accets));
        assertEquals("989380.00 yuan", text(page, R.id.tv_available_funds));
        assertEquals("10000.00 yuan", text(page, R.id.tv_stock_value));
        assertEquals("-0.06%", text(page, R.id.tv_overall_yield));
        assertEquals("-620.0", text(page, R.id.tv_today_earnings));
        int green = main.getResources().getColor(R.color.green);
        View panel = fragment(main.getSupportFragmentManager().getFragments(), MimicPanelFragment.class).getView();
        // A day loss colours the panel and the title bar green.
        await(() -> green == ((ColorDrawable) panel.findViewById(R.id.ll_container).getBackground()).getColor());
        assertEquals(green, ((ColorDrawable) main.getActionBar().getCustomView().findViewById(R.id.rl_root_titlebar).getBackground()).getColor());
        // back from the buying page, the header takes the account's colour again
        main.findViewById(R.id.rb_buy).performClick();
        main.findViewById(R.id.rb_my_account).performClick();
        // After the switch to the buying page and back, the container takes the account's green
        // again.
        assertEquals(green, ((ColorDrawable) panel.findViewById(R.id.ll_container).getBackground()).getColor());
        await(() -> find(page, "浦发银行") != null);
        // -5.84% is (10.00 − 10.62) / 10.62, the position's loss on its cost.
        for (String shown : List.of("600000", "1000 shares", "10.00 yuan", "10.62 yuan", "-5.84%")) {
            assertTrue(shown, find(page, shown) != null);
        }
    }

    @Test
    public void myAccountFromTheMeTabShowsTheAccountAndAPullReloadsIt() throws Exception {
        holdPfyh();
        View root = openFromMe(R.id.tv_my_account).getWindow().getDecorView();
        await(() -> find(root, "浦发银行") != null);
        assertEquals("989380.00 yuan", text(root, R.id.tv_available_funds));
        assertTrue(find(root, "1000 shares") != null);
        // A second buy on the server; the page shows it only after the pull reloads.
        holdPfyh();
        AdviserJobsTest.drag(root.findViewById(R.id.listView), 10, 160); // a pull from the top
        await(() -> find(root, "2000 shares") != null);
        // Cash falls by another 10620: 989380 − 10620 = 978760.
        assertEquals("978760.00 yuan", text(root, R.id.tv_available_funds));
    }

    @Test
    public void stockBaseListIsKeptLocallyAtAccountLoad() throws Exception {
        login("13800000001", "abc12345");
        openAccount();
        // the flag is cleared before the list is saved, so the wait is on the list itself
        await(() -> new SimulateStockService().queryStockByCode("").size() == server.market.stocks.size());
        assertFalse(SyneroWealthApp.mSharedPreferences.getBoolean("isFirst", true));
        // A query on "519" finds 600519, so the local query matches on part of the code.
        assertEquals("600519", new SimulateStockService().queryStockByCode("519").get(0).getStockCode());
    }

    /** The list was last kept days before the stocks' update: the next load asks from then on. */
    @Test
    public void stockBaseListChangesOfSkippedDaysAreFetched() throws Exception {
        login("13800000001", "abc12345");
        LocalDate updated = LocalDate.parse(server.seed.get("stocksUpdated").asText());
        // Marks the list as kept already, last on three days before the seed's update date, so
        // account load fetches the changes since then instead of the whole list.
        SyneroWealthApp.mSharedPreferences.edit().putBoolean("isFirst", false)
                .putString("updateTime", updated.minusDays(3).toString()).commit();
        openAccount();
        // Passes only if the changes fetched from the stored date bring in every stock.
        await(() -> new SimulateStockService().queryStockByCode("").size() == server.market.stocks.size());
    }

    @Test
    public void buyFromTheDropdownWithQuarterHalfAndAll() throws Exception {
        login("13800000001", "abc12345");
        openAccount();
        // The drop-down searches the locally kept list, so the test waits for it to be complete
        // before typing.
        await(() -> new SimulateStockService().queryStockByCode("").size() == server.market.stocks.size());
        main.findViewById(R.id.rb_buy).performClick();
        BuyingFragment buying = panelPage(BuyingFragment.class);
        View page = buying.getView();
        type(page, R.id.et_stock, "0000");
        // The suggestion popup is a private field of the fragment, read by reflection.
        ListPopupWindow popup = ReflectionHelpers.getField(buying, "mPopupWindow");
        assertTrue(popup.isShowing());
        popup.getListView().performItemClick(null, 0, 0);
        assertEquals("600000", text(page, R.id.et_stock));
        // The quote's arrival fills the limit-up price and the delegate price 10.62.
        await(() -> text(page, R.id.tv_limit_up).endsWith("11.55"));
        assertEquals("10.62", text(page, R.id.et_delegate_price));
        page.findViewById(R.id.btn_quarter).performClick();
        // The quarter and half buttons give a quarter and a half of the all-in quantity 93600.
        assertEquals("23400", text(page, R.id.et_delegate_number));
        page.findViewById(R.id.btn_half).performClick();
        assertEquals("46800", text(page, R.id.et_delegate_number));
        page.findViewById(R.id.btn_all).performClick();
        assertEquals("93600", text(page, R.id.et_delegate_number));
        type(page, R.id.et_delegate_number, "1000");
        page.findViewById(R.id.btn_market_buy).performClick();
        await(() -> "Buy order placed".equals(lastToast()));
        assertEquals(1000, held("600000"));
        // 1000000 − 1000 × 10.62 = 989380.00 available after the order.
        assertEquals("989380.00", text(page, R.id.tv_avail));
        // right after the order, a stock picked from the drop-down is bought before its quote is in
        type(page, R.id.et_stock, "0000");
        popup.getListView().performItemClick(null, 0, 0);
        // The quote for the picked stock has not arrived, so the order is refused as suspended.
        order(page, "100", "Trading is suspended for this stock");

        main.findViewById(R.id.rb_home).performClick();
        main.findViewById(R.id.rb_mimic_panel).performClick();
        // Leaving and coming back reloads the account: cash is unchanged at 989380, so the refused
        // order spent nothing.
        main.findViewById(R.id.rb_my_account).performClick();
        View account = panelPage(MyAccountFragment.class).getView();
        await(() -> find(account, "浦发银行") != null);
        assertEquals("989380.00 yuan", text(account, R.id.tv_available_funds));
    }

    @Test
    public void sellFromAPositionRow() throws Exception {
        holdPfyh();
        View account = openAccount();
        await(() -> find(account, "浦发银行") != null);
        // Opens the sale screen for that position, with its 1000 sellable shares.
        clickRow(account, "浦发银行");
        SaleActivity sale = launchNext();
        View page = sale.getWindow().getDecorView();
        assertEquals("1000", text(page, R.id.tv_sell_quantity));
        // 9.45 and the buy page's 11.55 are 10.50 minus and plus 10%.
        await(() -> text(page, R.id.tv_limit_down).endsWith("9.45"));
        type(page, R.id.et_delegate_number, "400");
        page.findViewById(R.id.btn_market_buy).performClick();
        await(() -> "Sell order placed".equals(lastToast()));
        assertEquals(600, held("600000"));
        // The sale screen lowers its sellable count after the order: 1000 − 400 = 600.
        assertEquals("600", text(page, R.id.tv_sell_quantity));

        // The account page shows the new count only after a pull reloads it.
        AdviserJobsTest.drag(account.findViewById(R.id.listView), 10, 160); // a pull from the top
        await(() -> find(account, "600 shares") != null);
    }

    @Test
    public void tradeHistoryFromTheQueryPage() throws Exception {
        holdPfyh();
        openAccount();
        main.findViewById(R.id.rb_search).performClick();
        panelPage(SearchFragment.class).getView().findViewById(R.id.tv_history_trade).performClick();
        HistoryTradeActivity history = launchNext();
        View root = history.getWindow().getDecorView();
        await(() -> find(root, "浦发银行") != null);
        // The history row shows the buy: code, price, quantity and side.
        assertTrue(texts(root).containsAll(List.of("(600000)", "10.62 yuan", "1000", "Buy")));
    }

    @Test
    public void positionDetailFromTheQueryPage() throws Exception {
        holdPfyh();
        server.market.stock("600000").price = 10.00;
        openAccount();
        main.findViewById(R.id.rb_search).performClick();
        View search = panelPage(SearchFragment.class).getView();
        await(() -> find(search, "浦发银行") != null);
        clickRow(search, "浦发银行");
        CurrentPositionActivity detail = launchNext();
        View root = detail.getWindow().getDecorView();
        await(() -> text(root, R.id.tv_priceChangeRatio).length() > 0);
        // 10.00 is 4.76% below 10.50.
        assertEquals("-4.76%", text(root, R.id.tv_priceChangeRatio));
        // The position's 10000 is about 1.00% of the 999380 total assets.
        assertEquals("1.00%", text(root, R.id.tv_open_positions));
        assertEquals("-620.00 yuan", text(root, R.id.tv_float_profit_loss));
    }

    @Test
    public void fundTransactionsAllThenByMonth() throws Exception {
        holdPfyh();
        FundsTransactionActivity funds = openFromMe(R.id.tv_fund_transaction);
        View root = funds.getWindow().getDecorView();
        // The buy appears as a debit of 10620.00; the account's starting funds appear as a credit
        // of 1000000.00.
        await(() -> find(root, "-10620.00") != null);
        assertTrue(texts(root).contains("+1000000.00"));
        RadioGroup group = root.findViewById(R.id.rg_container);
        group.getChildAt(2).performClick();
        // The popup is shown from a posted task, so the main looper runs it before the check.
        shadowOf(Looper.getMainLooper()).idle();
        ListPopupWindow popup = ReflectionHelpers.getField(funds, "popupWindow");
        assertTrue(popup.isShowing());
        popup.performItemClick(0);
        String month = new SimpleDateFormat("yyyy\u5e74MM").format(new Date());
        assertEquals(month, text(root, R.id.tv_title));
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.listView)).getRefreshableView();
        // Both entries, the credit and the buy, fall in the current month; the pull-to-refresh
        // header rows are not counted.
        assertEquals(2, list.getCount() - list.getHeaderViewsCount());
    }

    /**
     * The buy and sale screens both use btn_market_buy for the order button; the helper waits
     * until the given toast is the latest.
     */
    private static void order(View page, String num, String toast) {
        type(page, R.id.et_delegate_number, num);
        page.findViewById(R.id.btn_market_buy).performClick();
        await(() -> toast.equals(lastToast()));
    }

    @Test
    public void buyingChecksAndARefusedOrder() throws Exception {
        login("13800000001", "abc12345");
        // 11.55 is the stock's limit-up price, which the limit-up check below needs.
        server.market.stock("600000").price = 11.55;
        openAccount();
        main.findViewById(R.id.rb_buy).performClick();
        View page = panelPage(BuyingFragment.class).getView();
        order(page, "100", "Enter a stock code");
        type(page, R.id.et_stock, "600000");
        // The quote for the typed code has not arrived yet, so the order is refused as suspended.
        order(page, "100", "Trading is suspended for this stock"); // no quote yet
        order(page, "", "Enter a quantity");
        order(page, "0", "Quantity cannot be 0");
        // Quantities are in lots of 100.
        order(page, "150", "Quantity must be a multiple of 100");
        await(() -> text(page, R.id.tv_current_price).endsWith("11.55"));
        order(page, "100", "Cannot buy at limit up");
        type(page, R.id.et_stock, "601390");
        await(() -> text(page, R.id.tv_stock_name_code).startsWith("中国中铁"));
        order(page, "100", "Trading is suspended for this stock");
        type(page, R.id.et_stock, "688981");
        await(() -> text(page, R.id.tv_stock_name_code).startsWith("中芯国际"));
        // A code starting 688 is outside the allowed prefixes 00, 30 and 60.
        order(page, "100", "Only codes starting 00, 30 or 60 can be bought");
        type(page, R.id.et_stock, "000001");
        await(() -> text(page, R.id.tv_stock_name_code).startsWith("平安银行"));
        // 100000 shares cost far more than the 1000000 in funds.
        order(page, "100000", "可用资金不足");
        // No order of this test reached the account.
        assertTrue(server.market.accounts.get(1).positions.isEmpty());
        assertFalse(page.findViewById(R.id.btn_market_buy).isEnabled());
    }

    @Test
    public void sellingChecksAndARefusedOrder() throws Exception {
        holdPfyh();
        View account = openAccount();
        await(() -> find(account, "浦发银行") != null);
        clickRow(account, "浦发银行");
        View page = launchNext().getWindow().getDecorView();
        await(() -> text(page, R.id.tv_current_price).endsWith("10.62"));
        // 2000 is more than the 1000 shares held.
        order(page, "2000", "可卖数量不足");
        server.market.stock("600000").price = 9.45;
        // Moves the looper clock on 12 seconds, so the page's scheduled quote refresh runs and
        // picks up 9.45.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12)); // the quote's refresh
        await(() -> text(page, R.id.tv_current_price).endsWith("9.45"));
        order(page, "100", "Cannot sell at limit down");
        // Neither refused sale changed the holding.
        assertEquals(1000, held("600000"));

        // A position with no sellable shares, passed in the intent as the sale screen's
        // currentPosition, lets the screen refuse a sale of 100.
        SimulateStockPosition none = new SimulateStockPosition();
        none.setStockCode("600000");
        none.setStockHoldSellNum(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleActivity.class).putExtra("currentPosition", none);
        order(Robolectric.buildActivity(SaleActivity.class, intent).setup().get().getWindow().getDecorView(),
                "100", "Not enough shares to sell");
    }
}
