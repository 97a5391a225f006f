/*
 * Paged order list. initdata() posts the current page number and appends the returned orders to
 * the list the adapter shows, and onFinish ends the load-more state. onLoad() advances the page
 * and calls initdata() again. Tapping a row opens OrderDetailActivity with that order's id.
 */
package com.rendanex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.adapter.QueryOrderAdapter;
import com.rendanex.bean.MyOrder;
import com.rendanex.utils.Constants;
import com.rendanex.utils.Tools;
import com.rendanex.view.LoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 我的订单: one page per request (page is 1-based), the next page on load-more.
 */
public class QueryOrderActicity extends BaseActivity implements LoadListView.ILoadListener {

	private LoadListView listview;
	/**
	 * Grows across pages and is never cleared, so rows stay in the order they were loaded; after
	 * two load-mores it holds pages 1, 2 and 3.
	 */
	private List<MyOrder> list = new ArrayList<MyOrder>();
	private QueryOrderAdapter adapter;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("我的订单", null, null);
		setContentView(R.layout.query_order);
		listview = (LoadListView) findViewById(R.id.lv_order);
		adapter = new QueryOrderAdapter(this, list, listview);
		listview.setAdapter(adapter);
		listview.setInterface(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(QueryOrderActicity.this, OrderDetailActivity.class);
				intent.putExtra("order", list.get(position).getOrderid());
				startActivity(intent);
			}
		});
		initdata();
	}

	private void initdata() {
		RequestParams params = new RequestParams();
		params.put("page", String.valueOf(page));
		MainApplication.getAsyncHttpClient().post(Constants.URL_ORDER, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					if (json.optInt("code") == 200) {
						// The TypeToken keeps the element type MyOrder, which a plain List class
						// would lose to erasure.
						List<MyOrder> more = MainApplication.getGson().fromJson(json.optJSONArray("data").toString(),
								new TypeToken<List<MyOrder>>() {
								}.getType());
						list.addAll(more);
						adapter.onDateChange(list);
					} else {
						Tools.mToast(QueryOrderActicity.this, json.optString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				// Runs on success and failure alike, so the loading state ends either way.
				listview.loadComplete();
			}
		});
	}

	@Override
	public void onLoad() {
		// The page is advanced before the request, so initdata() posts the next number; on the
		// first load-more that is 2.
		page++;
		initdata();
	}
}
