/*
 * Base web-page screen. onCreate sets the banner title from pageTitle() and loads pageUrl() in a
 * WebView with JavaScript enabled, so subclasses only need to override those two hooks.
 */
package com.rendanex.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rendanex.activity.R;

/** 首页推广图的网页 ("name", "url"); the other page screens change only their title and address */
public class ADpageActivity extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner(pageTitle(), null, null);
		setContentView(R.layout.activity_web_page);
		WebView web = (WebView) findViewById(R.id.web_page);
		web.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to a browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(pageUrl());
	}

	protected String pageTitle() {
		return getIntent().getStringExtra("name");
	}

	protected String pageUrl() {
		return getIntent().getStringExtra("url");
	}
}
