package com.rendanex.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rendanex.activity.R;

/** 启动页广告的网页 */
public class SplashAD extends BaseActivity {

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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onBackButtonClick();
	}

	/** Splash has finished: leaving the ad goes on to the home screen. */
	@Override
	public void onBackButtonClick() {
		startActivity(new Intent(this, MainActivity.class));
	}
}
