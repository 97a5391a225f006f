/*
 * Receives payment results from the WeChat SDK and routes the user onward. onCreate and
 * onNewIntent both hand the launching intent to the SDK, which then calls back into onReq or
 * onResp. A successful payment response is treated as an order payment when
 * PaytypeActivity.orderid holds a value. Otherwise it is treated as a balance recharge, which is
 * confirmed by posting BalancechargingActivity.rechargeId to the server before the account balance
 * screen opens.
 */
package com.rendanex.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.ui.AccountBalanceActivity;
import com.rendanex.ui.BalancechargingActivity;
import com.rendanex.ui.PaytypeActivity;
import com.rendanex.ui.SubmitFinishActivity;
import com.rendanex.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_payresult);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is stored so later getIntent calls see it, then passed to the SDK so a
		// reused instance still reports the new result.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Tools.mToast(this, "支付成功");
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == 5) {// pay response
			// This runs for every pay response before errCode is checked, so a non-zero errCode
			// does nothing further.
			onBackPressed();
			if (resp.errCode == 0) {// 等于0为成功
				String orderid = PaytypeActivity.orderid;
				if (orderid != null && !orderid.equals("")) {
					Tools.mToast(getApplicationContext(), "支付成功");
					Intent intent = new Intent(WXPayEntryActivity.this, SubmitFinishActivity.class);
					intent.putExtra("orderid", orderid);
					startActivity(intent);
					// The order id is cleared after use so that a later recharge payment is not
					// routed to the order screen.
					PaytypeActivity.orderid = null;
				} else {
					String rechargeid = BalancechargingActivity.rechargeId;
					String address = "http://m.shop.example/api/account/rechargeIsComplete";
					RequestParams params = new RequestParams();
					params.put("rechargeId", rechargeid);
					MainApplication.getAsyncHttpClient().post(address, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							try {
								JSONObject object = new JSONObject(content);
								String info = object.optString("info");
								// Only code 700 counts as a completed recharge; any other code
								// just shows the server's info text.
								if (object.optInt("code") == 700) {
									Toast.makeText(WXPayEntryActivity.this, info, Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(WXPayEntryActivity.this, AccountBalanceActivity.class);
									startActivity(intent);
									finish();
								} else {
									Toast.makeText(WXPayEntryActivity.this, info, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable arg0, String arg1) {
						}
					});
				}
			}
		}

	}
}
