/*
 * Opens a web page in a WebView with JavaScript enabled, taking the address and the action-bar
 * title from the intent extras "webUrl" and "title". A progress overlay covers the page until the
 * WebViewClient reports that loading has finished.
 */
package com.synero.wealth.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.synero.wealth.R;

@SuppressLint("SetJavaScriptEnabled")
public class WebPageActivity extends BaseActivity {

	private WebView webview;
	private RelativeLayout llProgress;
	private String webUrl;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initView();
	}

	private void initView() {
		if (this.getIntent().getExtras() != null) {
			// Read before initActionBar, which puts title into the bar.
			webUrl = this.getIntent().getExtras().getString("webUrl", "");
			title = this.getIntent().getExtras().getString("title", "");
		}
		initActionBar();
		this.llProgress = (RelativeLayout) this.findViewById(R.id.ll_progress);
		this.webview = (WebView) this.findViewById(R.id.webview);
		this.webview.getSettings().setJavaScriptEnabled(true);
		this.webview.loadUrl(webUrl);
		// Because a WebViewClient is set and does not override link handling, links also open
		// inside this WebView.
		this.webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Fires for each finished page; the overlay is hidden on the first one, and later
				// loads never show it again.
				llProgress.setVisibility(View.GONE);
			}
		});
	}

	private void initActionBar() {
		this.setActionBarBackable(true);
		this.setActionBarBackIcon(R.drawable.back);
		this.setActionBarBackgroundColor(this.getResources().getColor(
				R.color.orange));
		this.setActionBarTitle(title);
		this.setActionBarTitleVisible(true);
		this.setActionBarTitleColor(getResources().getColor(R.color.white));
		this.setActionBarTitleSize(18.0f);
	}
}
