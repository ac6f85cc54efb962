/*
 * Hosts the BuyingFragment declared in the layout and sets it up from the launching intent. The
 * "type" extra picks buy or sell mode, and an optional serialized "stockInfo" preselects a stock.
 * The mode also chooses the action bar title.
 */
package com.synero.wealth.activity;

import android.os.Bundle;

import com.synero.wealth.R;
import com.synero.wealth.fragment.BuyingFragment;
import com.synero.wealth.model.SimulateStockInfo;

/**
 * @Description: 买入/卖出页面
 */
public class SaleActivity extends BaseActivity {

    private BuyingFragment mFragment;

    /**
     * True only when the "type" extra equals "buy", ignoring case; a missing bundle or any other
     * value means sell mode.
     */
    private boolean fromHome = false;

    private String type;// 为 buy 时进入买入模式
    private SimulateStockInfo stockInfo;// 模拟股票的信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale);

        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            stockInfo = (SimulateStockInfo) bundle.getSerializable("stockInfo");
        }
        // The fragment is declared in activity_sale, so it exists only once setContentView has
        // run, which is why onCreate calls initView after it.
        mFragment = (BuyingFragment) getSupportFragmentManager().findFragmentById(R.id.buying_fragment);
        if ("buy".equalsIgnoreCase(type)) {
            fromHome = true;
        }
        mFragment.fromHome(fromHome);
        if (stockInfo != null) {
            mFragment.setSimulateStockInfo(stockInfo);
        }
        initActionBar();
    }

    private void initActionBar() {
        setActionBarBackable(true);
        setActionBarBackIcon(R.drawable.back);
        setActionBarBackgroundColor(getResources().getColor(R.color.orange));
        setActionBarTitle(getString(fromHome ? R.string.label_buy : R.string.label_sale));
        setActionBarTitleVisible(true);
        setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18);
    }

    @Override
    public void finish() {
        // Hiding the keyboard is left to the fragment, and only while it is attached.
        if (mFragment != null && mFragment.isAdded()) {
            mFragment.hideSoftInput();
        }
        super.finish();
    }
}
