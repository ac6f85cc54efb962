/*
 * Builds the user's own menu and turns each tap into a page opening. onCreate keeps the host
 * activity, onCreateView inflates the layout, and initView sends the clicks of seven entries to
 * onClick. For every entry except settings, onClick first calls navToLogin, which reads the shared
 * user id in SyneroWealthApp.userInfo. A user who is not logged in gets the login page instead of
 * the page they tapped.
 */
package com.synero.wealth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.activity.FundsTransactionActivity;
import com.synero.wealth.activity.LoginActivity;
import com.synero.wealth.activity.MessageNoticeActivity;
import com.synero.wealth.activity.MyAccountActivity;
import com.synero.wealth.activity.MyAskAndAnswerActivity;
import com.synero.wealth.activity.MyFollowListActivity;
import com.synero.wealth.activity.MyInfoActivity;
import com.synero.wealth.activity.SettingActivity;
import com.synero.wealth.helper.ActivityUtils;

/**
 * 我的页面: entries to the user's own screens. Every entry but the settings needs a logged-in
 * user and opens the login page otherwise.
 */
public class MeFragment extends Fragment implements View.OnClickListener {

    /**
     * Set once in onCreate; every page opening in onClick starts from it.
     */
    private Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not applied here; the
        // fragment manager attaches the view itself.
        View rootView = inflater.inflate(R.layout.fragment_me, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // All seven entries share this fragment as their listener, and onClick tells them apart by
        // view id.
        rootView.findViewById(R.id.tv_my_info).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_account).setOnClickListener(this);
        rootView.findViewById(R.id.tv_fund_transaction).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_ask_answer).setOnClickListener(this);
        rootView.findViewById(R.id.tv_my_follow).setOnClickListener(this);
        rootView.findViewById(R.id.tv_message_notice).setOnClickListener(this);
        rootView.findViewById(R.id.tv_setting).setOnClickListener(this);
    }

    /**
     * A user id of zero or below means not logged in. The login page is opened and false is
     * returned so the caller stops.
     */
    private boolean navToLogin() {
        // The id is read at click time, so a login made after this view was built counts at once,
        // with no rebuild.
        if (SyneroWealthApp.userInfo.getId() <= 0) {
            ActivityUtils.openPage(mActivity, LoginActivity.class);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Six cases pass through navToLogin before opening; the settings case opens directly and
        // so works while logged out. Ids not listed reach default and do nothing.
        switch (v.getId()) {
            case R.id.tv_my_info:
                // When navToLogin returns false, the login page is already open and the tapped
                // page is not. Nothing remembers the tapped page, so the user taps it again after
                // logging in.
                if (navToLogin()) {
                    ActivityUtils.openPage(mActivity, MyInfoActivity.class);
                }
                break;
            case R.id.tv_my_account:
                if (navToLogin()) {
                    ActivityUtils.openPage(mActivity, MyAccountActivity.class);
                }
                break;
            case R.id.tv_fund_transaction:
                if (navToLogin()) {
                    ActivityUtils.openPage(mActivity, FundsTransactionActivity.class);
                }
                break;
            case R.id.tv_my_ask_answer:
                if (navToLogin()) {
                    ActivityUtils.openPage(mActivity, MyAskAndAnswerActivity.class);
                }
                break;
            case R.id.tv_my_follow:
                if (navToLogin()) {
                    ActivityUtils.openPage(mActivity, MyFollowListActivity.class);
                }
                break;
            case R.id.tv_message_notice:
                if (navToLogin()) {
                    ActivityUtils.openPage(mActivity, MessageNoticeActivity.class);
                }
                break;
            case R.id.tv_setting:
                ActivityUtils.openPage(mActivity, SettingActivity.class);
                break;
            default:
                break;
        }
    }
}
