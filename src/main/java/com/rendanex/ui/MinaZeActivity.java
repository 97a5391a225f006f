/*
 * Shows a clothing item's detail page in a WebView. The intent's "data" extra gives the banner
 * title and the URL to load, and load errors appear as a toast.
 */
package com.rendanex.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rendanex.activity.R;
import com.rendanex.bean.WashingInfo;
import com.rendanex.utils.Tools;

/**
 * 免责声明详情界面
 */
public class MinaZeActivity extends BaseActivity {
	private WebView web_mianze;
	private String url;
	private String title;
	private WashingInfo washinfo; // 衣物的详细介绍

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The intent must carry a WashingInfo under "data", since getTitle is called on it
		// directly.
		washinfo = (WashingInfo) getIntent().getSerializableExtra("data");
		title = washinfo.getTitle();
		addBanner(title, null, null);
		setContentView(R.layout.activity_mianze);

		web_mianze = (WebView) findViewById(R.id.web_mianze);
		url = washinfo.getDetailUrl();
		initWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {

		web_mianze.loadUrl(url);
		// 设置支持屏幕自适应
		web_mianze.getSettings().setUseWideViewPort(true);
		web_mianze.getSettings().setLoadWithOverviewMode(true);
		web_mianze.getSettings().setJavaScriptEnabled(true);
		web_mianze.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Calling super here returns false, so links open inside this WebView; load errors show
		// their description as a toast.
		web_mianze.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Tools.mToast(getApplicationContext(), description);
			}
		});
	}
}
