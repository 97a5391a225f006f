package com.rendanex.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rendanex.activity.R;
import com.rendanex.utils.Constants;

/** 服务区域 */
public class ServerAreaActivity extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("服务区域", null, null);
		setContentView(R.layout.activity_web_page);
		WebView web = (WebView) findViewById(R.id.web_page);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(Constants.getHelpUrl("serviceArea"));
	}
}
