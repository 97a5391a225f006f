/*
 * Shows every luxury brand in a list grouped by prefix, with a grid of the prefixes serving as a
 * jump index. initdate posts to the brands URL and flattens each group's brands, in server order,
 * into finallist rows of ClassifyInfo that also carry the group prefix. Both adapters are created
 * only after that. The list shows a prefix header where the prefix changes and opens LuxutyBrand
 * for a tapped brand, while a grid cell scrolls the list to the first row of its group.
 */
package com.rendanex.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.bean.ClassifyInfo;
import com.rendanex.bean.LuxuryBrandInfo;
import com.rendanex.utils.GsonUtils;
import com.rendanex.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 *show luxury brands grouped by prefix
 */

public class LuxuryCeps extends BaseActivity {

	private ListView lv_ceps;
	private GridView gv_ceps;
	private LuxuryBrandInfo luxuInfo;
	/**
	 * Groups in server order; gvAdapter shows one cell per group, and its click sums group sizes,
	 * which matches finallist because that list is built in this same order.
	 */
	private List<LuxuryBrandInfo.DataTwo> brands;
	private MylvAdapter lvadapter;
	private gvAdapter adapter;
	/**
	 * Scratch holder for the current group's brands while the success handler builds finallist.
	 */
	private List<LuxuryBrandInfo.DataThree> list;
	/**
	 * One row per brand, with the groups laid out one after another; MylvAdapter reads it by
	 * position.
	 */
	private List<ClassifyInfo> finallist;
	private Button btn_back;

	/**
	 * Scratch row reused by the flattening loop; a new instance is made for each brand before it
	 * is added.
	 */
	private ClassifyInfo classInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luxuryceps);
		btn_back = (Button) findViewById(R.id.but_ceps_back);
		lv_ceps = (ListView) findViewById(R.id.lv_ceps);
		gv_ceps = (GridView) findViewById(R.id.gv_ceps);
		initview();
		initdate();
	}

	private void setListViewPos(int pos) {
		// smoothScrollToPosition is available from API 8; older versions jump straight to the row
		// with setSelection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			lv_ceps.smoothScrollToPosition(pos);
		} else {
			lv_ceps.setSelection(pos);
		}

	}

	private void initdate() {
		/**
		 * load data from server
		 */

		RequestParams params = new RequestParams();
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_BRANDS, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {

				super.onSuccess(statusCode, content);
				luxuInfo = GsonUtils.changeGsonToBean(content, LuxuryBrandInfo.class);
				brands = luxuInfo.data.brandList;
				// Rebuilt on each success, so rows follow brandList order: group A with 2 brands
				// and group B with 3 give rows 0 and 1 for A and rows 2 to 4 for B.
				finallist = new ArrayList<ClassifyInfo>();
				for (int i = 0; i < brands.size(); i++) {
					list = luxuInfo.data.brandList.get(i).list;
					for (int j = 0; j < list.size(); j++) {
						classInfo = new ClassifyInfo();
						classInfo.setPrefix(brands.get(i).prefix);
						classInfo.setBrand_id(list.get(j).brand_id);
						classInfo.setEnglish_name(list.get(j).english_name);
						classInfo.setName(list.get(j).name);
						finallist.add(classInfo);
					}
				}
				// The adapters are created after brands and finallist are set, because their
				// getCount methods read them.
				adapter = new gvAdapter();
				gv_ceps.setAdapter(adapter);
				lvadapter = new MylvAdapter();
				lv_ceps.setAdapter(lvadapter);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}

	private void initview() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public class MylvAdapter extends BaseAdapter {

		/**
		 * Prefix of the row before the one being drawn, overwritten on every getView call; for
		 * position 0 it is that row's own prefix.
		 */
		public String lastname;

		@Override
		public int getCount() {

			return finallist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = View.inflate(getApplicationContext(), R.layout.luxuryceps_item, null);
			// Comparing with the previous row's prefix finds where a group starts: with rows A, A,
			// B the header shows at positions 0 and 2.
			if (position > 0) {
				lastname = finallist.get(position - 1).getPrefix();
			} else {
				lastname = finallist.get(position).getPrefix();
			}
			TextView tv_prefix = (TextView) view.findViewById(R.id.tv_prefix);
			TextView name = (TextView) view.findViewById(R.id.tv_cepsitem);
			TextView name_eng = (TextView) view.findViewById(R.id.tv_cepsitem_eng);
			LinearLayout li_prant = (LinearLayout) view.findViewById(R.id.li_prant);

			// show the prefix header only on the first item of each group
			if (position == 0 || !finallist.get(position).getPrefix().equals(lastname)) {
				tv_prefix.setVisibility(View.VISIBLE);
				tv_prefix.setText(finallist.get(position).getPrefix());
				name.setText(finallist.get(position).getName());
				name_eng.setText(finallist.get(position).getEnglish_name());
			} else {
				tv_prefix.setVisibility(View.GONE);
				name.setText(finallist.get(position).getName());
				name_eng.setText(finallist.get(position).getEnglish_name());
			}

			li_prant.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LuxuryCeps.this, LuxutyBrand.class);
					// position is final, so each listener opens the brand of the row it was built
					// for.
					intent.putExtra("brand_id", finallist.get(position).brand_id);
					startActivity(intent);
				}
			});
			return view;
		}

	}

	public class gvAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// One cell per group, not one per brand.
			return brands.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = View.inflate(getApplicationContext(), R.layout.luxury_gv_item, null);
			TextView tv_item = (TextView) view.findViewById(R.id.tv_item);
			tv_item.setText(brands.get(position).prefix);
			tv_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The grid position is a group index; the list scrolls to the group's first row.
					int row = 0;
					// With groups of 2 and 3 brands, tapping the third cell gives row 2 + 3 = 5.
					for (int i = 0; i < position; i++) {
						row += brands.get(i).list.size();
					}
					setListViewPos(row);
				}
			});

			return view;
		}

	}
}
