/*
 * A screen showing its layout under a back-enabled orange action bar. Its title reuses
 * label_my_ask_answer, the same string MyAskAndAnswerActivity shows.
 */
package com.synero.wealth.activity;

import android.os.Bundle;

import com.synero.wealth.R;

public class MyAdviserAskActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adviser_ask);
        initView();
    }

    private void initView() {
        initActionBar();
    }
    
    /**
     * The same bar style as the other secondary screens: back icon, orange background, white
     * 18-size title.
     */
    private void initActionBar() {
        setActionBarBackable(true);
        setActionBarBackIcon(R.drawable.back);
        setActionBarBackgroundColor(getResources().getColor(R.color.orange));
        setActionBarTitle(getString(R.string.label_my_ask_answer));
        setActionBarTitleVisible(true);
        setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18);
    }

}
