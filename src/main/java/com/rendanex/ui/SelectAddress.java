/*
 * Lists the current customer's saved addresses and returns the chosen one to the caller. onCreate
 * requests auth, then posts a "list" action with Constants.USER_ID as the customer id under
 * request code 2. onNetworkSuccess turns the "data" array into AddressInfo objects shown through
 * AddrAdapter. If the server reports that no addresses exist, AddAddress opens, and
 * onActivityResult forwards the new address. Results use code 123, with the address under the
 * "addr" extra when one exists.
 */
package com.rendanex.ui;

import DES.DES_2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendanex.activity.R;
import com.rendanex.bean.AddressInfo;
import com.rendanex.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddress extends BaseNetActivity {

	private ListView lv_addrList;
	private ArrayList<AddressInfo> arrData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("请选择地址", null, null);
		setContentView(R.layout.activity_select_addr);
		lv_addrList = (ListView) findViewById(R.id.lv_addrList);

		getAuth(new GetAuthCallback() {
			@Override
			public void onGetAuthFail() {
				Toast.makeText(SelectAddress.this, "你没网啦亲", Toast.LENGTH_SHORT)
						.show();
				// Without auth, the screen closes with no result set.
				SelectAddress.this.finish();
			}

			@Override
			public void onGetAuth(String authString) {
				HashMap<String, String> addrParams = new HashMap<String, String>();
				addrParams.put("auth", authString);
				addrParams.put("action", DES_2.DESString("list"));
				addrParams.put("customerid",
						DES_2.DESString(Long.toString(Constants.USER_ID)));
				// Request code 2 is the only one onNetworkSuccess handles.
				post(2, "www.washshop.example/washshop/wei_shop/interface/android/address.php",
						addrParams);
			}
		});

		lv_addrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// arrData is filled before the adapter is set, so any clickable row has an entry
				// at its position.
				if (lv_addrList != null) {
					Intent intent = new Intent();
					AddressInfo addr = arrData.get(position);
					intent.putExtra("addr", addr);
					setResult(123, intent);
					finish();
				}

			}
		});

	}

	@Override
	public void onNetworkSuccess(int requestCode, String jsonData) {
		if (requestCode == 2) {
			try {
				JSONObject jsonObject = new JSONObject(jsonData);
				String code = jsonObject.getString("code");
				// Code 710 means success. Each response replaces arrData with a new list. A
				// non-numeric addressid makes parseInt throw NumberFormatException, which the
				// JSONException catch does not handle.
				if (code.equals("710")) {
					JSONArray data = jsonObject.getJSONArray("data");
					arrData = new ArrayList<AddressInfo>();
					for (int i = 0; i < data.length(); i++) {
						JSONObject addrInfo = data.getJSONObject(i);
						AddressInfo addr = new AddressInfo();
						addr.setName(addrInfo.getString("name"));
						addr.setAddress(addrInfo.getString("address"));
						addr.setSex(addrInfo.getString("sex"));
						addr.setAddressid(Integer.parseInt(addrInfo
								.getString("addressid")));
						addr.setMobile(addrInfo.getString("mobile"));
						arrData.add(addr);
					}
					lv_addrList.setAdapter(new AddrAdapter());
				} else if (code.equals("719")) {
					// Code 719 means no saved addresses, so AddAddress opens under request 123.
					// Other codes are ignored and the list stays empty.
					Toast.makeText(SelectAddress.this, "您还没有地址，请添加",
							Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(SelectAddress.this,
							AddAddress.class);
					startActivityForResult(intent, 123);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 123) {
			// Only ADD_ADDR_OK forwards an address. Any other result, such as backing out, returns
			// 123 without "addr", so the caller must handle a missing extra.
			if (resultCode == AddAddress.ADD_ADDR_OK) {

				Intent intent = new Intent();
				AddressInfo resultData = (AddressInfo) data
						.getSerializableExtra("addr");
				intent.putExtra("addr", resultData);
				setResult(123, intent);
				finish();
			} else {
				setResult(123);
				finish();
			}
		}
	}

	@Override
	public void onNetworkFinish(int requestCode) {

	}

	/**
	 * Reads arrData directly; it is only set as the adapter after arrData is filled.
	 */
	class AddrAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arrData.size();
		}

		@Override
		public Object getItem(int position) {
			return arrData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so selection relies on position, as the click handler does.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled, so all three texts are set on every call. The name is shown with
			// a trailing colon.
			if (convertView == null) {
				convertView = LayoutInflater
						.from(getApplicationContext())
						.inflate(R.layout.item_select_addr, null);
			}

			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			TextView tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
			TextView tv_addr = (TextView) convertView
					.findViewById(R.id.tv_addr);

			tv_name.setText(arrData.get(position).getName() + ":");
			tv_tel.setText(arrData.get(position).getMobile());
			tv_addr.setText(arrData.get(position).getAddress());
			return convertView;
		}
	}

}
