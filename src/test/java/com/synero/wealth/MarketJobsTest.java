/*
 * Walks the market features against the test server's quote data: the overview tab's grids and
 * top-ten lists, sector and ranking lists paged by pull gestures, and a stock's detail with
 * charts, notices and trading buttons. It also covers the self-select list and search, and what a
 * logged-out user is refused. Static helpers follow the route to each screen and wait until its
 * data has loaded. count, row and cell read list contents through adapters rather than on-screen
 * children. Self-selected stocks are read and seeded straight in the app's database, keyed by the
 * logged-in user's id.
 */
package com.synero.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.mobile.ui.view.PullToRefreshListView;
import com.synero.wealth.activity.LoginActivity;
import com.synero.wealth.activity.MainActivity;
import com.synero.wealth.activity.SearchStockActivity;
import com.synero.wealth.activity.StockCategoryListActivity;
import com.synero.wealth.activity.StockDetailActivity;
import com.synero.wealth.activity.StockListActivity;
import com.synero.wealth.activity.StockUpDownListActivity;
import com.synero.wealth.activity.WebPageActivity;
import com.synero.wealth.fragment.MarketFragment;
import com.synero.wealth.fragment.MarketPriceFragment;
import com.synero.wealth.fragment.SelfSelectStockFragment;
import com.synero.wealth.model.MySelfStockInfo;
import com.synero.wealth.service.SimulateStockService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The market, sectors, rankings, a stock's detail and my self-selected stocks. */
public class MarketJobsTest extends WealthTestBase {

    /** The main screen on the market tab, once the overview has loaded. */
    static MainActivity market() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_market).performClick();
        // page returns null until the price fragment is attached, so that check guards the
        // visibility read that follows it.
        await(() -> page(main, MarketPriceFragment.class) != null
                && page(main, MarketPriceFragment.class).findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        return main;
    }

    /** The view of one page of the market tab. */
    static View page(MainActivity main, Class<?> type) {
        // Looks through the main activity's fragments for the market tab, then through its child
        // fragments for the first page of the given class. It returns null while none is attached,
        // which callers wait on.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MarketFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page)) {
                        return page.getView();
                    }
                }
            }
        }
        return null;
    }

    static View myList(MainActivity main) {
        return page(main, SelfSelectStockFragment.class).findViewById(R.id.listView);
    }

    static View notices(StockDetailActivity detail) {
        // Searches for listView only inside the detail's view pager, narrowing the lookup to that
        // subtree.
        return detail.findViewById(R.id.id_stickynavlayout_viewpager).findViewById(R.id.listView);
    }

    /** The market's self-select tab, once my stocks are listed. */
    static MainActivity myStocks(int expected) {
        MainActivity main = market();
        main.findViewById(R.id.rb_self_select_stock).performClick();
        // count gives -1 for a missing list, so even an expected count of 0 is only met once the
        // list exists.
        await(() -> count(myList(main)) == expected);
        return main;
    }

    /** market → hot industries → the bank stocks. */
    static StockListActivity bankStocks(MainActivity main) {
        main.findViewById(R.id.tv_hot_industry).performClick();
        StockCategoryListActivity sectors = launchNext();
        PullToRefreshListView list = sectors.findViewById(R.id.listView);
        await(() -> count(list) > 0);
        // Matching is by the shown sector name, so this does not depend on the sector's position
        // in the list.
        row(list, R.id.tv_category_name, "银行").performClick();
        StockListActivity stocks = launchNext();
        await(() -> count(stocks.findViewById(R.id.listView)) > 0);
        return stocks;
    }

    /** The detail of 浦发银行, reached through the bank stocks, once its quote is shown. */
    static StockDetailActivity pufa() {
        StockListActivity stocks = bankStocks(market());
        row(stocks.findViewById(R.id.listView), R.id.tv_stock_name, "浦发银行").performClick();
        StockDetailActivity detail = launchNext();
        // The progress view is hidden once the quote has loaded, which is what this helper waits
        // for.
        await(() -> detail.findViewById(R.id.ll_progress).getVisibility() == View.GONE);
        return detail;
    }

    static int count(View list) {
        if (list == null) {
            // -1 never equals a real row count, so waits keep polling instead of matching early.
            return -1;
        }
        ListView rows = ((PullToRefreshListView) list).getRefreshableView();
        // The adapter's count includes the pull-to-refresh list's header and footer rows. For
        // example, 17 adapter rows with one header and one footer give 15 data rows.
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    static View row(View list, int index) {
        ListView rows = ((PullToRefreshListView) list).getRefreshableView();
        // The header count is added so that index 0 is the first data row. A null convertView
        // makes the adapter build a fresh row view.
        return rows.getAdapter().getView(rows.getHeaderViewsCount() + index, null, rows);
    }

    /** The row whose view `id` shows `text`. */
    static View row(View list, int id, String text) {
        // This is a linear scan over data rows. A missing row fails the test with the text it
        // looked for.
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            if (text.equals(text(row, id))) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static View cell(View grid, int index) {
        // A grid has no header rows, so the index is used as it is.
        return ((GridView) grid).getAdapter().getView(index, null, (GridView) grid);
    }

    static String bar(Activity a, int id) {
        // Screen titles and bar buttons sit in the action bar's custom view, not in the activity's
        // content.
        return text(a.getActionBar().getCustomView(), id);
    }

    static List<MySelfStockInfo> mine() {
        // Reads by the current user's id, so the result follows whoever is logged in at the moment
        // of the call.
        return new SimulateStockService().queryMyStockByUserId(SyneroWealthApp.getUserInfo().getId());
    }

    static void addMine(String code, String name) throws Exception {
        MySelfStockInfo info = new MySelfStockInfo();
        info.setUserId(SyneroWealthApp.getUserInfo().getId());
        info.setStockCode(code);
        info.setStockName(name);
        // Saving straight into the database lets a test start with a known list without going
        // through the screens.
        SyneroWealthApp.dbUtils.save(info);
    }

    /** A drag of 200 px upwards: a pull from the end of the list. */
    static void pullUp(View list) {
        ListView rows = ((PullToRefreshListView) list).getRefreshableView();
        // Jumps to the last row and waits until the list cannot scroll further down. The drag from
        // y 300 to 100 then counts as a pull from the end.
        rows.setSelection(rows.getCount() - 1);
        await(() -> !rows.canScrollVertically(1));
        AdviserJobsTest.drag(list, 300, 100);
    }

    /** Records the addresses of the images that the app loads. */
    static List<String> watchImages() {
        List<String> loaded = new ArrayList<>();
        Context app = RuntimeEnvironment.getApplication();
        // The shared loader is swapped for a subclass that records each address before delegating,
        // so images still load. It must be installed before the screen that loads them is opened.
        SyneroWealthApp.bitmapUtils = new BitmapUtils(app) {
            @Override
            public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
                loaded.add(uri);
                super.display(container, uri, callBack);
            }
        };
        return loaded;
    }

    @Test
    public void marketOverviewShowsIndexesSectorsAndTopTens() {
        MainActivity main = market();
        View indexes = main.findViewById(R.id.gv_market);
        // Six index tiles, six sector tiles and six concept tiles are expected, the first of each
        // checked against the server data.
        assertEquals(6, ((GridView) indexes).getCount());
        assertEquals("上证指数", text(cell(indexes, 0), R.id.tv_name));
        assertEquals("+18.33", text(cell(indexes, 0), R.id.tv_updown_value));
        View industries = main.findViewById(R.id.gv_industry);
        assertEquals(6, ((GridView) industries).getCount());
        assertEquals("软件", text(cell(industries, 0), R.id.tv_name));
        assertEquals("同花顺", text(cell(industries, 0), R.id.tv_stock_name));
        assertEquals(6, ((GridView) main.findViewById(R.id.gv_concept)).getCount());
        ListView up = main.findViewById(R.id.lv_stockInfoUp);
        assertEquals(10, up.getCount());
        View first = up.getAdapter().getView(0, null, up);
        assertEquals("同花顺", text(first, R.id.tv_stock_name));
        assertEquals("+9.92%", text(first, R.id.tv_stockupdownrate));
        ListView down = main.findViewById(R.id.lv_stockInfoDown);
        assertEquals("万科A", text(down.getAdapter().getView(0, null, down), R.id.tv_stock_name));
        // The three other rankings each hold ten rows, like the rising and falling lists.
        for (int id : new int[] {R.id.lv_individualStockInfo, R.id.lv_amplitudeStockInfo, R.id.lv_balanceStockInfo}) {
            assertEquals(10, ((ListView) main.findViewById(id)).getCount());
        }
        // an index tile opens its index, without trading and notices
        GridView grid = (GridView) indexes;
        // performItemClick takes the view, its position and its id. Position 1 is the second index
        // tile.
        grid.performItemClick(cell(indexes, 1), 1, 1);
        StockDetailActivity detail = launchNext();
        await(() -> detail.findViewById(R.id.ll_progress).getVisibility() == View.GONE);
        assertEquals("深证成指(sz399001)", bar(detail, R.id.tv_titlebar));
        // An index detail hides the buy button and the content area, unlike a stock's detail.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_buy).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_content).getVisibility());
    }

    @Test
    public void industriesListAllSectorsAndTheStocksOfOne() {
        MainActivity main = market();
        main.findViewById(R.id.tv_hot_industry).performClick();
        StockCategoryListActivity sectors = launchNext();
        PullToRefreshListView list = sectors.findViewById(R.id.listView);
        await(() -> count(list) > 0);
        assertEquals(string(R.string.label_hot_industry), bar(sectors, R.id.tv_titlebar));
        assertEquals(11, count(list));
        assertEquals("软件", text(row(list, 0), R.id.tv_category_name));
        row(list, R.id.tv_category_name, "银行").performClick();
        StockListActivity stocks = launchNext();
        View banks = stocks.findViewById(R.id.listView);
        await(() -> count(banks) > 0);
        assertEquals("银行", bar(stocks, R.id.tv_titlebar));
        assertEquals(5, count(banks));
        assertEquals("平安银行", text(row(banks, 0), R.id.tv_stock_name));
        assertEquals("+1.95%", text(row(banks, 0), R.id.tv_stockupdownrate));
    }

    @Test
    public void industriesPagedOnAfterARefreshFromTheTop() {
        // Reaches into the test server's stock list by reflection and gives each stock its own
        // industry name, so there are as many industries as stocks.
        List<?> stocks = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "market"), "stocks");
        for (int i = 0; i < stocks.size(); i++) {
            ReflectionHelpers.setField(stocks.get(i), "industry", "行业" + i); // 33 industries
        }
        market().findViewById(R.id.tv_hot_industry).performClick();
        StockCategoryListActivity sectors = launchNext();
        View list = sectors.findViewById(R.id.listView);
        // Pages hold 15 sectors: 15 after the first load, 30 after one pull, and the remaining 3
        // make 33 after another.
        await(() -> count(list) == 15);
        pullUp(list);
        await(() -> count(list) == 30);
        pullUp(list);
        await(() -> count(list) == 33);
        ListView rows = ((PullToRefreshListView) list).getRefreshableView();
        // A pull from the top only counts at the top of the list, so the list is scrolled back up
        // until it can go no further.
        while (rows.canScrollVertically(-1)) {
            rows.scrollListBy(-400);
        }
        AdviserJobsTest.drag(list, 10, 160); // a pull from the top
        // The refresh reloads only the first page, and the next pull gives 30 again, so paging
        // restarts from page two.
        await(() -> count(list) == 15);
        pullUp(list);
        await(() -> count(list) == 30);
    }

    @Test
    public void turnoverRankingPagesByFifteen() {
        MainActivity main = market();
        main.findViewById(R.id.tv_balance).performClick();
        StockUpDownListActivity ranking = launchNext();
        View list = ranking.findViewById(R.id.listView);
        await(() -> count(list) > 0);
        assertEquals(string(R.string.label_balance_list), bar(ranking, R.id.tv_titlebar));
        assertEquals(15, count(list));
        assertEquals("比亚迪", text(row(list, 0), R.id.tv_stock_name));
        // The turnover ranking shows an amount with its unit label where other lists show a rate.
        assertEquals("51.62" + string(R.string.label_yi), text(row(list, 0), R.id.tv_stockupdownrate));
        pullUp(list);
        await(() -> count(list) == 30);
        pullUp(list);
        // Two pulls page 15 to 30 to 32, the last page holding the remaining two stocks.
        await(() -> count(list) == 32);
    }

    @Test
    public void stockDetailShowsQuoteChartsAndNotices() throws Exception {
        // A logged-in account is needed for the buy and sale buttons to reflect holdings.
        login("13800000001", "abc12345");
        List<String> images = watchImages();
        StockDetailActivity detail = pufa();
        assertEquals("浦发银行(sh600000)", bar(detail, R.id.tv_titlebar));
        assertEquals("10.62", text(detail.getWindow().getDecorView(), R.id.tv_current_price));
        assertEquals("0.12", text(detail.getWindow().getDecorView(), R.id.tv_profit_loss));
        assertEquals("+1.14%", text(detail.getWindow().getDecorView(), R.id.tv_rate));
        // Sale turns disabled only some time after the quote is shown, so it is awaited, while buy
        // is checked as it stands.
        await(() -> !detail.findViewById(R.id.tv_sale).isEnabled());
        assertTrue(detail.findViewById(R.id.tv_buy).isEnabled());
        // The last recorded address is the minute chart. Choosing the weekly candle button swaps
        // it for the weekly chart of the same code.
        assertTrue(images.get(images.size() - 1).endsWith("/newchart/min/n/sh600000.gif"));
        detail.findViewById(R.id.rb_week_k).performClick();
        assertTrue(images.get(images.size() - 1).endsWith("/newchart/weekly/n/sh600000.gif"));
        ImageView chart = detail.findViewById(R.id.iv_kline);
        // The chart's drawable is set only once the image has finished loading.
        await(() -> chart.getDrawable() != null);
        await(() -> count(notices(detail)) == 2);
        View notices = notices(detail);
        assertEquals("600000: 浦发银行关于召开股东大会的通知", text(row(notices, 0), R.id.tv_title));
        assertEquals("2024-04-12", text(row(notices, 0), R.id.tv_date));
    }

    @Test
    public void announcementOpensInTheWebPage() {
        StockDetailActivity detail = pufa();
        await(() -> count(notices(detail)) == 2);
        View notices = notices(detail);
        row(notices, 1).performClick();
        WebPageActivity page = launchNext();
        assertEquals(string(R.string.label_stock_notice), bar(page, R.id.tv_titlebar));
        // The second notice row opens the web page at that notice's address on the local test
        // server.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/announcements/1",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void detailAddsAndRemovesTheStockFromMyList() throws Exception {
        login("13800000001", "abc12345");
        StockDetailActivity detail = pufa();
        TextView toggle = detail.findViewById(R.id.tv_selfstock);
        assertEquals(string(R.string.label_add_selfstock), toggle.getText().toString());
        // Each toggle writes to the database at once and flips the label between add and delete.
        toggle.performClick();
        assertEquals(string(R.string.label_delete_selfstock), toggle.getText().toString());
        assertEquals(1, mine().size());
        assertEquals("sh600000", mine().get(0).getStockCode());
        assertEquals("浦发银行", mine().get(0).getStockName());
        toggle.performClick();
        assertEquals(string(R.string.label_add_selfstock), toggle.getText().toString());
        assertTrue(mine().isEmpty());
        // buying after the toggles still hands on the code as it came
        detail.findViewById(R.id.tv_buy).performClick();
        // The buy screen gets the code without its exchange prefix, even though the saved
        // self-select code carries one.
        assertEquals("600000", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("stockCode"));
    }

    @Test
    public void searchFindsAStockByNameOrCodeAndAddsIt() throws Exception {
        login("13800000001", "abc12345");
        MainActivity main = myStocks(0);
        // the stock list that the search reads comes with the trading account's first load
        await(() -> new SimulateStockService().queryStockByCode("").size() > 0);
        main.getActionBar().getCustomView().findViewById(R.id.ib_more).performClick();
        SearchStockActivity search = launchNext();
        EditText key = search.findViewById(R.id.et_search);
        View list = search.findViewById(R.id.listView);
        // Search filters as the text changes, and the count is read right after setText.
        key.setText("茅台");
        assertEquals(1, count(list));
        View row = row(list, 0);
        assertEquals("600519", text(row, R.id.tv_stock_code));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_add).getVisibility());
        row.findViewById(R.id.tv_add).performClick();
        assertEquals("sh600519", mine().get(0).getStockCode());
        // Searching by the code's digits finds the same stock, now marked as added.
        key.setText("519");
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_added).getVisibility());
        // An empty key lists nothing rather than every stock.
        key.setText("");
        assertEquals(0, count(list));
    }

    @Test
    public void myListShowsLivePricesAndSuspension() throws Exception {
        login("13800000001", "abc12345");
        addMine("sh600000", "浦发银行");
        addMine("sh601390", "中国中铁");
        MainActivity main = myStocks(2);
        View list = myList(main);
        // Prices arrive after the rows, so the first row's price is awaited before the rates are
        // read.
        await(() -> "10.62".equals(text(row(list, 0), R.id.tv_stockcurrentprice)));
        assertEquals("+1.14%", text(row(list, 0), R.id.tv_stockupdownrate));
        // A suspended stock shows the suspended label in the rate column.
        assertEquals(string(R.string.label_suspended), text(row(list, 1), R.id.tv_stockupdownrate));
        row(list, 1).performClick();
        StockDetailActivity detail = launchNext();
        await(() -> string(R.string.label_suspended).equals(text(detail.getWindow().getDecorView(), R.id.tv_status)));
        assertEquals("中国中铁(sh601390)", bar(detail, R.id.tv_titlebar));
        // Suspension disables both trading buttons on the detail.
        assertFalse(detail.findViewById(R.id.tv_buy).isEnabled());
        assertFalse(detail.findViewById(R.id.tv_sale).isEnabled());

        // a device whose language writes a decimal comma shows the same quotes
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            View german = myList(myStocks(2));
            // In a locale with a decimal comma, the price is formatted with a comma in both the
            // list and the detail.
            await(() -> "10,62".equals(text(row(german, 0), R.id.tv_stockcurrentprice)));
            assertEquals(string(R.string.label_suspended), text(row(german, 1), R.id.tv_stockupdownrate));
            row(german, 0).performClick();
            StockDetailActivity pufa = launchNext();
            await(() -> "10,62".equals(text(pufa.getWindow().getDecorView(), R.id.tv_current_price)));
        } finally {
            // The default locale is restored in finally, so a failed assertion cannot leave later
            // tests running in German.
            Locale.setDefault(before);
        }
    }

    @Test
    public void editModeRemovesStocksFromMyList() throws Exception {
        login("13800000001", "abc12345");
        addMine("sh600000", "浦发银行");
        addMine("sz000858", "五粮液");
        MainActivity main = myStocks(2);
        View list = myList(main);
        View edit = main.getActionBar().getCustomView().findViewById(R.id.btn_left);
        // Delete buttons stay hidden until edit mode is on.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_delete).getVisibility());
        edit.performClick();
        // In edit mode the left bar button reads finish, and clicking it again turns the label
        // back to edit.
        assertEquals(string(R.string.finish), bar(main, R.id.btn_left));
        // Deleting removes the row from the list and the record from the database together.
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        assertEquals(1, count(list));
        assertEquals("五粮液", text(row(list, 0), R.id.tv_stock_name));
        assertEquals(1, mine().size());
        assertEquals("sz000858", mine().get(0).getStockCode());
        edit.performClick();
        assertEquals(string(R.string.action_edit), bar(main, R.id.btn_left));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_delete).getVisibility());
    }

    /** Logged out: the self-select tab asks for a login, and a stock's detail offers no trading. */
    @Test
    public void loggedOutUserGetsNoListAndNoTradingOnAStock() {
        MainActivity main = market();
        main.findViewById(R.id.rb_self_select_stock).performClick();
        // Logged out, the self-select tab starts the login screen and leaves the price page
        // selected.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_market_price)).isChecked());
        // a stock whose code is also an index's digits is shown as the stock
        StockListActivity banks = bankStocks(main);
        row(banks.findViewById(R.id.listView), R.id.tv_stock_name, "平安银行").performClick();
        StockDetailActivity detail = launchNext();
        await(() -> detail.findViewById(R.id.ll_progress).getVisibility() == View.GONE);
        assertEquals("平安银行(sz000001)", bar(detail, R.id.tv_titlebar));
        // The buy button is visible here, unlike on an index detail, yet every trading action is
        // disabled for a logged-out user.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_buy).getVisibility());
        for (int id : new int[] {R.id.tv_buy, R.id.tv_sale, R.id.tv_selfstock}) {
            assertFalse(detail.findViewById(id).isEnabled());
        }
    }
}
