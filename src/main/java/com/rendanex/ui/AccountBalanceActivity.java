/*
 * Shows the account balance and two histories, recharges and spending, in one list. onCreate wires
 * the three buttons and starts two independent POSTs: one writes data.balance into the balance
 * text, the other parses its body into ConsumeInfo and keeps saveLogArr and useLogArr in activity
 * fields. BalanceAdapter holds no data of its own; it reads those shared fields by its type
 * string, "save" or "use", so switching tabs swaps in a new adapter without reloading anything.
 * The pay button opens BalancechargingActivity and closes this screen.
 */
package com.rendanex.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.rendanex.MainApplication;
import com.rendanex.bean.ConsumeInfo;
import com.rendanex.utils.GsonUtils;
import com.rendanex.utils.UrlConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AccountBalanceActivity extends BaseActivity implements View.OnClickListener {

	private Button but_balance_pay, consume_history, recharge_history;
	private TextView balance;
	private ListView listview;
	private BalanceAdapter adapter;
	/**
	 * Both lists are set only by initdata's response and stay null until then, which getCount
	 * treats as zero rows.
	 */
	private List<ConsumeInfo.SaveLogArr> savelogarr;
	private List<ConsumeInfo.UseLogArr> uselogarr;
	/**
	 * onClick shows one of these markers and hides the other, matching the type of the adapter it
	 * installs.
	 */
	private ImageView img_use, img_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("余额", null, null);
		setContentView(R.layout.nsdk_layout_newer_guide_dialog);

		but_balance_pay = (Button) findViewById(com.rendanex.activity.R.id.bt_balance_pay);
		balance = (TextView) findViewById(com.rendanex.activity.R.id.balance);
		consume_history = (Button) findViewById(com.rendanex.activity.R.id.consume_history);
		recharge_history = (Button) findViewById(com.rendanex.activity.R.id.recharge_history);
		img_use = (ImageView) findViewById(com.rendanex.activity.R.id.img_use);
		img_save = (ImageView) findViewById(com.rendanex.activity.R.id.img_save);

		listview = (ListView) findViewById(com.rendanex.activity.R.id.lv_consume_history);

		but_balance_pay.setOnClickListener(this);
		consume_history.setOnClickListener(this);
		recharge_history.setOnClickListener(this);

		// Both requests are asynchronous, and their responses may arrive in either order. Until
		// initdata's response has filled both history lists, a tab shows an empty list.
		initdata();
		initbalance();
	}

	/**
	 * Reads balance from the response's data object and shows it after a yuan sign, e.g. "12.50"
	 * becomes "¥ 12.50"; a missing balance gives "¥ ", and a body without data throws
	 * JSONException, which is only logged and leaves the text unchanged.
	 */
	private void initbalance() {
		RequestParams params = new RequestParams();
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_CHECKISLOGIN,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject json = new JSONObject(content);
							JSONObject data = json.getJSONObject("data");
							String userbalance = data.optString("balance");
							balance.setText("¥ " + userbalance);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});
	}

	/**
	 * Fetches both histories in one request; GsonUtils turns the body into ConsumeInfo, whose two
	 * lists become the adapter's data.
	 */
	private void initdata() {
		RequestParams params = new RequestParams();
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_ACCOUNT_INDEX,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);

						ConsumeInfo consum = GsonUtils.changeGsonToBean(
								content, ConsumeInfo.class);
						// getCount and getView read both lists directly.
						savelogarr = consum.data.saveLogArr;
						uselogarr = consum.data.useLogArr;
						
						// The screen opens on the consumption history; a tab tapped before now keeps its own.
						adapter = new BalanceAdapter(
								AccountBalanceActivity.this, adapter == null ? "use" : adapter.type);
						listview.setAdapter(adapter);

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});

	}

	/**
	 * The adapter's type is fixed when it is built, so each tab installs a fresh adapter; initdata
	 * later copies adapter.type so a tab chosen before the data arrives stays selected.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case com.rendanex.activity.R.id.bt_balance_pay:
			Intent intent = new Intent(getApplicationContext(),
					BalancechargingActivity.class);
			intent.putExtra("come", "yver");
			startActivity(intent);
			// Finishing here takes the balance screen off the back stack, so Back from the
			// recharge screen does not return to it.
			finish();
			break;
		case com.rendanex.activity.R.id.consume_history:
			img_use.setVisibility(View.VISIBLE);
			img_save.setVisibility(View.GONE);
			adapter = new BalanceAdapter(this, "use");
			listview.setAdapter(adapter);
			break;
		case com.rendanex.activity.R.id.recharge_history:
			img_use.setVisibility(View.GONE);
			img_save.setVisibility(View.VISIBLE);
			adapter = new BalanceAdapter(this, "save");
			listview.setAdapter(adapter);
			break;
		}
	}

	/**
	 * Builds each row from the activity's history field chosen by type: "save" rows show the
	 * amount in teal with a plus sign, "use" rows in red with a minus sign, both with a gray label
	 * and time.
	 */
	public class BalanceAdapter extends BaseAdapter {

		private String type;
		private Context context;

		public BalanceAdapter(Context context, String type) {
			this.context = context;
			this.type = type;
		}

		@Override
		public int getCount() {
			// Any type other than "save" or "use", or a list not loaded yet, gives an empty list.
			int count=0;
			if (type.equals("save")) {
				count=savelogarr == null ? 0 : savelogarr.size();
			}else if (type.equals("use")) {
				count=uselogarr == null ? 0 : uselogarr.size();
			}
			return count;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {

			// The recycled view argument is ignored, so each call inflates a new row.
			View view = View.inflate(context, R.layout.nsdk_layout_common_dialog,
					null);
			TextView pay_type = (TextView) view.findViewById(com.rendanex.activity.R.id.pay_type);
			TextView pay_type_time = (TextView) view
					.findViewById(com.rendanex.activity.R.id.pay_type_time);
			TextView pay_sum = (TextView) view.findViewById(com.rendanex.activity.R.id.pay_sum);
			// getCount returns 0 while a list is null, so get(position) only runs once that list
			// is loaded and position is within its size.
			if (type.equals("save")) {

				pay_type.setText(savelogarr.get(position).type_text);
				pay_type.setTextColor(Color.GRAY);

				pay_type_time.setText(savelogarr.get(position).addtime);
				pay_type_time.setTextColor(Color.GRAY);
				
				// The recharge amount comes from total, e.g. total 50 shows as +50.
				pay_sum.setText("+"+savelogarr.get(position).total);
				pay_sum.setTextColor(0xFF37DBBE);
				pay_sum.setTextSize(20);

			} else if (type.equals("use")) {
				if (uselogarr.get(position).type.equals("1")) {
					pay_type.setText(uselogarr.get(position).type_text);
				} else {
					pay_type.setText(uselogarr.get(position).type_text);
				}
				pay_type.setTextColor(Color.GRAY);

				pay_type_time.setText(uselogarr.get(position).addtime);
				pay_type_time.setTextColor(Color.GRAY);
				
				// Spending rows read money rather than total, e.g. money 30 shows as -30.
				pay_sum.setText("-"+uselogarr.get(position).money);
				pay_sum.setTextColor(Color.RED);
				pay_sum.setTextSize(20);

			}

			return view;
		}

	}

}
