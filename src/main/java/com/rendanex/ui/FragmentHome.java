/*
 * Builds the home screen. Once the activity exists, it posts an empty request to the index
 * endpoint, and parseJson splits the reply's "data" into two NavigImage lists. The "one" list
 * becomes banner pages in images, which MyAdapter serves, with one matching dot per page in dots.
 * The "two" list fills the three fixed ImageViews. runnable, selectMode and the page listener
 * share index, images and dots to auto-advance the banner and wrap it at the ends. Views must be
 * bound in onCreateView before the reply arrives, and images must be filled before initDots and
 * notifyDataSetChanged run.
 */
package com.rendanex.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.adapter.ViewFlowAdapter;
import com.rendanex.bean.NavigImage;
import com.rendanex.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 主页的fragment
 * 
 */
@SuppressLint("HandlerLeak")
public class FragmentHome extends Fragment implements
		android.view.View.OnClickListener,ViewFlowAdapter.OnClickBannerListener {
	private ViewPager viewpager = null;
	private MyAdapter adapter = null;
	
	private RelativeLayout rl_usual;
	private RelativeLayout rl_support;
	private RelativeLayout rl_recharge;
	private RelativeLayout rl_kuaixi;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	
	/**
	 * Entries behind the banner pages, in page order; set from the "one" array of each reply.
	 */
	private List<NavigImage> one_list;
	private List<ImageView> images = null;
	private LinearLayout dotsLayout = null;
	private List<ImageView> dots = null;
	private ImageLoader mLoader = null;
	/**
	 * Page that runnable shows next; it wraps by images.size().
	 */
	private int index = 0;
	
	/**
	 * Entries behind imageView1 to imageView3, at positions 0 to 2; null until a reply is parsed,
	 * which the click handlers check.
	 */
	private List<NavigImage> two_list;
	FragmentManager fragmentManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		images = new ArrayList<ImageView>();
		dots = new ArrayList<ImageView>();
		mLoader = MainApplication.getImageLoader();
		// Assumes the host activity is MainActivity; the cast throws for any other host.
		fragmentManager = ((MainActivity) this.getActivity())
				.getSupportFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_home, container, false);
		
		 
		rl_usual = (RelativeLayout) view.findViewById(R.id.rl_usual);
		rl_support = (RelativeLayout) view.findViewById(R.id.rl_suppor);
		rl_recharge = (RelativeLayout) view.findViewById(R.id.rl_recharge);
		rl_kuaixi = (RelativeLayout) view.findViewById(R.id.rl_kuaixi);
		imageView1=(ImageView) view.findViewById(R.id.imageView1);
		imageView2=(ImageView) view.findViewById(R.id.imageView2);
		imageView3=(ImageView) view.findViewById(R.id.imageView3);
		
		rl_usual.setOnClickListener(this);
		rl_support.setOnClickListener(this);
		rl_recharge.setOnClickListener(this);
		rl_kuaixi.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		
		viewpager = (ViewPager) view.findViewById(R.id.home_viewPager);
		dotsLayout = (LinearLayout) view.findViewById(R.id.home_navig_dots);
		adapter = new MyAdapter();
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Tells a user drag apart from a settle animation, so the idle case below wraps pages
			// only after a drag that came to rest without settling.
			boolean isAutoPlay = false;

			@Override
			public void onPageSelected(int position) {
				selectMode(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					isAutoPlay = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					isAutoPlay = true;
					break;
				// Worked case with 4 pages: a drag at page 3 that ends without settling jumps to
				// page 0 with no animation; the same at page 0 jumps to page 3.
				case ViewPager.SCROLL_STATE_IDLE:
					if (viewpager.getCurrentItem() == viewpager.getAdapter()
							.getCount() - 1 && !isAutoPlay) {
						viewpager.setCurrentItem(0, false);
					} else if (viewpager.getCurrentItem() == 0 && !isAutoPlay) {
						viewpager.setCurrentItem(
								viewpager.getAdapter().getCount() - 1, false);
					}
					break;
				}
			}
		});
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		RequestParams params = new RequestParams();
		// The reply arrives asynchronously; parseJson runs only in onSuccess, so a failed request
		// leaves the banner and tiles empty.
		MainApplication.getAsyncHttpClient().post(UrlConfig.INDEX, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						parseJson(content);

					}

				});

	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onClick(View view) {
		String url;
		String name;
		switch (view.getId()) {
		case R.id.rl_suppor:
			Intent Luxury = new Intent(getActivity(), LuxuryActivity.class);
			startActivity(Luxury);

			break;
		case R.id.rl_recharge:
			// Recharge needs a logged-in user; otherwise the login screen opens instead.
			if (MainApplication.getIslogin()) {
				Intent intent = new Intent(getActivity(),
						BalancechargingActivity.class);
				intent.putExtra("come", "shouye");
				startActivity(intent);
			}else {
				startActivity(new Intent(getActivity(), Login.class));
			}
			
			break;
		case R.id.rl_kuaixi:
			Intent intent = new Intent(getActivity(), QuickwashActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_usual:
			Intent dailyWash = new Intent(getActivity(),DailyWashActivity.class);
			startActivity(dailyWash);
			break;
		case R.id.imageView1:
			// Null until the index reply has been parsed, so taps before then do nothing; each
			// tile opens the entry at its own position.
			if (two_list != null) {
				url = two_list.get(0).getUrl();
				name = two_list.get(0).getName();
				Toadpage(url, name);

			}
			break;
		case R.id.imageView2:
			if (two_list != null) {
				url = two_list.get(1).getUrl();
				name = two_list.get(1).getName();
				Toadpage(url, name);

			}
			break;
		case R.id.imageView3:
			if (two_list != null) {
				url = two_list.get(2).getUrl();
				name = two_list.get(2).getName();
				Toadpage(url, name);

			}
			break;

		default:
			break;
		}
	}

	private void Toadpage(String url, String name) {
		Intent intent = new Intent(this.getActivity(), ADpageActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("name", name);
		startActivity(intent);
	}

	private List<NavigImage> bannerData ;
	@Override
	public void onClickBannerItem(int position) {
		if (bannerData != null) {
			Intent intent = new Intent(this.getActivity(), BannerDetail.class);
			intent.putExtra("url", bannerData.get(position).getUrl());
			startActivity(intent);
		}
		
	}
	/**
	 * Bound to the looper of the thread that constructs the fragment; used only to schedule
	 * runnable.
	 */
	private Handler mHandler = new Handler() {
	};
	private void parseJson(String content) {
		try {
			
			JSONObject object = new JSONObject(content);
			// code and info are only logged; the lists are read whatever code says.
			int code = object.getInt("code");
			String info = object.getString("info");
			JSONObject datas = object.getJSONObject("data");
			JSONArray one = datas.getJSONArray("one");
			JSONArray two = datas.getJSONArray("two");
			Log.i("info", info + "----------" + code);
			
			// The anonymous TypeToken subclass keeps the generic List<NavigImage> type, so Gson
			// can build typed elements.
			TypeToken<List<NavigImage>> typeToken = new TypeToken<List<NavigImage>>() {
			};
			one_list = MainApplication.getGson().fromJson(one.toString(),
					typeToken.getType());
			two_list = MainApplication.getGson().fromJson(two.toString(),
					typeToken.getType());
			// Fills the tiles even when the fragment is hidden; the banner below is built only
			// while the fragment is visible, so a reply that lands while hidden leaves the banner
			// empty.
			ADimage();
			if (isVisible()) {
				for (int i = 0; i < one_list.size(); i++) {
					ImageView imgeview = new ImageView(getActivity());
					imgeview.setScaleType(ImageView.ScaleType.FIT_XY);
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(true).build();
					
					mLoader.displayImage(one_list.get(i).getImage(), imgeview,
							options);
					
					images.add(imgeview);
					// Captures this loop's position, so each page opens its own entry and passes
					// that entry's name as the title.
					final int index = i;
					imgeview.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if (index != -1 && one_list != null) {
								Intent intent = new Intent(FragmentHome.this.getActivity(), BannerDetail.class);
								intent.putExtra("url", one_list.get(index).getUrl());
								intent.putExtra("title", one_list.get(index).getName());
								startActivity(intent);
							}
						}
					});
				}
				// Dots are made after all pages, one per page; notifyDataSetChanged then lets
				// MyAdapter report the new count, and the first post starts autoplay at once.
				initDots();
				adapter.notifyDataSetChanged();
				mHandler.post(runnable);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Expects two_list to hold at least three entries, one per fixed tile; all three share one
	 * memory-cached options set.
	 */
	private void ADimage() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).build();
		imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
		mLoader.displayImage(two_list.get(0).getImage(), imageView1,options);
		
		imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
		mLoader.displayImage(two_list.get(1).getImage(), imageView2,options);
		
		imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
		mLoader.displayImage(two_list.get(2).getImage(), imageView3,options);

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner pages, dots and autoplay belong to this view; a new view loads its own.
		mHandler.removeCallbacks(runnable);
		images.clear();
		dots.clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Repeated here after onDestroyView; removing callbacks that are not pending does nothing.
		mHandler.removeCallbacks(runnable);
	}

	public Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// With 3 pages, index runs 0, 1, 2, 0 and so on. Each run shows the page, highlights
			// its dot, advances index and reposts itself after 3000 ms until removeCallbacks stops
			// it. It needs a non-empty images list, since the modulo divides by its size.
			viewpager.setCurrentItem(index, false);
			selectMode(index);
			index = (index + 1) % images.size();
			mHandler.postDelayed(this, 3000);

		}
	};

	/**
	 * 改变小点的背景
	 * 
	 * @param position
	 */
	public void selectMode(int position) {
		// Loops over images.size() but indexes dots, so it relies on initDots keeping one dot per
		// page; the current dot gets the highlighted drawable and the others the unselected one,
		// all at alpha 180 of 255.
		for (int i = 0; i < images.size(); i++) {
			if (i == position) {
				dots.get(i).setBackgroundResource(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_main_auxiliary_guide);
				dots.get(i).getBackground().setAlpha(180);
			} else {
				dots.get(i)
						.setBackgroundResource(R.drawable.unselect_dots);
				dots.get(i).getBackground().setAlpha(180);
			}
		}

	}

	public void initDots() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		// Sizes are dp scaled by density: at density 2.0 the width is 20 px, so each dot is 40 by
		// 6 px (20 / 3 truncated) with 6 px margins on every side.
		float density = metric.density;
		int width = (int) (10 * density);
		int margins = (int) (3 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width * 2, width / 3);
		params.setMargins(margins, margins, margins, margins);
		// Every dot shares one LayoutParams object and is tagged with its page position.
		for (int i = 0; i < images.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(params);
			imageView.setBackgroundResource(R.drawable.unselect_dots);
			imageView.setTag(i);
			imageView.getBackground().setAlpha(180);
			dots.add(imageView);
			dotsLayout.addView(imageView);
		}
		// Highlights the first dot to match page 0; this needs at least one page.
		dots.get(0)
				.setBackgroundResource(
						com.baidu.navisdk.R.drawable.nsdk_drawable_rg_main_auxiliary_guide);

	}
	/**
	 * The pages are the prebuilt ImageViews themselves: instantiateItem adds the view at position
	 * and returns it as the key, isViewFromObject compares by identity, and destroyItem removes
	 * the view again.
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(images.get(position));
			return images.get(position);

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(images.get(position));

		}
	}
	

}
