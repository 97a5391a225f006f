/*
 * Shows a full-width ad image for three seconds, then opens MainActivity, or on the first run
 * switches to a swipeable three-page guide. initAD posts to the splash URL; a successful reply
 * loads the image into splash_img and lets a tap open SplashAD, which cancels the timer. The
 * first-run flag lives in the "config" preferences under "isFirstTime": it reads true until
 * startApp writes false. The pagers and pointImages lists built by initPagers are shared by the
 * adapter, the page listener and the dot click handlers.
 */
package com.rendanex.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.utils.Tools;
import com.rendanex.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class Splash extends BaseActivity {
	/**
	 * These guide views come from activity_splash and are assigned only in the first-run branch of
	 * onFinish, so they stay null on other launches.
	 */
	private ViewPager viewPager;
	private LinearLayout navigLayout;
	private List<ImageView> pagers;
	private ImageView[] pointImages;
	private Button startBtn;

	/**
	 * Filled from the reply's "data" object; url and title are passed to SplashAD when the ad is
	 * tapped.
	 */
	private String img;
	private String title;
	private String type;
	private String url;
	private ImageView splash_img;
	private CountDownTimer countDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_1);
		splash_img = (ImageView) findViewById(R.id.splash_img);

		WindowManager wm = this.getWindowManager();

		// Both values are in pixels and size the ad image before any layout pass.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		// The ad takes 80% of the screen height, e.g. a 1920 px tall display gives a 1536 px
		// image.
		splash_img.getLayoutParams().height = (int) (height * 0.8);

		splash_img.getLayoutParams().width = width;
		initAD();

		// onFinish runs once, after 3000 ms. countDown is kept in a field so that tapping the ad
		// or leaving the screen (onDestroy) can cancel it before this navigation happens.
		countDown = new CountDownTimer(3000, 3000) {

			// 倒计时过程中调用
			public void onTick(long millisUntilFinished) {
			}

			// 倒计时完成后调用
			public void onFinish() {
				// The preference defaults to true, so a fresh install with nothing stored counts
				// as a first run.
				MainApplication.isFirstTime = readSharedPref("isFirstTime");

				if (MainApplication.isFirstTime) {
					// Replacing the content view removes splash_img, and the guide views below are
					// looked up in the new layout.
					setContentView(R.layout.activity_splash);
					viewPager = (ViewPager) findViewById(R.id.viewPagerId);
					navigLayout = (LinearLayout) findViewById(R.id.navigLayout);
					startBtn = (Button) findViewById(R.id.startBtnId);
					// This must run after navigLayout is found, because it adds the dots to it,
					// and before setAdapter, because the adapter's count reads pagers.
					initPagers();
					viewPager.setAdapter(new ImagePagerAdapter());

					viewPager
							.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

								@Override
								public void onPageSelected(int position) {
									// Only the dot whose index equals the selected page gets the
									// highlighted drawable; all others get the plain one.
									for (int i = 0; i < pointImages.length; i++) {
										if (position == i)
											pointImages[i]
													.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_btn_back_pressed);
										else
											pointImages[i]
													.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_in_disabled_night);
									}

									// With three images the start button shows only on page index
									// 2.
									if (position == pagers.size() - 1)
										startBtn.setVisibility(View.VISIBLE);
									else
										startBtn.setVisibility(View.GONE);
								}

								@Override
								public void onPageScrolled(int position,
										float offset, int offsetPixes) {

								}

								@Override
								public void onPageScrollStateChanged(int state) {

								}
							});
				} else {
					// 不是第一次运行，直接进入主页
					startActivity(new Intent(Splash.this, MainActivity.class));
					// Finishing keeps the back key from returning to the splash.
					finish();
				}
			}
		}.start();
	}

	/**
	 * Sends an empty POST; the reply's "code", "info" and "data" fields drive what follows.
	 */
	private void initAD() {
		RequestParams params = new RequestParams();
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_SPLASH,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						System.out.println("22222");
						try {
							JSONObject JSON = new JSONObject(content);
							String info = JSON.optString("info");
							int code = JSON.optInt("code");
							// A non-200 code only shows info as a toast. Parsing of data still
							// continues; a reply without a data object ends it in the catch below.
							if (code != 200) {
								Tools.mToast(getApplicationContext(), info);
							}
							// getJSONObject throws if "data" is missing, so the fields and tap
							// handler below are then left unset.
							JSONObject data = JSON.getJSONObject("data");
							img = data.optString("img");
							title = data.optString("title");
							type = data.optString("type");
							url = data.optString("url");
							// The image loader fetches img and sets it on splash_img when it
							// arrives.
							MainApplication
									.getImageLoader()
									.displayImage(img, splash_img);

							// The tap handler exists only after a parsed reply; before that,
							// tapping the image does nothing.
							splash_img.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// optString returns an empty string for an absent key, so a
									// reply without url leaves the tap ignored.
									if (!url.equals("") && url != null) {
										// Cancelling first stops onFinish from also navigating
										// once this screen is gone.
										countDown.cancel();
										Intent intent = new Intent(Splash.this,
												SplashAD.class);
										intent.putExtra("url", url);
										intent.putExtra("name", title);
										startActivity(intent);
										Splash.this.finish();
									}
								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// On failure nothing else happens: the image stays empty and the timer
						// still navigates after three seconds.
						super.onFailure(error, content);
					}
				});

	}

	/**
	 * 记录是不是第一次运行
	 */
	private void writeSharedPref(String key) {
		// Whatever key is given, the stored value is always false, which is what readSharedPref
		// treats as "not first run".
		SharedPreferences pref = getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, false);
		editor.commit();
	}

	/**
	 * 判断是不是第一次运行
	 */
	private boolean readSharedPref(String key) {
		SharedPreferences pref = getSharedPreferences("config", Context.MODE_PRIVATE);
		// true is returned when the key has never been written.
		return pref.getBoolean(key, true);
	}

	/**
	 * Its View parameter matches a click handler's signature; it records that the guide was seen,
	 * so later launches go straight to MainActivity.
	 */
	public void startApp(View view) {
		writeSharedPref("isFirstTime");
		startActivity(new Intent(Splash.this, MainActivity.class));
		finish();
	}

	/**
	 * 初始化ViewPager
	 */
	private void initPagers() {
		// One full-bleed page and one dot are built for each drawable, so the pagers and
		// pointImages lists stay the same length.
		pagers = new ArrayList<ImageView>();
		int[] images = { com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_toilet_normal,
				com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_via_close,
				com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_via_ic };

		pointImages = new ImageView[images.length];

		for (int i = 0; i < images.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(images[i]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			pagers.add(imageView);

			pointImages[i] = new ImageView(this);
			// The first dot starts highlighted because the pager opens on page 0.
			if (i == 0) {
				pointImages[i]
						.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_common_btn_back_pressed);
			} else {
				pointImages[i]
						.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_in_disabled_night);
			}
			DisplayMetrics dm = getResources().getDisplayMetrics();
			float density = dm.density;

			// 计算像素点
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30, 30);
			lp.setMargins((int) (5 * density), 0, (int) (5 * density), 0);
			pointImages[i].setLayoutParams(lp);

			// The tag stores the dot's index; the click handler reads it back to jump the pager to
			// that page.
			pointImages[i].setTag(i);
			pointImages[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					viewPager.setCurrentItem(index);
				}
			});

			navigLayout.addView(pointImages[i]);
		}
	}

	/**
	 * Serves the prebuilt ImageViews; each page's view is also its key object, so isViewFromObject
	 * only compares identity.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same view is added to the container and returned as the key for that position.
			container.addView(pagers.get(position));
			return pagers.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only removes the view; it stays in pagers so it can be added again when the user
			// swipes back.
			container.removeView(pagers.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	protected void onResume() {
		super.onResume();
		// Reports the resume to the push library; onPause makes the matching call.
		JPushInterface.onResume(getApplicationContext());
	}

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(getApplicationContext());
	}

	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash (e.g. with back) before the three seconds stops the pending navigation.
		countDown.cancel();
	}

}
