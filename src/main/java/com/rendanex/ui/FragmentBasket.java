/*
 * Shows goods in four categories as the pages of a ViewPager, one prebuilt ListView per page,
 * under a tab bar with a sliding indicator. A page's goods are fetched from the server the first
 * time it is selected with an empty cache. They are stored in a map keyed by page position, and
 * later selections reuse that cache. Selected quantities live in the static
 * GoodInfoAdapter.laundryLists. They are summed per category into badge TextViews held in static
 * fields. On resume they are also totalled into the badge that MainActivity owns. The static index
 * chooses the opening page and is read when the view is created.
 */
package com.rendanex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.adapter.GoodInfoAdapter;
import com.rendanex.bean.GoodInfo;
import com.rendanex.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class FragmentBasket extends Fragment implements View.OnClickListener {
	private ViewPager viewPager;
	private TextView indicatevView;
	private TextView dailywashingView;// 日常洗涤
	private TextView productMaintenanceView;// 衣物护理
	private TextView shoeleatheView;// 鞋靴皮具
	private TextView homeFurnishingView;// 居室保养
	/**
	 * These badge views are static, so they always hold the views of the most recently created
	 * instance, and the static getSubTextView can reach them without an instance.
	 */
	private static TextView oderProduc;
	private static TextView oderShoeleate;
	private static TextView oderFurnishing;
	private static TextView oderDailywashing;
	private ImageView turnBackView;
	/**
	 * There are four tabs across the full screen width, so each tab slot is a quarter of it; the
	 * indicator moves in these steps.
	 */
	private int swWidth;// 屏幕宽度的四分之一
	private RelativeLayout.LayoutParams indicateParams;
	/**
	 * Page to open on the next onCreateView; it is copied once into initIndex there, so later
	 * changes have no effect on a view already built.
	 */
	public static int index = 0;
	public int category = 0;// 分类种类---0、1、2、3
	private List<ListView> listViews;
	/**
	 * Page position (0–3) to cached goods list; initData puts an empty list under each key, so get
	 * never returns null for 0–3, and an empty list means not yet loaded.
	 */
	private HashMap<Integer, List<GoodInfo>> map;
	/**
	 * Left gap that centres the indicator inside a tab slot, computed in initIndicate.
	 */
	private int offesetWidth = 0;

	public FragmentBasket() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_basket, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.basketViewPagerId);
		indicatevView = (TextView) view.findViewById(R.id.basket_indicateId);
		oderProduc = (TextView) view.findViewById(R.id.basket_oderProductId);
		oderShoeleate = (TextView) view
				.findViewById(R.id.basket_oderShoeleateId);
		oderFurnishing = (TextView) view
				.findViewById(R.id.basket_oderFurnishingId);
		oderDailywashing = (TextView) view
				.findViewById(R.id.basket_oderDailywashingId);
		dailywashingView = (TextView) view.findViewById(R.id.DailywashingId);
		productMaintenanceView = (TextView) view
				.findViewById(R.id.productMaintenanceId);
		shoeleatheView = (TextView) view.findViewById(R.id.shoeleatheId);
		homeFurnishingView = (TextView) view.findViewById(R.id.homeFurnishingId);
		turnBackView = (ImageView) view.findViewById(R.id.basket_turnbackId);

		dailywashingView.setOnClickListener(this);
		productMaintenanceView.setOnClickListener(this);
		shoeleatheView.setOnClickListener(this);
		homeFurnishingView.setOnClickListener(this);
		turnBackView.setOnClickListener(this);

		// initData must run before the adapter is set because the adapter reads listViews.
		// initIndicate must run before setIndicateAimation because that method uses swWidth,
		// indicateParams and offesetWidth.
		initData();
		initIndicate();
		viewPager.setAdapter(new MyViewPagerAdapter());
		final int initIndex = index;
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				category = position;
				setBarColor(position);
				// An empty cache means this page was never loaded (or its response held no goods),
				// so it is fetched. Otherwise a new adapter is built from the cached list without
				// a request.
				if (map.get(position).isEmpty()) {
					initInfo(position);
				} else {
					listViews.get(position).setAdapter(
							new GoodInfoAdapter(getActivity(), map
									.get(position), category));
				}
			}

			@Override
			public void onPageScrolled(int position, float offset,
					int offsetPiexs) {
				// The indicator follows the finger: at position 1 with offset 0.5 its left margin
				// is 1.5 × swWidth + offesetWidth, halfway between the second and third tabs.
				setIndicateAimation(position, offset);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Page 0 is already the pager's current item, so no page change fires and its goods must
		// be loaded directly. For any other index, setCurrentItem changes the page and leaves
		// loading to onPageSelected.
		if (initIndex == 0) {
			initInfo(initIndex);
		} else {
			viewPager.setCurrentItem(initIndex);
		}
		// Places the indicator on the opening tab with no scroll offset.
		setIndicateAimation(initIndex, 0);
		return view;
	}

	// 初始化指示条
	private void initIndicate() {
		DisplayMetrics dm = this.getActivity().getResources()
				.getDisplayMetrics();
		// For example, a 1080 px wide screen gives swWidth = 270.
		swWidth = dm.widthPixels / 4;
		indicateParams = (RelativeLayout.LayoutParams) indicatevView.getLayoutParams();
		TextPaint tp = dailywashingView.getPaint();
		// The indicator takes the measured pixel width of the first tab's label and keeps that
		// width for every tab.
		int width = (int) tp
				.measureText(dailywashingView.getText().toString());
		indicateParams.width = width;
		// With swWidth 270 and a 96 px label the gap is (270 − 96) / 2 = 87, leaving equal space
		// on both sides.
		offesetWidth = (swWidth - width) / 2;
	}

	// 初始化每个商品的数量
	private void initCount(SparseArray<HashMap<String, GoodInfo>> data) {
		// For each category key in the shared selection data, sums the GoodInfo counts and shows
		// the total on that category's badge, or hides the badge at zero. Keys outside 0–3 get a
		// null badge from getSubTextView, and setVisibility then throws.
		for (int i = 0; i < data.size(); i++) {
			int category = data.keyAt(i);
			final HashMap<String, GoodInfo> map = data.get(category);
			Set<Map.Entry<String, GoodInfo>> set = map.entrySet();
			Iterator<Map.Entry<String, GoodInfo>> it = set.iterator();
			int selectCount = 0;
			while (it.hasNext()) {
				Map.Entry<String, GoodInfo> entry = it.next();
				GoodInfo model = entry.getValue();
				selectCount += model.getCount();
			}

			if (selectCount > 0) {
				getSubTextView(category).setVisibility(View.VISIBLE);
				getSubTextView(category).setText("" + selectCount);
			} else {
				getSubTextView(category).setVisibility(View.GONE);
			}
		}
	}

	// 设置提示条的颜色
	private void setBarColor(int index) {
		// All four labels are reset first so that only the chosen tab stands out; an index outside
		// 0–3 leaves every label unselected.
		int unselectedColor = this.getActivity().getResources()
				.getColor(R.color.basket_bar_unselected);
		int selectedColor = this.getActivity().getResources()
				.getColor(R.color.basket_bar_selected);

		dailywashingView.setTextColor(unselectedColor);
		productMaintenanceView.setTextColor(unselectedColor);
		shoeleatheView.setTextColor(unselectedColor);
		homeFurnishingView.setTextColor(unselectedColor);

		switch (index) {
		case 0:
			dailywashingView.setTextColor(selectedColor);
			break;

		case 1:
			productMaintenanceView.setTextColor(selectedColor);
			break;

		case 2:
			shoeleatheView.setTextColor(selectedColor);
			break;

		case 3:
			homeFurnishingView.setTextColor(selectedColor);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Returns the badge for category 0–3, or null for any other value. It is also null before any
	 * instance has created its view, since the static fields are only set in onCreateView.
	 */
	public static TextView getSubTextView(int category) {
		TextView textView = null;
		switch (category) {
		case 0:
			textView = oderProduc;
			break;

		case 1:
			textView = oderShoeleate;
			break;

		case 2:
			textView = oderFurnishing;
			break;

		case 3:
			textView = oderDailywashing;
			break;
		default:
			break;
		}
		return textView;
	}

	// 设置indicate动画
	private void setIndicateAimation(int postion, float offset) {
		// 设置平移动画
		TranslateAnimation tranAnim = new TranslateAnimation(indicateParams.width
				* postion, 0, 0, 0);
		// 设置平移动画的持续时间
		tranAnim.setDuration(0);
		// The zero-length animation is started here and cleared at the end, so the lasting
		// position comes from the left margin set below.
		indicatevView.startAnimation(tranAnim);
		// 设置Margin
		indicateParams.setMargins((int) (swWidth * (postion + offset)
				+ offesetWidth), 0, 0, 0);
		// 重新设置布局
		indicatevView.setLayoutParams(indicateParams);
		// 清空动画
		indicatevView.clearAnimation();
	}

	/**
	 * Hands out the four ListViews built in initData. Each page object is the ListView itself, so
	 * isViewFromObject compares identity.
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listViews.get(position));
		}

		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(listViews.get(position));
			return listViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Maps page 0–3 to server category "1"–"4"; any other position sends no category. On success
	 * the "data" array is parsed by Gson into GoodInfo objects, which replace the page's cache and
	 * get a new adapter. A JSON error is printed and leaves the cache and list unchanged. position
	 * is final so the callback writes to the page that asked.
	 */
	private void initInfo(final int position) {
		RequestParams params = new RequestParams();
		switch (position) {
		case 0:
			params.add("category", "1");
			break;

		case 1:
			params.add("category", "2");
			break;

		case 2:
			params.add("category", "3");
			break;

		case 3:
			params.add("category", "4");
			break;

		default:
			break;
		}
		MainApplication.getAsyncHttpClient().post(Constants.URL_GOOD_LIST,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						System.out.println("onStart");
					}

					@Override
					public void onFinish() {
						System.out.println("onFinish");
					}

					@Override
					public void onSuccess(String content) {
						System.out.println("商品数据:" + content);
						try {
							JSONObject object = new JSONObject(content);
							TypeToken<List<GoodInfo>> typeToken = new TypeToken<List<GoodInfo>>() {
							};
							List<GoodInfo> infos = MainApplication.getGson()
									.fromJson(
											object.getJSONArray("data")
													.toString(),
											typeToken.getType());
							// Clearing and refilling keeps the same list instance in the map, so
							// the cache holds exactly the latest response.
							map.get(position).clear();
							map.get(position).addAll(infos);
							listViews.get(position).setAdapter(
									new GoodInfoAdapter(getActivity(), infos,
											position));
						} catch (JSONException e) {
							e.printStackTrace();
						}

						System.out.println("success");
						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						System.out.println("onFailure");
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * initCount runs first so the badges reflect the shared selection before any goods load. Then
	 * exactly four ListViews and four empty lists keyed 0–3 are built, matching the four tabs and
	 * the switch cases elsewhere.
	 */
	private void initData() {
		initCount(GoodInfoAdapter.laundryLists);
		listViews = new ArrayList<ListView>();
		map = new HashMap<Integer, List<GoodInfo>>();
		for (int i = 0; i < 4; i++) {
			ListView lv = new ListView(getActivity());
			lv.setVerticalScrollBarEnabled(false);
			lv.setDivider(getResources().getDrawable(R.drawable.div_line));
			listViews.add(lv);
			List<GoodInfo> list = new ArrayList<GoodInfo>();
			map.put(i, list);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.basket_turnbackId:
			// 返回第一个标签页
			((MainActivity) getActivity()).setTab(0);
			break;
		case R.id.DailywashingId:
			viewPager.setCurrentItem(0);
			break;

		case R.id.productMaintenanceId:
			viewPager.setCurrentItem(1);
			break;

		case R.id.shoeleatheId:
			viewPager.setCurrentItem(2);
			break;

		case R.id.homeFurnishingId:
			viewPager.setCurrentItem(3);
			break;
		default:
			break;
		}
		System.out.println("onclick");
	}

	@Override
	public void onResume() {
		super.onResume();
		// listViews is null until onCreateView has run. Each page that already has an adapter
		// re-reads its data, because selections may have changed on another screen.
		if (listViews != null) {
			for (ListView lv : listViews) {
				ListAdapter adapter = lv.getAdapter();
				if (adapter != null) {
					GoodInfoAdapter goodInfoAdapter = (GoodInfoAdapter) adapter;
					goodInfoAdapter.refreshData();
					goodInfoAdapter.notifyDataSetChanged();
				}
			}
		// Example: category 0 holds counts 2 and 1 and category 2 holds 3. The total is then 6,
		// badges 0 and 2 both show 3, and badges 1 and 3 become invisible.
		int allSelectCount = 0;
		int c1_select = 0; /* 第一类选中的个数 */
		int c2_select = 0;
		int c3_select = 0;
		int c4_select = 0;

		for (int i = 0; i < GoodInfoAdapter.laundryLists.size(); i++) {
			int key = GoodInfoAdapter.laundryLists.keyAt(i);
			HashMap<String, GoodInfo> map = GoodInfoAdapter.laundryLists
					.get(key);
			Set<Map.Entry<String, GoodInfo>> set = map.entrySet();
			Iterator<Map.Entry<String, GoodInfo>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String, GoodInfo> entry = it.next();
				GoodInfo model = entry.getValue();
				allSelectCount += model.getCount();
				if (key == 0) {
					c1_select += model.getCount();
				} else if (key == 1) {
					c2_select += model.getCount();
				} else if (key == 2) {
					c3_select += model.getCount();
				} else if (key == 3) {
					c4_select += model.getCount();
				}
			}
		}

		// The total badge belongs to the activity returned by MainActivity.getInstance(), not to
		// this fragment's layout.
		if (allSelectCount > 0) {
			MainActivity.getInstance().getAllCountView()
					.setVisibility(View.VISIBLE);
			MainActivity.getInstance().getAllCountView()
					.setText(String.valueOf(allSelectCount));
		} else {
			MainActivity.getInstance().getAllCountView()
					.setVisibility(View.GONE);
		}
		// A zero count uses INVISIBLE here, which keeps the badge's layout space; initCount uses
		// GONE instead.
		if (c1_select > 0) {
			getSubTextView(0).setVisibility(View.VISIBLE);
			getSubTextView(0).setText(String.valueOf(c1_select));
		} else {
			getSubTextView(0).setVisibility(View.INVISIBLE);
		}
		if (c2_select > 0) {
			getSubTextView(1).setVisibility(View.VISIBLE);
			getSubTextView(1).setText(String.valueOf(c2_select));
		} else {
			getSubTextView(1).setVisibility(View.INVISIBLE);
		}
		if (c3_select > 0) {
			getSubTextView(2).setVisibility(View.VISIBLE);
			getSubTextView(2).setText(String.valueOf(c3_select));
		} else {
			getSubTextView(2).setVisibility(View.INVISIBLE);
		}
		if (c4_select > 0) {
			getSubTextView(3).setVisibility(View.VISIBLE);
			getSubTextView(3).setText(String.valueOf(c4_select));
		} else {
			getSubTextView(3).setVisibility(View.INVISIBLE);
		}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("执行了------------》");
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must be 123. This refreshes the page adapters
		// as onResume does, but leaves the badge counts unchanged.
		if (requestCode == 123) {
			System.out.println("执行了------------1");
			if (resultCode == 123 && listViews!=null) {				
				for (ListView lv : listViews) {
					ListAdapter adapter = lv.getAdapter();
					if (adapter != null) {
						GoodInfoAdapter goodInfoAdapter = (GoodInfoAdapter) adapter;
						goodInfoAdapter.refreshData();
						goodInfoAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

}
