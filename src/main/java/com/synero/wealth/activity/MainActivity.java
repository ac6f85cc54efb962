/*
 * Hosts the app's five main tabs (home, Q&A, simulated trading, market, me) in one pager driven by
 * a radio group, and keeps the action bar in step with the selected tab. Every tab change, whether
 * from a radio button, from startup or from a fragment callback, goes through switchContent. That
 * method maps the button id to a page index, restyles the action bar, moves the pager and clicks
 * the matching radio button. The simulated-trading tab is gated on a logged-in user. The fragments
 * call back through HomeNavigationCallBack to switch tabs, push data to the home page, toggle the
 * market edit button or hide the action bar. The currentId and isEidt fields carry tab and edit
 * state between these callbacks.
 */
package com.synero.wealth.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.adapter.TabFragmentPagerAdapter;
import com.synero.wealth.fragment.AskFragment;
import com.synero.wealth.fragment.HomeFragment;
import com.synero.wealth.fragment.MarketFragment;
import com.synero.wealth.fragment.MeFragment;
import com.synero.wealth.fragment.MimicPanelFragment;
import com.synero.wealth.helper.ActivityUtils;
import com.synero.wealth.impl.HomeNavigationCallBack;
import com.synero.wealth.model.SimulateStockInfo;
import com.synero.wealth.view.NoScrollViewPager;

import java.util.ArrayList;

/**
 * @名字: MainActivity
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        HomeNavigationCallBack {
    /**
     * Pages change only through setCurrentItem in switchContent, never directly from a radio
     * button.
     */
    private NoScrollViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;
    private RadioGroup rgContainer;
    private HomeFragment homeFragment;
    private AskFragment askFragment;
    private MarketFragment marketFragment;
    /**
     * Kept as a field so every tab switch can hide its soft keyboard and opening its tab can
     * refresh it.
     */
    private MimicPanelFragment mimicPanelFragment;
    /**
     * Index of the page last chosen by switchContent, or -1 if the id matched no tab. onResume and
     * onhideActionBar treat page 0 (home) specially.
     */
    public int currentId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
    }

    /**
     * The fragment list order fixes the page indices used in switchContent: home 0, ask 1, mimic
     * panel 2, market 3, me 4. The radio group's children must follow the same order, because
     * switchContent clicks getChildAt(index).
     */
    private void initView() {
        mimicPanelFragment = new MimicPanelFragment();
        mimicPanelFragment.setCallBack(this);
        askFragment = new AskFragment();
        homeFragment = new HomeFragment();
        marketFragment = new MarketFragment();
        homeFragment.setCallBack(this);
        marketFragment.setCallBack(this);
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(homeFragment);
        fragments.add(askFragment);
        fragments.add(mimicPanelFragment);
        fragments.add(marketFragment);
        fragments.add(new MeFragment());
        mViewPager = (NoScrollViewPager) findViewById(R.id.content_container);
        mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),
                fragments);
        mViewPager.setAdapter(mAdapter);
        rgContainer = (RadioGroup) findViewById(R.id.rg_container);
        rgContainer
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switchContent(checkedId);
                    }
                });
        // A limit of 5 covers all four other pages, so no fragment is torn down while the activity
        // lives, and their isAdded checks stay true after first creation.
        mViewPager.setOffscreenPageLimit(5);
        // Sets the first tab directly. Its performClick then checks rb_home, which fires the
        // listener and runs this branch once more; the second click hits an already-checked
        // button, so the chain stops there.
        switchContent(R.id.rb_home);
    }

    @SuppressLint("ResourceAsColor")
    public void switchContent(int checkedId) {
        int checkItem = -1;
        switch (checkedId) {
            case R.id.rb_home:
                checkItem = 0;
                initHomeActionBar();
                if(mimicPanelFragment != null && mimicPanelFragment.isAdded()){
                    mimicPanelFragment.hideSoftInput();
                }
                break;
            case R.id.rb_q_a:
                checkItem = 1;
                initAskActionBar();
                if(mimicPanelFragment != null && mimicPanelFragment.isAdded()){
                    mimicPanelFragment.hideSoftInput();
                }
                break;
            case R.id.rb_mimic_panel:
                // When no one is logged in, checkItem falls back to the page already shown.
                // Clicking that page's radio button re-checks it, undoing the user's tap on the
                // mimic tab, and reruns that tab's setup through the listener.
                if(navToLogin()){
                    checkItem = 2;
                    initMiMicPanelActionBar();
                    mimicPanelFragment.refresh();
                }else{
                    checkItem = mViewPager.getCurrentItem();
                }
                break;
            case R.id.rb_market:
                checkItem = 3;
                initMarketActionBar();
                if(mimicPanelFragment != null && mimicPanelFragment.isAdded()){
                    mimicPanelFragment.hideSoftInput();
                }
                break;
            case R.id.rb_me:
                checkItem = 4;
                initMeActionBar();
                if(mimicPanelFragment != null && mimicPanelFragment.isAdded()){
                    mimicPanelFragment.hideSoftInput();
                }
                break;
            default:
                break;
        }
        // Stored even when it is -1, so an unmatched id also clears the home-page special cases.
        currentId = checkItem;
        if (mViewPager != null && checkItem > -1) {
            mViewPager.setCurrentItem(checkItem);
            ((RadioButton) rgContainer.getChildAt(checkItem)).performClick();
        }
        invalidateOptionsMenu();
    }
    
    /**
     * Returns true only when the current user id is positive. Otherwise it opens LoginActivity and
     * returns false, and the caller must not go on.
     */
    private boolean navToLogin(){
        if(SyneroWealthApp.userInfo.getId() <= 0){
            ActivityUtils.openPage(getApplicationContext(), LoginActivity.class);
            return false;
        }
        return true;
    }

    /**
     * Market edit-mode flag. The left button flips it, onhideEditAction overwrites it, and it
     * chooses between the finish and edit labels.
     */
    boolean isEidt = false;

    /**
     * Unlike the other tab bars, this one never forces the action bar visible. On the home tab
     * that visibility is left to onhideActionBar.
     */
    private void initHomeActionBar() {
        setActionBarBackable(false);
        setActionBarBackgroundColor(getResources().getColor(R.color.orange));
        setActionBarTitleVisible(true);
        setActionBarTitle(getString(R.string.app_name));
        setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18);
        setActionBarRightBtnVisible(false);
        setActionBarRightImageBtnVisible(false);
        setActionBarRightBtnText(getString(R.string.label_login));
        setActionBarRightBtnTextColor(getResources().getColor(R.color.white));
        setOnRightBtnClickListener(new OnRightBtnClickListener() {

            @Override
            public void onRightBtnClick() {
                ActivityUtils.openPage(getApplicationContext(), LoginActivity.class);
            }
        });
        setActionBarLeftBtnVisible(false);
    }
    
    private void initAskActionBar(){
        // The home tab may have hidden the action bar through onhideActionBar, so each other tab
        // shows it again first.
        if (!getActionBar().isShowing()) { // 如果没有显示，则显示
            showActionBar();
        }
        setActionBarBackable(false);
        setActionBarBackgroundColor(getResources().getColor(R.color.orange));
        setActionBarTitleVisible(true);
        setActionBarTitle(getString(R.string.label_question_answer));
        setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18);
        setActionBarRightBtnVisible(false);
        setActionBarRightImageBtnVisible(false);
        setActionBarLeftBtnVisible(false);
    }
    
    private void initMiMicPanelActionBar(){
        if (!getActionBar().isShowing()) { // 如果没有显示，则显示
            showActionBar();
        }
        setActionBarBackable(false);
        setActionBarBackgroundColor(getResources().getColor(R.color.orange));
        setActionBarTitleVisible(true);
        setActionBarTitle(getString(R.string.label_mimic_panel));
        setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18);
        setActionBarRightBtnVisible(false);
        setActionBarRightImageBtnVisible(false);
        setActionBarLeftBtnVisible(false);
    }

    private void initMarketActionBar() {
        if (!getActionBar().isShowing()) { // 如果没有显示，则显示
            showActionBar();
        }
        setActionBarBackable(false);
        setActionBarBackgroundColor(getResources().getColor(R.color.orange));
        setActionBarTitleVisible(true);
        setActionBarTitle(getString(R.string.label_market_price));
        setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18);
        // The edit and search buttons appear only while the market fragment's current tab id is 1.
        // If the fragment is not yet added, they keep whatever visibility they had before.
        if (marketFragment != null && marketFragment.isAdded()) {
            setActionBarLeftBtnVisible(marketFragment.getCurrentTabId() == 1);
            setActionBarRightImageBtnVisible(marketFragment.getCurrentTabId() == 1);
        }
        // The label reflects isEidt as left by earlier toggles or by onhideEditAction, not a fresh
        // state.
        setActionBarLeftBtnText(getString(isEidt ? R.string.finish : R.string.action_edit));
        setActionBarLeftBtnTextColor(getResources().getColor(R.color.white));
        setOnLeftBtnClickListener(new OnLeftBtnClickListener() {

            @Override
            public void onLeftBtnClick() {
                // The flag flips and the fragment is told only when it is added, but the label is
                // updated from isEidt either way.
                if (marketFragment != null && marketFragment.isAdded()) {
                    isEidt = !isEidt;
                    marketFragment.switchToEditMode(isEidt);
                }
                if (isEidt) {
                    setActionBarLeftBtnText(getString(R.string.finish));
                } else {
                    setActionBarLeftBtnText(getString(R.string.action_edit));
                }

            }
        });
        setActionBarRightBtnVisible(false);
        setActionBarRightImageBtn(R.drawable.search);
        setOnRightImgBtnClickListener(new OnRightImgBtnClickListener() {

            @Override
            public void onRightImgBtnClick(View v) {
                ActivityUtils.openPage(getApplicationContext(),
                        SearchStockActivity.class);

            }
        });
    }
    
    private void initMeActionBar(){
        if (!getActionBar().isShowing()) { // 如果没有显示，则显示
            showActionBar();
        }
        setActionBarBackable(false);
        setActionBarBackgroundColor(getResources().getColor(R.color.orange));
        setActionBarTitleVisible(true);
        setActionBarTitle(getString(R.string.label_me));
        setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18);
        setActionBarRightBtnVisible(false);
        setActionBarRightImageBtnVisible(false);
        setActionBarLeftBtnVisible(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_create:
                // Opening the category picker needs a login. The transition override comes right
                // after the start, so it applies to that launch.
                if(navToLogin()){
                    ActivityUtils.openPage(getApplicationContext(), SelectCategoryActivity.class);
                    overridePendingTransition(R.anim.activity_open, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When logged out on the home page, all three action-bar buttons are hidden; on any other
        // page only the right text button is hidden.
        if (SyneroWealthApp.userInfo.getId() <= 0 && currentId == 0) {
            setActionBarRightBtnVisible(false);
            setActionBarLeftBtnVisible(false);
            setActionBarRightImageBtnVisible(false);
        } else {
            setActionBarRightBtnVisible(false);
        }
        // The Q&A fragment's onResume is called by hand here whenever this activity resumes.
        if(askFragment != null && askFragment.isAdded()){
            askFragment.onResume();
        }
    }

    @Override
    public void onSwitchToSimulateStock() {
        // Runs through the same login gate as tapping the mimic tab, so a logged-out user is sent
        // to login and stays on the current page.
        switchContent(R.id.rb_mimic_panel);
    }

    @Override
    public void onRefreshSimulateStock(SimulateStockInfo simulateStockInfo) {
        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.bindView(simulateStockInfo);
        }
    }

    @Override
    public void onhideEditAction(boolean isHide) {
        // The edit flag takes the isHide value, while the label always resets to edit. Example:
        // isHide true gives isEidt true, hides both buttons and shows the edit label.
        isEidt = isHide;
        setActionBarLeftBtnVisible(!isHide);
        setActionBarLeftBtnText(getString(R.string.action_edit));
        setActionBarRightImageBtnVisible(!isHide);
    }

    @Override
    public void onhideActionBar(boolean isHide) {
        // The hide request is honoured only on the home page. Any other page, including -1, always
        // ends with the bar showing.
        if(currentId == 0){
            if (isHide) {
                if (getActionBar().isShowing()) {// 如果显示，则隐藏
                    hideActionBar();
                }
            } else {
                if (!getActionBar().isShowing()) {// 如果没有显示，则显示
                    showActionBar();
                }
            }
        }else{
            if (!getActionBar().isShowing()) { // 如果没有显示，则显示
                showActionBar();
            }
        }

    }

}
