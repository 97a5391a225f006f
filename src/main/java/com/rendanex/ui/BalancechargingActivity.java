/*
 * Recharge screen. The user picks or types an amount, and recharge() posts it to create a
 * recharge. On code 200, the returned rechargeId is kept in a static field and passed to
 * PaytypeActivity.wxPay, which fetches the WeChat pay parameters and opens the payment. Leaving
 * the screen can return to the balance screen.
 */
package com.rendanex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.utils.Tools;
import com.rendanex.utils.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 余额充值: creates a recharge for the amount, then pays it by WeChat. "come" says where leaving
 * returns: "yver" to the balance screen, otherwise back to the screen below.
 */
public class BalancechargingActivity extends BaseActivity {

	/**
	 * Static, so it stays readable after this screen is gone; each successful recharge overwrites
	 * it.
	 */
	public static String rechargeId;
	private EditText et_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("余额充值", null, null);
		setContentView(R.layout.activity_balancecharging);
		et_money = (EditText) findViewById(R.id.et_money);
	}

	/** 固定金额 (android:onClick) */
	public void pickMoney(View v) {
		// The button's label is copied as the amount, so the amount sent is exactly the label
		// text.
		et_money.setText(((Button) v).getText());
	}

	/** 去支付 (android:onClick) */
	public void recharge(View v) {
		RequestParams params = new RequestParams();
		// Sent exactly as typed, with no check here; an empty field posts an empty amount.
		params.put("money", et_money.getText().toString());
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_RECHARGE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					if (json.optInt("code") == 200) {
						rechargeId = json.optJSONObject("data").optString("rechargeId");
						// No order id: WXPayEntryActivity takes the answer as a recharge.
						PaytypeActivity.orderid = null;
						RequestParams pay = new RequestParams();
						pay.put("rechargeId", rechargeId);
						PaytypeActivity.wxPay(BalancechargingActivity.this, pay);
					} else {
						// Any code other than 200 shows the server's info text; a reply that is
						// not JSON is only logged.
						Tools.mToast(BalancechargingActivity.this, json.optString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first; onBackButtonClick then adds the optional return to
		// the balance screen.
		super.onBackPressed();
		onBackButtonClick();
	}

	@Override
	public void onBackButtonClick() {
		if ("yver".equals(getIntent().getStringExtra("come"))) {
			startActivity(new Intent(this, AccountBalanceActivity.class));
		}
	}
}
