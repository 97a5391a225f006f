package com.rendanex.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rendanex.activity.R;

/** 首页轮播图的网页 */
public class BannerDetail extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner(getIntent().getStringExtra("title"), null, null);
		setContentView(R.layout.activity_web_page);
		WebView web = (WebView) findViewById(R.id.web_page);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
