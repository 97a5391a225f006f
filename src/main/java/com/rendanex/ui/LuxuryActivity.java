/*
 * Shows the luxury landing screen: three ad images, three category tiles and a grid of brand
 * logos, all filled from one POST to the luxury URL. onCreate binds the views, reads the screen
 * width, attaches listeners and then starts the request. The success handler stores each ad's
 * image, url and name in fields, and onClick later hands them to the ad page. It also sets the
 * brand list that the grid adapter reads. A category tile opens the category list with a fixed id,
 * a brand cell opens that brand, and the extra last grid cell opens the full brand index.
 */
package com.rendanex.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.bean.Luxuryinfo;
import com.rendanex.utils.Dialog;
import com.rendanex.utils.Tools;
import com.rendanex.utils.UrlConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * This class  is view of luxury top
 */
public class LuxuryActivity extends BaseActivity implements View.OnClickListener {

	private Button but_luxury_back;
	private GridView gv_luxury;
	private ImageView img_ad_one, img_ad_two, img_topAD;
	private View sh_pkgpkg, sh_bags, sh_Fur;
	/**
	 * Brand list parsed from the response; MyAdapter and the grid click handler index into it, and
	 * it stays null until the success handler sets it.
	 */
	private List<Luxuryinfo> luxurys;
	private MyAdapter adapter;
	private String imageleft, imageright, imagetop;
	/**
	 * These stay null until the response arrives; onClick opens an ad only when its url is
	 * non-null and non-empty, so a tap before loading does nothing.
	 */
	private String urlleft, urlright, urltop;
	private String nameleft, nameright, nametop;
	/**
	 * Screen width in pixels, read once in onCreate and used to size the top ad and every grid
	 * cell.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luxury);

		findviewid();
		WindowManager win = getWindowManager();
		// The width is read here, before the request starts, so it is set before the response
		// handler or getView uses it.
		width = win.getDefaultDisplay().getWidth();
		// Listeners are attached before the data loads, so the ad clicks check their url field
		// before opening anything.
		onListener();
		initdata();
	}

	/**
	 * Loads the ad slots and the brand list in one request. The loading dialog is closed at the end
	 * of the success path, after the grid has its adapter, or when the request fails.
	 */
	private void initdata() {
		/**
		 * load data from server, data contains ads and luxurys etc link data
		 */
		Dialog.show(this, "正在努力加载中...");
		RequestParams params = new RequestParams();
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_LUXURY, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {

					JSONObject object = new JSONObject(content);
					// The response must contain data.ad with top, bottom_left and bottom_right
					// objects; optJSONObject returns null for a missing key.
					JSONObject data = object.optJSONObject("data");
					JSONObject ad = data.optJSONObject("ad");
					JSONObject bottomleft = ad.optJSONObject("bottom_left");
					JSONObject bottomright = ad.optJSONObject("bottom_right");
					JSONObject top = ad.optJSONObject("top");
					// optString returns an empty string for a missing key, so an ad without a url
					// is skipped by the isEmpty check in onClick.
					imageleft = bottomleft.optString("image");
					imageright = bottomright.optString("image");
					imagetop = top.optString("image");
					urlleft = bottomleft.optString("url");
					urlright = bottomright.optString("url");
					urltop = top.optString("url");
					nameleft = bottomleft.optString("name");
					nameright =bottomright.optString("name");
					nametop = top.optString("name");

					// Only memory caching is set, and the same options object is shared by all
					// three ad loads.
					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
					MainApplication.getImageLoader().displayImage(imageright, img_ad_two, options);
					MainApplication.getImageLoader().displayImage(imageleft, img_ad_one, options);
					MainApplication.getImageLoader().displayImage(imagetop, img_topAD, options);
					img_ad_two.setScaleType(ImageView.ScaleType.FIT_XY);
					img_ad_one.setScaleType(ImageView.ScaleType.FIT_XY);

					//设置顶部广告的高度和宽度  此处是使宽度占满屏幕，高度为宽度的1/3
					ViewGroup.LayoutParams lp = img_topAD.getLayoutParams();
					lp.width = width;
					// With a 1080 px wide screen the top ad becomes 1080 by 360.
					lp.height = width/3;
					img_topAD.setLayoutParams(lp);
					img_topAD.setScaleType(ImageView.ScaleType.FIT_XY);
					

					JSONArray brandlist = data.optJSONArray("brandList");
					TypeToken<List<Luxuryinfo>> typeToken = new TypeToken<List<Luxuryinfo>>() {
					};
					// Gson needs the TypeToken's generic type to build Luxuryinfo elements; the
					// brandList array must be present for toString to run.
					luxurys = MainApplication.getGson().fromJson(brandlist.toString(), typeToken.getType());
					// The adapter is created only after luxurys is set, because getCount reads its
					// size.
					adapter = new MyAdapter();
					gv_luxury.setAdapter(adapter);
					Dialog.close();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Dialog.close();
				Tools.mToast(LuxuryActivity.this, "网络异常");
			}
		});

	}

	/**
	 * Opens LuxADActivity for one ad slot, passing that slot's image, url and name as extras under
	 * those same keys.
	 */
	protected void TOADPAGE(String url,String image,String name) {
		Intent intent = new Intent(this,LuxADActivity.class);
		intent.putExtra("image",image);
		intent.putExtra("url",url);
		intent.putExtra("name",name);
		startActivity(intent);
	}

	/**
	 * Every view here must exist in activity_luxury, because onListener calls a setter on each of
	 * them.
	 */
	private void findviewid() {
		but_luxury_back = (Button) findViewById(R.id.but_luxury_back);
		gv_luxury = (GridView) findViewById(R.id.gv_luxury);
		img_ad_one = (ImageView) findViewById(R.id.img_ad_one);
		img_ad_two = (ImageView) findViewById(R.id.img_ad_two);
		img_topAD = (ImageView) findViewById(R.id.img_topAD);
		sh_pkgpkg = findViewById(R.id.sh_pkgpkg);
		sh_bags = findViewById(R.id.sh_bags);
		sh_Fur = findViewById(R.id.sh_Fur);

	}

	private void onListener() {
		but_luxury_back.setOnClickListener(this);
		sh_pkgpkg.setOnClickListener(this);
		sh_bags.setOnClickListener(this);
		sh_Fur.setOnClickListener(this);
		img_ad_one.setOnClickListener(this);
		img_ad_two.setOnClickListener(this);
		img_topAD.setOnClickListener(this);
		gv_luxury.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For brand cells the grid position indexes luxurys directly, and the brand_id is
				// passed on to LuxutyBrand.
				String brand_id = luxurys.get(position).brand_id;
				Intent intent = new Intent(LuxuryActivity.this, LuxutyBrand.class);
				intent.putExtra("brand_id", brand_id);
				startActivity(intent);
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_luxury_back:
			// Back starts MainActivity as a new activity; it does not finish this one.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;

		case R.id.sh_pkgpkg:
			// Each category tile opens LuxuryCategory with a display label and a fixed category_id
			// string, which LuxuryCategory sends with every page request.
			Intent intent1 = new Intent(this, LuxuryCategory.class);
			intent1.putExtra("info", "包包包包");
			intent1.putExtra("category_id", "14");
			startActivity(intent1);
			break;
		case R.id.sh_bags:
			Intent intent2 = new Intent(this, LuxuryCategory.class);
			intent2.putExtra("info", "鞋靴鞋靴");
			intent2.putExtra("category_id", "15");
			startActivity(intent2);
			break;
		case R.id.sh_Fur:
			Intent intent3 = new Intent(this, LuxuryCategory.class);
			intent3.putExtra("info", "皮草皮草");
			intent3.putExtra("category_id", "16");
			startActivity(intent3);
			break;
		case R.id.img_ad_one:
			if(urlleft != null && !urlleft.isEmpty()){
			TOADPAGE(urlleft,imageleft,nameleft);
			}
			break;
		case R.id.img_ad_two:
			if(urlright != null && !urlright.isEmpty()){
			TOADPAGE(urlright,imageright,nameright);
			}
			break;
		case R.id.img_topAD:
			if(urltop != null && !urltop.isEmpty()){
			TOADPAGE(urltop,imagetop,nametop);
			}
			break;
		}
	}

	/**
	 * Grid adapter over luxurys plus one trailing cell; each getView inflates a fresh cell and
	 * does not reuse convertView.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// one extra cell at the end opens the full brand index
			return luxurys.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return the position itself; the click handler reads luxurys
			// directly for data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(getApplicationContext(), R.layout.item_luxury_gv, null);
			ImageView img_luxury_item = (ImageView) view.findViewById(R.id.img_luxury_item);
			// Position equal to luxurys.size() is the extra cell: with 5 brands, positions 0 to 4
			// show logos and position 5 opens LuxuryCeps through its own listener.
			if (position == luxurys.size()) {
				img_luxury_item.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_route_desc_bg_below);
				ViewGroup.LayoutParams lp = img_luxury_item.getLayoutParams();
				lp.width = width/3;
				lp.height = width/4;
				img_luxury_item.setLayoutParams(lp);
				img_luxury_item.setScaleType(ImageView.ScaleType.FIT_XY);
				img_luxury_item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LuxuryActivity.this,LuxuryCeps.class);
						startActivity(intent);
					}
				});
			} else {
				ViewGroup.LayoutParams lp = img_luxury_item.getLayoutParams();
				// Cells are a third of the screen wide and a quarter high, for example 360 by 270
				// on a 1080 px screen.
				lp.width = width/3;
				lp.height = width/4;
				img_luxury_item.setLayoutParams(lp);
				img_luxury_item.setScaleType(ImageView.ScaleType.FIT_XY);
				// The background drawable sits behind the ImageView's content, where the loader
				// then places the brand logo.
				img_luxury_item.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_front_s);
				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
				MainApplication.getImageLoader().displayImage(luxurys.get(position).getLogo(), img_luxury_item, options);
			}
			
			return view;
		}

	}
	
	
}
