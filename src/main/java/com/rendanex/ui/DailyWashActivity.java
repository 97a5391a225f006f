/*
 * Shows the daily-wash catalogue from data loaded by MainActivity; if that data or its lists are
 * missing, it requests them again and recreates itself once they arrive. With data, the first
 * category title labels the left toggle and the second labels the right toggle, whose items fill a
 * plain list. The first category's sub-categories become radio tabs in a horizontal scroll view,
 * paired with a ViewPager that has one WasitFragment per sub-category; each side selects the other
 * when it changes. The cart badge is recomputed on every resume from the static washlist, and the
 * cart button leads to the order screen or to login.
 */
package com.rendanex.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.rendanex.MainApplication;
import com.rendanex.adapter.WashingInfoAdapter;
import com.rendanex.bean.DailylaundryInfo;
import com.rendanex.bean.DailylaundryInfo.Son;
import com.rendanex.bean.DailylaundryInfo.Title;
import com.rendanex.bean.WashingInfo;
import com.rendanex.fragment.WasitFragment;
import com.rendanex.utils.Dialog;
import com.rendanex.utils.GsonUtils;
import com.rendanex.utils.SyncHorizontalScrollView;
import com.rendanex.utils.UrlConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**日常洗涤*/
public class DailyWashActivity extends FragmentActivity implements OnClickListener {
	/**Fragment参数名*/
	public static final String ARGUMENTS_NAME = "arg";
	/**购物车*/
	public static ImageButton ib_ShopCart;
	/**购物车商品数量*/
	public static TextView tv_sum;
	public static WasitFragment wasit = null;
	/**购物车服装列表*/
	public static List<WashingInfo> washlist = new ArrayList<WashingInfo>();
	/**日常洗涤实体类*/
	public static DailylaundryInfo dailylaunderinfo = new DailylaundryInfo();
	/**页签：上衣/裤子/鞋子*/
	private static List<Son> sonlist = new ArrayList<DailylaundryInfo.Son>();
	/**页签：上衣/裤子/鞋子*/
	private static String[] sonarray = new String[] {"上衣外套", "裤子裙子", "日常鞋靴"};
	/**家居衣饰商品列表*/
	public static List<WashingInfo> jvjfWashList = new ArrayList<WashingInfo>();
	/**
	 * Static, so these start empty and keep the last loaded lists across instances; onCreate
	 * replaces them when the loaded data has a list.
	 */
	public static List<WashingInfo> category_7  = new ArrayList<WashingInfo>();
	public static List<WashingInfo> category_9  = new ArrayList<WashingInfo>();
	public static List<WashingInfo> category_13 = new ArrayList<WashingInfo>();
	public static List<WashingInfo> category_12 = new ArrayList<WashingInfo>();
	/**日常洗涤Button(上衣外套)*/
	private RadioButton but_main_one;
	/**家居衣饰Button(家居衣饰)*/
	private RadioButton but_main_two;
	/**后退Button*/
	private ImageButton imgb_back;
	/**引导条的宽度*/
	private int indicatorWidth;
	/**家居衣饰适配器*/
	private WashingInfoAdapter jjvjfAdapter;
	/**家居衣饰列表*/
	private ListView lv_jiajv;
	/**内容Adapter*/
	private TabFragmentPagerAdapter mAdapter;
	/**页签画面*/
	private SyncHorizontalScrollView mHsv;
	/**布局加载器*/
	private LayoutInflater mInflater;
	/**内容画面*/
	private ViewPager mViewPager;
	/**当前选中页签的左边距*/
	private int currentIndicatorLeft = 0;
	/**日常洗涤Layout*/
	private RelativeLayout rl_everyday_wash;
	/**页签rg*/
	private RadioGroup rg_nav_content;
	/**页签背景*/
	private RelativeLayout rl_nav;
	/**页签名列表*/
	public List<Title> titlelist = new ArrayList<Title>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the data checks because every branch below calls findviewbyid.
		setContentView(R.layout.nsdk_layout_rg_more_horizontal_list_item);
		//取得日常洗涤数据
		dailylaunderinfo = MainActivity.dailylaunderinfo;
		// Three levels are checked: no data from MainActivity, no data body, no item lists. Each
		// failure takes the same reload path and returns early.
		if(dailylaunderinfo != null){
			if(dailylaunderinfo.data != null){
				if(dailylaunderinfo.data.list != null){
					category_7  = dailylaunderinfo.data.list.category_7;
					category_9  = dailylaunderinfo.data.list.category_9;
					category_13 = dailylaunderinfo.data.list.category_13;
					category_12 = dailylaunderinfo.data.list.category_12;
				}else{
					// initdataAgain only starts the request. Its answer recreates this screen,
					// which then reads the lists above; until then only the back arrow and cart work.
					initdataAgain();
					findviewbyid();
					return;
				}
			}else{
				//网络请求出错，ReGet服装列表
				initdataAgain();
				findviewbyid();
				return;
			}
		}else{
			// MainActivity had nothing loaded.
			initdataAgain();
			findviewbyid();
			return;
		}
		//取得页签名
		titlelist = dailylaunderinfo.data.category_list;
		// Only the first two titles are used: index 0 supplies the tabs and index 1 the home-item
		// list. With a single title, jvjfWashList keeps whatever it held before.
		for(int i = 0; i < titlelist.size(); i++){
			switch(i){
			case 0:
				sonlist = titlelist.get(i).son;
				break;
			case 1:
				jvjfWashList = dailylaunderinfo.data.list.category_12;
				break;
			}
		}
		if(dailylaunderinfo != null){
			// Order matters: the views must be found before initdata labels them, and setListener
			// and initView need the tab group and pager that findviewbyid looks up.
			findviewbyid();
			initdata();
			setListener();
			initView();
		}
	}

	/**网络请求出错时，ReGet*/
	private void initdataAgain() {
		// Requests category_id "5". An answer with the lists becomes the main screen's data too and
		// recreates this screen with it; otherwise the dialog closes and the user is told.
		Dialog.show(this, "正在努力加载......");
		RequestParams params = new RequestParams();
		params.put("category_id", "5");
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_PRODUCTLIST, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String info) {
				super.onSuccess(statusCode, info);
				//日常洗涤list
				dailylaunderinfo = GsonUtils.changeGsonToBean(info, DailylaundryInfo.class);
				Dialog.close();
				if(dailylaunderinfo.data != null && dailylaunderinfo.data.list != null){
					MainActivity.dailylaunderinfo = dailylaunderinfo;
					// recreate reruns onCreate, which now reads the new data from MainActivity and
					// takes the full setup path.
					recreate();
				}else{
					// Shows the reply's own info text when the lists are missing.
					Toast.makeText(DailyWashActivity.this, dailylaunderinfo.info, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable error, String info) {
				super.onFailure(error, info);
				Dialog.close();
				Toast.makeText(DailyWashActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**赋值*/
	private void initdata() {
		// The first title's button starts white, which marks it selected, and the second starts in
		// the blue 0xff00B0F6, matching the colours onClick swaps.
		for(int i = 0; i < titlelist.size(); i++){
			switch(i){
			case 0:
				but_main_one.setText(titlelist.get(i).title);
				but_main_one.setTextColor(Color.WHITE);
				break;
			case 1:
				but_main_two.setText(titlelist.get(i).title);
				but_main_two.setTextColor(0xff00B0F6);
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Items without a skuid count as one each, and items with a skuid add their getMcount.
		// Example: one plain item plus two SKU items with counts 2 and 3 gives 1 + 5 = 6; the int
		// sum is formed before + "" turns it into "6". An empty list hides the badge and leaves
		// the cart invisible but still taking up space.
		if(washlist != null){
			if(washlist.size() > 0){
				int count = 0;
				int skucount = 0;
				for (int i = 0; i < washlist.size(); i++) {
					if(washlist.get(i).getSkuid() == null){
						count++;
					}else{
						skucount = skucount + washlist.get(i).getMcount();
					}
				}
				tv_sum.setVisibility(View.VISIBLE);
				tv_sum.setText(count + skucount + "");
				ib_ShopCart.setVisibility(View.VISIBLE);
			}else{
				tv_sum.setText("0");
				tv_sum.setVisibility(View.GONE);
				ib_ShopCart.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**初期化*/
	private void findviewbyid() {
		// Runs on every onCreate path, including the reload path. The back and cart buttons get
		// their listeners here, while the two toggles get theirs only in setListener.
		imgb_back = (ImageButton) findViewById(com.rendanex.activity.R.id.imgb_back);
		imgb_back.setOnClickListener(this);
		
		but_main_two = (RadioButton) findViewById(com.rendanex.activity.R.id.but_main_two);
		but_main_one = (RadioButton) findViewById(com.rendanex.activity.R.id.but_main_one);
		rl_everyday_wash = (RelativeLayout) findViewById(com.rendanex.activity.R.id.rl_everyday_wash);
		lv_jiajv = (ListView) findViewById(com.rendanex.activity.R.id.lv_jiajv);
		
		ib_ShopCart = (ImageButton) findViewById(com.rendanex.activity.R.id.ib_ShopCart);
		ib_ShopCart.setOnClickListener(this);
		tv_sum = (TextView) findViewById(com.rendanex.activity.R.id.tv_sum);
		rl_nav = (RelativeLayout) findViewById(com.rendanex.activity.R.id.rl_nav);
		mHsv = (SyncHorizontalScrollView) findViewById(com.rendanex.activity.R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(com.rendanex.activity.R.id.rg_nav_content);
		mViewPager = (ViewPager) findViewById(com.rendanex.activity.R.id.mViewPager);
		// Keeps up to two pages on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(2);//设置预加载页数
	}

	/**监听*/
	private void setListener() {
		but_main_two.setOnClickListener(this);
		but_main_one.setOnClickListener(this);
		//页面切换后选中对应的页签
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// performClick checks the tab at the same index, which fires the group listener.
				// That listener sets the pager to the page it is already on, so the two do not
				// loop. The guard skips positions that have no tab.
				if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
					((RadioButton) rg_nav_content.getChildAt(position)).performClick();
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		/**点击页签时切换页面并滚动页签栏*/
		rg_nav_content.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// checkedId is used as a child index. This only works because
						// initNavigationHSV gives each tab its index as id. getChildAt(2) is read
						// only when a tab past the second is checked.
						if(rg_nav_content.getChildAt(checkedId) != null){
							// The checked tab is set to size 14 and scaled from 1.2 to 1.3, and it
							// keeps that scale; every other tab drops to size 12.
							for (int i = 0; i < group.getChildCount(); i++) {
								if (((RadioButton) rg_nav_content.getChildAt(i)).isChecked()) {
									((RadioButton) rg_nav_content.getChildAt(checkedId)).setTextSize(14);
									ScaleAnimation sa = new ScaleAnimation(1.2f, 1.3f, 1.2f, 1.3f,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
									sa.setDuration(500);
									sa.setRepeatMode(Animation.REVERSE);
									sa.setFillAfter(true);
									((RadioButton) rg_nav_content.getChildAt(checkedId)).startAnimation(sa);
								} else {
									((RadioButton) rg_nav_content.getChildAt(i)).setTextSize(12);
								}
							}
							// Keeps the pager on the page that matches the checked tab.
							mViewPager.setCurrentItem(checkedId);
							currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
							// Scroll target = checked tab's left minus tab 2's left, or 0 for tabs 0
							// and 1 (so fewer than three tabs never read tab 2). With tabs w wide,
							// tab 3 gives 3w - 2w = w.
							mHsv.smoothScrollTo(	(checkedId > 1 ? ((RadioButton) rg_nav_content
																														.getChildAt(checkedId)).getLeft()
																														- ((RadioButton) rg_nav_content
																																.getChildAt(2)).getLeft() : 0), 0);
						}
					}
				});
	}

	public void selectButton() {
		
	}

	private void initView() {
		// Each tab is one third of the screen width, so three tabs fill the row. Example: 1080 px
		// gives 360 px per tab.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		indicatorWidth = dm.widthPixels / 3;
		
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		initNavigationHSV();
		
		// Built after the tabs, so the number of pages and the number of tabs both come from
		// sonlist.
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mAdapter.saveState();
		mViewPager.setAdapter(mAdapter);
		//适配器实例化
		jjvjfAdapter = new WashingInfoAdapter(this, jvjfWashList);
		lv_jiajv.setAdapter(jjvjfAdapter);
	}

	@SuppressLint("InflateParams") private void initNavigationHSV() {
		// Clears old tabs so that a rebuild does not add duplicates.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < sonlist.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(com.rendanex.activity.R.layout.nav_radiogroup_item, null);
			// Each tab's id is its index, which the checked-change listener relies on to use
			// checkedId as both a child index and a page number.
			rb.setId(i);
			rb.setText(sonlist.get(i).title);
			rb.setBackgroundColor(Color.WHITE);
			rb.setLayoutParams(new LayoutParams(indicatorWidth, LayoutParams.MATCH_PARENT));
			// A 10 ms scale to 1.3 with fill-after, so every tab is left drawn at 1.3 times its
			// size.
			ScaleAnimation sa = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			sa.setDuration(10);
			sa.setRepeatMode(Animation.REVERSE);
			sa.setFillAfter(true);
			rb.startAnimation(sa);
			// The first tab starts checked and large, matching page 0 of the pager.
			if (i == 0) {
				rb.setChecked(true);
				rb.setTextSize(14);
			} else {
				rb.setChecked(false);
				rb.setTextSize(12);
			}
			rg_nav_content.addView(rb);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.rendanex.activity.R.id.imgb_back:
			// MainActivity is singleTask: this returns to the running one.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		case com.rendanex.activity.R.id.but_main_one://日常洗涤
			// Only the left toggle shows the tab and pager section; the right toggle hides it. The
			// text colours swap so the active toggle is white.
			rl_everyday_wash.setVisibility(View.VISIBLE);
			but_main_one.setTextColor(Color.WHITE);
			but_main_two.setTextColor(0xff00B0F6);
			break;
		case com.rendanex.activity.R.id.but_main_two://家居衣饰
			rl_everyday_wash.setVisibility(View.GONE);
			but_main_one.setTextColor(0xff00B0F6);
			but_main_two.setTextColor(Color.WHITE);
			break;
		case com.rendanex.activity.R.id.ib_ShopCart://下单结算
			// A guest is sent to Login rather than the order screen.
			if(MainApplication.getIslogin()){
				turnToPlaceOrderActivity();
			}else{
				Intent logn = new Intent(this, Login.class);
				startActivity(logn);
			}
			break;
		}
	}

	/**下单结算*/
	public void turnToPlaceOrderActivity() {
		Intent intent;
		// An empty cart shows a toast instead of opening the order screen. Otherwise the list goes
		// to the order screen as a Serializable extra.
		if (washlist.size() > 0) {
			intent = new Intent(this, PlaceOrderActivity.class);
			intent.putExtra("washlist", (Serializable) washlist);
			startActivityForResult(intent, 22);
		}else{
			Toast.makeText(this, "您还没有添加任何洗护服务", Toast.LENGTH_SHORT).show();
		}
	}

	/**页签内容适配器*/
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Static nested adapter that reads the static sonlist, so the page count and each page's
		 * sub-category id follow the current sonlist.
		 */
		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		/**子画面调用*/
		@Override
		public Fragment getItem(int index) {
			// FragmentPagerAdapter calls this only for positions with no existing fragment, and
			// the new page receives its sub-category id under ARGUMENTS_NAME.
			Fragment ft = new WasitFragment();
			Bundle args = new Bundle();
			args.putString(ARGUMENTS_NAME, sonlist.get(index).id);
			ft.setArguments(args);
			return ft;
		}

		@Override
		public int getCount() {
			return sonlist.size();
		}

		/**
		 * Empty and without a super call, so pages that leave the offscreen range are never
		 * detached.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}
}
