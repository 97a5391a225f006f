/*
 * Lets the user pick a pickup address on a Baidu map and returns it to the calling screen. On
 * start it runs a nationwide POI search for the "address" intent extra, or, without one, starts a
 * location client whose fix triggers a POI search on the located street address; the locate icon
 * restarts that lookup. Typing in the search box also starts searches. Each successful search
 * redraws the markers and the list, and the row whose position equals index sends that POI back
 * with result code 20 and closes the activity.
 */
package com.rendanex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.rendanex.activity.R;

import java.util.List;

public class BDesladdressActivity extends BaseActivity implements OnGetPoiSearchResultListener, View.OnClickListener {
	/**
	 * Created by locationCity, replacing any earlier client; stopped after the first handled fix
	 * and again in onDestroy.
	 */
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	BitmapDescriptor mCurrentMarker;
	GeoCoder mSearch = null; // 搜索模块
	private PoiSearch mPoiSearch = null;
	private AutoCompleteTextView searchkey;
	private ImageView loc_dq;
	private MapView mymapview;
	private String address;// 上一页地址
	private String locCity;
	private BaiduMap mbaidumap;
	/**
	 * Replaced by each successful search; the adapter reads this field directly, so a refresh
	 * shows the new list without a new adapter.
	 */
	private List<PoiInfo> listaddress;
	private ListView lv_seladdress;
	private MyAdapter adapter;
	private TextView tv_adress_name, tv_adress_data, tv_seled;
	/**
	 * -1 means no row is selected; otherwise the position of the tapped row.
	 */
	private int index = -1;
	private double lat, lon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu map SDK must be initialised before setContentView inflates the MapView in the
		// layout.
		SDKInitializer.initialize(getApplicationContext());
		addBanner("选择取衣地址", null, null);
		setContentView(R.layout.activitybdesladdress);
		searchkey = (AutoCompleteTextView) findViewById(R.id.searchkey);
		loc_dq = (ImageView) findViewById(R.id.loc_dq);
		loc_dq.setOnClickListener(this);
		mymapview = (MapView) findViewById(R.id.bmapView);
		setMapview();

		mbaidumap = mymapview.getMap();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomBy(9f);
		mbaidumap.animateMapStatus(mapStatusUpdate);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// Must run after the POI listener is registered, because it may start a search at once.
		getlastpagedata();
		lv_seladdress = (ListView) findViewById(R.id.lv_seladdress);
		lv_seladdress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the selected row again clears the selection; the refresh redraws visible
				// rows, and drawing the row at index returns the result and finishes.
				if (index == position) {
					index = -1;
				} else {
					index = position;
				}
				adapter.notifyDataSetChanged();
			}
		});
		searchkey.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit that leaves text starts a new nationwide search; clearing the box
				// keeps the previous results.
				if (s.length() > 0)
					mPoiSearch.searchInCity((new PoiCitySearchOption()).city("中国").keyword(s.toString()).pageNum(0));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void setMapview() {
		// Finds the first ZoomControls child of the MapView and hides it.
		int chilcound = mymapview.getChildCount();
		View zoom = null;
		for (int i = 0; i < chilcound; i++) {
			View chil = mymapview.getChildAt(i);
			if (chil instanceof ZoomControls) {
				zoom = chil;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
	}

	private void getlastpagedata() {
		// Null when the caller passed no address, which falls back to locating the device.
		address = getIntent().getStringExtra("address");
		if (address != null) {
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city("中国").keyword(address).pageNum(0));
		} else {
			locationCity();
		}
	}

	@Override
	protected void onPause() {
		// The MapView is kept in step with the activity's pause and resume.
		mymapview.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mymapview.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// A fix may still be pending (no address extra, or loc_dq tapped): stop the client.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mbaidumap.setMyLocationEnabled(false);
		mymapview.onDestroy();
		// With the reference cleared, the location listener ignores any fix that arrives later.
		mymapview = null;
		mPoiSearch.destroy();
		super.onDestroy();
	}

	/**
	 * 获取当前所在城市
	 */
	private void locationCity() {
		// Turns on the my-location layer so the data set in the listener is drawn.
		mbaidumap.setMyLocationEnabled(true);
		// The fix stops only the current client, so the one it replaces is stopped here.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 打开gps
		option.setCoorType("gcj02");// 设置坐标类型
		// Although requests repeat every 3 s, the listener stops the client after the first fix it
		// handles.
		option.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Shows a failure toast or the detail address.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getApplicationContext(), "!!失败!!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), result.getAddress(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// On no result the toast is shown and the previous markers and list stay as they were.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(getApplicationContext(), "没有找到您的地址", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Removes the old markers, including the location marker, and limits zoom to levels 13
			// to 17.
			mbaidumap.clear();
			mbaidumap.setMaxAndMinZoomLevel(17.0f, 13.0f);
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(13f);
			mbaidumap.animateMapStatus(mapStatusUpdate);
			listaddress = result.getAllPoi();
			// Every POI gets a marker and re-centres the map, so the view ends on the last POI in
			// the list.
			for (int i = 0; i < listaddress.size(); i++) {
				final LatLng ll = new LatLng(listaddress.get(i).location.latitude,
						listaddress.get(i).location.longitude);
				final BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.wish);
				final OverlayOptions options = new MarkerOptions().position(ll).icon(bitmap);
				mbaidumap.addOverlay(options);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mbaidumap.animateMapStatus(u);
			}
			// A new adapter is made only for a non-empty list; for an empty one the existing
			// adapter, if any, refreshes below and shows zero rows.
			if (listaddress.size() > 0) {
				adapter = new MyAdapter();
				lv_seladdress.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			return;
		}
		// Lists the suggested cities, e.g. cities A and B give "在A,B,找到结果" with the trailing
		// comma; other errors are ignored.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
			return;
		}

	}

	/**
	 * 定位SDK监听函数
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {
		/**
		 * The same listener instance serves every client, so only the very first fix ever
		 * re-centres the map; fixes from the locate icon do not.
		 */
		private boolean isFirstLoc = true;

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mymapview == null)
				return;
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mbaidumap.setMyLocationData(locData);
			final LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			final BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.wish);
			final OverlayOptions options = new MarkerOptions().position(ll).icon(bitmap);
			mbaidumap.addOverlay(options);
			locCity = location.getCity();
			String adr = location.getAddrStr();
			// Falls back to a nationwide search when the fix has no city.
			if (locCity == null) {
				locCity = "中国";
			}
			// The result reaches onGetPoiResult, which clears the map, including the marker just
			// added.
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city(locCity).keyword(adr).pageNum(0));

			if (isFirstLoc) {
				isFirstLoc = false;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mbaidumap.animateMapStatus(u);
			}
			// Stops the client after one fix, so each locationCity call yields one search.
			mLocationClient.stop();
		}

		public void onReceivePoi(BDLocation poiLocation) {
			// Records the city of the given location and shows it in a toast.
			locCity = poiLocation.getCity();
			Toast.makeText(getApplicationContext(), locCity, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Draws listaddress rows and acts on the current index while drawing.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listaddress.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the PoiInfo.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.adress_item, null);
			}
			// These activity fields are overwritten for each drawn row.
			tv_adress_name = (TextView) convertView.findViewById(R.id.tv_adress_name);
			tv_adress_data = (TextView) convertView.findViewById(R.id.tv_adress_data);
			tv_seled = (TextView) convertView.findViewById(R.id.tv_seled);
			tv_adress_name.setText(listaddress.get(position).name);
			tv_adress_data.setText(listaddress.get(position).address);
			// Selection is acted on during drawing: for address "X路1号" and name "Y", "ads" becomes
			// "X路1号Y", sent with the name and coordinates.
			if (position == index) {
				lat = listaddress.get(index).location.latitude;
				lon = listaddress.get(index).location.longitude;
				Intent data = new Intent();
				String ads = listaddress.get(index).address + listaddress.get(index).name;
				data.putExtra("ads", ads);
				data.putExtra("adsname", listaddress.get(index).name);
				data.putExtra("lat", lat);
				data.putExtra("lon",lon);
				setResult(20, data);
				finish();
			}
			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		// Only the locate icon is handled; it starts a fresh location lookup.
		switch (v.getId()) {
		case R.id.loc_dq:
			locationCity();
			break;

		default:
			break;
		}

	}
}
