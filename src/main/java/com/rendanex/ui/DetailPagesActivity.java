/*
 * Shows one item's detail page from a WashingInfo passed under the "data" extra: its content URL
 * in a WebView, price and discount labels, a purchase-limit tip and a quantity counter. onCreate
 * binds the views, copies the price strings and limit out of the item, and setinfo renders them.
 * The minus and plus buttons change the item's mcount, remove or add the same object in the shared
 * static DailyWashActivity.washlist, then redraw the labels by comparing the count with Quantity.
 * Going back returns result code 321 to the caller.
 */
package com.rendanex.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.rendanex.bean.WashingInfo;

public class DetailPagesActivity extends BaseActivity implements View.OnClickListener{
	
	private WebView web;
	private TextView guider_priceId;//手机价格
	private TextView guider_discountId;//折扣显示
	private TextView guider_origiPriceId;
	private View info_cutId,info_addNumId;
	private TextView info_numId;//购买数量
	/**
	 * onClick changes this object's mcount in place, and this same reference is what gets added to
	 * washlist.
	 */
	private WashingInfo washinfo;
	private TextView tipsTxt;
	/**
	 * Copied once in onCreate. A null promotionprice means no promotion; price and salePrice are
	 * compared with equals, so whichever is the receiver must be non-null.
	 */
	private String price,promotionprice,salePrice,Tips,insuredrate;
	/**
	 * Purchase limit for the promotional price: counts up to and including Quantity show
	 * promotionprice, and higher counts fall back to salePrice or price.
	 */
	private int Quantity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("类目详情", null, null);
		setContentView(R.layout.nsdk_layout_rg_selectpt_view);
		info_cutId=(View) findViewById(com.rendanex.activity.R.id.info_cutId);
		info_numId=(TextView) findViewById(com.rendanex.activity.R.id.info_numId);
		info_addNumId=(View) findViewById(com.rendanex.activity.R.id.info_addNumId);
		tipsTxt=(TextView) findViewById(com.rendanex.activity.R.id.info_tipsId);
		guider_priceId=(TextView) findViewById(com.rendanex.activity.R.id.guider_priceId);
		guider_discountId=(TextView) findViewById(com.rendanex.activity.R.id.guider_discountId);
		guider_origiPriceId=(TextView) findViewById(com.rendanex.activity.R.id.guider_origiPriceId);
		web=(WebView) findViewById(com.rendanex.activity.R.id.wv_guider);
		info_cutId.setOnClickListener(this);
		info_addNumId.setOnClickListener(this);
		// Every later method reads washinfo, so the screen requires this extra.
		washinfo=(WashingInfo) getIntent().getSerializableExtra("data");
		Log.i("info", washinfo.toString());
		price=washinfo.getPrice();//手机原价
		promotionprice=washinfo.getPromotion_price();//手机活动价格
		salePrice=washinfo.getSalePrice();//会员折扣价格
		Tips=washinfo.getTips();
		Quantity=washinfo.getQuantity();
		insuredrate=washinfo.getInsured_rate();
		setview();
	}
	
	@Override
	public void onBackButtonClick() {
		// setResult must run before the activity finishes for the caller to receive 321.
		setResult(321);
		super.onBackButtonClick();
	}

	private void setview(){
		if(washinfo!=null){
			setinfo();
			// getContent is loaded as a URL. The client's overrides only call super; having any
			// WebViewClient keeps link navigation inside this WebView.
			web.loadUrl(washinfo.getContent());
			web.setWebViewClient(new WebViewClient(){
				
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
				
			});
		}
	}

	/**
	 * Renders in two passes: the first picks promotion, member discount or plain price; the second
	 * runs after the count is shown and overrides it by comparing mcount with Quantity. Example:
	 * promotionprice "9.9", salePrice "15", price "20", Quantity 2, mcount 3: the first pass shows
	 * ￥9.9 with the tip, and the second hides the tip and shows "15" with the insuredrate discount
	 * label.
	 */
	private void setinfo() {
		if(promotionprice!=null){
			guider_priceId.setText("￥"+promotionprice);
			guider_discountId.setText(insuredrate+"折");
			guider_discountId.setVisibility(View.GONE);
			tipsTxt.setVisibility(View.VISIBLE);
			tipsTxt.setText(Tips);
			guider_origiPriceId.setText("原价￥"+price);
			guider_origiPriceId.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}else if(!salePrice.equals(price)){
			tipsTxt.setVisibility(View.GONE);
			guider_priceId.setText("￥"+salePrice);
			guider_discountId.setText(insuredrate+"折");
			guider_origiPriceId.setText("原价￥"+price);
			guider_origiPriceId.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			guider_priceId.setText("￥"+price);
			guider_discountId.setVisibility(View.GONE);
			// setFlags(0) clears every paint flag, which removes a strike-through left by an
			// earlier render.
			guider_origiPriceId.getPaint().setFlags(0);
			guider_origiPriceId.setText("原价￥"+price);
		}
		// The count and the minus button are made visible only for a positive count; at 0 they
		// keep the layout's own visibility.
		if(washinfo.getMcount()>0){
			info_numId.setText(String.valueOf(washinfo.getMcount()));
			info_numId.setVisibility(View.VISIBLE);
			info_cutId.setVisibility(View.VISIBLE);
		}
		if(promotionprice!=null){
			// Example with Quantity 2: mcount 0, 1 or 2 keeps the promotional price, while mcount
			// 3 drops to salePrice or price.
			if(washinfo.getMcount()<=Quantity){
				tipsTxt.setVisibility(View.VISIBLE);//限购提示
				tipsTxt.setText(washinfo.getTips()+"");
				guider_priceId.setText("￥"+promotionprice);
				guider_discountId.setVisibility(View.GONE);
				guider_origiPriceId.setText("原价￥"+price);
				guider_origiPriceId.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}else{
				tipsTxt.setVisibility(View.GONE);
				guider_origiPriceId.setText("原价￥"+price);
				if(!salePrice.equals(price)){
					guider_priceId.setText(salePrice);
					guider_discountId.setVisibility(View.VISIBLE);
					guider_discountId.setText(washinfo.getInsured_rate()+"折");
					guider_origiPriceId.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				}else{
					guider_discountId.setVisibility(View.GONE);
					guider_priceId.setText(price);
				}
			}
		}else{
			if(!price.equals(salePrice)){
				tipsTxt.setVisibility(View.GONE);
				guider_priceId.setText("￥"+salePrice);
				guider_origiPriceId.setText("原价￥"+price);
				guider_discountId.setVisibility(View.VISIBLE);
				guider_discountId.setText(washinfo.getInsured_rate()+"折");
				guider_origiPriceId.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}else{
				tipsTxt.setVisibility(View.GONE);
				guider_discountId.setVisibility(View.GONE);
				guider_priceId.setText("￥"+price);
				guider_origiPriceId.setText("原价￥"+price);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case com.rendanex.activity.R.id.info_cutId:
			// Minus is ignored at 0, so mcount never goes below zero.
			if(washinfo.getMcount()>0){
				washinfo.setMcount(washinfo.getMcount()-1);//加减的数量
				if(DailyWashActivity.washlist!=null){
					// Each unit is one list entry, so one entry is removed per decrement: the last
					// entry of this product.
					for (int i = DailyWashActivity.washlist.size() - 1; i >= 0; i--) {
						if (washinfo.getId().equals(DailyWashActivity.washlist.get(i).getId())) {
							DailyWashActivity.washlist.remove(i);
							break;
						}
					}
				}
				// When the count reaches 0, only the number is reset; the price labels keep their
				// previous state.
				if(washinfo.getMcount()<=0){
					info_numId.setText("0");
					break;
				}else{
					info_numId.setText(String.valueOf(washinfo.getMcount()));
					// At or under the limit the promotional price wins; without a promotion
					// salePrice is shown, with the discount label only when it differs from price.
					if(washinfo.getMcount()<=washinfo.getQuantity()){
						if(promotionprice!=null){
							tipsTxt.setVisibility(View.VISIBLE);
							tipsTxt.setText(washinfo.getTips());
							guider_priceId.setText("￥"+promotionprice);
							guider_discountId.setVisibility(View.GONE);
						}else if(!price.equals(salePrice)){
							tipsTxt.setVisibility(View.GONE);
							guider_priceId.setText("￥"+salePrice);
							guider_discountId.setVisibility(View.VISIBLE);
							guider_discountId.setText(washinfo.getInsured_rate()+"折");
						}else{
							tipsTxt.setVisibility(View.GONE);
							guider_priceId.setText("￥"+salePrice);
							guider_discountId.setVisibility(View.GONE);
						}
					}else{
						guider_priceId.setText("￥"+salePrice);
						if(!salePrice.equals(price)){
							tipsTxt.setVisibility(View.GONE);
							guider_discountId.setText(washinfo.getInsured_rate()+"折");
							guider_discountId.setVisibility(View.VISIBLE);
						}else{
							tipsTxt.setVisibility(View.GONE);
							guider_discountId.setVisibility(View.GONE);
						}
					}
				}
			}
			break;
		case com.rendanex.activity.R.id.info_addNumId:
			// The count has no upper bound. The same WashingInfo reference is appended once per
			// press, so washlist holds one entry per unit, which the minus branch relies on.
			washinfo.setMcount(washinfo.getMcount()+1);
			info_numId.setText(""+washinfo.getMcount());
			DailyWashActivity.washlist.add(washinfo);
			// The promotional path needs Quantity above 0. With Quantity 0, a promoted item is
			// drawn like an unpromoted one: for example, salePrice "15" against price "20" gives
			// ¥15 and the discount label.
			if(promotionprice!=null&&Quantity>0){
				if(washinfo.getMcount()<=Quantity){//限购的情况
					tipsTxt.setVisibility(View.VISIBLE);
					tipsTxt.setText(Tips);
					guider_priceId.setText("¥"+promotionprice);
					guider_discountId.setVisibility(View.VISIBLE);
					guider_origiPriceId.setText("¥"+price);
					guider_origiPriceId.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				}else{//不是限购的情况
					if(!price.equals(salePrice)){
						tipsTxt.setVisibility(View.GONE);
						guider_priceId.setText("¥"+salePrice);
						guider_discountId.setVisibility(View.VISIBLE);
						guider_discountId.setText(insuredrate+"折");
						guider_origiPriceId.setText("原价¥"+price);
						guider_origiPriceId.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					}else{
						guider_priceId.setText("¥"+price);
						guider_discountId.setVisibility(View.GONE);
						// Only visibility changes here; the original-price label keeps its text
						// and strike-through from the previous render.
						guider_origiPriceId.setVisibility(View.VISIBLE);
					}
				}
			}else{//没有活动的情况
				if(!price.equals(salePrice)){
					tipsTxt.setVisibility(View.GONE);
					guider_priceId.setText("¥"+salePrice);
					guider_discountId.setVisibility(View.VISIBLE);
					guider_discountId.setText(insuredrate+"折");
					guider_origiPriceId.setText("原价¥"+price);
					guider_origiPriceId.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				}else{
					guider_priceId.setText("¥"+price);
					guider_discountId.setVisibility(View.GONE);
					guider_origiPriceId.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
	}
}
