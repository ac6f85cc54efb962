/*
 * Runs a three-page swipeable intro in which the pager and a radio-button strip follow each other.
 * Swiping selects the matching radio button, and checking a button moves the pager through
 * switchContent. The start button is shown only on the third step. Tapping it records the
 * "showGuide" flag and the current version name in shared preferences, opens MainActivity and
 * closes the guide.
 */
package com.synero.wealth.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.synero.wealth.SyneroWealthApp;
import com.synero.wealth.R;
import com.synero.wealth.adapter.TabFragmentPagerAdapter;
import com.synero.wealth.fragment.GuideViewFragment;
import com.synero.wealth.helper.ActivityUtils;

import java.util.ArrayList;

public class GuideViewActivity extends FragmentActivity {

    private Button btnGo;
    private RadioGroup rgContainer;
    private ViewPager mViewPager;
    private TabFragmentPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_view);

        this.btnGo = (Button) findViewById(R.id.btn_go);
        // Sets the "showGuide" flag before opening MainActivity and saves the running version
        // name. It then finishes, so this activity is removed from the back stack.
        btnGo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SyneroWealthApp.mSharedPreferences.edit()
                        .putBoolean("showGuide", true).apply();
                ActivityUtils.openPage(getApplicationContext(),
                        MainActivity.class);

                String newVersion = ActivityUtils.getVersion(GuideViewActivity.this);
                SyneroWealthApp.mSharedPreferences.edit().putString("versionName", newVersion).apply();

                finish();
            }
        });

        this.rgContainer = (RadioGroup) findViewById(R.id.rg_container);
        this.mViewPager = (ViewPager) findViewById(R.id.content_container);
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new GuideViewFragment(0));
        fragments.add(new GuideViewFragment(1));
        fragments.add(new GuideViewFragment(2));

        this.mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        this.mViewPager.setAdapter(this.mAdapter);
        this.mViewPager.setCurrentItem(0);
        // Keeps the radio strip in step with swipes. It assumes the group's children are
        // RadioButtons in page order, so page 2 goes with child 2.
        this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) rgContainer.getChildAt(position)).performClick();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        this.rgContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkId) {
                GuideViewActivity.this.switchContent(checkId);
            }
        });
        // A limit of 2 keeps both neighbours of the middle page alive, so with three pages none of
        // them is destroyed while swiping.
        this.mViewPager.setOffscreenPageLimit(2);
        // Called with 0, which is not a generated view id, so index stays -1. This only hides the
        // start button and leaves the pager on page 0.
        this.switchContent(0);
    }

    /**
     * Maps a checked radio-button id to a page index. For example, R.id.rb_step_3 gives 2, which
     * also makes the start button visible; any other id gives -1 and hides it.
     */
    public void switchContent(int checkId) {
        int index = -1;

        switch (checkId) {
            case R.id.rb_step_1:
                index = 0;
                break;
            case R.id.rb_step_2:
                index = 1;
                break;
            case R.id.rb_step_3:
                index = 2;
                break;
        }
        if (index == 2) {
            btnGo.setVisibility(View.VISIBLE);
        } else {
            btnGo.setVisibility(View.GONE);
        }
        // Clicking a RadioButton that is already checked leaves it checked. The performClick here
        // therefore does not set off another round of onCheckedChanged, and setCurrentItem to the
        // current page selects nothing new.
        if ((this.mViewPager != null) && (index > -1)) {
            this.mViewPager.setCurrentItem(index);
            ((RadioButton) this.rgContainer.getChildAt(index)).performClick();
        }
    }
}
