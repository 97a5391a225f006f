/*
 * Shows the tracking log of one order: onCreate reads the id from the "orderId" extra, as sent by
 * OrderDetailActivity, binds the views and posts it, and the response fills the order number, the
 * payment text and a list built from log_list.
 */
package com.rendanex.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.adapter.OrderFollowAdapter;
import com.rendanex.bean.OrderFollow;
import com.rendanex.utils.Dialog;
import com.rendanex.utils.Tools;
import com.rendanex.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class OrderFollowActivity extends BaseActivity {

	private TextView order_follow_id, tv_paytype;
	private ListView listView;
	/**
	 * Starts empty so it is non-null before the response; replaced by the parsed list.
	 */
	private List<OrderFollow.Data.LogList> loglist = new ArrayList<OrderFollow.Data.LogList>();
	private OrderFollowAdapter adapter;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The banner is added before the base onCreate runs.
		addBanner("订单跟踪", "", null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_follow);
		orderId = getIntent().getExtras().getString("orderId");
		order_follow_id = (TextView) findViewById(R.id.order_follow_id);
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);
		listView = (ListView) findViewById(R.id.order_follow_listView);
		initdate();
	}

	private void initdate() {
		Dialog.show(this, "正在努力加载中......");
		RequestParams params = new RequestParams();
		params.put("orderid", orderId);
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_FOLLOWORDER,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// Closing before parsing means a malformed response cannot leave the
						// loading dialog open.
						Dialog.close();
						JSONObject data;
						try {
							data = new JSONObject(content)
									.getJSONObject("data");
							// optJSONArray returns null when log_list is absent, and then the list
							// view is left without an adapter.
							JSONArray jsonlist = data.optJSONArray("log_list");
							TypeToken<List<OrderFollow.Data.LogList>> typeToken = new TypeToken<List<OrderFollow.Data.LogList>>() {
							};
							// optString gives an empty string when a key is missing, so the text
							// views are cleared rather than failing.
							order_follow_id.setText(data
									.optString("ordernumber"));
							tv_paytype.setText(data.optString("pay_text"));
							if (jsonlist != null) {
								loglist = MainApplication
										.getGson()
										.fromJson(jsonlist.toString(),
												typeToken.getType());
								adapter = new OrderFollowAdapter(
										OrderFollowActivity.this, loglist);
								listView.setAdapter(adapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Dialog.close();
						Tools.mToast(getApplicationContext(), "失败");
					}
				});

	}
}
