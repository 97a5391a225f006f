/*
 * Runs the order-confirmation screen. It posts the basket items to the server and fills pickup and
 * delivery addresses, pickup time slots, the priced item list, split-delivery periods and coupons
 * from the reply. It then submits the order and opens the screen that matches the payment type.
 * Prices live in static strings: youhuiprice/youhuifreight and hejiYH/yunfeiYH keep the server's
 * pre-coupon goods total and freight, while totalprice/freight are overwritten by each successful
 * coupon check. The statics also let initwashagain and changepricecoupon reload the basket and
 * re-price a coupon, so onCreate and parseJson must have run first.
 */
package com.rendanex.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.adapter.BasketColthAdapter;
import com.rendanex.adapter.ChaifenAdapter;
import com.rendanex.bean.Addressbean;
import com.rendanex.bean.BasketCloth;
import com.rendanex.bean.BasketTime;
import com.rendanex.bean.Coupon;
import com.rendanex.bean.CouponInfo;
import com.rendanex.bean.WashingInfo;
import com.rendanex.utils.Dialog;
import com.rendanex.utils.Tools;
import com.rendanex.utils.UrlConfig;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 确认订单页面
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PlaceOrderActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Included address card for pickup; onCreate binds Fname, Fmobile and Fdetail to its name,
	 * mobilw and add_detail children.
	 */
	private View order_userAdressId;// 取衣地址
	private View order_song_userAdressId;// 送衣地址
	/**
	 * Created anew each time selecttime inflates the popup; each wheel's listener reads the other
	 * wheel's current item.
	 */
	private WheelView date, hour;
	/**
	 * Each entry is the first five characters of a BasketTime k followed by its v; parseJson
	 * builds it and selecttime rebuilds it.
	 */
	private String[] dateStrings;// 时间段字符串
	/**
	 * Slots offered for the chosen date, each "HH:MM~HH:MM"; startTime and endTime are the two
	 * halves of the selected entry, split on "~".
	 */
	private String[] hours;// 时间段字符串
	/**
	 * Set by the date and slot wheel listeners; stays -1 until a wheel is moved.
	 */
	private int currentDateSelectIndex = -1;// 当前选择的日期索引
	private int currentTimeSelextIndex = -1;// 当前选择的时间索引
	/**
	 * Captured once in onCreate, so the slot cutoffs in the date wheel listener follow the day and
	 * hour the screen opened.
	 */
	private Calendar calendar;// 日期对象
	private PopupWindow selectTimeMenu;// 选择时间对话框
	private List<BasketTime> timelist;
	private String startTime;// 格式为01：00这样的时间 format
	/**
	 * End of the selected slot; goToPay sends startTime + "-" + endTime, e.g. "09:00-14:00" for
	 * slot "09:00~14:00".
	 */
	private String endTime;
	/**
	 * First ten characters of the selected date label, sent as orderDate by goToPay.
	 */
	private String orderDate;
	private TextView orderTimeTv;
	private TextView Fname;
	private TextView Fmobile;
	private TextView Fdetail;
	private TextView Lname;
	private TextView Lmobile;
	private TextView Ldetail;
	private TextView tv_balance;
	private String faddress = null;
	private String laddress = null;
	private TextView btn_clearAll;// 清空
	/**
	 * Views and lists from here on that are static can be updated by initwashagain and
	 * changepricecoupon; they point at whichever instance ran onCreate or parseJson last.
	 */
	private static ListView order_detailId;
	private static TextView order_allCountId;
	private static TextView order_allMoneyId;// 衣物总价
	private static TextView order_freight;// 运费
	/**
	 * Items being ordered; getdeta, goToPay and initwashagain build the server[...] request
	 * parameters from it.
	 */
	private static List<WashingInfo> washlist;
	private TextView order_submitId;// 提交订单
	private ImageView order_dileverway1Id;
	private RadioButton rb_zaixian;// 在线支付
	private RadioButton rb_xianjin;// 现金支付
	private RadioButton rb_yve;
	private LinearLayout ll_mycoupon;// 优惠券布局
	private LinearLayout selectcoupon;
	private View ll_address;// 地址
	private static Button but_new_address;// 新建地址
	private static TextView tv_yhjine;// 优惠金额
	/**
	 * Set to the coupon code returned with result code 202.
	 */
	public static String couponquan = "";// 选择优惠劵传过来的
	private static Button use_coupon;// 使用优惠劵
	private String getAddrid;// 取衣地址ID addressId
	private String sendAddrid;// 送衣地址ID
	/**
	 * "1" for online and balance payment, "2" for cash; onCreate starts it at "1".
	 */
	private String pay;// 提交订单支付类型
	private int couponindex = -1;
	/**
	 * Coupon code sent with the order; "" means none. Reset in onCreate, set from the text box or
	 * result 202, and re-priced by initwashagain when longer than three characters.
	 */
	public static String couponNum = "";
	/**
	 * Texts of the loaded coupons plus a final manual-entry option, filled by parseJson.
	 */
	private String[] couponarr;
	private List<Coupon> coupon;
	/**
	 * Balance string from the basket reply; parsed as a double when a balance payment is
	 * submitted.
	 */
	private String balance = null;
	/**
	 * youhuiprice and youhuifreight hold the pre-coupon goods total and freight; every coupon
	 * check sends them as money and freight, so a coupon is priced against the original amounts.
	 */
	public static String youhuiprice;
	public static String youhuifreight;
	/**
	 * yunfeiYH and hejiYH also keep the pre-coupon freight and total; balance payment shows and
	 * checks these because it takes no coupon.
	 */
	private static String yunfeiYH;
	private static String hejiYH;
	/**
	 * "3" marks balance payment; null for online or cash. goToPay sends it in place of couponNum.
	 */
	private String payType = null;
	/**
	 * totalprice and freight start as the server's values and are replaced by payMoney and freight
	 * from each successful coupon check; their sum is the online total passed to PaytypeActivity.
	 */
	private static String totalprice = null;
	private static String freight = null;
	/**
	 * Deduction from the last successful coupon check, shown as 减¥ plus this value.
	 */
	public static String deu = "";
	private static EditText tv_Coupon;
	private static BasketColthAdapter basketcolthadapter;
	private static BasketCloth basket;
	private static ArrayList<BasketCloth> basketcloths;
	private int currenyear;
	private String jsondata;
	/**
	 * names and keys are parallel lists read from period_list: names.get(i) is the label shown for
	 * keys.get(i).
	 */
	public static List<String> names;// 左边拆分动态添加时间
	public static List<String> keys;// 传到后台的id
	private static RadioButton Chai;
	private RadioButton unChai;
	/**
	 * "1" splits the order into several deliveries and "2" delivers everything at once; the
	 * default comes from the period count, taps on the radio buttons change it, and goToPay sends
	 * it.
	 */
	private static String is_split;
	private static ListView lv_zhouqi;
	private static RadioGroup isChai;
	/**
	 * The activity itself, stored in onCreate because the static methods have no this for adapters
	 * and toasts.
	 */
	private static Context context;
	private static ChaifenAdapter chaiAdapter;

	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("确认订单", null, null);
		setContentView(R.layout.activity_place_order);
		// 发件地址
		order_userAdressId = findViewById(R.id.order_userAdressId);
		// 收件地址
		order_song_userAdressId = findViewById(R.id.order_song_userAdressId);

		orderTimeTv = (TextView) findViewById(R.id.order_timeId);
		// Both address cards use the same child ids, so each field is looked up inside its own
		// card, not in the whole window.
		Lname = (TextView) order_song_userAdressId.findViewById(R.id.name);
		Lmobile = (TextView) order_song_userAdressId.findViewById(R.id.mobilw);
		Ldetail = (TextView) order_song_userAdressId
				.findViewById(R.id.add_detail);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		ll_address = findViewById(R.id.ll_address);
		but_new_address = (Button) findViewById(R.id.but_new_address); // 新建地址
		// 取件地址
		Fname = (TextView) order_userAdressId.findViewById(R.id.name);
		Fmobile = (TextView) order_userAdressId.findViewById(R.id.mobilw);
		Fdetail = (TextView) order_userAdressId.findViewById(R.id.add_detail);
		// 衣物列表
		order_detailId = (ListView) findViewById(R.id.order_detailId);
		// 优惠券列表
		ll_mycoupon = (LinearLayout) findViewById(R.id.ll_mycoupon);
		selectcoupon = (LinearLayout) findViewById(R.id.selectcoupon); // 去选择优惠券
		use_coupon = (Button) findViewById(R.id.use_coupon); // 使用优惠劵
		tv_yhjine = (TextView) findViewById(R.id.tv_yhjine); // 优惠金额

		btn_clearAll = (TextView) findViewById(R.id.btn_clearAll);// 清空
		order_freight = (TextView) findViewById(R.id.order_freight);// 运费

		order_allCountId = (TextView) findViewById(R.id.order_allCountId);
		order_allMoneyId = (TextView) findViewById(R.id.order_allMoneyId);
		order_submitId = (TextView) findViewById(R.id.order_submitId);
		rb_zaixian = (RadioButton) findViewById(R.id.rb_zaixian); // 在线支付
		rb_xianjin = (RadioButton) findViewById(R.id.rb_xianjin); // 现金支付
		rb_yve = (RadioButton) findViewById(R.id.rb_yve); // 余额支付
		order_dileverway1Id = (ImageView) findViewById(R.id.order_dileverway1Id);// 送回方式说明
		tv_Coupon = (EditText) findViewById(R.id.tv_Coupon); // 优惠劵

		lv_zhouqi = (ListView) findViewById(R.id.lv_zhouqi);// 显示下面拆分
		isChai = (RadioGroup) findViewById(R.id.isChai);// 显示拆分布局
		unChai = (RadioButton) findViewById(R.id.unChai);// 不拆分
		Chai = (RadioButton) findViewById(R.id.chai);// 拆分
		calendar = Calendar.getInstance();
		currenyear = calendar.get(Calendar.YEAR);
		// Online payment is the default until a payment radio button is tapped.
		pay = "1";
		// Saved so initwashagain and changepricecoupon can build adapters and show toasts.
		context=PlaceOrderActivity.this;
		// A new order starts without a coupon; result code 202 sets one.
		couponNum = "";
		// Starts the async basket load; timelist, balance, the prices and the addresses stay unset
		// until parseJson handles the reply.
		getdeta();

		listener();
	}

	/**
	 * Routes every tappable control to onClick, and lets use_coupon be tapped only while the code
	 * box holds text.
	 */
	private void listener() {
		orderTimeTv.setOnClickListener(this);
		order_userAdressId.setOnClickListener(this);
		order_song_userAdressId.setOnClickListener(this);
		order_submitId.setOnClickListener(this);
		rb_xianjin.setOnClickListener(this);
		rb_yve.setOnClickListener(this);
		rb_zaixian.setOnClickListener(this);
		order_dileverway1Id.setOnClickListener(this);
		but_new_address.setOnClickListener(this);
		btn_clearAll.setOnClickListener(this);
		selectcoupon.setOnClickListener(this);
		use_coupon.setOnClickListener(this);
		unChai.setOnClickListener(this);
		Chai.setOnClickListener(this);
		tv_Coupon.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty box greys out use_coupon and turns off its clicks, so its click handler
				// never reads a code from an empty box.
				if (s.length() > 0) {
					use_coupon.setBackgroundColor(0xff00b0f6);
					use_coupon.setClickable(true);
				} else {
					use_coupon.setBackgroundColor(0xffdadada);
					use_coupon.setClickable(false);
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

	/**
	 * Reads the basket passed in the Intent and shows a loading dialog, then posts the items to
	 * the basket URL; parseJson handles the reply.
	 */
	private void getdeta() {
		washlist = (List<WashingInfo>) getIntent()
				.getSerializableExtra("washlist");// 传入需要清洗衣服
		// An empty list from the Intent is replaced by DailyWashActivity's shared list, which
		// clearing and initwashagain also use.
		if (washlist.isEmpty()) {
			washlist = DailyWashActivity.washlist;
		}
		Dialog.show(this, "努力加载中...");

		RequestParams params = new RequestParams();

		// Items with a skuid are keyed server[id_skuid], and all others, a null id included,
		// server[id]; the value is the count as a string. Example: id 12, skuid 3, count 2 gives
		// server[12_3]=2, while id null gives server[null].
		for (int i = 0; i < washlist.size(); i++) {
			if (washlist.get(i).getSkuid() != null) {
				// 普通洗护产品或改衣
				params.put(
						"server[" + washlist.get(i).getId() + "_"
								+ washlist.get(i).getSkuid() + "]", ""
								+ washlist.get(i).getMcount());
			} else if ((washlist.get(i).getId() != null && washlist.get(i)
					.getSkuid() == null)
					|| (washlist.get(i).getId() == null && washlist.get(i)
							.getSkuid() == null)) {
				// 分类洗护
				params.put("server[" + washlist.get(i).getId() + "]", ""
						+ washlist.get(i).getMcount());
			}
		}
		// The dialog is closed on both success and failure, so the loading indicator does not stay
		// up.
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_BASKET, params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Dialog.close();
						parseJson(content);

					};

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Dialog.close();
						Tools.mToast(getApplicationContext(), "失败");
					}
				});
	}

	/**
	 * Parses the basket reply in four separate try blocks (times, addresses, clothes with periods,
	 * coupons), so a JSONException in one section skips only that section.
	 */
	protected void parseJson(String content) {

		// A fresh list on each parse; the adapter built below and initwashagain share this
		// instance.
		basketcloths = new ArrayList<BasketCloth>();
		try {
			JSONObject obj = new JSONObject(content);
			JSONObject data = obj.getJSONObject("data");
			balance = data.optString("balance");
			tv_balance.setText("余额: ¥" + balance);// 余额

			JSONArray datelist = data.getJSONArray("dateList");

			TypeToken<List<BasketTime>> typeToken = new TypeToken<List<BasketTime>>() {
			};
			Type type = typeToken.getType();
			Gson gson = new Gson();
			// Gson maps each dateList element to a BasketTime with fields k and v.
			timelist = gson.fromJson(datelist.toString(), type);
			if (timelist != null) {
				// Characters 3–4 of the first entry's v are read as a day of month; when they
				// equal today, slots that have already started are dropped. Example: at 10:00 only
				// 14:00~18:00 and 18:00~21:00 remain.
				String day = timelist.get(0).v;
				Calendar calendar = Calendar.getInstance();
				int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
				int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
				if (Integer.parseInt(day.substring(3, 5)) == currentDay) {
					// The check currentHour > 0 leaves hour 0 to the final else, which, like hours
					// from 18 on, offers all three slots.
					if (currentHour > 0 && currentHour < 9) {
						hours = new String[] { "09:00~14:00", "14:00~18:00",
								"18:00~21:00" };
					} else if (currentHour >= 9 && currentHour < 14) {
						hours = new String[] { "14:00~18:00", "18:00~21:00" };
					} else if (currentHour >= 14 && currentHour < 18) {
						hours = new String[] { "18:00~21:00" };
					} else {
						hours = new String[] { "09:00~14:00", "14:00~18:00",
								"18:00~21:00" };
					}
				} else {
					final int dayd = Integer.parseInt(day.substring(3, 5));
					System.out.println(dayd);
					hours = new String[] { "09:00~14:00", "14:00~18:00",
							"18:00~21:00" };
				}
				// A label is the first five characters of k followed by v, the same form
				// selecttime rebuilds.
				dateStrings = new String[timelist.size()];
				for (int i = 0; i < timelist.size(); i++) {
					String k = timelist.get(i).k;
					String str = k.substring(0, 5);
					dateStrings[i] = str + timelist.get(i).v;
				}
				// 设置时间默认为最近时间
				orderTimeTv.setText(dateStrings[0] + "  " + hours[0]);
				// Defaults to the earliest date and first slot, so an order can be sent without
				// opening the picker; "09:00~14:00" gives startTime "09:00" and endTime "14:00".
				startTime = hours[0].split("~")[0];
				endTime = hours[0].split("~")[1];
				// The label must be at least ten characters long, or substring throws and the
				// catch below ends this section.
				orderDate = dateStrings[0].substring(0, 10);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			JSONObject obj = new JSONObject(content);
			JSONObject data = obj.getJSONObject("data");
			// getJSONObject throws when either address is absent or not an object, so a missing
			// getAddr skips both Fshow and Lshow and leaves the cards as laid out.
			JSONObject getAddr = data.getJSONObject("getAddr");
			JSONObject sendAddr = data.getJSONObject("sendAddr");
			// Fshow runs before Lshow; both set the same ll_address and but_new_address, so the
			// delivery address decides their final visibility.
			Fshow(getAddr);
			Lshow(sendAddr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			JSONObject obj = new JSONObject(content);
			JSONObject data = obj.getJSONObject("data");
			JSONObject clothes_list = data.getJSONObject("clothes_list");
			// Each value in clothes_list becomes one BasketCloth, in the order keys() returns
			// them.
			Iterator<String> it = clothes_list.keys();
			while (it.hasNext()) { // 遍历JSONObject
				String key = it.next();
				JSONObject currentItem = clothes_list.getJSONObject(key);
				basket = new BasketCloth();
				basket.setCategory_id(currentItem.optString("category_id"));
				basket.setDescription(currentItem.optString("description")); // 衣服的描述
				basket.setName(currentItem.optString("name"));// 衣服名称
				basket.setNumber(currentItem.optString("number")); // 衣服数量
				basket.setService_id(currentItem.optString("service_id")); // 服务的ID
				basket.setServermoney(currentItem.optString("servermoney"));// 金额
				basket.setSkuId(currentItem.optString("skuId"));

				basketcloths.add(basket);
			}
			basketcolthadapter = new BasketColthAdapter(
					PlaceOrderActivity.this, basketcloths);
			order_detailId.setAdapter(basketcolthadapter);

			// The same server totals seed all three price pairs; only totalprice and freight are
			// later replaced by coupon results.
			totalprice = data.optString("totalPrice");// 总金额
			freight = data.optString("freight");// 运费
			youhuifreight = freight;
			youhuiprice = totalprice;
			yunfeiYH = freight;
			hejiYH = totalprice;
			// parseInt needs whole numbers: "58" and "10" show ¥68, while "58.5" throws
			// NumberFormatException, which is not a JSONException.
			int total = Integer.parseInt(totalprice);
			int yunf = Integer.parseInt(freight);
			order_allMoneyId.setText("¥" + (total + yunf));
			order_allCountId.setText("衣单详情(共" + basketcloths.size() + "件)");// 衣篮内的衣服数量
			order_freight.setText("¥" + freight);
			//拆分订单
			JSONObject typeObj = data
					.getJSONObject("period_list");
			// Each key of period_list is a delivery period id sent to the server, and its value is
			// the label; more than one period shows the split choice with split preselected.
			Iterator<String> zqIT = typeObj.keys();
			names = new ArrayList<String>();// 在拆分的描述
			keys = new ArrayList<String>();// 传给后台的key
			while (zqIT.hasNext()) { // 遍历JSONObject
				String key = zqIT.next();
				keys.add(key);
				String name = typeObj.getString(key);
				names.add(name);

			}
			// With one period or none there is nothing to split, so is_split is "2" and the choice
			// is hidden.
			if(keys.size()>1){
				is_split="1";
				Chai.setChecked(true);
				isChai.setVisibility(View.VISIBLE);
			}else {
				is_split="2";
				isChai.setVisibility(View.GONE);
			}
			// The adapter gets both parallel lists to list each period under the split option.
			chaiAdapter=new ChaifenAdapter(PlaceOrderActivity.this, names, keys);
			lv_zhouqi.setAdapter(chaiAdapter);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			JSONObject obj = new JSONObject(content);
			JSONObject data = obj.getJSONObject("data");
			JSONArray couponjson = data.getJSONArray("coupon");
			TypeToken<List<Coupon>> typeToken = new TypeToken<List<Coupon>>() {
			};
			coupon = MainApplication.getGson().fromJson(couponjson.toString(),
					typeToken.getType());
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < coupon.size(); i++) {
				list.add(coupon.get(i).getText());
			}
			// The manual-entry option always comes last, after one entry per coupon; two coupons
			// give a three-item array.
			list.add("手动输入");
			couponarr = list.toArray(new String[list.size()]);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Shows the delivery address and keeps its addressid as sendAddrid; a null object shows the
	 * new-address button. The detail line is address followed directly by detail_address.
	 */
	private void Lshow(JSONObject sendAddr) {
		if (sendAddr == null) {
			ll_address.setVisibility(View.GONE);
			but_new_address.setVisibility(View.VISIBLE);
		} else {
			ll_address.setVisibility(View.VISIBLE);
			but_new_address.setVisibility(View.GONE);
			// getString throws on the first missing key; laddress or sendAddrid, if set before
			// that key, keep their new values.
			try {
				String lname = sendAddr.getString("name");
				String lmobile = sendAddr.getString("mobile");
				laddress = sendAddr.getString("address");
				sendAddrid = sendAddr.getString("addressid");
				String detail_address = sendAddr.getString("detail_address");
				Lname.setText(lname);
				Lmobile.setText(lmobile);
				Ldetail.setText(laddress + detail_address);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Same steps for the pickup card: fills Fname, Fmobile and Fdetail, and getAddrid, which
	 * goToPay sends.
	 */
	private void Fshow(JSONObject getAddr) {
		if (getAddr == null) {
			ll_address.setVisibility(View.GONE);
			but_new_address.setVisibility(View.VISIBLE);
		} else {
			ll_address.setVisibility(View.VISIBLE);
			but_new_address.setVisibility(View.GONE);
			try {
				String fname = getAddr.getString("name");
				String fmobile = getAddr.getString("mobile");
				faddress = getAddr.getString("address");
				getAddrid = getAddr.getString("addressid");
				String detail_address = getAddr.getString("detail_address");
				Fname.setText(fname);
				Fmobile.setText(fmobile);
				Fdetail.setText(faddress + detail_address);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Parses both strings with the given pattern and returns 1, -1 or 0 by comparing their
	 * instants. With "HH:mm", "14:00" against "09:00" returns 1; a parse failure also returns 0,
	 * the same as equal.
	 */
	@SuppressLint("SimpleDateFormat")
	private int compare_date(String DATE1, String DATE2, String format) {

		DateFormat df = new SimpleDateFormat(format);
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Dispatches each control registered in listener by its view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_timeId:// 时间选择
			selecttime();// 选择时间对话框
			break;
		case R.id.order_userAdressId:// 发件地址
			selAddress();
			break;
		case R.id.order_song_userAdressId:// 收件地址
			selsenAddress();
			break;
		case R.id.but_new_address:// 添加地址
			Tools.mToast(getApplicationContext(), "添加地址");
			// onActivityResult branches on the result code SelActivity sets, not on request code
			// 3.
			Intent intent = new Intent(this, SelActivity.class);
			intent.putExtra("info", "4");
			startActivityForResult(intent, 3);
			break;
		case R.id.btn_clearAll:// 清空衣篮
			new AlertDialog.Builder(this)
					.setTitle("温馨提示")
					.setMessage("确认清空衣篮吗?")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Empties the shared list and the shown basket, then, through
									// qingkong, resets every item count before returning to
									// MainActivity and closing this screen.
									DailyWashActivity.washlist.clear();
									if(basketcloths!=null){
										basketcloths.clear();	
									}
									
									qingkong();
									Intent qingk = new Intent(
											PlaceOrderActivity.this,
											MainActivity.class);
									startActivity(qingk);
									finish();
								}

							}).create().show();

			break;
		case R.id.selectcoupon: // 选择优惠券
			SelCoupon();
			break;
		case R.id.use_coupon: // 使用优惠券
			// The trimmed text becomes couponNum at once, before the server has checked it.
			couponNum = tv_Coupon.getText().toString().trim();
			UseCoupon(couponNum);
			break;
		case R.id.rb_zaixian:// 在线支付
			pay = "1";
			payType = null;
			// The coupon section may have been hidden by an earlier balance choice, so it is shown
			// again.
			if (!ll_mycoupon.isShown()) {
				ll_mycoupon.setVisibility(View.VISIBLE);
			}
			rb_zaixian.setChecked(true);
			rb_yve.setChecked(false);
			rb_xianjin.setChecked(false);
			// For online and cash payment, a code typed but not applied yet is read from the text
			// box. totalprice and freight then hold the values the last successful coupon check
			// returned.
			if (couponNum.equals("")) {
				couponNum = tv_Coupon.getText().toString().trim();
			}
			// With a code set, the total is totalprice + freight; after a check returning payMoney
			// 50 and freight 0 this shows ¥50.
			if (couponNum.length() > 0) {
				order_freight.setText("¥" + freight);
				int tot = Integer.parseInt(totalprice);
				int yun = Integer.parseInt(freight);
				int hejijia = tot + yun;
				order_allMoneyId.setText("¥" + hejijia);
			}
			break;
		case R.id.rb_xianjin:// 现金支付
			pay = "2";
			payType = null;
			if (!ll_mycoupon.isShown()) {
				ll_mycoupon.setVisibility(View.VISIBLE);
			}
			rb_xianjin.setChecked(true);
			rb_yve.setChecked(false);
			rb_zaixian.setChecked(false);
			// Same coupon handling as online payment; only pay differs.
			if (couponNum.equals("")) {
				couponNum = tv_Coupon.getText().toString().trim();
			}
			if (couponNum.length() > 0) {
				order_freight.setText("¥" + freight);
				int total = Integer.parseInt(totalprice);
				int yunf = Integer.parseInt(freight);
				int hejia = total + yunf;
				order_allMoneyId.setText("¥" + hejia);
			}
			break;
		case R.id.rb_yve:// 余额支付
			// Balance payment keeps pay "1" and marks itself with payType "3". It hides the coupon
			// section and shows the pre-coupon totals: hejiYH 58 and yunfeiYH 10 give ¥68.
			pay = "1";
			payType = "3";
			ll_mycoupon.setVisibility(View.GONE);
			rb_yve.setChecked(true);
			rb_xianjin.setChecked(false);
			rb_zaixian.setChecked(false);
			int tott = Integer.parseInt(hejiYH);
			int yunn = Integer.parseInt(yunfeiYH);
			int hejj = tott + yunn;
			order_freight.setText("¥" + yunfeiYH);
			order_allMoneyId.setText("¥" + hejj);
			// couponNum is kept, so switching back to online or cash shows the coupon price again;
			// goToPay leaves it out while payType is "3".
			if (couponNum.length() > 3) {
				Tools.mToast(getApplicationContext(), "亲，余额支付不能使用优惠券哦！");
			}
			break;
		case R.id.unChai:// 不拆分
			// Only taps change is_split here; parseJson and initwashagain set its default from the
			// period count.
			is_split="2";
			break;
		case R.id.chai:// 拆分
			is_split="1";
			break;
		case R.id.order_dileverway1Id:// 提示
			Dialog.showmess(
					this,
					"1.不拆分订单，等待所有衣物洗护完成后一并送回(用户选择该送回方式即视为同意所有订单包裹洗护处理完毕一起上门送回)\n \n2.拆分订单（建议）先洗完，先送回(用户选择该送还方式即视为把订单拆分为多个包裹，分批上门送还直至全部完成)\n ");
			break;
		case R.id.order_submitId:// 提交订单
			if (payType != null && payType.equals("3")) {
				// The total before any coupon, goods and freight, is compared with the balance. An
				// empty balance makes parseDouble throw.
				Double heji = Double.parseDouble(hejiYH) + Double.parseDouble(yunfeiYH);
				Double yve = Double.parseDouble(balance);
				// Equal amounts pass: a total of 68.0 with balance 68.0 goes on to goToPay.
				if (heji <= yve) {
					goToPay();
				} else {
					Tools.mToast(getApplicationContext(), "余额不足，请充值或选择其他支付方式");
				}
			} else {
				goToPay();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets every item count to zero in DailyWashActivity's jvjfWashList and in categories 7, 9 and
	 * 13 of dailylaunderinfo; the category lists are reset only when that data is loaded.
	 */
	public static void qingkong() {
		for (int i = 0; i < DailyWashActivity.jvjfWashList.size(); i++) {
			DailyWashActivity.jvjfWashList.get(i).setMcount(0);
		}
		if(DailyWashActivity.dailylaunderinfo.data!=null){
			for (int i = 0; i < DailyWashActivity.dailylaunderinfo.data.list.category_7
					.size(); i++) {
				DailyWashActivity.dailylaunderinfo.data.list.category_7.get(i)
						.setMcount(0);
			}
			for (int i = 0; i < DailyWashActivity.dailylaunderinfo.data.list.category_9
					.size(); i++) {
				DailyWashActivity.dailylaunderinfo.data.list.category_9.get(i)
						.setMcount(0);
			}
			for (int i = 0; i < DailyWashActivity.dailylaunderinfo.data.list.category_13
					.size(); i++) {
				DailyWashActivity.dailylaunderinfo.data.list.category_13.get(i)
						.setMcount(0);
			}
		}
		
	}

	/**
	 * Checks a typed code against the pre-coupon price and freight. Code 500 with public "1"
	 * applies it here; public "2" opens MyCoupon with request code 11 and the current prices; any
	 * other code shows the server's info.
	 */
	private void UseCoupon(final String coupon) {
		RequestParams params = new RequestParams();
		params.put("couponNum", coupon);
		params.put("money", youhuiprice);
		params.put("freight", youhuifreight);
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_COUPONCHECKEX,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject json = new JSONObject(content);
							int code = json.optInt("code");
							String info = json.optString("info");
							if (code == 500) {
								String gongm = json.optString("public");
								if (gongm.equals("1")) {
									// payMoney replaces totalprice and freight is replaced too, so
									// the online and cash totals include the discount; payMoney 48
									// and freight 10 show ¥58.
									freight = json.optString("freight");
									totalprice = json.optString("payMoney");
									deu = json.optString("deduction");
									tv_yhjine.setText("减¥" + deu);
									int total = Integer.parseInt(totalprice);
									int yunf = Integer.parseInt(freight);
									int hiji = total + yunf;
									order_allMoneyId.setText("¥" + hiji);
									order_freight.setText("¥" + freight);
									// Once a coupon is applied, the picker, the button and the box
									// are locked; setKeyListener(null) stops typing, so the code
									// can't change for this order.
									selectcoupon.setClickable(false);
									use_coupon.setBackgroundColor(0xffdadada);
									use_coupon.setClickable(false);
									tv_Coupon.setBackgroundColor(0xffdadada);
									tv_Coupon.setClickable(false);
									tv_Coupon.setKeyListener(null);
									return;
								} else if (gongm.equals("2")) {
									Intent intent = new Intent(
											PlaceOrderActivity.this,
											MyCoupon.class);
									intent.putExtra("yunfei", freight);// 运费
									intent.putExtra("jiage", totalprice);// 价格
									intent.putExtra("coupon", coupon);// 假如填入优惠卷
									startActivityForResult(intent, 11);
								}
							} else {
								Tools.mToast(getApplicationContext(), info);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Opens MyCoupon with the pre-coupon freight and price; onActivityResult applies a coupon that
	 * comes back with result code 202.
	 */
	private void SelCoupon() {
		Intent intent = new Intent(this, MyCoupon.class);
		intent.putExtra("yunfei", youhuifreight);// 运费
		intent.putExtra("jiage", youhuiprice);// 价格
		startActivityForResult(intent, 10);
	}

	/**
	 * Picks the pickup address with info "1"; onActivityResult reads the choice by result code,
	 * not by request code 200.
	 */
	private void selAddress() {
		Intent intent = new Intent(this, SelActivity.class);
		intent.putExtra("info", "1");
		startActivityForResult(intent, 200);
	}

	/**
	 * Picks the delivery address with info "2"; the reply is read by result code as well.
	 */
	private void selsenAddress() {
		Intent intent = new Intent(this, SelActivity.class);
		intent.putExtra("info", "2");
		startActivityForResult(intent, 201);
	}

	/**
	 * Builds a bottom popup with a date wheel and a slot wheel. Each wheel change recomputes the
	 * choice, clamps both indexes and writes the text, startTime, endTime and orderDate; OK only
	 * dismisses.
	 */
	private void selecttime() {// 选择时间的PopupWindow
		// Without a loaded basket there are no dates to offer.
		if (timelist == null) {
			return;
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.menu_select_time, null);
		selectTimeMenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		selectTimeMenu.setAnimationStyle(R.style.AnimBottom);
		selectTimeMenu.setOutsideTouchable(true);
		selectTimeMenu.setFocusable(true);
		// The background drawable, together with the focusable and outside-touchable flags, lets
		// outside touches and the back key dismiss the popup.
		selectTimeMenu.setBackgroundDrawable(new BitmapDrawable());
		// This call replaces the AnimBottom style set above.
		selectTimeMenu.setAnimationStyle(R.style.mypopwindow_anim_style);
		selectTimeMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		date = (WheelView) view.findViewById(R.id.date);
		hour = (WheelView) view.findViewById(R.id.time);
		final TextView tv_takeTime = (TextView) view.findViewById(R.id.tv_takeTime);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTimeMenu.dismiss();
			}
		});
		// Labels are rebuilt from timelist the same way as in parseJson.
		dateStrings = new String[timelist.size()];
		for (int i = 0; i < timelist.size(); i++) {
			String str = timelist.get(i).k.substring(0, 5);

			dateStrings[i] = str + timelist.get(i).v;
		}
		// Every caller passes 1024, the value configureTextView treats as "no highlight".
		date.setViewAdapter(new DateArrayAdapter(this, dateStrings,
				1024));
		date.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				currentDateSelectIndex = date.getCurrentItem();
				// 取得日期的day，判断是否是当天计算出能选择的时间段
				String day = dateStrings[newValue];
				System.out.println("day:" + day);

				int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
				int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
				System.out.println("currentHour:" + currentHour);
				// Characters 8–9 of the label are characters 3–4 of v, after the five taken from
				// k, so this is parseJson's same-day test, using the day and hour captured in
				// onCreate.
				if (Integer.parseInt(day.substring(8, 10)) == currentDay) {
					if (currentHour > 0 && currentHour < 9) {
						hours = new String[] { "09:00~14:00", "14:00~18:00",
								"18:00~21:00" };
						hour.setViewAdapter(new DateArrayAdapter(
								PlaceOrderActivity.this, hours, 1024));
					} else if (currentHour >= 9 && currentHour < 14) {
						hours = new String[] { "14:00~18:00", "18:00~21:00" };
						hour.setViewAdapter(new DateArrayAdapter(
								PlaceOrderActivity.this, hours, 1024));
					} else if (currentHour >= 14 && currentHour < 18) {
						hours = new String[] { "18:00~21:00" };
						hour.setViewAdapter(new DateArrayAdapter(
								PlaceOrderActivity.this, hours, 1024));
					} else {
						// After 18:00 or at hour 0 on the same day the slot wheel is emptied,
						// while hours keeps its previous array for the text update below.
						hour.setViewAdapter(new DateArrayAdapter(
								PlaceOrderActivity.this, new String[] {}, 1024));
					}
				} else {
					hours = new String[] { "09:00~14:00", "14:00~18:00",
							"18:00~21:00" };
					hour.setViewAdapter(new DateArrayAdapter(
							PlaceOrderActivity.this, hours, 1024));
				}

				// 设置完后重新计算取衣时间
				try {
					// A new slot list can be shorter than the old choice: with slot 2 chosen,
					// switching to today at 10:00 leaves two slots, so the index resets to 0 and
					// the text shows 14:00~18:00.
					int dateIndex = date.getCurrentItem();
					if (dateIndex >= dateStrings.length) {
						dateIndex = 0;
						date.setCurrentItem(0);
					}
					int hourIndex = hour.getCurrentItem();
					if (hourIndex >= hours.length) {

						hourIndex = 0;
						hour.setCurrentItem(0);

					}
					// Any exception in this block, such as indexing an empty array, is swallowed
					// and leaves the previous choice in place.
					String str = dateStrings[dateIndex] + "  "
							+ hours[hourIndex];
					tv_takeTime.setText(str);
					orderTimeTv.setText(str);
					startTime = hours[hourIndex].split("~")[0];
					endTime = hours[hourIndex].split("~")[1];
					orderDate = dateStrings[dateIndex].substring(0, 10);
				} catch (Exception e) {
				}
			}
		});
		// The slot wheel starts with the hours from parseJson until the date wheel moves.
		hour.setViewAdapter(new DateArrayAdapter(this, hours, 1024));
		hour.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				currentTimeSelextIndex = hour.getCurrentItem();
				// 设置完后重新计算取衣时间
				try {
					// Same recomputation as the date listener, without rebuilding the slot list.
					int dateIndex = date.getCurrentItem();
					if (dateIndex >= dateStrings.length) {
						dateIndex = 0;
						date.setCurrentItem(0);
					}
					int hourIndex = hour.getCurrentItem();
					if (hourIndex >= hours.length) {

						hourIndex = 0;
						hour.setCurrentItem(0);

					}
					String str = dateStrings[dateIndex] + "  "
							+ hours[hourIndex];
					tv_takeTime.setText(str);
					orderTimeTv.setText(str);
					startTime = hours[hourIndex].split("~")[0];
					endTime = hours[hourIndex].split("~")[1];
					orderDate = dateStrings[dateIndex].substring(0, 10);
				} catch (Exception e) {
				}
			}
		});
		selectTimeMenu.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@SuppressLint("NewApi")
	public void goToPay() {// 提交订单
		// Requires that the time text and pickup detail no longer show their placeholders. It
		// rebuilds the server[...] parameters, adds time, addresses, payment and split flag, and
		// posts the order.
		if (orderTimeTv.getText().toString().trim().equals("选择取衣时间")) {
			Tools.mToast(getApplicationContext(), "请选择取衣时间");
		} else if (Fdetail.getText().toString().trim().equals("选择地址")) {// 选择取衣地址
			Tools.mToast(getApplicationContext(), "请选择取衣地址");

		} else {
			if (!Fdetail.getText().toString().trim().equals("选择地址")) {
				RequestParams params = new RequestParams();
				// Same keys as the basket load, so the order matches the priced basket.
				for (int i = 0; i < washlist.size(); i++) {
					if (washlist.get(i).getSkuid() != null
							&& !washlist.get(i).equals("")) {

						params.put(
								"server[" + washlist.get(i).getId() + "_"
										+ washlist.get(i).getSkuid() + "]", ""
										+ washlist.get(i).getMcount());
					} else {
						params.put("server[" + washlist.get(i).getId() + "]",
								"" + washlist.get(i).getMcount());
					}
				}
				// Balance payment sends payType and no coupon; online and cash send couponNum,
				// which may be "".
				if (payType != null && payType.equals("3")) {
					params.put("payType", payType);
				} else {
					params.put("couponNum", couponNum);
				}

				params.put("orderDate", orderDate);
				// timeStr joins the two slot ends with a hyphen, e.g. "14:00-18:00".
				params.put("timeStr", startTime + "-" + endTime);
				params.put("getAddrid", getAddrid);
				params.put("sendAddrid", sendAddrid);
				params.put("pay", pay);
				params.put("is_split", is_split);//拆不拆
				MainApplication.getAsyncHttpClient().post(UrlConfig.URL_ORDER,
						params, new AsyncHttpResponseHandler() {
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);

								try {
									JSONObject jsondata = new JSONObject(
											content);
									String info = jsondata.optString("info");
									int code = jsondata.optInt("code");
									
									// Code 310 means the order was created; the pay value in the
									// reply, not the local one, picks the next screen.
									if (code == 310) {
										String orderid = jsondata
												.getString("orderid");
										
										String pay=jsondata.getString("pay");
										if(pay.equals("1") && payType==null){ //在线支付
											Intent intent = new Intent(
													getApplicationContext(),
													PaytypeActivity.class);
											// The sum is the post-coupon totalprice plus freight
											// as whole numbers: 48 + 10 sends "58".
											intent.putExtra("sum", "" + (Integer.parseInt(totalprice) + Integer.parseInt(freight)));
											intent.putExtra("orderid", orderid);
											intent.putExtra("pay", pay);
											startActivity(intent);
											finish();
										}else if(pay.equals("2")){//现金支付
											Intent intent = new Intent(
													getApplicationContext(),
													SubmitFinishActivity.class);
											intent.putExtra("orderid", orderid);
											intent.putExtra("info", "现金支付");
											startActivity(intent);
											finish();
										}else if(pay.equals("1") && payType.equals("3")){
											yverzhifu(orderid);
											
										}
									} else {
										Tools.mToast(getApplicationContext(),
												info);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							};

							@Override
							public void onFailure(Throwable error,
									String content) {

								super.onFailure(error, content);
							}
						});
			} else {
				Tools.mToast(getApplicationContext(), "请选择送衣地址");
			}

		}
	}

	/**
	 * Pays a created order from the balance and shows the server's info whatever code the reply
	 * carries. It then opens SubmitFinishActivity with the order id, pay and hejiYH as sum, and
	 * leaves this activity open.
	 */
	public void yverzhifu(final String orderid) {
		RequestParams params = new RequestParams();
		params.put("orderid", orderid);
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_YEZFORDER,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject json = new JSONObject(content);
							String info = json.optString("info");
							Tools.mToast(getApplicationContext(), info);
							Intent intent = new Intent(
									PlaceOrderActivity.this,
									SubmitFinishActivity.class);
							intent.putExtra("orderid", orderid);
							intent.putExtra("pay", pay);
							intent.putExtra("sum", hejiYH);
							startActivity(intent);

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
	 * Branches are keyed by resultCode, not requestCode: 200 sets the pickup address, 201 sets the
	 * delivery address, 203 sets both, and 202 applies a coupon.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// 修改地址返回刷新
		if (resultCode == 200) {
			// Each address branch reads an Addressbean from the addressitem extra and refreshes a
			// card and the id that goToPay sends.
			Bundle accptdata = data.getExtras();
			Addressbean address = (Addressbean) accptdata.get("addressitem");

			Fname.setText(address.getName());
			Fmobile.setText(address.getMobile());
			Fdetail.setText(address.getAddress() + address.getDetail_address());
			getAddrid = address.getAddressid();
		}

		if (resultCode == 201) {
			Bundle accptdata = data.getExtras();
			Addressbean address = (Addressbean) accptdata.get("addressitem");
			Lname.setText(address.getName());
			Lmobile.setText(address.getMobile());
			Ldetail.setText(address.getAddress() + address.getDetail_address());
			sendAddrid = address.getAddressid();
		}
		if (resultCode == 203) {// 取衣、送衣地址同时更新
			// 203 also shows the address block and hides the new-address button, with one address
			// used for both pickup and delivery.
			ll_address.setVisibility(View.VISIBLE);
			but_new_address.setVisibility(View.GONE);
			Bundle accptdata = data.getExtras();
			Addressbean address = (Addressbean) accptdata.get("addressitem");
			Fname.setText(address.getName());
			Fmobile.setText(address.getMobile());
			Fdetail.setText(address.getAddress() + address.getDetail_address());
			Lname.setText(address.getName());
			Lmobile.setText(address.getMobile());
			Ldetail.setText(address.getAddress() + address.getDetail_address());
			getAddrid = address.getAddressid();
			sendAddrid = address.getAddressid();
		}
		if (resultCode == 202) {// 选择优惠券
			Bundle accptdata = data.getExtras();
			CouponInfo.Data datacoupon = (CouponInfo.Data) accptdata
					.get("datacoupon");
			RequestParams params = new RequestParams();
			// couponNum is set before the reply arrives, and whatever code comes back leaves it
			// set.
			couponquan = datacoupon.coupon_num;
			couponNum = datacoupon.coupon_num;
			params.put("couponNum", datacoupon.coupon_num);
			// Priced against the pre-coupon values, as in UseCoupon.
			params.put("money", youhuiprice);
			params.put("freight", youhuifreight);
			MainApplication.getAsyncHttpClient().post(UrlConfig.URL_COUPONCHECKEX,
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								JSONObject json = new JSONObject(content);
								int code = json.optInt("code");
								String info = json.optString("info");

								if (code == 500) {
									deu = json.optString("deduction");
									freight = json.optString("freight");
									totalprice = json.optString("payMoney");

									tv_yhjine.setText("减¥" + deu);
									order_allMoneyId.setText("¥" + (Integer.parseInt(totalprice) + Integer.parseInt(freight)));
									order_freight.setText("¥" + freight);
									// This branch locks the button and box but not selectcoupon,
									// so another coupon can still be picked.
									use_coupon.setBackgroundColor(0xffdadada);
									use_coupon.setClickable(false);
									tv_Coupon.setBackgroundColor(0xffdadada);
									tv_Coupon.setClickable(false);
									tv_Coupon.setKeyListener(null);
								} else {
									Tools.mToast(getApplicationContext(), info);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		}
	}

	// time adapter
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Every item gets size 20 and grey text; current is the index meant for highlighting.
		 */
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(20);
			setTextColor(0xff848484);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// Every caller passes 1024, so this branch is skipped; if it ran, it would set the
			// same grey the constructor sets.
			if (currentValue != 1024) {
				if (currentItem == currentValue) {

					view.setTextColor(0xff848484);
				}
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The index is recorded before super builds the view, so configureTextView can compare
			// it with currentValue.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	// 按缓存的衣服数据重新加载衣篮
	public static void initwashagain() {
		// Reloads the basket from DailyWashActivity.washlist, repeating parseJson's period,
		// clothes and totals handling on the static views. An instance must have run onCreate and
		// parseJson, since this clears basketcloths and casts context to PlaceOrderActivity.
		RequestParams params = new RequestParams();
		washlist = DailyWashActivity.washlist;

		for (int i = 0; i < washlist.size(); i++) {
			// Keys match getdeta: server[id_skuid] with a skuid, else server[id].
			if (washlist.get(i).getSkuid() != null
					&& !washlist.get(i).equals("")) {
				// 普通洗护产品或改衣
				params.put(
						"server[" + washlist.get(i).getId() + "_"
								+ washlist.get(i).getSkuid() + "]", ""
								+ washlist.get(i).getMcount());
			} else {
				// 分类洗护
				params.put("server[" + washlist.get(i).getId() + "]", ""
						+ washlist.get(i).getMcount());
			}
		}
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_BASKET, params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// The shared list is emptied in place; the adapter built below wraps the
						// same instance.
						basketcloths.clear();
						if (washlist.size() < 1) {
							washlist.clear();
						}
						try {
							JSONObject obj = new JSONObject(content);
							JSONObject data = obj.getJSONObject("data");
							JSONObject clothes_list = data
									.getJSONObject("clothes_list");
							Iterator<String> it = clothes_list.keys();
							//拆分
							JSONObject typeObj = data
									.getJSONObject("period_list");
							// Periods are read before the clothes here, the reverse of parseJson;
							// the split default follows the same rule.
							Iterator<String> zqIT = typeObj.keys();
							names = new ArrayList<String>();// 在拆分的描述
							keys = new ArrayList<String>();// 传给后台的key
							while (zqIT.hasNext()) { // 遍历JSONObject
								String key = zqIT.next();
								keys.add(key);
								String name = typeObj.getString(key);
								names.add(name);
							}
							if(keys.size()>1){
								is_split="1";
								Chai.setChecked(true);
								isChai.setVisibility(View.VISIBLE);
							}else{
								is_split="2";
								isChai.setVisibility(View.GONE);
							}
							chaiAdapter=new ChaifenAdapter((PlaceOrderActivity) context, names, keys);
							lv_zhouqi.setAdapter(chaiAdapter);
						
							while (it.hasNext()) { // 遍历JSONObject
								String keykey = it.next();
								JSONObject currentItem = clothes_list
										.getJSONObject(keykey);
								basket = new BasketCloth();
								basket.setCategory_id(currentItem
										.optString("category_id"));
								basket.setDescription(currentItem
										.optString("description")); // 衣服的描述
								basket.setName(currentItem.optString("name"));// 衣服名称
								basket.setNumber(currentItem
										.optString("number")); // 衣服数量
								basket.setService_id(currentItem
										.optString("service_id")); // 服务的ID
								basket.setServermoney(currentItem
										.optString("servermoney"));// 金额
								basket.setSkuId(currentItem.optString("skuId"));
								// When DailyWashActivity.washlist is empty, each item clears the
								// list instead of being added, so the count shows 0.
								if (DailyWashActivity.washlist.size() > 0) {
									basketcloths.add(basket);
								} else {
									basketcloths.clear();
								}
							}
							basketcolthadapter = new BasketColthAdapter(
									context, basketcloths);
							order_detailId.setAdapter(basketcolthadapter);

							// All pre-coupon values take the new totals, while totalprice and
							// freight change only if a coupon is re-checked below.
							yunfeiYH = data.optString("freight");
							hejiYH = data.optString("totalPrice");
							youhuiprice = hejiYH;
							youhuifreight = yunfeiYH;
							order_freight.setText("¥" + yunfeiYH);
							int total = Integer.parseInt(hejiYH);
							int yunf = Integer.parseInt(yunfeiYH);
							order_allMoneyId.setText("¥" + (total + yunf));
							order_allCountId.setText("衣单详情(共"
									+ basketcloths.size() + "件)");// 衣篮内的衣服数量
							// A code longer than three characters is re-priced against the new
							// totals; shorter codes, "" included, are not.
							if (couponNum.length() > 3) {
								changepricecoupon(yunfeiYH, hejiYH);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * Re-checks couponNum against the given freight and total. On code 500 it updates deu,
	 * freight, totalprice and the price views and locks the coupon inputs; otherwise it shows info
	 * through the stored context.
	 */
	public static void changepricecoupon(String yunfeiYH, String hejiYH) {
		RequestParams params = new RequestParams();
		params.put("couponNum", couponNum);
		params.put("money", hejiYH);
		params.put("freight", yunfeiYH);

		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_COUPONCHECKEX,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						try {
							JSONObject json = new JSONObject(content);
							int code = json.optInt("code");
							String info = json.optString("info");

							if (code == 500) {
								deu = json.optString("deduction");
								freight = json.optString("freight");
								totalprice = json.optString("payMoney");

								tv_yhjine.setText("减¥" + deu);
								// payMoney 40 with freight 0 shows ¥40.
								order_allMoneyId.setText("¥" + (Integer.parseInt(totalprice) + Integer.parseInt(freight)));
								order_freight.setText("¥" + freight);
								use_coupon.setBackgroundColor(0xffdadada);
								use_coupon.setClickable(false);
								tv_Coupon.setBackgroundColor(0xffdadada);
								tv_Coupon.setClickable(false);
								tv_Coupon.setKeyListener(null);
							} else {
								Tools.mToast(context, info);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
