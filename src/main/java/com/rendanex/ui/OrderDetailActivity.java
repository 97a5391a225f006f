/*
 * Shows one order fetched by the id in the "order" extra: onCreate binds the views and posts the
 * detail request, and its handler fills the addresses, totals, clothes list and payment state, and
 * starts a payment countdown when the server sends a positive cancel time. The parsed order and
 * reason list are kept in fields that later handlers read: the pay button needs order, and the
 * cancel dialog builds one radio option per reason plus a free-text option. Cancelling and
 * changing the delivery address each post a request and update the views in place, and
 * SetcancelOrderUnUsable hides the cancel and change-address controls once cancelling is no longer
 * offered.
 */
package com.rendanex.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.adapter.OrderListInfoAdapter;
import com.rendanex.bean.Addressbean;
import com.rendanex.bean.MyOrder;
import com.rendanex.bean.cloth_list;
import com.rendanex.utils.Dialog;
import com.rendanex.utils.Tools;
import com.rendanex.utils.UrlConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class OrderDetailActivity extends BaseActivity {
	private TextView so_order_address, so_order_name, so_order_phone,
			qv_order_name, chage_address, qv_order_phone, qv_order_address;

	private TextView order_num, chengjiaojiage, order_item_state,
			order_item_time, order_item_price, totle, order_yunfei;
	private TextView cancel_order;
	private TextView tv_order_paytype, end_pay_fen, end_pay_miao;
	private Button order_pay;
	private RadioButton button;
	private ListView order_list_info;
	private OrderListInfoAdapter adapter;
	private String orderId, paytype;
	private View ll_songyi;

	private View followTv;

	private ImageView fetch, send;// 接衣和送衣地址

	private View ll_cancle;
	private LinearLayout pay_daojishi;

	/**
	 * Parsed from orderInfo in the detail response and null until that response arrives.
	 */
	private MyOrder order;
	private List<cloth_list> cloths;

	private void initView() {
		followTv = findViewById(R.id.ll_order_follow);
		order_num = (TextView) findViewById(R.id.order_num);
		order_item_state = (TextView) findViewById(R.id.order_item_state);
		order_item_price = (TextView) findViewById(R.id.order_item_price);
		order_item_time = (TextView) findViewById(R.id.order_item_time);

		qv_order_name = (TextView) findViewById(R.id.qv_order_name);
		qv_order_phone = (TextView) findViewById(R.id.qv_order_phone);
		qv_order_address = (TextView) findViewById(R.id.qv_order_address);
		so_order_name = (TextView) findViewById(R.id.so_order_name);
		so_order_phone = (TextView) findViewById(R.id.so_order_phone);
		so_order_address = (TextView) findViewById(R.id.so_order_address);

		fetch = (ImageView) findViewById(R.id.fetch);
		send = (ImageView) findViewById(R.id.send);
		ll_cancle = findViewById(R.id.ll_cancle);
		ll_songyi = findViewById(R.id.ll_songyi);

		order_yunfei = (TextView) findViewById(R.id.yunfei);
		totle = (TextView) findViewById(R.id.totle);
		chengjiaojiage = (TextView) findViewById(R.id.chengjiaojiage);
		cancel_order = (TextView) findViewById(R.id.cancel_order);
		tv_order_paytype = (TextView) findViewById(R.id.tv_order_paytype);
		chage_address = (TextView) findViewById(R.id.chage_address);
		order_pay = (Button) findViewById(R.id.order_pay);
		order_list_info = (ListView) findViewById(R.id.order_list_info);
	}

	// 订单倒计时部分
	private int fen, miao;
	Timer timer = new Timer();
	Handler handler = new Handler();
	/**
	 * One tick per second of the payment countdown. Example: cancel_time 125 gives fen 2 and miao
	 * 5; after 5 ticks miao hits 0 and fen becomes 1, after 60 more fen is 0, and after 60 more
	 * fen is -1 and the countdown stops, 125 ticks in all.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			miao = miao - 1;
			end_pay_miao.setText(miao + "秒");
			// The next tick is posted before the checks below, so removeCallbacks further down is
			// what drops this just-posted tick when time runs out.
			handler.postDelayed(this, 1000);

			// When miao reaches 0 it is reset to 60 and a minute is taken off.
			if (miao < 1) {
				miao = 60;
				fen = fen - 1;
				end_pay_fen.setText("支付剩余时间:" + fen + "分钟");
				// Once the minutes drop below zero the countdown panel is hidden and cancelling is
				// disabled.
				if (fen < 0) {
					timer.cancel();
					handler.removeCallbacks(this);
					pay_daojishi.setVisibility(View.GONE);
					DailyWashActivity.washlist.clear();
					SetcancelOrderUnUsable();
				}
			}

		}
	};
	/**
	 * Seconds left to pay, read from the detail response; 0 or less means no countdown.
	 */
	private int cancel_time;

	private List<RadioButton> buttonlist;
	/**
	 * Cancel reasons from the detail response; empty when the server sends none.
	 */
	private List<reason> reasonlist;

	/**
	 * Gson target for each reasonList entry; id is sent when cancelling and name is shown on a
	 * radio option.
	 */
	class reason {
		public String id;
		public String name;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		addBanner("订单详情", "", null);
		setContentView(R.layout.order_detail_1);

		// The launching intent must carry extras holding "order", or getExtras returns null and
		// this line throws.
		orderId = this.getIntent().getExtras().getString("order");
		// The request only starts here; its callbacks are delivered on the main thread after
		// onCreate returns, so the views bound below, including the countdown views, are ready
		// when onSuccess uses them.
		initdate();
		initView();
		listener();

		// 倒计时
		pay_daojishi = (LinearLayout) findViewById(R.id.pay_daojishi);
		end_pay_fen = (TextView) findViewById(R.id.end_pay_fen);
		end_pay_miao = (TextView) findViewById(R.id.end_pay_miao);

	}

	private void listener() {
		followTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 跳转到订单跟踪页面
				Intent intent = new Intent(OrderDetailActivity.this,
						OrderFollowActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}
		});
		// 修改送衣地址
		chage_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent chageaddress = new Intent(OrderDetailActivity.this,
						SelActivity.class);
				chageaddress.putExtra("info", "3");
				// onActivityResult reacts to the result code 202, the same number used here as the
				// request code.
				startActivityForResult(chageaddress, 202);
			}
		});

		// 线上付款
		order_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intnet = new Intent(OrderDetailActivity.this,
						PaytypeActivity.class);
				intnet.putExtra("orderid", orderId);
				// order is set only when the detail response has been parsed; until then a tap
				// does nothing.
				if (order == null) {
					return;
				}
				intnet.putExtra("sum", order.getTotalMoney());
				startActivity(intnet);
			}
		});
	}

	private void initdate() {
		// This is closed at the end of onSuccess, or in onFailure.
		Dialog.show(this, "正在努力加载中...");
		RequestParams params = new RequestParams();
		params.put("orderid", orderId);
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_ORDERDETAIL,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject data = new JSONObject(content)
									.getJSONObject("data");
							JSONArray dataArray = data
									.getJSONArray("cloth_list");
							JSONArray reasearray = data
									.optJSONArray("reasonList");
							Gson gson = new Gson();
							Type reatype = new TypeToken<List<reason>>() {
							}.getType();
							// The reason list is optional; without it only the free-text option is offered.
							reasonlist = gson.fromJson(reasearray == null ? "[]"
									: reasearray.toString(), reatype);
							Type type = new TypeToken<List<cloth_list>>() {
							}.getType();
							cloths = gson.fromJson(dataArray.toString(), type);
							JSONObject orderInfo = data
									.getJSONObject("orderInfo");
							// optInt gives 0 when "cancle_time" is absent, which hides both the
							// countdown and the pay button.
							cancel_time = data.optInt("cancle_time");
							if (cancel_time > 0) {
								pay_daojishi.setVisibility(View.VISIBLE);
								// Splits the seconds into whole minutes and remaining seconds,
								// e.g. 125 gives 2 and 5.
								fen = cancel_time / 60;
								miao = cancel_time % 60;
								end_pay_fen.setText("支付剩余时间:" + fen + "分钟");
								end_pay_miao.setText(miao + "秒");
								handler.postDelayed(runnable, 1000);
							} else {
								pay_daojishi.setVisibility(View.GONE);
								order_pay.setVisibility(View.GONE);
							}
							Type typeorder = new TypeToken<MyOrder>() {
							}.getType();
							order = gson
									.fromJson(orderInfo.toString(), typeorder);
							paytype = order.getPay();

							// 去掉送衣地址 与收衣地址相同
							if (order.getAddress().equals(
									order.getAddress_back())) {
								ll_songyi.setVisibility(View.GONE);
								so_order_address.setVisibility(View.GONE);
								qv_order_name.setText(order.getCustomer_name());
								qv_order_phone.setText(order
										.getCustomer_mobile());
								qv_order_address.setText(order.getAddress());
							} else {
								send.setVisibility(View.GONE); // 去掉箭头 无需切换
								qv_order_name.setText(order.getCustomer_name());
								qv_order_phone.setText(order
										.getCustomer_mobile());
								qv_order_address.setText(order.getAddress());

								so_order_name.setText(order
										.getCustomer_name_back());
								so_order_phone.setText(order
										.getCustomer_mobile_back());
								so_order_address.setText(order
										.getAddress_back());
							}

							order_num.setText(order.getOrderid());
							// order_item_state receives the add time and order_item_price the
							// status text, which is why the cancel handler later writes its status
							// message into order_item_price.
							order_item_state.setText(order.getAddtime());
							order_item_price.setText(order.getStatus_text());
							order_item_time.setText(order.getGet_time());
							order_yunfei.setText("¥" + order.getYunfei());
							totle.setText(order.getTotal_num() + "件");
							chengjiaojiage.setText("¥" + order.getTotalMoney());

							// A pay value of "1" disables cancelling; only the text shown is the
							// same in both branches.
							if (paytype.equals("1")) {
								tv_order_paytype.setText(order.getPay_text());
								SetcancelOrderUnUsable();
							} else {
								tv_order_paytype.setText(order.getPay_text());

							}
							if (order.getStatus().equals("7")) {
								SetcancelOrderUnUsable();
							}
							// Status "-1" hides the change-address link with GONE, freeing its
							// space, whereas SetcancelOrderUnUsable uses INVISIBLE.
							if (order.getStatus().equals("-1")) {
								cancel_order
										.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_normal);
								cancel_order.setTextColor(Color.GRAY);
								cancel_order.setClickable(false);
								cancel_order.setVisibility(View.INVISIBLE);
								chage_address.setVisibility(View.GONE);
								ll_cancle.setBackgroundColor(0XFFf5f5f5);
							}
							// The cancel listener is attached only when none of the three
							// disabling cases hold, so for those orders a tap on cancel_order does
							// nothing.
							if (!order.getStatus().equals("-1")
									&& !order.getStatus().equals("7")
									&& !paytype.equals("1")) {

								cancel_order
										.setOnClickListener(new OnClickListener() {
											public void onClick(View arg0) {
												showDialog(0);
											}
										});
							}
							adapter = new OrderListInfoAdapter(
									getApplicationContext(), cloths);
							order_list_info.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Dialog.close();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Dialog.close();
						Tools.mToast(getApplicationContext(), "失败");
					}
				});
	}

	@SuppressLint("NewApi")
	@Override
	protected android.app.Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				OrderDetailActivity.this);
		LayoutInflater lay = getLayoutInflater();
		final View layout = lay.inflate(R.layout.cancel_order_alert, null);
		et_cancel_cause = (EditText) layout.findViewById(R.id.et_cancel_cause);
		RadioGroup rg_cancel_cause = (RadioGroup) layout
				.findViewById(R.id.rg_cancel_cause);
		buttonlist = new ArrayList<RadioButton>();

		WindowManager eim = getWindowManager();
		int widh = eim.getDefaultDisplay().getWidth();

		// one button per reason, plus a last "none of the above" option
		for (int i = 0; i < reasonlist.size() + 1; i++) {
			button = (RadioButton) RadioGroup.inflate(getApplicationContext(),
					R.layout.cancel_item, null);

			button.setTextColor(Color.GRAY);
			button.setHeight(100);
			button.setWidth(widh);
			if (i == reasonlist.size())
				button.setText("以上都不是? 偷偷的告诉我们吧");
			else
				button.setText(reasonlist.get(i).name);

			buttonlist.add(i, button);

			rg_cancel_cause.addView(button);
		}
		// The first option starts checked; with an empty reason list that is the free-text option.
		buttonlist.get(0).setChecked(true);

		builder.setView(layout);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The last checked button wins; -1 remains if none is checked.
				int checkedIndex = -1;
				for (int i = 0; i < buttonlist.size(); i++) {
					if (buttonlist.get(i).isChecked()) {
						checkedIndex = i;
					}
				}

				final RequestParams params = new RequestParams();
				// The free-text option sits at index reasonlist.size(); blank text shows a toast
				// and sends nothing, although the dialog still closes because AlertDialog buttons
				// dismiss it.
				if (checkedIndex == reasonlist.size()) {
					String reason_content = et_cancel_cause.getText().toString()
							.trim();
					if (reason_content.equals("")) {
						Tools.mToast(getApplicationContext(), "输入内容不能为空");
						return;
					}
					params.put("reason_content", reason_content);
				} else {
					if (checkedIndex == -1) {
						Tools.mToast(getApplicationContext(), "请选择你的意见");
						return;
					} else {
						// A chosen reason is sent by its server id, not by its name.
						params.put("reason_id", reasonlist.get(checkedIndex).id);
					}
				}

				Dialog.show(OrderDetailActivity.this, "正在取消订单请稍后...");
				params.put("orderid", orderId);
				params.put("versionId", "2.0");
				params.put("clientAgent", "Android");
				// Both token headers are set on the client before the cancel post.
				MainApplication.getAsyncHttpClient().addHeader("token",
						MainApplication.getToken());
				MainApplication.getAsyncHttpClient().addHeader("token_value",
						MainApplication.getToken_value());
				MainApplication.getAsyncHttpClient().post(
						UrlConfig.URL_CANCELORDER, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								try {
									JSONObject json = new JSONObject(content);
									String code = json.getString("code");
									// Only code "302" counts as a successful cancel; any other
									// code leaves the views unchanged with no message.
									if (code.equals("302")) {
										Tools.mToast(getApplicationContext(),
												"成功取消");
										order_item_price.setText("订单已取消");
										SetcancelOrderUnUsable();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Dialog.close();
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								Dialog.close();
								Tools.mToast(getApplicationContext(), "失败");
							}
						});
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		return builder.create();
	}

	private EditText et_cancel_cause;

	@Override
	public void onBackButtonClick() {
		super.onBackButtonClick();
		// After the base handling, the order query screen is opened.
		startActivity(new Intent(OrderDetailActivity.this,
				QueryOrderActicity.class));
	}

	/**
	 * Shared by the paid-online, status "7", countdown-expired and cancel-success cases; INVISIBLE
	 * keeps the hidden views' space in the layout.
	 */
	private void SetcancelOrderUnUsable() {

		cancel_order
				.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_normal);
		cancel_order.setTextColor(Color.GRAY);
		cancel_order.setClickable(false);
		cancel_order.setVisibility(View.INVISIBLE);
		chage_address.setVisibility(View.INVISIBLE);
		ll_cancle.setBackgroundColor(0XFFf5f5f5);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Checks the result code rather than the request code; data is assumed non-null with an
		// "addressitem" extra.
		if (resultCode == 202) {
			Bundle extras = data.getExtras();
			// 得到传过来的信息
			Addressbean address = (Addressbean) extras.get("addressitem");
			String addid = address.getAddressid();
			RequestParams params = new RequestParams();
			params.put("orderid", orderId);
			params.put("addressid", addid);
			MainApplication.getAsyncHttpClient().post(
					UrlConfig.URL_CHANGESENDADDRESS, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								JSONObject json = new JSONObject(content);
								int code = json.optInt("code");
								// Code 500 means the address was changed: the delivery block is
								// shown with the chosen address, whose street and detail parts are
								// joined without a separator. Any other code shows the server's
								// info text.
								if (code == 500) {
									ll_songyi.setVisibility(View.VISIBLE);
									so_order_address
											.setVisibility(View.VISIBLE);
									send.setVisibility(View.GONE);

									so_order_name.setText(address.getName());
									so_order_phone
											.setText(address.getMobile());
									so_order_address.setText(address
											.getAddress() + address.getDetail_address());
								} else {
									String info = json.optString("info");
									Tools.mToast(getApplicationContext(),
											info);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// No loading dialog was opened for this request, so failure closes
							// nothing and shows no message.
							super.onFailure(error, content);
						}
					});
		}
	}
}
