/*
 * Home screen that shows either a logged-in panel with the simulated stock's daily yield, profit
 * and rank, or a logged-out panel. Below it, a sticky nav layout holds a one-page ViewPager
 * containing an AgentListFragment. bindData hands mCallBack to the nav layout and list fragment
 * once, so a callback set after the view is built reaches only the simulate-stock click. Callers
 * push stock figures through bindView, and refreshView rechecks login on every resume. The four
 * ranking buttons open RankingListActivity with a type taken from Constants.RANKING_TYPE.
 */
package com.synero.wealth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.Constants;
import com.synero.wealth.R;
import com.synero.wealth.activity.RankingListActivity;
import com.synero.wealth.adapter.TabFragmentPagerAdapter;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.impl.HomeNavigationCallBack;
import com.synero.wealth.model.SimulateStockInfo;
import com.synero.wealth.view.HomeStickyNavLayout;
import com.synero.wealth.view.HomeViewPagerIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HomeFragment extends Fragment implements View.OnClickListener{
   
    private HomeNavigationCallBack mCallBack;
    private HomeStickyNavLayout navLayout;
    private LinearLayout llUnlogin, llLogin;
    private TextView tvTotal, tvDay, tvWeek, tvMonth, tvSimulateStock;
    private TextView tvTodayYield,tvTodayMoney,tvTodayMoneyDecimal, tvRanking;
    private HomeViewPagerIndicator mIndicator;
    private ViewPager mViewPager;
    private AgentListFragment fragment;
    private Activity mActivity;
    /**
     * Holds one title, matching the single page added in bindData.
     */
    private String[] mTitles = new String[] {};
    private FragmentPagerAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = getActivity();
    }

    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View rootView) {
    	navLayout=(HomeStickyNavLayout)rootView.findViewById(R.id.nav_layout);
    	mTitles=new String[]{getString(R.string.label_popular_private_equity)};
    	
    	mIndicator=(HomeViewPagerIndicator) rootView.findViewById(R.id.id_stickynavlayout_indicator);
    	mIndicator.setIndicatorColor(getResources().getColor(R.color.trans));
        mViewPager = (ViewPager)rootView.findViewById(R.id.id_stickynavlayout_viewpager);
        
        llUnlogin = (LinearLayout) rootView.findViewById(R.id.ll_unlogin);
        llLogin = (LinearLayout) rootView.findViewById(R.id.ll_login);
        tvSimulateStock = (TextView) rootView.findViewById(R.id.tv_simulate_stock);
        tvSimulateStock.setOnClickListener(this);
        tvTodayYield = (TextView) rootView.findViewById(R.id.tv_today_yield);
        tvTodayMoney = (TextView) rootView.findViewById(R.id.tv_today_money_integer);
        tvTodayMoneyDecimal = (TextView) rootView
                .findViewById(R.id.tv_today_money_decimal);
        tvRanking = (TextView) rootView.findViewById(R.id.tv_ranking);
        tvTotal = (TextView) rootView.findViewById(R.id.tv_total);
        tvTotal.setOnClickListener(this);
        tvDay = (TextView) rootView.findViewById(R.id.tv_day);
        tvDay.setOnClickListener(this);
        tvWeek = (TextView) rootView.findViewById(R.id.tv_week);
        tvWeek.setOnClickListener(this);
        tvMonth = (TextView) rootView.findViewById(R.id.tv_month);
        tvMonth.setOnClickListener(this);
        // The ranking buttons start enabled; setRankButtonEnable toggles all four together.
        setRankButtonEnable(true);
        refreshView();
        bindData();
    }
    
    private void bindData() {
    	mIndicator.setTitles(mTitles);
    	navLayout.setCallBack(mCallBack);
		fragment=new AgentListFragment();
        ArrayList<Fragment> fragments=new ArrayList<Fragment>();
		fragment.setCallBack(mCallBack);
        fragments.add(fragment);        
        mAdapter=new TabFragmentPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
    }


    /**
     * 跳转界面回调采用接口实现
     * @param mCallBack 回调接口
     */
    public void setCallBack(HomeNavigationCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }



    /**
     * A user id above zero counts as logged in, and exactly one of the two panels is shown.
     */
    public void refreshView() {
        boolean isLogin = false;
        if (SyneroWealthApp.userInfo.getId() > 0) {
            isLogin = true;
        }
        llLogin.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        llUnlogin.setVisibility(isLogin ? View.GONE : View.VISIBLE);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    /**
     * A null stockInfo leaves every text unchanged. The daily rate is multiplied by 100 before
     * formatting, so 0.0123 is passed as 1.23.
     */
    public void bindView(SimulateStockInfo stockInfo) {
        if (stockInfo != null) {
            tvTodayYield.setText(ActivityUtils.formatRate(stockInfo
                    .getDayProfitRate()*100));                 
            double dayProfit = stockInfo.getDayProfit();
            // Rounded to cents first, so a carry reaches the integer part: 1234.996 gives 1235.0.
            String money=String.valueOf(Math.round(dayProfit * 100) / 100.0);
            // The profit is split at the dot into a grouped integer part and a two-digit decimal
            // part. E.g. 1234.5 gives "1,234" and ".50", and 1234.567 gives ".57".
            int dot = money.indexOf(".");
            String integer = money;
            if (dot > 0) {
                integer = money.substring(0, dot);
            }
            // Without a dot, the decimal part defaults to "0", which later formats as ".00".
            String decimal = "0";
            if (dot > 0) {
                decimal = money.substring(dot + 1, money.length());
            }
            // A single digit is padded, so "5" becomes ".50"; longer parts just get the dot.
            if (decimal.length() == 1) {
                decimal = "." + decimal + "0";
            } else {
                decimal = "." + decimal;
            }
            // Adds grouping separators using the default locale's symbols, e.g. 1234 becomes
            // "1,234".
            DecimalFormat integerFormat = new DecimalFormat(",###");
            integer = integerFormat.format(Double.parseDouble(integer));

            // Re-parsing and formatting forces exactly two decimal digits; "1234.0" yields ".00".
            DecimalFormat decimalFormat = new DecimalFormat(".00");
            decimal = decimalFormat.format(Double.parseDouble(decimal));
            tvTodayMoney.setText(integer);
            // The decimal part is inserted into the label_yuan format string.
            tvTodayMoneyDecimal.setText(String.format(mActivity.getString(R.string.label_yuan), decimal));
            tvRanking.setText(String.valueOf(stockInfo.getRank()));
        }
    }

    public void setRankButtonEnable(boolean enabled) {
        tvTotal.setEnabled(enabled);
        tvDay.setEnabled(enabled);
        tvWeek.setEnabled(enabled);
        tvMonth.setEnabled(enabled);
    }
   
    @Override
    public void onClick(View v) {
        // A fresh Bundle is used on each click; each ranking button puts a different RANKING_TYPE
        // entry, index 0 to 3, under the key "type".
        Bundle extras = new Bundle();
        switch(v.getId()) {
            case R.id.tv_simulate_stock:
                // Without a callback, the simulate-stock tap does nothing.
                if(mCallBack!=null){
                    mCallBack.onSwitchToSimulateStock();
                }
                break;
            case R.id.tv_total:
                extras.putString("type", Constants.RANKING_TYPE[0]);
                ActivityUtils.openPage(mActivity, extras, RankingListActivity.class);
                break;
            case R.id.tv_day:
                extras.putString("type", Constants.RANKING_TYPE[1]);
                ActivityUtils.openPage(mActivity, extras, RankingListActivity.class);
                break;
            case R.id.tv_week:
                extras.putString("type", Constants.RANKING_TYPE[2]);
                ActivityUtils.openPage(mActivity, extras, RankingListActivity.class);
                break;
            case R.id.tv_month:
                extras.putString("type", Constants.RANKING_TYPE[3]);
                ActivityUtils.openPage(mActivity, extras, RankingListActivity.class);
                break;
        }
    }
}
