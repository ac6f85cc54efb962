/*
 * Hosts three child pages in a ViewPager under a three-button radio bar and keeps the pager, the
 * checked button, a sliding indicator image and the header colour in step. A swipe clicks the
 * radio button at the same index, and the group's checked-change listener calls switchContent.
 * switchContent sets the header colour, moves the pager and animates the indicator from its last
 * left edge to the chosen button's left edge. The account page reports colour changes through
 * onChangeColor. setHeaderColor applies a colour only when MainActivity's currentId is 2 and the
 * pager is on page 0, and uses orange otherwise.
 */
package com.synero.wealth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.synero.wealth.R;
import com.synero.wealth.activity.MainActivity;
import com.synero.wealth.adapter.TabFragmentPagerAdapter;
import com.synero.wealth.impl.HomeNavigationCallBack;
import com.synero.wealth.impl.OnStatusChangeCallBack;

import java.util.ArrayList;

/**
 * 模拟面板首页
 */
public class MimicPanelFragment extends Fragment implements OnStatusChangeCallBack {

    /**
     * Taken in onCreate and cast to MainActivity in setHeaderColor, so the host activity must be a
     * MainActivity.
     */
    private Activity mActivity;

    /**
     * Passed to the account page only once, in initView, so it must be set before onCreateView
     * runs; later calls do not reach that page.
     */
    private HomeNavigationCallBack mHomeCallBack;

    private RadioGroup rgContainer;

    private ViewPager mViewPager;

    private LinearLayout llContainer;

    private ImageView ivNavIndicator;

    /**
     * The three page fields let refresh, hideSoftInput and switchContent reach the pages directly;
     * they stay null until onCreateView.
     */
    private MyAccountFragment myAccountFragment;

    private BuyingFragment buyingFragment;

    private SearchFragment searchFragment;

    private TabFragmentPagerAdapter mAdapter;

    // 导航栏快速移动的图片宽度
    private int indicatorWidth = 0;
    // 移动到当前指示器的左边位置
    private int currentIndicatorLeft = 0;

    /**
     * 页面导航回调事件
     *
     * @param mHomeCallBack
     */
    public void setCallBack(HomeNavigationCallBack mHomeCallBack) {
        this.mHomeCallBack = mHomeCallBack;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mimic_panel, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // List order fixes page indexes 0, 1 and 2, which must match the order of the radio
        // group's children, because onPageSelected clicks the child at the page index.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        myAccountFragment = new MyAccountFragment();
        myAccountFragment.setCallBack(mHomeCallBack);
        // Lets the account page push its green or orange header colour back here through
        // onChangeColor.
        myAccountFragment.setOnStatusChangeCallBack(this);
        buyingFragment = new BuyingFragment();
        searchFragment = new SearchFragment();
        fragments.add(myAccountFragment);
        fragments.add(buyingFragment);
        fragments.add(searchFragment);
        mViewPager = (ViewPager) rootView.findViewById(R.id.content_container);
        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // A swipe clicks the matching button, which checks it and ends in switchContent through
        // the group listener; switchContent then asks the pager for the page it already shows.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) rgContainer.getChildAt(position)).performClick();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        llContainer = (LinearLayout) rootView.findViewById(R.id.ll_container);
        rgContainer = (RadioGroup) rootView.findViewById(R.id.rg_container);
        // checkedId is the view id of the checked button, which switchContent maps to a page
        // index.
        rgContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchContent(checkedId);
            }
        });
        ivNavIndicator = (ImageView) rootView.findViewById(R.id.iv_nav_indicator);
        setIvNavIndicatorWith();
        // With three pages, a limit of 2 keeps every page created whichever one is shown.
        mViewPager.setOffscreenPageLimit(2);
    }

    /**
     * On a screen 1080 pixels wide, indicatorWidth is 360, the image is 180 wide and each margin
     * is 90, so the image starts centred in the first third.
     */
    private void setIvNavIndicatorWith() {
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取分辨率宽度
        final int width = dm.widthPixels;
        // 设置图片的宽度为屏幕的1/3
        indicatorWidth = width / 3;
        // 设置指示器的宽度
        if (ivNavIndicator != null) {
            LinearLayout.LayoutParams cursor_Params = (LinearLayout.LayoutParams) ivNavIndicator.getLayoutParams();
            cursor_Params.width = indicatorWidth / 2;// 初始图标宽度
            cursor_Params.leftMargin = indicatorWidth / 4;// 初始左边位置
            cursor_Params.rightMargin = indicatorWidth / 4;// 右边位置
            ivNavIndicator.setLayoutParams(cursor_Params);
            ivNavIndicator.invalidate();
        }
    }

    /**
     * 刷新个人账户
     */
    public void refresh() {
        // Null until onCreateView has built the pages, so an early call does nothing.
        if (myAccountFragment != null) {
            myAccountFragment.refreshData();
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        // Only calls into the buying page once it is attached to this fragment.
        if (buyingFragment != null && buyingFragment.isAdded()) {
            buyingFragment.hideSoftInput();
        }
    }

    /**
     * 设置导航上部和ActionBar的背景颜色
     *
     * @param colorId
     */
    public void setHeaderColor(int colorId) {
        if (mActivity != null && !mActivity.isFinishing()) {
            // Any other state, including other pager pages, ignores colorId and falls back to
            // orange for both the bar and the action bar.
            if (((MainActivity) mActivity).currentId == 2 && mViewPager.getCurrentItem() == 0) {
                llContainer.setBackgroundColor(getActivity().getResources().getColor(colorId));
                ((MainActivity) mActivity).setActionBarBackgroundColor(getActivity().getResources().getColor(colorId));
                // Redraws the options menu after the action bar colour has changed.
                mActivity.invalidateOptionsMenu();
            } else {
                llContainer.setBackgroundColor(getActivity().getResources().getColor(R.color.orange));
                ((MainActivity) mActivity).setActionBarBackgroundColor(getActivity().getResources().getColor(R.color.orange));
                mActivity.invalidateOptionsMenu();
            }
        }
    }

    // 切换页面
    @SuppressLint("ResourceAsColor")
    public void switchContent(int checkedId) {
        // Stays -1 for an id outside the three buttons; getChildAt(-1) then returns null, so
        // neither the indicator nor the pager moves.
        int checkItem = -1;
        switch (checkedId) {
            case R.id.rb_my_account:
                // Reuses the account page's last color, which is green after a negative day
                // profit. The pager shows the account page first, as setHeaderColor checks.
                mViewPager.setCurrentItem(0);
                setHeaderColor(myAccountFragment.getHeaderColorId());
                checkItem = 0;
                hideSoftInput();
                break;

            case R.id.rb_buy:
                setHeaderColor(R.color.orange);
                checkItem = 1;
                // Hands over the account info last loaded by the account page, which is null
                // before its first successful load.
                buyingFragment.setSimulateStockInfo(myAccountFragment.getSimulateStockInfo());
                break;

            case R.id.rb_search:
                setHeaderColor(R.color.orange);
                hideSoftInput();
                checkItem = 2;
                break;
        }
        if (rgContainer.getChildAt(checkItem) != null) {
            ivNavIndicator.clearAnimation();
            // The offsets are added to the image's layout position, which keeps its 90-pixel
            // leftMargin. If each button is 360 pixels wide, moving to the third button animates
            // from 0 to 720, and the image is drawn from 810.
            TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) rgContainer.getChildAt(checkItem)).getLeft(), 0, 0);//显然这里的两个参数的单位是像素
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(100);
            animation.setFillAfter(true);//动画终止时停留在最后一帧~不然会回到没有执行之前的状态
            ivNavIndicator.startAnimation(animation);//执行上面的动画
            // 记录指示器当前所在的位置，作为下次动画的起点
            currentIndicatorLeft = ((RadioButton) rgContainer.getChildAt(checkItem)).getLeft();
        }
        if (mViewPager != null && checkItem > -1) {
            mViewPager.setCurrentItem(checkItem);
        }
        // Runs for every id, including unknown ones, even when setHeaderColor has already redrawn
        // the menu.
        mActivity.invalidateOptionsMenu();
    }

    @Override
    public void onChangeColor(int colorId) {
        // Called by the account page when its day profit changes the colour.
        setHeaderColor(colorId);
    }
}
