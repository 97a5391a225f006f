/*
 * Shows one brand's banner image and its service items, grouped into categories. onCreate reads
 * brand_id, takes the screen width, binds views and listeners, then posts brand_id to the server.
 * The response sizes and loads the banner, then fills either one list or a tab strip plus a pager
 * with one ListView per category. Tabs and pages share indexes: checking a tab moves the pager,
 * and selecting a page checks its tab. The field list always holds the category on screen, so a
 * tapped row opens that item in LuxutyDetail.
 */
package com.rendanex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.adapter.LuxuryAdapter;
import com.rendanex.bean.BrandInfo;
import com.rendanex.utils.GsonUtils;
import com.rendanex.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class LuxutyBrand extends BaseActivity { // 奢侈品

	/**
	 * Adapter over the items currently shown. It is rebuilt at each page change, or built once
	 * when there is a single category.
	 */
	private LuxuryAdapter lvadapter;
	private Button but_ceps_back;
	private RadioGroup rg_button;
	private ImageView img_brand;
	private ViewPager viewpager;
	private ViewPagerAdapter viewpagerAdapter;
	private List<ListView> viewlist;
	/**
	 * Categories from the server, null until the request succeeds. Index i is both tab id i and
	 * pager page i.
	 */
	private List<BrandInfo.ServiceItem> setviceList;
	private LinearLayout lin_view;
	private ListView lv_brand;
	/**
	 * Screen width in pixels, read before the request so onSuccess can size the banner.
	 */
	private int width;
	/**
	 * Items of the category on screen. Row clicks index into it, so it must be updated whenever
	 * the visible category changes.
	 */
	private List<BrandInfo.Listitem> list;
	private String brand_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luxurycepsbrand);
		// This id is posted to the server and forwarded to the detail screen.
		brand_id = getIntent().getStringExtra("brand_id");
		WindowManager win = this.getWindowManager();
		this.width = win.getDefaultDisplay().getWidth();
		// findview must run first, because setlistener and initdata use the views it binds.
		findview();
		setlistener();
		initdata();
		// Each pager ListView copies this listener, so it has to be set by the time onSuccess
		// builds the pages.
		lv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes list. For example, on page 2 list is category 2's items, so
				// tapping row 0 sends that category's first item id.
				Intent intent = new Intent(LuxutyBrand.this, LuxutyDetail.class)
						.putExtra("brand_id", brand_id).putExtra("id",
								list.get(position).id).putExtra("come", "bander");
				startActivity(intent);
				finish();
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Each time a page is selected, a new adapter over its category's list is set on that
				// page, and its tab is checked.
				list = setviceList.get(position).list;
				lvadapter = new LuxuryAdapter(LuxutyBrand.this, list);
				viewlist.get(position).setAdapter(lvadapter);
				rg_button.check(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void initdata() {
		RequestParams params = new RequestParams();
		params.put("brand_id", brand_id);
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_BRAND, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						BrandInfo brandinfo = GsonUtils.changeGsonToBean(
								content, BrandInfo.class);
						String image = brandinfo.data.brand.image;
						ViewGroup.LayoutParams lp = img_brand.getLayoutParams();
						lp.width = width;
						// Banner keeps a 2:1 ratio, e.g. width 1080 gives height 540.
						lp.height = width / 2;
						img_brand.setLayoutParams(lp);
						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.cacheInMemory(true).build();
						MainApplication.getImageLoader().displayImage(image,
								img_brand, options);
						setviceList = brandinfo.data.serviceItem;
						// More than one category shows the tab strip and pager; one shows lv_brand
						// alone; none leaves both empty.
						if (setviceList.size() > 1) {
							lin_view.setVisibility(View.VISIBLE);
							LayoutInflater mInflater = LayoutInflater
									.from(LuxutyBrand.this);
							DisplayMetrics dm = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(
									dm);
							// Tabs split the screen width evenly, e.g. 1080 px and 3 categories
							// gives 360 px per tab.
							int indicatorWidth = dm.widthPixels
									/ setviceList.size();
							viewlist = new ArrayList<ListView>();
							// Page 0 is shown first, and onPageSelected is not called for it, so
							// list is primed with category 0 here.
							list = setviceList.get(0).list;
							for (int i = 0; i < setviceList.size(); i++) {
								RadioButton rb = (RadioButton) mInflater
										.inflate(R.layout.nav_radiogroup_item,
												null);
								// The id is the category index. check() and setCurrentItem() both
								// rely on this.
								rb.setId(i);
								rb.setText(setviceList.get(i).category_title);
								rb.setLayoutParams(new ViewGroup.LayoutParams(
										indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
								rg_button.addView(rb);
								ListView lv = new ListView(LuxutyBrand.this);
								// Rows in every page open the detail screen through the same
								// handler as lv_brand.
								lv.setOnItemClickListener(lv_brand.getOnItemClickListener());
								lv.setVerticalScrollBarEnabled(false);
								lv.setDivider(getResources().getDrawable(
										com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_projection_card_selector));
								viewlist.add(lv);
							}
							viewpagerAdapter = new ViewPagerAdapter(viewlist);
							viewpager.setAdapter(viewpagerAdapter);
							// Checking tab 0 fires onCheckedChanged, which moves the pager to page
							// 0.
							rg_button.check(0);
						} else if (setviceList.size() == 1) {
							lin_view.setVisibility(View.GONE);
							// With one category there are no tabs, so its items go straight into
							// lv_brand.
							list = brandinfo.data.serviceItem.get(0).list;
							lvadapter = new LuxuryAdapter(LuxutyBrand.this,
									list);
							lv_brand.setAdapter(lvadapter);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	private void setlistener() {
		but_ceps_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back opens LuxuryActivity and closes this screen instead of returning to the
				// previous one.
				Intent intent = new Intent(LuxutyBrand.this,
						LuxuryActivity.class);
				startActivity(intent);
				finish();
			}
		});
		rg_button.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab's id is its category's index, which is also its page.
				viewpager.setCurrentItem(checkedId);
			}
		});
	}

	private void findview() {
		but_ceps_back = (Button) findViewById(R.id.but_ceps_back);
		img_brand = (ImageView) findViewById(R.id.img_brand);
		viewpager = (ViewPager) findViewById(R.id.mViewPager);
		rg_button = (RadioGroup) findViewById(R.id.rg_button);
		lv_brand = (ListView) findViewById(R.id.lv_brand);
		lin_view = (LinearLayout) findViewById(R.id.lin_view);
	}

	/**
	 * Pages are the prebuilt ListViews, so a page's view is also its key object, and
	 * isViewFromObject compares by identity.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		List<ListView> viewLists;

		public ViewPagerAdapter(List<ListView> lists) {
			viewLists = lists;
		}

		@Override
		public int getCount() {
			return viewLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Only detaches the view; the ListView stays in the list and is re-added if the page is
		 * shown again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewLists.get(position));
		}

		/**
		 * Adds the category's ListView at child index 0 and gives it a new adapter over that
		 * category's items, read from the outer setviceList.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewLists.get(position), 0);
			viewlist.get(position).setAdapter(new LuxuryAdapter(LuxutyBrand.this, setviceList.get(position).list));
			return viewLists.get(position);
		}
	}
}
