/*
 * Shows one luxury-care product's detail fetched from the server, lets the user pick one option
 * per attribute group to resolve a SKU, and keeps a per-product selection list in step with the
 * shared DailyWashActivity.washlist. onCreate looks up views, starts the async detail request,
 * then fills LuxuryList from washlist entries with this product's id and binds it to the list
 * view. When the response arrives, each attribute group becomes a row of radio buttons whose
 * clicks resolve a SKU and set wi. The plus and minus buttons change wi's count and LuxuryList.
 * The basket and order buttons replace this product's washlist entries with LuxuryList and move to
 * another screen.
 */
package com.rendanex.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.adapter.LuxurypopAdapter;
import com.rendanex.bean.LuxuryDetailInfo;
import com.rendanex.bean.LuxuryDetailInfo.Attrs;
import com.rendanex.bean.LuxuryDetailInfo.Sku;
import com.rendanex.bean.WashingInfo;
import com.rendanex.utils.FlowRadioGroup;
import com.rendanex.utils.GsonUtils;
import com.rendanex.utils.Tools;
import com.rendanex.utils.UrlConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class LuxutyDetail extends BaseActivity implements OnClickListener {
	private View parent;
	/**
	 * Shows wi's current count next to the plus and minus buttons; it is hidden whenever the count
	 * is zero.
	 */
	public static TextView luxury_numId;
	private ImageView img_imageId;
	private TextView tv_titleId, tv_price, tv_origiPrice;
	private LinearLayout ll_selt;
	public static ImageButton luxury_cutId, luxury_addNumId;
	public static TextView sel_server;
	/**
	 * id is the product id from the intent and is compared with WashingInfo.getId; come picks the
	 * screen AddBasket returns to; titlt holds the product name from the response.
	 */
	private String id, skuname, titlt,category_id,brand_id,come;
	/**
	 * Entry edited by the plus and minus buttons. It comes from washlist when the product has no
	 * attributes, otherwise from query after a SKU match.
	 */
	private WashingInfo wi;
	private RadioButton rb;
	private FlowRadioGroup rg;
	private LuxuryDetailInfo LDInfo;
	/**
	 * Last SKU whose code with dashes removed equalled the joined attr_ids of the checked buttons.
	 */
	public static LuxuryDetailInfo.Sku sku;
	private TextView tv1;
	private LinearLayout ll;
	/**
	 * Width is the display width in pixels and sizes the option buttons; hang is a group index
	 * read by Tomatching.
	 */
	private int Width, hang;
	private List<LuxuryDetailInfo.Sku> Skulist;
	private Button but_basket, lj_Orders, but_ceps_back;

	private ArrayList<Integer> wai;
	private List<Attrs> checkSku;
	private LuxurypopAdapter adapter;
	private ListView pop_list;
	public static ListView luxury_datil_listview;
	private ImageView go_detail_row;
	private PopupWindow popluxury;
	/**
	 * Entries selected for this product. The list adapter is built over it, and it is copied into
	 * washlist by AddBasket and lijiwash.
	 */
	public static List<WashingInfo> LuxuryList = new ArrayList<WashingInfo>();
	private TextView tv_detailId, text_view;
	/**
	 * Attribute groups from the response, one row of option buttons per group.
	 */
	public static List<LuxuryDetailInfo.Attr> attrwaibu;

	private List<LuxuryDetailInfo.Attrs> attrneibu;
	/**
	 * attrall and buttonlist are parallel: both are appended in the same nested loop, so attrall
	 * index i is the attribute of button i.
	 */
	private List<LuxuryDetailInfo.Attrs> attrall;
	private List<RadioButton> buttonlist;
	/**
	 * attrArray[i][j] and buttonArray[i][j] hold option j of group i; a group with no options
	 * keeps a zero-length row.
	 */
	private LuxuryDetailInfo.Attrs[][] attrArray;
	private RadioButton[][] buttonArray;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luxurydetail);
		parent = findViewById(R.id.luxury_main_view);
		findview();

		if (DailyWashActivity.washlist.size() > 0) {
			for (int i = 0; i < DailyWashActivity.washlist.size(); i++) {
				if (DailyWashActivity.washlist.get(i).getSkuid() != null) {
					LuxuryList.add(DailyWashActivity.washlist.get(i));
				}
			}
		}

		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		// getWidth is deprecated, hence the suppression on onCreate; the value is in pixels.
		Width = display.getWidth();

		Intent intent = this.getIntent();
		id = intent.getStringExtra("id");
		brand_id = intent.getStringExtra("brand_id");
		category_id = intent.getStringExtra("category_id");
		come =intent.getStringExtra("come");
		// The request is asynchronous, so LDInfo, attrwaibu, Skulist and the option buttons stay
		// null until onSuccess runs.
		initData(id);

		wai = new ArrayList<Integer>();
		// LuxuryList is reassigned to a new empty list here, after the request has started and
		// before initlastdata fills it.
		LuxuryList = new ArrayList<WashingInfo>();

		initlastdata();

	}

	/**
	 * Collects washlist entries with this product's id, shows the selected-services label when any
	 * match, drops entries with a count below 1, then binds the adapter and sizes the list.
	 */
	private void initlastdata() {
		if (DailyWashActivity.washlist != null) {
			for (int i = 0; i < DailyWashActivity.washlist.size(); i++) {
				if (DailyWashActivity.washlist.get(i).getId().equals(id)) {
					LuxuryList.add(DailyWashActivity.washlist.get(i));
					sel_server.setVisibility(View.VISIBLE);
				}
			}
			for (int i = 0; i < LuxuryList.size(); i++) {
				if (LuxuryList.get(i).getMcount() < 1) {
					LuxuryList.remove(i);
				}
			}
		}
		// The adapter is created over LuxuryList; later methods change LuxuryList and then call
		// notifyDataSetChanged and setlistviewheight.
		if (LuxuryList != null) {
			adapter = new LuxurypopAdapter(LuxutyDetail.this, LuxuryList);
			luxury_datil_listview.setAdapter(adapter);
			setlistviewheight();
		}
	}

	/**
	 * Also registers this activity as click handler for plus, minus, basket and order; the back
	 * button only finishes.
	 */
	private void findview() {
		img_imageId = (ImageView) findViewById(R.id.img_imageId);
		tv_titleId = (TextView) findViewById(R.id.tv_titleId);
		tv_price = (TextView) findViewById(R.id.tv_price);// 实价
		tv_origiPrice = (TextView) findViewById(R.id.tv_origiPrice);// 原价
		luxury_numId = (TextView) findViewById(R.id.luxury_numId);
		ll_selt = (LinearLayout) findViewById(R.id.ll_selt);
		luxury_addNumId = (ImageButton) findViewById(R.id.luxury_addNumId);
		luxury_cutId = (ImageButton) findViewById(R.id.luxury_cutId);
		go_detail_row = (ImageView) findViewById(R.id.go_detail_row);
		go_detail_row.setVisibility(View.GONE);
		tv_detailId = (TextView) findViewById(R.id.tv_detailId);
		luxury_addNumId.setOnClickListener(this);
		luxury_cutId.setOnClickListener(this);
		sel_server = (TextView) findViewById(R.id.sel_server);// 已选服务

		luxury_datil_listview = (ListView) findViewById(R.id.luxury_datil_listview);

		but_basket = (Button) findViewById(R.id.but_basket);
		lj_Orders = (Button) findViewById(R.id.lj_Orders);
		but_basket.setOnClickListener(this);
		lj_Orders.setOnClickListener(this);

		but_ceps_back = (Button) findViewById(R.id.but_ceps_back);
		but_ceps_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LuxutyDetail.this.finish();
			}
		});

	}

	/**
	 * Posts the product id; onSuccess parses the JSON into LDInfo, fills the header and builds the
	 * attribute rows; onFailure only shows a toast.
	 */
	private void initData(String id) {

		RequestParams params = new RequestParams();
		params.put("id", id);
		MainApplication.getAsyncHttpClient().post(UrlConfig.URL_LUXURYDETAIL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				LDInfo = GsonUtils.changeGsonToBean(content, LuxuryDetailInfo.class);

				String img = LDInfo.data.img;
				titlt = LDInfo.data.name;
				String minprice = LDInfo.data.minPrice;
				String maxprice = LDInfo.data.maxPrice;
				String  minorigeprice = LDInfo.data.minOriginPrice;
				String  maxorigeprice = LDInfo.data.maxOriginPrice;

				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
				MainApplication.getImageLoader().displayImage(img, img_imageId, options);
				tv_titleId.setText(titlt);
				// One price when min equals max, else a range: min "30" and max "50" give
				// "¥30~50". TextUtils.equals is also true when both are null.
				if (TextUtils.equals(minprice, maxprice)) {
					tv_price.setText("¥" + minprice);
				} else {
					tv_price.setText("¥" + minprice + "~" + maxprice);
				}

				if (TextUtils.equals(minorigeprice, maxorigeprice)) {
					tv_origiPrice.setText("原价¥" + minorigeprice );
				} else {
					tv_origiPrice.setText("原价¥" + minorigeprice + "~" + maxorigeprice);
				}
				// setFlags replaces every paint flag, so anti-aliasing is turned back on after the
				// strike-through is set.
				tv_origiPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				tv_origiPrice.getPaint().setAntiAlias(true);

				/** 存储sku信息 */
				attrwaibu = LDInfo.data.extra.attr;
				// Rows start with length zero and are replaced below for groups that have options.
				attrArray = new LuxuryDetailInfo.Attrs[attrwaibu.size()][0];
				buttonArray = new RadioButton[attrwaibu.size()][0];

				Skulist = LDInfo.data.extra.sku;
				buttonlist = new ArrayList<RadioButton>();
				attrall = new ArrayList<LuxuryDetailInfo.Attrs>();

				// With attributes the user must build a SKU; without them the count is restored
				// straight from washlist.
				if (!attrwaibu.isEmpty()) {

					for (int i = 0; i < attrwaibu.size(); i++) {
						LuxuryDetailInfo.Attrs[] attrs;// 存储属性
						RadioButton[] buttons;// 存储按钮

						attrneibu = LDInfo.data.extra.attr.get(i).list;

						// tv1, ll and rg are overwritten for each group, so addAttrGroup must run
						// before the next iteration.
						ll = new LinearLayout(LuxutyDetail.this);
						LinearLayout liner = (LinearLayout) LayoutInflater.from(LuxutyDetail.this).inflate(R.layout.luxury_new_rb, null);
						tv1 = (TextView) liner.findViewById(R.id.fuwu_name);
						rg = (FlowRadioGroup) liner.findViewById(R.id.luxury_new_rg);

						rg.setOrientation(LinearLayout.HORIZONTAL);
						rg.layout(10, 5, 10, 5);
						rg.setHorizontalGravity(2);
						rg.setVerticalGravity(2);

						ll.addView(liner);

						String category_name = attrwaibu.get(i).category_name;

						if (!attrneibu.isEmpty()) {
							attrs = new LuxuryDetailInfo.Attrs[attrneibu.size()];
							buttons = new RadioButton[attrneibu.size()];

							for (int j = 0; j < attrneibu.size(); j++) {
								final String name = attrneibu.get(j).name;
								rb = (RadioButton) LayoutInflater.from(LuxutyDetail.this).inflate(R.layout.luxury_rb, null);
								// On a 1080-pixel-wide display each option is 270 by 90 pixels.
								rb.setWidth(Width / 4);
								rb.setHeight(Width / 12 );
								rb.setGravity(Gravity.CENTER);
								rb.setText(name);
								rb.setTextColor(Color.GRAY);
								rb.setTextSize(12f);
								rb.setPadding(10, 0, 10, 0);

								// The same option goes into attrs/buttons and attrall/buttonlist
								// at this step, keeping both index pairings.
								rg.addView(rb);
								attrs[j] = attrneibu.get(j);
								buttons[j] = rb;
								attrall.add(attrneibu.get(j));
								buttonlist.add(rb);
							}

							attrArray[i] = attrs;
							buttonArray[i] = buttons;
						}

						// addAttrGroup reads tv1 and ll, so it must run after both have been set for
						// this group.
						addAttrGroup(category_name);

					}
					// Listeners are attached only after every button is in buttonlist, because
					// each click scans the whole list.
					getattribute();

				} else {
					// Without attributes, wi becomes the washlist entry with this product's id;
					// with several matches the last one wins and sets the controls.
					if (DailyWashActivity.washlist.size() > 0) {
						for (int i = 0; i < DailyWashActivity.washlist.size(); i++) {
							if (DailyWashActivity.washlist.get(i).getId().equals(id)) {
								wi = DailyWashActivity.washlist.get(i);
								int mcount = wi.getMcount();
								if (mcount > 0) {
									luxury_cutId.setVisibility(View.VISIBLE);
									luxury_numId.setVisibility(View.VISIBLE);
									// A positive count shows minus and the count and switches the
									// plus button's background; zero hides them.
									luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_1);
									luxury_numId.setText(String.valueOf(mcount));
								}else{
									luxury_cutId.setVisibility(View.INVISIBLE);
									luxury_numId.setVisibility(View.INVISIBLE);
									luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_service_area_disabled);
								}
							}
						}
					}

				}

			}

			// Styles the current group title and appends the current wrapper to ll_selt, then
			// returns ll_selt.
			private View addAttrGroup(String category_name) {
				tv1.setGravity(Gravity.LEFT);
				tv1.setPadding(10, 10, 15, 10);
				tv1.setText(category_name);
				tv1.setTextSize(18f);
				tv1.setTextColor(0xFF848484);

				ll_selt.addView(ll);
				return ll_selt;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Tools.mToast(LuxutyDetail.this, "网络异常");
			}

		});

	}

	//详情界面加车和去掉车和去订单
	@Override
	public void onClick(View v) {
		// Routes plus, minus, basket and order clicks to their handlers.
		switch (v.getId()) {
		case R.id.luxury_cutId:
			cutluxuryorder();
			break;
		case R.id.luxury_addNumId:
			addluxuryorder();
			break;
		case R.id.but_basket://加入购物车
			AddBasket();
			break;
		case R.id.lj_Orders:
			lijiwash();
			break;
		default:
			break;
		}
	}
	
	//跳转到立即订单界面
	private void lijiwash() {
		// Without login only the Login screen opens and no list changes.
		if(MainApplication.getIslogin()){
			if (DailyWashActivity.washlist.size() > 0) {
				int length = DailyWashActivity.washlist.size();
				for (int i = 0; i < length; i++) {
					// Removes this product's entries from washlist before the empty check, so an
					// empty LuxuryList still leaves them removed.
					if (DailyWashActivity.washlist.get(i).getId().equals(id)) {
						DailyWashActivity.washlist.remove(i);
						// Stepping length and i back after a removal re-checks the element that
						// shifted into slot i and keeps the loop inside the shorter list.
						--length;
						--i;
					}
				}
			}
	
	
			int length = LuxuryList.size();
			if(length>0){
				for(int i = 0 ;i<length;i++){
					DailyWashActivity.washlist.add(LuxuryList.get(i));
				}
				// The combined washlist goes to the order screen, and this screen closes.
				Intent intent = new Intent(this,PlaceOrderActivity.class);
				intent.putExtra("washlist", (Serializable)DailyWashActivity.washlist);
				startActivity(intent);
				finish();
			}else{
				Tools.mToast(getApplicationContext(), "请先选择添加洗护");
			}
		}else{
			Intent intent = new Intent(this,Login.class);
			startActivity(intent);
		}
		
	}
	
	//加入购物车
	private void AddBasket() {
		if (DailyWashActivity.washlist.size() > 0) {
			int length = DailyWashActivity.washlist.size();
			for (int i = 0; i < length; i++) {
				if (DailyWashActivity.washlist.get(i).getId().equals(id)) {
					DailyWashActivity.washlist.remove(i);
					--length;
					--i;
				}
			}
		}

		int length = LuxuryList.size();
		if(length>0){
			for(int i = 0 ;i<length;i++){
				DailyWashActivity.washlist.add(LuxuryList.get(i));
			}
			Intent intent;
			if(come.equals("category")){
				intent = new Intent(this,LuxuryCategory.class);
			}else{
				intent = new Intent(this,LuxutyBrand.class);
			}
			intent.putExtra("brand_id", brand_id);
			intent.putExtra("category_id", category_id);
			startActivity(intent);
			finish();
		}else{
			// Nothing selected: the controls are hidden and a toast asks the user to choose first.
			luxury_cutId.setVisibility(View.INVISIBLE);
			luxury_numId.setVisibility(View.INVISIBLE);
			luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_service_area_disabled);
			Tools.mToast(getApplicationContext(), "请先选择添加洗护");
		}
	}

	// 添加订单
	private void addluxuryorder() {
		// Nothing can be added before the detail has loaded.
		if (LDInfo == null) {
			return;
		}
		// Without attributes wi is added to LuxuryList only while its count is 0, then filled from
		// the response and counted up: the first tap adds it with count 1, the second gives 2
		// without adding it again.
		if (attrwaibu.isEmpty()) {
			if (wi == null) {
				wi = new WashingInfo();
			}
			if(wi.getMcount()==0){
				LuxuryList.add(wi);
			}
			String id = LDInfo.data.id;
			String name = LDInfo.data.name;
			String price = LDInfo.data.price;
			wi.setId(id);
			wi.setPrice(price);
			wi.setName(name);
			wi.setTitle(name);
			wi.setMcount(wi.getMcount() + 1);
			luxury_numId.setText(wi.getMcount() + "");

			if(wi.getMcount() > 0){
				luxury_cutId.setVisibility(View.VISIBLE);
				luxury_numId.setVisibility(View.VISIBLE);
				luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_1);
			}else{
				luxury_cutId.setVisibility(View.INVISIBLE);
				luxury_numId.setVisibility(View.INVISIBLE);
				luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_service_area_disabled);
			}

		} else if (wi != null && sku != null) {

			if (wi.getMcount() == 0) {
				if (LuxuryList.size() > 0) {
					wi.setMcount(wi.getMcount() + 1);
					luxury_numId.setText(wi.getMcount() + "");
					LuxuryList.add(wi);
				} else {
					wi.setMcount(wi.getMcount() + 1);
					luxury_numId.setText(wi.getMcount() + "");
					LuxuryList.add(wi);
				}
			} else {
				if (LuxuryList.size() > 0) {
					for (int i = 0; i < LuxuryList.size();i++) {
						if (LuxuryList.get(i).getSkuid() .equals(sku.id)) {
							LuxuryList.get(i).setMcount(LuxuryList.get(i).getMcount() + 1);
							luxury_numId.setText(wi.getMcount() + "");
							break;
						}
					}
				} else {
					wi.setMcount(wi.getMcount() + 1);
					luxury_numId.setText(wi.getMcount() + "");
				}
			}
			int length = LuxuryList.size();
			if (length > 0) {
				luxury_cutId.setVisibility(View.VISIBLE);
				luxury_numId.setVisibility(View.VISIBLE);
				luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_1);
			} else {
				luxury_cutId.setVisibility(View.INVISIBLE);
				luxury_numId.setVisibility(View.INVISIBLE);
				luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_service_area_disabled);
			}
		} else {
			luxury_cutId.setVisibility(View.INVISIBLE);
			luxury_numId.setVisibility(View.INVISIBLE);
			luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_service_area_disabled);
			Tools.mToast(LuxutyDetail.this, "请选择完整");
		}
		if (LuxuryList.size() > 0) {
			sel_server.setVisibility(View.VISIBLE);
		} else {
			sel_server.setVisibility(View.GONE);
		}
		// adapter is non-null here because initlastdata created it in onCreate.
		adapter.notifyDataSetChanged();
		setlistviewheight();
	}

	//删除订单
	private void cutluxuryorder() {

		// Without attributes the count goes down by one; when it reaches 0, LuxuryList is cleared
		// and this product's washlist entries are removed, so a count of 1 empties the selection.
		if (attrwaibu.isEmpty()) {
			String sku_id = LDInfo.data.id;
			wi.setSkuid(sku_id);
			wi.setMcount(wi.getMcount() - 1);
			luxury_numId.setText(wi.getMcount() + "");

			if (wi.getMcount() > 0) {
				luxury_cutId.setVisibility(View.VISIBLE);
				luxury_numId.setVisibility(View.VISIBLE);
				luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_1);
			} else if (wi.getMcount() <= 0) {
				luxury_cutId.setVisibility(View.INVISIBLE);
				luxury_numId.setVisibility(View.INVISIBLE);
				luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_service_area_disabled);
				// When the count reaches zero, the whole selection is cleared and this product's
				// entries are dropped from the shared wash list.
				sel_server.setVisibility(View.GONE);
				LuxuryList.clear();
				//选择洗护的项目为空
				if (DailyWashActivity.washlist.size() > 0) {
					for (int i = 0; i < DailyWashActivity.washlist.size(); i++) {
						if (DailyWashActivity.washlist.get(i).getId().equals(id)) {
							// remove(i--) steps the index back so the element moved into slot i is
							// checked next.
							DailyWashActivity.washlist.remove(i--);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		} else {
			// With attributes a count of 1 or less removes the entries with wi's skuid and resets
			// wi to 0; a higher count just goes down, 3 becoming 2.
			int length = LuxuryList.size();
			if (length > 0) {
				luxury_cutId.setVisibility(View.VISIBLE);
				luxury_numId.setVisibility(View.VISIBLE);
				luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_1);
				if (wi.getMcount() <= 1) {
					luxury_cutId.setVisibility(View.INVISIBLE);
					luxury_numId.setVisibility(View.INVISIBLE);
					luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_service_area_disabled);
					for (int i = 0; i < LuxuryList.size(); i++) {
						if (LuxuryList.get(i).getSkuid().equals(wi.getSkuid())) {
							LuxuryList.remove(i);
						}
					}

					wi.setMcount(0);
					adapter.notifyDataSetChanged();
				} else {
					wi.setMcount(wi.getMcount() - 1);
					luxury_numId.setText(wi.getMcount() + "");
					adapter.notifyDataSetChanged();
				}
			} else if (length <= 0) {
				luxury_cutId.setVisibility(View.INVISIBLE);
				luxury_numId.setVisibility(View.INVISIBLE);
				luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_service_area_disabled);
				sel_server.setVisibility(View.GONE);
				LuxuryList.clear();
				if (DailyWashActivity.washlist.size() > 0) {
					for (int i = 0; i < DailyWashActivity.washlist.size(); i++) {
						if (DailyWashActivity.washlist.get(i).getId().equals(id)) {
							DailyWashActivity.washlist.remove(i--);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}

		// The selected-services label follows whether LuxuryList has entries.
		if (LuxuryList.size() > 0) {
			sel_server.setVisibility(View.VISIBLE);
		} else {
			sel_server.setVisibility(View.GONE);
		}
		setlistviewheight();
	}

	// 属性配对监听
	private void getattribute() {
		for (int i = 0; i < buttonlist.size(); i++) {
			buttonlist.get(i).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					checkSku = new ArrayList<Attrs>();
					for (int i = 0; i < buttonlist.size(); i++) {

						if (buttonlist.get(i).isChecked()) {
							buttonlist.get(i).setTextColor(Color.WHITE);
							checkSku.add(attrall.get(i));
							// query runs after each checked button with the growing list, so its
							// last call sees every checked attribute.
							query(checkSku);
						} else {
							buttonlist.get(i).setTextColor(0xFF848484);
						}

					}
				}

				// Joins the checked attr_ids with no separator and matches a SKU whose code
				// without dashes is equal: ids "3" and "7" give "37", which matches "3-7". skuname
				// joins the option names with spaces.
				private void query(List<Attrs> checkSku) {
					String  Sku_id = "";
					skuname = " ";
					for (int i = 0; i < checkSku.size(); i++) {
						Sku_id += checkSku.get(i).attr_id;
						skuname += " " + checkSku.get(i).name;
						Tomatching(Sku_id);
					}
					for (int i = 0; i < Skulist.size(); i++) {
						if (Skulist.get(i).sku.replace("-", "").equals(Sku_id)) {
							sku = Skulist.get(i);
							ShowView(sku);
							// An entry with the matched skuid becomes wi and its count is shown; a
							// non-matching entry met first sets wi to a new zero-count entry for
							// this SKU, which a later match replaces.
							if (LuxuryList.size() > 0) {
								for (int j = 0; j < LuxuryList.size(); j++) {

									if (sku.id.equals(LuxuryList.get(j).getSkuid())) {
										wi = LuxuryList.get(j);
										if (wi.getMcount() > 0) {
											luxury_cutId.setVisibility(View.VISIBLE);
											luxury_numId.setVisibility(View.VISIBLE);
											luxury_numId.setText(wi.getMcount() + "");
											luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_1);
										} else {
											luxury_cutId.setVisibility(View.INVISIBLE);
											luxury_numId.setVisibility(View.INVISIBLE);
											luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_service_area_disabled);
										}
										break;
									} else {
										wi = new WashingInfo();
										wi.setId(id);
										wi.setSkuid(sku.id);
										wi.setPrice(sku.price);
										wi.setName(skuname);
										wi.setTitle(titlt);
										wi.setMcount(0);

										luxury_cutId.setVisibility(View.INVISIBLE);
										luxury_numId.setVisibility(View.INVISIBLE);
										luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_service_area_disabled);
									}
								}

							} else {
								// An empty LuxuryList gives a new zero-count entry; addluxuryorder
								// adds it to the list on the first plus.
								wi = new WashingInfo();
								wi.setId(id);
								wi.setSkuid(sku.id);
								wi.setPrice(sku.price);
								wi.setName(skuname);
								wi.setTitle(titlt);
								wi.setMcount(0);
							}

						}
					}
				}

				// Sets the colour and clickability of option buttons in groups other than hang,
				// using a substring test of dash-stripped SKU codes against sku_id.
				private void Tomatching(String sku_id) {

					for (int i = 0; i < buttonArray.length; i++) {
						for (int j = 0; j < buttonArray[i].length; j++) {
							if (buttonArray[i][j].isChecked()) {
								for (int k = 0; k < wai.size(); k++) {
									if (wai.get(k) != hang) {
										wai.add(i);
									}
								}
							}
						}
					}
					for (int m = 0; m < wai.size(); m++) {
						hang = wai.get(m);

						for (int l = 0; l < buttonArray.length; l++) {
							if (l != hang) {
								for (int j = 0; j < buttonArray[l].length; j++) {
									String attr_id = attrArray[l][j].attr_id;

									for (int n = 0; n < Skulist.size(); n++) {
										String str = Skulist.get(j).sku.replace("-", "");

										if (str.indexOf(sku_id) != -1) {
											buttonArray[l][j].setTextColor(Color.GREEN);
											buttonArray[l][j].setClickable(true);

										} else {
											buttonArray[l][j].setTextColor(Color.RED);

											buttonArray[l][j].setClickable(false);
										}
									}
								}
							}
						}
					}
				}

				// Replaces the header's price range with the resolved SKU's price and
				// struck-through original price.
				private void ShowView(Sku sku) {
					tv_price.setText("¥" + sku.price);
					tv_origiPrice.setText("原价¥" + sku.origin_price);
					tv_origiPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					tv_origiPrice.getPaint().setAntiAlias(true);
				}
			});

		}

	}

	///动态设置listview的高度
	public void setlistviewheight() {

		if (adapter == null) {
			adapter = new LuxurypopAdapter(this, LuxuryList);
		}
		ListAdapter listadapter = luxury_datil_listview.getAdapter();
		if (listadapter != null) {
			int sumheight = 0;
			for (int i = 0; i < listadapter.getCount(); i++) {
				View listItem = listadapter.getView(i, null, luxury_datil_listview);
				// measure(0, 0) passes unspecified specs, so each item reports its natural height.
				listItem.measure(0, 0);
				if (i <= 2) {
					sumheight += listItem.getMeasuredHeight();
				}
			}
			ViewGroup.LayoutParams params = luxury_datil_listview.getLayoutParams();
			params.height = sumheight;
			ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
			mp.setMargins(10, 10, 10, 10);

			luxury_datil_listview.setLayoutParams(params);
		}
	}

}
