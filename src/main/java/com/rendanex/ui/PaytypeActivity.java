/*
 * Order payment screen. onCreate stores the Intent's order id in the static orderid and shows the
 * sum, and payNow() posts that id. The shared wxPay() then turns the backend reply into a WeChat
 * PayReq and sends it. BalancechargingActivity reuses wxPay() with a rechargeId instead of an
 * order id.
 */
package com.rendanex.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.utils.Tools;
import com.rendanex.utils.UrlConfig;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 订单微信支付. orderid stays set until WXPayEntryActivity handles the answer.
 */
public class PaytypeActivity extends BaseActivity {

	/**
	 * BalancechargingActivity sets this to null for a recharge, so its value tells the two kinds
	 * of payment apart.
	 */
	public static String orderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("支付订单", null, null);
		setContentView(R.layout.select_paytype);
		orderid = getIntent().getStringExtra("orderid");
		((TextView) findViewById(R.id.pay_money)).setText("￥" + getIntent().getStringExtra("sum"));
	}

	/** 立即支付 (android:onClick) */
	public void payNow(View v) {
		RequestParams params = new RequestParams();
		params.put("orderid", orderid);
		wxPay(this, params);
	}

	/** Asks the backend for the WeChat pay parameters and sends the pay request. */
	static void wxPay(final Context context, RequestParams params) {
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_WXPAY, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					// Each PayReq field is copied from the matching lower-case key of data; a
					// missing key becomes an empty string.
					if (json.optInt("code") == 200) {
						JSONObject data = json.optJSONObject("data");
						PayReq req = new PayReq();
						req.appId = data.optString("appid");
						req.partnerId = data.optString("partnerid");
						req.prepayId = data.optString("prepayid");
						req.nonceStr = data.optString("noncestr");
						req.timeStamp = data.optString("timestamp");
						req.packageValue = data.optString("package");
						req.sign = data.optString("sign");
						IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
						// The app is registered under the appid from the reply before the request
						// is sent.
						api.registerApp(req.appId);
						api.sendReq(req);
					} else {
						Tools.mToast(context, json.optString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
