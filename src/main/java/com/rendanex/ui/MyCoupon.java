/*
 * Shows the user's coupons fetched from the server and lets them redeem a typed code for a new
 * coupon. onCreate reads optional freight, price and prefilled-code extras from the launching
 * Intent, binds the views, loads the list and only then attaches the input listeners. A successful
 * redeem whose response code is 600 reloads the list. When a price was passed in, tapping a coupon
 * hands it back to the caller with result code 202 and closes the screen.
 */
package com.rendanex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.adapter.CouponAdapter;
import com.rendanex.bean.CouponInfo;
import com.rendanex.utils.GsonUtils;
import com.rendanex.utils.Tools;
import com.rendanex.utils.UrlConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MyCoupon extends BaseActivity{
	private EditText et_input_coupon;//优惠码
	private Button but_convert;//转化
	private CouponAdapter adapter;
	private ListView my_coupon_list;
	private CouponInfo couponinfo;//优惠券信息
	private List<CouponInfo.Data> data;//优惠券信息列表
	private String couponNum;//优惠码
	/**
	 * Values from the launching Intent; a non-empty jiage is what lets a tapped coupon be returned
	 * to the caller.
	 */
	private String yunfei=null,jiage=null,coupon=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("我的优惠券", null, null);
		setContentView(R.layout.activity_mycoupon);
		findview();
		Intent mintent=getIntent();
		yunfei=mintent.getStringExtra("yunfei");
		jiage=mintent.getStringExtra("jiage");
		coupon=mintent.getStringExtra("coupon");
		// The TextWatcher is not attached until listener() runs, so setText here fires nothing and
		// the button is enabled by hand.
		if(coupon!=null&&!coupon.equals("")){
			et_input_coupon.setText(coupon);
			but_convert.setBackgroundColor(0xff00b0f6);
			but_convert.setClickable(true);
		}
		initdata();
		listener();
	}
	private void listener() {
		but_convert.setOnClickListener(new  View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String Ev_coupon=et_input_coupon.getText().toString().trim();
				// Text is trimmed here but not in the watcher, so spaces-only input makes the
				// button clickable, yet a click disables it instead of redeeming.
				if(Ev_coupon.length()>0){
					Convert();
				}else{
					but_convert.setClickable(false);
				}
				
			}
			
		});
		et_input_coupon.addTextChangedListener(new  TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Colour and clickability follow the untrimmed length, e.g. a single space
					// enables the button.
					if(s.length()>0){
						but_convert.setBackgroundColor(0xff00b0f6);
						but_convert.setClickable(true);
					}else{
						but_convert.setBackgroundColor(0xffdadada);
						but_convert.setClickable(false);
					}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	private void findview() {
		et_input_coupon=(EditText) findViewById(R.id.et_input_coupon);
		but_convert=(Button) findViewById(R.id.but_convert);
		my_coupon_list=(ListView) findViewById(R.id.my_coupon_list);
		my_coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a price extra, taps do nothing; data comes from the same response that
				// set the adapter, so position indexes the shown list.
				if(jiage!=null&&!jiage.equals("")){
					Intent mintent=new Intent();
					CouponInfo.Data datacoupon = data.get(position);
					mintent.putExtra("datacoupon", datacoupon);
					setResult(202, mintent);
					finish();
				}
				
			}
		});
	}
	private void initdata() {
		RequestParams params=new RequestParams();
		// Freight and price are sent only as a pair; if either is missing the request carries no
		// parameters.
		if(yunfei!=null&&jiage!=null){
			params.put("freight", yunfei);
			params.put("price", jiage);
		}
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_ACCOUNT, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				couponinfo=GsonUtils.changeGsonToBean(content, CouponInfo.class);
				// An empty or missing list leaves any earlier adapter, and the list it shows, in place.
				if(couponinfo.data!=null&&!couponinfo.data.isEmpty()){
					data = couponinfo.data;
					adapter = new CouponAdapter(MyCoupon.this,data);
					my_coupon_list.setAdapter(adapter);
				}
				
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	private void Convert() {
		// The raw, untrimmed text is what gets sent as couponNum.
		couponNum = et_input_coupon.getText().toString();
		if(couponNum!=null){
			RequestParams request=new RequestParams();
			request.put("couponNum", couponNum);
			MainApplication.getAsyncHttpClient().post(UrlConfig.URL_CODETOCOUPON, request, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						JSONObject jsonObject=new JSONObject(content);
						String info=jsonObject.optString("info");
						int code=jsonObject.optInt("code");
						
						// Only code 600 reloads the list, so a new coupon appears; the server's
						// info text is shown whatever the code.
						if(code==600){
							initdata();
						}
						Tools.mToast(getApplicationContext(), info);
						
					} catch (JSONException e) {
						e.printStackTrace();
						Tools.mToast(getApplicationContext(), "失败");
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// Network or HTTP failure also gives the generic toast and leaves the list
					// unchanged.
					Tools.mToast(getApplicationContext(), "失败");
				}
			});
		}else{
			Tools.mToast(getApplicationContext(), "请输入优惠码");
		}
		
	}
}
