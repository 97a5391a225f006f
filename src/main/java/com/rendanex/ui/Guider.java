/*
 * Shows one laundry item's detail screen: its price block at the top, a product web page below,
 * and plus/minus controls that change how many of this item are selected. onCreate reads the
 * GoodInfo and category from the launching Intent, binds views through initViews, renders prices
 * with setInfo and loads the page for the item's id. The add and cut handlers edit
 * GoodInfoAdapter.laundryLists, a static map from category to a map of item id to GoodInfo, so
 * count changes made here live in shared state. Each change re-runs setInfo so prices and tips
 * follow the new count.
 */
package com.rendanex.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rendanex.activity.R;
import com.rendanex.adapter.GoodInfoAdapter;
import com.rendanex.bean.GoodInfo;
import com.rendanex.utils.Constants;

import java.util.HashMap;

public class Guider extends BaseActivity {
	private TextView guider_discountId;// 折数
	private TextView guider_priceId;// 盛惠价格
	private TextView guider_origiPriceId;// 原价
	private View info_cutId;// 减衣物
	private TextView info_numId;// 衣件数
	private View info_addNumId;// 加衣物
	private TextView tipsTxt; // 倍折提示
	private String saleString = null;// 特惠价
	private String priceString = null;// 非特惠价格
	private String saleQuantityString = null;// 特惠满足条件件数
	private String originalPriceString = null;// 原价
	/**
	 * Read from the Intent extra "category", 0 when absent; it is the key into laundryLists and
	 * into FragmentBasket.getSubTextView.
	 */
	private int category;
	private GoodInfo goodInfo;
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guider);
		info_cutId = findViewById(R.id.info_cutId);
		info_numId = (TextView) findViewById(R.id.info_numId);
		info_addNumId = findViewById(R.id.info_addNumId);
		tipsTxt = (TextView) findViewById(R.id.info_tipsId);
		findViewById(R.id.btn_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Result code 123 is returned to the caller before the screen closes.
						setResult(123);
						finish();
					}
				});
		// The item arrives serialized under the "data" extra; setInfo reads prices from the
		// GoodInfo itself, not from the string fields copied here.
		goodInfo = (GoodInfo) getIntent().getSerializableExtra("data");
		saleString = goodInfo.getSale_price();
		priceString = goodInfo.getPrice();
		originalPriceString = goodInfo.getOriginal_price();
		saleQuantityString = goodInfo.getSale_quantity();
		category = getIntent().getIntExtra("category", 0);
		// Must run before setInfo and loadUrl, which use the price TextViews and the WebView that
		// initViews binds.
		initViews();
		if (goodInfo != null) {// 载入网页前，先设置商品的价格等信息
			setInfo(goodInfo);
			// For id 17 the request becomes URL_PRODUCT + "?id=17&action=showHtml".
			web.loadUrl(Constants.URL_PRODUCT + "?id=" + goodInfo.getId()
					+ "&action=showHtml");
			web.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
			});
		}

		info_addNumId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 加衣物，获取对应品类的选择衣物
				HashMap<String, GoodInfo> selectedGoods = GoodInfoAdapter.laundryLists
						.get(category);
				// A category with no map yet gets a new one registered in laundryLists and seeded
				// with this item, so the id lookup below finds it.
				if (selectedGoods == null) {
					selectedGoods = new HashMap<String, GoodInfo>();
					GoodInfoAdapter.laundryLists.put(category, selectedGoods);
					selectedGoods.put(goodInfo.getId(), goodInfo);
				}

				// The lookup is by id, so the count changed is that of whichever object is stored
				// under this id.
				GoodInfo currentItem = selectedGoods.get(goodInfo.getId());// 获取已选的某件衣物
				if (currentItem == null) { // 没有这件衣物先加入，再加衣数量
					currentItem = goodInfo; // 加入已选衣物,记录到此衣物的参数，后面用。方便取出ID、钱、张数等
					selectedGoods.put(currentItem.getId(), currentItem);
				}

				// Starting from 0, this gives 1 and reveals the cut button and count.
				currentItem.setCount(currentItem.getCount() + 1);
				if (currentItem.getCount() > 0) {
					info_cutId.setVisibility(View.VISIBLE);
					info_numId.setVisibility(View.VISIBLE);
				}
				info_numId.setText(String.valueOf(currentItem.getCount()));
				setInfo(currentItem);
			}
		});

		info_cutId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取已选择的衣物
				HashMap<String, GoodInfo> selectedGoods = GoodInfoAdapter.laundryLists
						.get(category);
				if (selectedGoods != null) {
					GoodInfo handleGood = selectedGoods.get(goodInfo.getId());
					if (handleGood != null) {
						// Decrements only a positive count, so it never goes below zero. At zero
						// the entry is removed, the controls are hidden, and the category badge is
						// set to the sum of the remaining counts; remaining items with counts 2
						// and 3 show "5".
						if (handleGood.getCount() > 0) {
							handleGood.setCount(handleGood.getCount() - 1);
							if (handleGood.getCount() == 0) {
								selectedGoods.remove(goodInfo.getId());
								info_cutId.setVisibility(View.GONE);
								info_numId.setVisibility(View.GONE);
								int left = 0;// 该品类其余已选的件数
								for (GoodInfo good : selectedGoods.values()) {
									left += good.getCount();
								}
								FragmentBasket.getSubTextView(category)
										.setText(String.valueOf(left));
							}
						}
						// Runs even when the count was already zero, re-rendering the same state.
						info_numId
								.setText(String.valueOf(handleGood.getCount()));
						setInfo(handleGood);
					}
				}
			}
		});

	}

	/**
	 * 设置画面参数
	 */
	private void setInfo(GoodInfo info) {

		// Renders in two passes. The first picks a layout from whether a sale price exists and
		// whether the original price differs from the regular price. The second overrides it,
		// using the item count against the sale quantity threshold.
		String spe_price = info.getSale_price();
		String original_price = info.getOriginal_price();
		String price = info.getPrice();
		if (spe_price != null) {
			guider_priceId.setText("￥" + spe_price);
			guider_discountId.setText(info.getDiscount() + "折");
			guider_discountId.setVisibility(View.GONE);
			guider_origiPriceId.setText("原价￥" + original_price);
			guider_origiPriceId.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			// Prices are compared as strings, so "10" and "10.0" count as different and show the
			// discount.
			if (!original_price.equals(price)) {
				guider_priceId.setText("￥" + price);
				guider_discountId.setText(info.getDiscount() + "折");
				guider_origiPriceId.setText("原价￥" + original_price);
				guider_origiPriceId.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				guider_priceId.setText("￥" + price);
				guider_discountId.setVisibility(View.GONE);
				// setFlags replaces the whole flag set, so passing 0 removes a strike-through left
				// by an earlier call.
				guider_origiPriceId.getPaint().setFlags(0);
				guider_origiPriceId.setText("原价￥" + original_price);
			}
		}

		// Only reveals the controls; hiding them at zero is done by the cut handler.
		if (info.getCount() > 0) {
			info_numId.setText(String.valueOf(info.getCount()));
			info_numId.setVisibility(View.VISIBLE);
			info_cutId.setVisibility(View.VISIBLE);
		}
		// 如果该项目没有满足数量,默认为5
		int tmp_cx_count = 5;
		// An empty value or the literal text "null" keeps the threshold at 5; "3" gives 3. A
		// non-numeric value makes parseInt throw NumberFormatException.
		if (TextUtils.isEmpty(info.getSale_quantity())
				|| info.getSale_quantity().equals("null")) {
			tmp_cx_count = 5;
		} else {
			tmp_cx_count = Integer.parseInt(info.getSale_quantity());
		}
		if (spe_price != null) {
			// With threshold 5, counts 0 to 5 keep the sale price and tip. At 6 the regular price
			// shows, with the discount badge only when it differs from the original price.
			if (info.getCount() <= tmp_cx_count) {
				tipsTxt.setVisibility(View.VISIBLE);
				// Appending "" turns a null tip into the text "null".
				tipsTxt.setText(info.getTips() + "");
				guider_priceId.setText("￥" + spe_price);
				guider_discountId.setVisibility(View.GONE);
				guider_origiPriceId.setText("原价￥" + original_price);
				guider_origiPriceId.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				tipsTxt.setVisibility(View.GONE);
				guider_priceId.setText("￥" + price);
				guider_origiPriceId.setText("原价￥" + original_price);
				if (!original_price.equals(price)) {
					guider_discountId.setVisibility(View.VISIBLE);
					guider_discountId.setText(info.getDiscount() + "折");
					guider_origiPriceId.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					guider_discountId.setVisibility(View.GONE);
				}

			}
		} else {
			// Without a sale price the tip is always hidden, and the discount shows only when the
			// prices differ.
			if (!original_price.equals(price)) {
				tipsTxt.setVisibility(View.GONE);
				guider_priceId.setText("￥" + price);
				guider_origiPriceId.setText("原价￥" + original_price);
				guider_discountId.setVisibility(View.VISIBLE);
				guider_discountId.setText(info.getDiscount() + "折");
				guider_origiPriceId.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				tipsTxt.setVisibility(View.GONE);
				guider_discountId.setVisibility(View.GONE);
				guider_priceId.setText("￥" + price);
				guider_origiPriceId.setText("原价￥" + original_price);
			}
		}

	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		// Binds the price views and the WebView; the count controls and tip are bound in onCreate.
		guider_priceId = (TextView) findViewById(R.id.guider_priceId);
		guider_discountId = (TextView) findViewById(R.id.guider_discountId);
		guider_origiPriceId = (TextView) findViewById(R.id.guider_origiPriceId);
		web = (WebView) findViewById(R.id.wv_guider);
	}
}
