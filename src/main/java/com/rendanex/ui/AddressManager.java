/*
 * Lists the user's saved addresses and routes to editing or adding one. onCreate shows a progress
 * dialog and posts to the address endpoint with token headers; Gson parses the response's data
 * array into addressinfo, and only then is a MyAdapter set. The adapter shows one row per address
 * plus a final button row. Tapping an address opens EditAddress with that Addressbean, the button
 * opens AddAddress, and either way this screen finishes.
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

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 用户地址管理
 * 
 */
public class AddressManager extends BaseNetActivity {

	/**
	 * Read once in onCreate and sent as headers on the load request.
	 */
	private String token;
	private String token_value;

	private ListView addressLists = null;

	/**
	 * Null until the load succeeds; the adapter, which reads it, is set only after it is filled.
	 */
	private List<Addressbean> addressinfo;
	private MyAdapter adaptet;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("地址管理", "", null);
		setContentView(R.layout.nsdk_layout_rg_exitdialog_text);

		token = MainApplication.getToken();
		token_value = MainApplication.getToken_value();

		addressLists = (ListView) findViewById(com.rendanex.activity.R.id.maddress_listview);
		progresDlg = onLoadProgressDlg("正在获取用户地址中...");
		loadUserAddressInfo();

		addressLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The whole Addressbean goes to EditAddress as an Intent extra, which Intent only
				// accepts for Serializable or Parcelable objects.
				Addressbean addressitem = addressinfo.get(position);
				Intent intent = new Intent(AddressManager.this,
						EditAddress.class);
				intent.putExtra("addressitem", addressitem);
				startActivity(intent);

				// Finishing means the list is built and loaded again when next opened.
				finish();

			}
		});
	}

	@Override
	public void onBackButtonClick() {
		finish();
		super.onBackButtonClick();
	}

	/**
	 * These lifecycle overrides only log under the tag "info".
	 */
	protected void onRestart() {
		super.onRestart();
		Log.i("info", "--onRestart--");
	};

	protected void onResume() {
		super.onResume();
		Log.i("info", "--onResume--");
	};

	protected void onStart() {
		super.onStart();
		Log.i("info", "--onStart--");
	};

	protected void onDestroy() {
		super.onDestroy();
		Log.i("info", "--onDestroy--");
	};

	/**
	 * Row count is one more than the address count so the last position holds the add button: with
	 * 2 addresses there are 3 rows, 0 and 1 addresses and 2 the button.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addressinfo.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return addressinfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(getApplicationContext(),
					com.rendanex.activity.R.layout.listitem_address, null);
			TextView username = (TextView) view
					.findViewById(com.rendanex.activity.R.id.maddress_text_username);
			TextView mobile = (TextView) view
					.findViewById(com.rendanex.activity.R.id.maddress_text_mobile);
			TextView address = (TextView) view
					.findViewById(com.rendanex.activity.R.id.maddress_text_address);
			TextView addresserea = (TextView) view
					.findViewById(com.rendanex.activity.R.id.tv_maddress_erea);
			// Every position before addressinfo.size() is an address; the one equal to it is the
			// button row.
			if (position != addressinfo.size()) {

				Addressbean addressbean = addressinfo.get(position);
				// A default address, flagged "1", gets a label before its area text; the other
				// fields are set the same way in both branches.
				if (addressbean.getIs_default_address().equals("1")) {
					mobile.setText(addressbean.getMobile());
					username.setText(addressbean.getName());
					addresserea.setText("[默认地址]" + addressbean.getAddress());
					address.setText(addressbean.getDetail_address());
				} else {
					mobile.setText(addressbean.getMobile());
					username.setText(addressbean.getName());
					addresserea.setText(addressbean.getAddress());
					address.setText(addressbean.getDetail_address());
				}

			} else {
				// The last row is the "add address" button
				view = View.inflate(getApplicationContext(),
						com.rendanex.activity.R.layout.addadress_button, null);
				Button bt_addaddress = (Button) view
						.findViewById(com.rendanex.activity.R.id.bt_addaddress);
				bt_addaddress.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						// AddAddress opens this list again on Back or after a successful save, so
						// finishing here avoids a second copy.
						Intent intent = new Intent(getApplicationContext(),
								AddAddress.class);
						startActivity(intent);
						finish();
					}
				});

			}
			return view;
		}

	}

	private void loadUserAddressInfo() {
		String path = "https://m.laundry.example/api/address";
		AsyncHttpClient http = MainApplication.getAsyncHttpClient();
		// Token headers are added before the post so the request carries them.
		http.addHeader("token_value", token_value);
		http.addHeader("token", token);
		RequestParams params = new RequestParams();

		MainApplication.getAsyncHttpClient().post(path, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						// Dismisses the dialog opened in onCreate, after success or failure.
						progresDlg.dismiss();
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject json = new JSONObject(content);
							// A body without a data array throws JSONException, which shows a
							// failure toast and returns before any adapter is set.
							JSONArray array = json.getJSONArray("data");
							// TypeToken keeps the generic List<Addressbean> type so Gson builds a
							// typed list rather than raw maps.
							Type listType = new TypeToken<List<Addressbean>>() {
							}.getType();
							addressinfo = MainApplication.getGson().fromJson(
									array.toString(), listType);

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
							return;
						}
						if (addressinfo.size() >= 0) {

							adaptet = new MyAdapter();
							addressLists.setAdapter(adaptet);
						}

						super.onSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});

	}

	public void onNetworkSuccess(int requestCode, String jsonData) {

	}

	public void onNetworkFinish(int requestCode) {

	}
}
