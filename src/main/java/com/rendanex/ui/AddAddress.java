/*
 * Form for adding a new address. The area is picked in BDesladdressActivity, started for a result
 * with request code 11; a reply with result code 20 sets the area text, the coordinates and
 * streetId. Saving through the banner's right button requires name, mobile, detail and area, then
 * posts them with token headers and is_default set to 1; code 103 opens AddressManager and closes
 * this form, any other code only shows the server's info text. Back also opens AddressManager.
 */
package com.rendanex.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.rendanex.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AddAddress extends BaseNetActivity {

	public static final int GET_ADDR_REQUEST = 213;

	public static final int ADD_ADDR_OK = 321;

	private EditText addEditUserName = null;
	private EditText addEditMobile = null;
	private EditText addEditDetail = null;

	private TextView areaTv = null;
	/**
	 * These four are set only in onActivityResult; streetId stays null until an area is picked,
	 * and that blocks saving.
	 */
	private String adsname;
	private double lat;
	private double lon;
	private String streetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("新增地址", "保存", null);
		setContentView(R.layout.nsdk_layout_rg_bubble_view);

		addEditUserName = (EditText) findViewById(com.rendanex.activity.R.id.address_edit_username);
		addEditMobile = (EditText) findViewById(com.rendanex.activity.R.id.address_edit_mobile);
		addEditDetail = (EditText) findViewById(com.rendanex.activity.R.id.address_edit_detail);

		areaTv = (TextView) findViewById(com.rendanex.activity.R.id.address_text_detail_area);
	}

	@Override
	public void onNetworkSuccess(int requestCode, String jsonData) {
	}

	/**
	 * Dismisses the shared progress dialog if one was shown.
	 */
	@Override
	public void onNetworkFinish(int requestCode) {
		if (progresDlg != null) {
			progresDlg.dismiss();
		}
	}

	@Override
	public void onBannerRightButtonClick() {
		// Inputs are trimmed, so a field holding only spaces counts as empty.
		String userName = addEditUserName.getText().toString().trim();
		String mobile = addEditMobile.getText().toString().trim();
		String address = addEditDetail.getText().toString().trim();
		// Checks run in this order and only the first empty field is reported; the request is sent
		// only when all four pass.
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(address)) {
			Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(streetId)) {
			Toast.makeText(this, "所在地区不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is kept in progresDlg so the response handler's onFinish can dismiss it.
			progresDlg = onLoadProgressDlg("正在获取用户地址中...");
			String path = "https://m.laundry.example/api/address/addAddress";
			RequestParams params = new RequestParams();
			params.put("name", userName);
			params.put("mobile", mobile);
			params.put("detail_address", address);
			params.put("region", streetId);
			// Coordinates are sent as strings built by concatenation, e.g. 31.2 becomes "31.2".
			params.put("lat", lat + "");
			params.put("lng", lon + "");
			params.put("is_default", "1");

			// In loopj, headers added to a client go out with every later request that client
			// makes, not only this one.
			MainApplication.getAsyncHttpClient().addHeader("token",
					MainApplication.getToken());
			MainApplication.getAsyncHttpClient().addHeader("token_value",
					MainApplication.getToken_value());
			MainApplication.getAsyncHttpClient().post(path, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFinish() {
							// onFinish runs after both success and failure, so the dialog closes
							// either way.
							progresDlg.dismiss();
							super.onFinish();
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								JSONObject obj = new JSONObject(content);
								int code = obj.optInt("code");
								String info = obj.optString("info");
								// Code 103 is the only response that leaves this screen; every
								// code shows the server's info text.
								if (code == 103) {
									Toast.makeText(getApplicationContext(),
											info, Toast.LENGTH_SHORT).show();
									Intent intet = new Intent(AddAddress.this,
											AddressManager.class);
									startActivity(intet);
									finish();
								} else {
									Toast.makeText(getApplicationContext(),
											info, Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}

					});

			// This runs as soon as the request is queued, before any response arrives.
			super.onBannerRightButtonClick();
		}
	}

	@Override
	public void onBackButtonClick() {
		super.onBackButtonClick();
		Intent intet = new Intent(this, AddressManager.class);
		startActivity(intet);
		finish();
	}

	/**
	 * 选择城区
	 * 
	 * @param view
	 */
	public void selectCity(View view) {
		// The earlier picked name is passed to the picker only when an area has been chosen,
		// judged by the label no longer holding its placeholder text.
		Intent intent = new Intent(this, BDesladdressActivity.class);
		String temp = areaTv.getText().toString().trim();
		if (!temp.equals("请选择城区") && temp.length() > 0) {
			intent.putExtra("address", adsname);
		}

		startActivityForResult(intent, 11);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 11 with result 20 is handled; any other result, such as a cancel, leaves
		// every field unchanged.
		if (requestCode == 11 && 20 == resultCode) {
			String address = data.getExtras().getString("ads");
			adsname = data.getExtras().getString("adsname");
			lat = data.getExtras().getDouble("lat");
			lon = data.getExtras().getDouble("lon");
			areaTv.setText(address);
			areaTv.setTextColor(Color.BLACK);
			// The region sent on save is the same "ads" text shown in the area label.
			streetId = address;
		}
	}

}
