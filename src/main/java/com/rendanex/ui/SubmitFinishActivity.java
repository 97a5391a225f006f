/*
 * Confirms a submitted order: it posts the "orderid" extra to the completion URL and fills in
 * order numbers, total and payment text from the reply. A successful reply first clears
 * DailyWashActivity.washlist and calls PlaceOrderActivity.qingkong, even before parsing. size,
 * taken from the reply's order array, drives both the layout and where "check order" leads. The
 * hardware back key is ignored; the banner's back button goes to MainActivity.
 */
package com.rendanex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 提交订单后的反馈页面
 */

public class SubmitFinishActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView orderNumberTv1; // 订单号
	private TextView orderNumberTv2; // 订单号
	private TextView totalMoneyTv; // 总金额
	private TextView payWayTv; // 支付方式

	// 查看订单 继续洗衣
	private Button checkOrderBtnId;
	private Button keepWashBtnId;
	private TextView tv_orderline;

	/**
	 * The first two order numbers from the reply; order1 is what OrderDetailActivity receives.
	 */
	public String order1;
	public String order2;

	public List<String> orderidlist;

	public LinearLayout orderview1;

	public LinearLayout orderview2;

	private TextView ordertext;

	private String orderid = "";

	private String zhifu = "";

	/**
	 * Stays 0 until a reply is parsed, so an early tap on "check order" takes the single-order
	 * branch.
	 */
	public int size = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("温馨提示", null, null);
		setContentView(R.layout.activity_submit_finish);
		orderNumberTv1 = (TextView) findViewById(R.id.orderNumberTvId);
		orderNumberTv2 = (TextView) findViewById(R.id.orderNumberTvId2);
		totalMoneyTv = (TextView) findViewById(R.id.totalMoneyTvId);
		payWayTv = (TextView) findViewById(R.id.payWayTvId);
		checkOrderBtnId = (Button) findViewById(R.id.checkOrderBtnId);
		keepWashBtnId = (Button) findViewById(R.id.keepWashBtnId);
		orderview2 = (LinearLayout) findViewById(R.id.orderview2);
		orderview1 = (LinearLayout) findViewById(R.id.orderview1);
		
		tv_orderline=(TextView) findViewById(R.id.tv_orderline);
		ordertext = (TextView) findViewById(R.id.ordertext);

		checkOrderBtnId.setOnClickListener(this);
		keepWashBtnId.setOnClickListener(this);

		orderid = getIntent().getStringExtra("orderid");

		zhifu = getIntent().getStringExtra("zhifu");

		orderidlist = new ArrayList<String>();

		initdata();

	}

	private void initdata() {

		RequestParams patams = new RequestParams();

		patams.put("orderid", orderid);
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_COMPLATE,
				patams, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// These are cleared as soon as any success arrives, whether or not the
						// body parses below.
						DailyWashActivity.washlist.clear();
						PlaceOrderActivity.qingkong();
						try {
							JSONObject jdata = new JSONObject(content)
									.getJSONObject("data");
							String money = jdata.optString("money");

							String paytype = jdata.optString("pay_text");

							// getJSONArray throws if "orderid" is missing, which skips setting
							// money and pay text.
							JSONArray orderarray = jdata.getJSONArray("orderid");

							int width1 = 0;
							size = orderarray.length();

							// Only two numbers are shown; with three ids the third is not
							// displayed.
							if (size > 1) {

								// Indents the second number by the label's width plus 30 px so it
								// lines up under the first.
								width1 = ordertext.getWidth();

								orderNumberTv2.setPadding(30 + width1, 0, 0, 0);

								order1 = (String) orderarray.get(0);
								order2 = orderarray.getString(1);
								orderNumberTv1.setText(order1);

								orderNumberTv2.setText(order2);

								orderview2.setVisibility(View.VISIBLE);
								
								tv_orderline.setVisibility(View.VISIBLE);
								

							} else {
								
								// An empty array makes get(0) throw, so the catch skips the money
								// and payment text.
								order1 = (String) orderarray.get(0);
								orderNumberTv1.setText(order1);
								orderview2.setVisibility(View.GONE);
								
								tv_orderline.setVisibility(View.GONE);
							}

							payWayTv.setText(paytype);

							totalMoneyTv.setText(money);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkOrderBtnId: // 查看订单
			// Several orders open the order list; a single one opens its detail page.
			if(size>1){
				Intent intent = new Intent(this, QueryOrderActicity.class);
				startActivity(intent);
				break;
			}else{
				Intent intent = new Intent(this, OrderDetailActivity.class);
				intent.putExtra("order", order1);
				startActivity(intent);
				break;
				
			}
		case R.id.keepWashBtnId: // 继续洗衣
			// 返回到每日洗衣界面
			Intent intent = new Intent(this, DailyWashActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 监听手机的返回按钮
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * The banner back button leads to MainActivity and closes this screen, since the hardware back
	 * key does nothing here.
	 */
	@Override
	public void onBackButtonClick() {
		super.onBackButtonClick();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
