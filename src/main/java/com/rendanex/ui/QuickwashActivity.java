/*
 * Shows a web page of offers in a WebView and turns specially formed links on it into orders.
 * initview loads the page and installs a WebViewClient. Links shaped like name:id:count are
 * caught: a logged-in user goes to PlaceOrderActivity with a one-item list, and anyone else goes
 * to Login. Every other link is left for the WebView to load itself.
 */
package com.rendanex.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.bean.WashingInfo;
import com.rendanex.utils.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuickwashActivity extends BaseActivity {

	private WebView web_quickwash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("天天特价", null, null);
		setContentView(R.layout.activity_quickwash);
		web_quickwash = (WebView) findViewById(R.id.web_quickwash);
		initview();
	}

	@SuppressLint("SetJavaScriptEnabled") private void initview() {
		String globalUrl = "http://m.washapp.example";
		String url = globalUrl + "/list_webview";
		
		web_quickwash.loadUrl(url);

		//设置加载进来的页面自适应手机屏幕：
		web_quickwash.getSettings().setUseWideViewPort(true);
		web_quickwash.getSettings().setLoadWithOverviewMode(true);
		//设置支持javascript脚本
		web_quickwash.getSettings().setJavaScriptEnabled(true);
		web_quickwash.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		web_quickwash.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		web_quickwash.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// Besides the default handling, the description supplied by the WebView is shown as a
			// toast.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, "网络超时", "");
				Tools.mToast(getApplicationContext(), description);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only links of the form below order an item; other links load in this page.
				if(url != null && !url.matches("[^:/]+:[^:/]+:\\d+")){
					return false;
				}
				// A user who is not logged in is sent to Login, and this page stays open
				// underneath. Returning true keeps the WebView from loading the link in both
				// cases.
				if(MainApplication.getIslogin()){
					if(url != null){
						// 页面链接格式: 名称:id:数量
						String[] spStr = url.split(":");
						String mlx = spStr[0];
						String id = spStr[1];
						// For "shirt:42:3" this gives name "shirt", id "42" and count 3. The
						// pattern guarantees three parts and digits in the last one.
						int num = Integer.parseInt(spStr[2]);
						WashingInfo washInfo = new WashingInfo();
						washInfo.setName(mlx);
						washInfo.setId(id);
						washInfo.setMcount(num);
						List<WashingInfo> washlist = new ArrayList<WashingInfo>();
						washlist.add(washInfo);
						Intent intent = new Intent(QuickwashActivity.this,PlaceOrderActivity.class);
						intent.putExtra("washlist", (Serializable) washlist);
						startActivity(intent);
						// finish() closes this page, so going back from the order screen skips it.
						finish();
					}
				}else{
					Intent intent = new Intent(QuickwashActivity.this,Login.class);
					startActivity(intent);
				}
				return true;
			}
		});
	}

}
