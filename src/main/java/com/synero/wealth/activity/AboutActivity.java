/*
 * Shows an about screen with a styled action bar and a label holding the installed app's version.
 * The layout must be set in onCreate before initView, because initView looks up the version label
 * in it.
 */
package com.synero.wealth.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.synero.wealth.R;

public class AboutActivity extends BaseActivity {
    private TextView tvVersion;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    private void initView(){
        initActionBar();
        tvVersion = (TextView)findViewById(R.id.tv_version);
        tvVersion.setText(getVersion());
    }
    
    private void initActionBar(){
        setActionBarBackable(true);
        setActionBarBackIcon(R.drawable.back);
        setActionBarBackgroundColor(getResources().getColor(R.color.orange));
        setActionBarTitle(getString(R.string.label_about));
        setActionBarTitleVisible(true);
        setActionBarTitleColor(getResources().getColor(R.color.white));
        setActionBarTitleSize(18f);
    }
	
	/**
	 * Builds the label as the version_name string followed by the package manager's versionName
	 * for this app's own package. If the lookup throws, the stack trace is printed and an empty
	 * string is returned, so the label stays blank.
	 */
	public String getVersion() {
	    String version = "";
		try{
		    PackageManager manager = this.getPackageManager();
			PackageInfo info;
			info = manager.getPackageInfo(this.getPackageName(), 0);
			String value = info.versionName;
			version=  getString(R.string.version_name) + value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
