package com.rendanex.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rendanex.activity.R;

/** 奢侈品广告的网页 */
public class LuxADActivity extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner(getIntent().getStringExtra("name"), null, null);
		setContentView(R.layout.activity_web_page);
		WebView web = (WebView) findViewById(R.id.web_page);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
