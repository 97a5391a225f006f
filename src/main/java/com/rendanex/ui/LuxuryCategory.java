/*
 * Lists the items of one category in a paged list that loads more pages as it is scrolled.
 * onCreate reads the category_id extra and requests page 1 with it. LoadListView calls onLoad
 * through the listener that showListView registers, and after two seconds getLoadData requests the
 * next page and appends its items to the same list the adapter shows. Both responses are checked
 * for code 100 before data is read. A tapped row opens LuxutyDetail with the item id and category,
 * then closes this screen.
 */
package com.rendanex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.adapter.LuxuryCategoryAdapter;
import com.rendanex.bean.LuxuryListInfo;
import com.rendanex.utils.GsonUtils;
import com.rendanex.utils.Tools;
import com.rendanex.utils.UrlConfig;
import com.rendanex.view.LoadListView;

import java.util.List;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * This class  is view of luxury detail category page 
 */
public class LuxuryCategory extends BaseActivity implements LoadListView.ILoadListener {
	private LoadListView listview;
	/**
	 * Null until the first page loads; later pages are appended to this same list, so the adapter
	 * and the row click handler see every loaded item.
	 */
	private List<LuxuryListInfo.BrandItem> list;
	/**
	 * Created on the first showListView call; later calls only pass the list to onDateChange.
	 */
	private LuxuryCategoryAdapter adapter;
	/**
	 * page is 1-based. The first request uses 1, and getLoadData() increments it before each
	 * further request and takes it back when that page does not load.
	 */
	private int page = 1;
	private Button luxury_back;
	private String category_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luxurycategory);
		// Sent with every page request and forwarded with each item click.
		category_id = getIntent().getStringExtra("category_id");
		initView();
		initdata();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				Intent intent = new Intent(LuxuryCategory.this, LuxutyDetail.class);
				// The position indexes list, which holds the first page followed by every appended
				// page.
				String id = list.get(position).id;
				intent.putExtra("id", id);
				intent.putExtra("category_id", category_id);
				intent.putExtra("come", "category");
				startActivity(intent);
				// This screen is closed, so it is not left behind the detail screen.
				finish();
			}
		});
	}

	private void initdata() {
		// load data from server
		RequestParams params = new RequestParams();
		params.put("category_id", category_id);
		params.put("page", String.valueOf(page));
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_LIST, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {

				super.onSuccess(statusCode, content);
				// code, info and data are read from the JSON body through GsonUtils.
				LuxuryListInfo luxurylist = GsonUtils.changeGsonToBean(content, LuxuryListInfo.class);
				String info = luxurylist.info;
				// When code is not 100 the server's info is shown and nothing is read from data.
				if (luxurylist.code != 100) {
					Tools.mToast(getApplicationContext(), info);
					return;
				}
				// The first page becomes list, the same object the adapter is then given.
				list = luxurylist.data.serviceItem;
				showListView(list);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Tools.mToast(LuxuryCategory.this, "网络异常");
			}
		});
	}

	private void initView() {

		luxury_back = (Button) findViewById(R.id.but_luxury_back);
		listview = (LoadListView) findViewById(R.id.li_list);

		luxury_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onLoad() {// load the next page after a short delay

		// The Handler uses the looper of the thread that calls onLoad, and the runnable runs there
		// after 2000 ms.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// getLoadData only starts an asynchronous request, so showListView and
				// loadComplete run before the new page arrives; its success handler calls
				// showListView again once the items are appended.
				getLoadData();
				showListView(list);
				listview.loadComplete();
			}
		}, 2000);
	}

	/**
	 * The first call registers this activity as the load listener and attaches the adapter; later
	 * calls hand the list to onDateChange.
	 */
	public void showListView(List<LuxuryListInfo.BrandItem> list) {
		if (adapter == null) {
			listview.setInterface(this);
			adapter = new LuxuryCategoryAdapter(this, list);
			listview.setAdapter(adapter);
		} else {
			adapter.onDateChange(list);
		}

	}

	public void getLoadData() {
		// 滑到底部时加载下一页
		page++;
		RequestParams params = new RequestParams();
		params.put("category_id", category_id);
		params.put("page", String.valueOf(page));
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_LIST, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {

				super.onSuccess(statusCode, content);
				LuxuryListInfo luxurylist = GsonUtils.changeGsonToBean(content, LuxuryListInfo.class);
				String info = luxurylist.info;
				if (luxurylist.code != 100) {
					Tools.mToast(getApplicationContext(), info);
					page--;
					return;
				}

				int pageCount = luxurylist.data.pageCount;
				// A page past pageCount shows an end notice, but any items returned are still
				// appended.
				if (page > pageCount) {
					Tools.mToast(LuxuryCategory.this, "到底啦");
				}
				list.addAll(luxurylist.data.serviceItem);
				showListView(list);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// The page was not loaded: the next load asks for it again.
				page--;
				Tools.mToast(LuxuryCategory.this, "网络异常");
			}
		});
	}
}
