/*
 * Confirmation screen shown after a recharge. On creation it reports the recharge id from its
 * intent to the server and toasts the "info" field of the reply. Its two buttons lead on either to
 * the records screen or to a new recharge.
 */
package com.rendanex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.utils.Tools;
import com.rendanex.utils.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class RechargeOKActivity extends BaseNetActivity implements View.OnClickListener {

	private Button Check_records,Continue_recharge;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("充值完成", null, null);
		setContentView(R.layout.activity_rechargeok);
		Check_records = (Button) findViewById(R.id.Check_records);
		Continue_recharge = (Button) findViewById(R.id.Continue_recharge);
		Check_records.setOnClickListener(this);
		Continue_recharge.setOnClickListener(this);
		initdata();
	}

	private void initdata() {
		String rechargeId = getIntent().getStringExtra("rechargeId");
		RequestParams params = new RequestParams();
		// The intent extra named rechargeId is sent under the parameter name orderid.
		params.put("orderid", rechargeId);
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_RECHARGEALIPAYNOTIFY, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject judge = new JSONObject(content);
					// optString gives an empty string when info is absent, so the toast is then
					// empty. A reply that is not JSON is only printed.
					String info = judge.optString("info");
					Tools.mToast(getApplicationContext(), info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed request shows nothing to the user.
			@Override
			public void onFailure(Throwable error, String content) {
				
			}
			
		});
	}

	/**
	 * These base class callbacks stay empty because the request above uses its own response
	 * handler.
	 */
	@Override
	public void onNetworkSuccess(int requestCode, String jsonData) {
		
	}

	@Override
	public void onNetworkFinish(int requestCode) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Check_records://查看充值记录
			Intent intent = new Intent(RechargeOKActivity.this,QueryOrderActicity.class);
			startActivity(intent);
			// Both buttons finish this screen, so going back does not return to it.
			finish();
			break;
		case R.id.Continue_recharge://继续充值
			Intent intentas = new Intent(RechargeOKActivity.this,BalancechargingActivity.class);
			startActivity(intentas);
			finish();
			break;
		default:
			break;
		}
	}
}
