/*
 * Shows the fee breakdown for an order built on earlier screens and submits it as a cash payment.
 * onCreate copies the order fields and per-item entries from Intent extras. onSubmit asks
 * BaseNetActivity.getAuth for an auth string, builds a parameter map whose values go through
 * DES_2.DESString, and posts it with request code 1. onNetworkSuccess maps the server's numeric
 * code to a toast. Code 900 opens SubmitFinishActivity; every other listed code closes the screen.
 */
package com.rendanex.ui;

import DES.DES_2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rendanex.activity.R;
import com.rendanex.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderActivity extends BaseNetActivity {
	private TextView washFeeTv;// 洗衣费
	private TextView deliveryFeeTv;// 配送费
	private TextView totalFeeTv;// 总费用
	private RadioGroup radioGroup;

	private String customerid;
	private String addressid;
	private String startTime;
	private String endTime;
	private String orderDate;
	private String isChai;
	private String size;
	private String payType;
	private String allCount;// 总数量
	private String allPrice;// 总价格

	private List<String> clothes;// 衣物ID和数量集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("支付订单", null, null);
		setContentView(R.layout.activity_pay_order);

		washFeeTv = (TextView) findViewById(R.id.washServerFeeId);
		deliveryFeeTv = (TextView) findViewById(R.id.deliveryServerFeeId);
		totalFeeTv = (TextView) findViewById(R.id.totalFeeId);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroupId);
		// 获得intent里面的参数
		Intent intent = this.getIntent();
		customerid = intent.getStringExtra("customerId");
		System.out.println("customerId:" + customerid);
		addressid = intent.getStringExtra("addressId");
		startTime = intent.getStringExtra("startTime");
		endTime = intent.getStringExtra("endTime");
		payType = intent.getStringExtra("payType");
		allCount = intent.getStringExtra("clothCount");
		allPrice = intent.getStringExtra("allPrice");
		isChai = intent.getStringExtra("is_splist");
		orderDate = intent.getStringExtra("orderDate");

		// 设置各种费用，洗衣服费为总金额减去配送费10=洗衣服费
		washFeeTv.setText("￥"
				+ (Double.parseDouble(allPrice) - 10));
		deliveryFeeTv.setText("￥10.0");
		// allPrice must parse as a double or onCreate throws. "58" shows a total of "￥58.0" and a
		// wash fee of "￥48.0".
		totalFeeTv.setText("￥" + Double.parseDouble(allPrice));

		// Reads clothCount extras keyed "0", "1", and so on; a count of "2" reads "0" and "1".
		// Each entry is expected in the form "parameter[ID]=count".
		clothes = new ArrayList<String>();
		// 获取衣物ID和数量
		for (int i = 0; i < Integer.parseInt(allCount); i++) {
			clothes.add(intent.getStringExtra(String.valueOf(i)));
		}

		// Picking the Alipay option shows a toast and re-checks cash, so cash stays selected.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.alipayBtnId:
					Toast.makeText(PayOrderActivity.this, "目前仅支持现金方式哦亲",
							Toast.LENGTH_SHORT).show();
					group.check(R.id.cashpayBtnId);
					break;
				}
			}
		});
	}

	// 提交订单，获取授权key然后提交
	public void onSubmit(View view) {
		// If auth fails, only a toast is shown and nothing is posted.
		getAuth(new GetAuthCallback() {
			@Override
			public void onGetAuthFail() {
				Toast.makeText(PayOrderActivity.this, "你没网啦亲",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onGetAuth(String authString) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("auth", authString);
				params.put("action", DES_2.DESString("submitOrder"));
				params.put("customerid", DES_2.DESString(customerid));
				params.put("orderDate", DES_2.DESString(orderDate));
				params.put("startTime", DES_2.DESString(startTime));
				params.put("endTime", DES_2.DESString(endTime));
				params.put("addressid", DES_2.DESString(addressid));

				System.out.println("addressid:::" + addressid);
				// 购买衣物parameter[ID]=数量
				for (String item : clothes) {
					// The key runs up to and including the last ']' and the value is everything
					// after the last '='. "parameter[12]=3" gives key "parameter[12]" and value
					// "3"; only the value is encrypted. Entries with the same key overwrite each
					// other.
					String key = item.substring(0, item.lastIndexOf("]") + 1);
					String value = item.substring((item.lastIndexOf("=") + 1),
							item.length());

					params.put(key, DES_2.DESString(value));
				}
				// 现金方式
				params.put("payType", DES_2.DESString("2"));
				System.out.println("ischai:::::::::" + isChai);
				// is_split is sent only when isChai is exactly "1". If the "is_splist" extra is
				// missing, isChai is null and this call throws.
				if (isChai.equals("1")) {
					params.put("is_split", DES_2.DESString(isChai));
					System.out.println("传递了sisplit");
				} else {
					System.out.println("没传递issplit");
				}
				System.out.println("issplit" + params.get("is_split"));
				post(1, Constants.URL_SUBMIT, params);
			}
		});
	}

	/**
	 * 提交订单返回码判断
	 */
	@Override
	public void onNetworkSuccess(int requestCode, String jsonData) {
		System.out.println("code===" + requestCode);
		System.out.println("json===" + jsonData);
		try {
			// requestCode is not checked; every successful response is read as a submit result.
			JSONObject jsonObject = new JSONObject(jsonData);
			String code = jsonObject.getString("code");
			// A non-numeric code throws NumberFormatException, which the JSONException catch does
			// not handle. Codes outside the listed cases show nothing and leave the screen open.
			switch (Integer.parseInt(code)) {
			case 900:
				Toast.makeText(PayOrderActivity.this, "订单提交成功",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(PayOrderActivity.this,
						SubmitFinishActivity.class);
				startActivity(intent);
				finish();
				break;
			case 901:
				Toast.makeText(PayOrderActivity.this, "用户错误",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 902:
				Toast.makeText(PayOrderActivity.this, "该用户不存在",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 903:
				Toast.makeText(PayOrderActivity.this, "取衣时间错误，请重新选择",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 904:
				Toast.makeText(PayOrderActivity.this, "取衣时间段错误，请重新选择",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 905:
				Toast.makeText(PayOrderActivity.this, "取衣时间段已过期，请重新选择",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 906:
				Toast.makeText(PayOrderActivity.this, "取衣时间段太过久远，请重新选择",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 907:
				Toast.makeText(PayOrderActivity.this, "地址信息错误",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 908:
				Toast.makeText(PayOrderActivity.this, "该地址不存在",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 909:
				Toast.makeText(PayOrderActivity.this, "您没有选择衣物",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 910:
				Toast.makeText(PayOrderActivity.this, "您提交的数据有误",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 911:
				Toast.makeText(PayOrderActivity.this, "不允许拆分",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 912:
				Toast.makeText(PayOrderActivity.this, "请选择是否拆分订单",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 913:
				Toast.makeText(PayOrderActivity.this, "拆分方式错误",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 914:
				Toast.makeText(PayOrderActivity.this, "支付方式错误",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 920:
				Toast.makeText(PayOrderActivity.this, "auth首字母验证失败",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 921:
				Toast.makeText(PayOrderActivity.this, "auth尾字母验证失败",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 922:
				Toast.makeText(PayOrderActivity.this, "auth时间戳验证失败",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing "code" is only printed, and the screen stays open.
			e.printStackTrace();
		}
	}

	@Override
	public void onNetworkFinish(int requestCode) {

	}

	@Override
	public void onNetworkFail(int requestCode, String reason) {
		// Keeps the base class handling and also prints the reason.
		super.onNetworkFail(requestCode, reason);
		System.out.println(reason);
	}

}
