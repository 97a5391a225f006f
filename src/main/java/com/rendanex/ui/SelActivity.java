/*
 * Shows the user's saved addresses as a picker and hands the chosen one back to the calling
 * screen. On create it shows a progress dialog and posts to the address endpoint. The reply's data
 * array is turned into Addressbean objects with Gson, and only then is the adapter attached. The
 * list has one extra row at the end with a button that opens AddAddress. Tapping an address
 * returns it under the extra "addressitem", with a result code chosen by the "info" extra the
 * caller passed.
 */
package com.rendanex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.google.gson.reflect.TypeToken;
import com.rendanex.MainApplication;
import com.rendanex.bean.Addressbean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class SelActivity extends BaseNetActivity{
	/**
	 * Null until the load succeeds. The adapter is created only after this is filled, so getCount
	 * never sees null.
	 */
	private List<Addressbean> addressinfo;
	private ListView addressLists=null;
	private MyAdapter adaptet;
	/**
	 * The caller's selector string, read from the "info" extra. It must be present because the
	 * click handler calls equals on it.
	 */
	private String info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("地址管理", "", null);
		setContentView(R.layout.nsdk_layout_rg_exitdialog_text);
		info=getIntent().getStringExtra("info");
		addressLists=(ListView) findViewById(com.rendanex.activity.R.id.maddress_listview);
		progresDlg=onLoadProgressDlg("正在获取用户地址中...");
		loadUserAddressInfo();
		addressLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Addressbean addressitem= addressinfo.get(position);
				Intent intent=new Intent();
				intent.putExtra("addressitem", addressitem);
				// Maps "1" through "4" onto results 200 through 203, so "3" returns 202. Any other
				// value finishes without setting a result, which the caller receives as cancelled.
				if(info.equals("1")){
					setResult(200, intent);
				}else if(info.equals("2")){
					setResult(201, intent);
				}else if(info.equals("3")){
					setResult(202, intent);
				}else if(info.equals("4")){
					setResult(203, intent);
				}
				finish();
				
			}
		});
		
	}
	@Override
	public void onBackButtonClick() {
		// Closes the picker without calling setResult, so the caller gets no address.
		finish();
		super.onBackButtonClick();
	}

	/**
	 * These lifecycle overrides only log under the tag "info".
	 */
	protected void onRestart() {
		super.onRestart();
		Log.i("info", "--onRestart--");
	}

	protected void onResume() {
		super.onResume();
		Log.i("info", "--onResume--");
	}

	protected void onStart() {
		super.onStart();
		Log.i("info", "--onStart--");
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.i("info", "--onDestroy--");
	}
	
	private void loadUserAddressInfo() {
		String path = "https://m.service.example/api/address"; 
		AsyncHttpClient client=MainApplication.getAsyncHttpClient();
		RequestParams params = new RequestParams();
		client.post(path,params,new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			};
			@Override
			public void onFinish() {
				// Dismissed here rather than in onSuccess, so the dialog also closes when the
				// request fails.
				progresDlg.dismiss();
				super.onFinish();
			};
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					// getJSONArray throws if "data" is missing or is not an array. That lands in
					// the catch, which shows a failure toast and attaches no adapter.
					JSONArray data = json.getJSONArray("data");
					// TypeToken keeps the generic List<Addressbean> type, so Gson builds a typed
					// list.
					TypeToken<List<Addressbean>> typeToken = new TypeToken<List<Addressbean>>() {};
					addressinfo= MainApplication.getGson().fromJson(data.toString(), typeToken.getType());
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
					return;
				}
				if (addressinfo.size()>= 0) {
					adaptet=new MyAdapter();
					addressLists.setAdapter(adaptet);
				}
				super.onSuccess(content);
			}
			@Override
			public void onFailure(Throwable error, String content) { // 请求失败操作
				// On failure nothing is shown besides the dialog closing in onFinish.
				super.onFailure(error, content);
			}
		});
	}
	/**
	 * Reads the activity's addressinfo directly: rows 0 to size-1 are addresses and row size is
	 * the add button.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One more than the address count, for the trailing add-address row; with 3 addresses
			// it reports 4.
			return addressinfo.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return addressinfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 目的：将数据展示到控件
		 * 1)将获取到的属性值设置到控件上
		 * 2)返回
		 * 最后一项为添加地址按钮
		 */
		@Override	public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated on every call, and convertView is not reused.
			View view = View.inflate(getApplicationContext(),com.rendanex.activity.R.layout.listitem_address, null);// 将界面转换成一个view
			TextView username = (TextView) view.findViewById(com.rendanex.activity.R.id.maddress_text_username);// 用户
			TextView mobile = (TextView) view.findViewById(com.rendanex.activity.R.id.maddress_text_mobile);// 号码
			TextView address = (TextView) view.findViewById(com.rendanex.activity.R.id.maddress_text_address);// 地址
			TextView addresserea = (TextView) view.findViewById(com.rendanex.activity.R.id.tv_maddress_erea);// 地址
			// A position equal to size selects the trailing button row, which replaces the address
			// view inflated above.
			if(position!= addressinfo.size()){
				Addressbean addressbean = addressinfo.get(position);// 根据position获取每条数据
				if(position == 0) {
					if(addressbean.getIs_default_address() == "1") {
//						地址信息解析
						mobile.setText(addressbean.getMobile());
						username.setText(addressbean.getName());
						addresserea.setText(addressbean.getAddress());
						address.setText(addressbean.getDetail_address());
					} else {
						mobile.setText(addressbean.getMobile());
						username.setText(addressbean.getName());
						addresserea.setText(addressbean.getAddress());
						address.setText(addressbean.getDetail_address());
					}
				} else {
					mobile.setText(addressbean.getMobile());
					username.setText(addressbean.getName());
					addresserea.setText(addressbean.getAddress());
					address.setText(addressbean.getDetail_address());
				}
			}else{
				view = View.inflate(getApplicationContext(),com.rendanex.activity.R.layout.addadress_button, null);
				Button bt_addaddress=(Button) view.findViewById(com.rendanex.activity.R.id.bt_addaddress);
				bt_addaddress.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opened with startActivity rather than for a result, and this screen
						// loads its list only in onCreate.
						Intent intent=new Intent(getApplicationContext(),AddAddress.class);
						startActivity(intent);
					}
				});
			}
			return view;
		}
	}

	@Override
	public void onNetworkSuccess(int requestCode, String jsonData) {
		
	}

	@Override
	public void onNetworkFinish(int requestCode) {
		
	}
}
