/*
 * Binds a list of WashingInfo services to rows showing image, name, description, price and a count
 * with plus and minus buttons. Both buttons change the item's mcount and edit the static cart list
 * DailyWashActivity.washlist. They then recount the badge DailyWashActivity.tv_sum and show or
 * hide it together with DailyWashActivity.ib_ShopCart, so those statics must be set before any row
 * is clicked. The price shown depends on whether a promotion price exists and whether the count is
 * within the item's quantity. Tapping the image or either text area opens MinaZeActivity for rows
 * that have a detail URL.
 */
package com.rendanex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.bean.WashingInfo;
import com.rendanex.ui.DailyWashActivity;
import com.rendanex.ui.MinaZeActivity;

import java.util.ArrayList;
import java.util.List;

public class WashingInfoAdapter extends BaseAdapter {

	private ViewGroup anim_mask_layout;// 动画层
	private ImageView buyImg;
	private String isclaimer_content;
	private Context context;
	private List<WashingInfo> washinginfo;

	public WashingInfoAdapter(Context context, List<WashingInfo> washinginfo) {
		super();
		this.context = context;
		this.washinginfo = washinginfo;
	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty list gives 0, the same as its size.
		return (!washinginfo.isEmpty() ? washinginfo.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the WashingInfo, so callers look items up in the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({"NewApi", "InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Created here if absent, so the plus and minus handlers below can add to and scan the
		// shared cart list.
		if (DailyWashActivity.washlist == null) {
			DailyWashActivity.washlist = new ArrayList<WashingInfo>();
		}
		
		ViewHolder holder = null;
		// A fresh row is inflated and its child views found once, then cached in a ViewHolder
		// stored as the view's tag; recycled rows reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.info_basket, null);

			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.info_imageId);
			holder.tipsTxt = (TextView) convertView
					.findViewById(R.id.info_tipsId);
			holder.titleTxt = (TextView) convertView
					.findViewById(R.id.info_titleId);
			holder.original_priceTxt = (TextView) convertView
					.findViewById(R.id.info_origiPriceId);

			holder.detailTxt = (TextView) convertView
					.findViewById(R.id.info_detailId);
			holder.priceTxt = (TextView) convertView
					.findViewById(R.id.info_priceId);
			holder.discountTxt = (TextView) convertView
					.findViewById(R.id.info_discountId);
			holder.numTxt = (TextView) convertView.findViewById(R.id.info_numId);
			holder.cutNumView = (ImageButton) convertView
					.findViewById(R.id.info_cutId);
			holder.addNumView = (ImageButton) convertView
					.findViewById(R.id.info_addNumId);
			holder.layout_area1 = (View) convertView
					.findViewById(R.id.layout_area1);
			holder.layout_area2 = (View) convertView
					.findViewById(R.id.layout_area2);
			holder.cat_add = convertView.findViewById(R.id.cat_add);
			holder.mianze = (ImageView) convertView.findViewById(R.id.mianze);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// 得到原始数据
		final WashingInfo washInfo = washinginfo.get(position);

		MainApplication.getImageLoader()
				.displayImage(washInfo.getImg(), holder.imageView,
						MainApplication.getDisplayImageOptions());

		// The tips image is loaded only when its URL is non-empty.
		if (washInfo.getTips_img().length() > 0 && !washInfo.getTips_img().isEmpty()) {
			MainApplication.getImageLoader()
					.displayImage(washInfo.getTips_img(), holder.mianze,
							MainApplication.getDisplayImageOptions());
		}
		holder.titleTxt.setText(washInfo.getName());
		holder.detailTxt.setText(washInfo.getDescription());
		// This row's own detail URL, which the click handlers below capture.
		final String isclaimer_content = washInfo.getDetailUrl();

		// Final copies let the anonymous listeners below update this row's views; the listeners
		// are replaced on every bind, so a recycled row acts on its current item.
		final TextView tv_selectCount = holder.numTxt;
		final View btn_sub = holder.cutNumView;
		final TextView tipsTxt = holder.tipsTxt;
		final TextView discountTxt = holder.discountTxt;
		final TextView priceTxt = holder.priceTxt;

		holder.addNumView = (ImageButton) convertView
				.findViewById(R.id.info_addNumId);

		// Prices stay strings and are compared with equals, so a discount shows only when the
		// texts differ; the comparing branches need price and sale_price non-null.
		final String sale_price = washInfo.getSalePrice();
		final String price = washInfo.getPrice(); // 原价
		final String promotionprice = washInfo.getPromotion_price(); // 促销价
		final String tips = washInfo.getTips(); // 提示文字
		int quantity = washInfo.getQuantity();

		// 有促销价时按数量决定显示促销价还是售价
		if (promotionprice != null) {
			// With a promotion price, the count decides: while mcount is at most quantity, the
			// promotion price and tips show; above it, the sale price shows. For example, quantity
			// 3 and mcount 2 shows the promotion price, while mcount 4 shows the sale price and,
			// if it differs from price, the discount rate.
			if (washInfo.getMcount() <= quantity) {
				holder.tipsTxt.setVisibility(View.VISIBLE);
				holder.tipsTxt.setText(tips);
				holder.discountTxt.setVisibility(View.GONE);
				holder.priceTxt.setText(promotionprice);
				holder.original_priceTxt.setText("原价 ¥" + price + "/件");
				// setFlags replaces the paint's flags with strike-through; the branches without a
				// discount clear only the strike-through bit.
				holder.original_priceTxt.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);

			} else {
				holder.tipsTxt.setVisibility(View.GONE);
				holder.priceTxt.setText(sale_price);
				// 显示原价
				holder.original_priceTxt.setText("原价 ¥" + price + "/件");
				if (!sale_price.equals(price)) {
					holder.discountTxt.setVisibility(View.VISIBLE);
					holder.discountTxt.setText(washInfo.getInsured_rate() + "折");

					holder.original_priceTxt.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					holder.discountTxt.setVisibility(View.GONE);
					holder.original_priceTxt.getPaint().setStrikeThruText(false);
				}

			}

		} else {
			// Without a promotion price, only a sale price that differs from the original price
			// shows the discount rate and strikes through the original price.
			if (!price.equals(sale_price)) {
				holder.tipsTxt.setVisibility(View.GONE);
				holder.priceTxt.setText(sale_price);
				holder.discountTxt.setVisibility(View.VISIBLE);
				holder.discountTxt.setText(washInfo.getInsured_rate() + "折");
				// 显示原价
				holder.original_priceTxt.setText("原价 ¥" + price + "/件");
				holder.original_priceTxt.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);

			} else {

				holder.tipsTxt.setVisibility(View.GONE);
				holder.discountTxt.setVisibility(View.GONE);
				holder.priceTxt.setText("￥" + price);
				holder.original_priceTxt.setText("原价 ￥" + price + "/件");
				holder.original_priceTxt.getPaint().setStrikeThruText(false);
			}
		}

		// The count text and minus button show only for a positive mcount; at zero they are hidden
		// but keep their layout space, and the plus button gets another background.
		if (washInfo.getMcount() > 0) {
			holder.numTxt.setVisibility(View.VISIBLE);
			holder.cutNumView.setVisibility(View.VISIBLE);
			holder.numTxt.setText(String.valueOf(washInfo.getMcount()));
			holder.addNumView.setBackgroundResource(R.drawable.wash_add);

		} else {
			// 重置数量
			holder.numTxt.setText("0");
			// 隐藏数量和-
			holder.numTxt.setVisibility(View.INVISIBLE);
			holder.cutNumView.setVisibility(View.INVISIBLE);
			holder.addNumView
					.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_pressed);

		}
		// 递减
		holder.cutNumView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only a positive count is decremented; at zero the handler just hides the count
				// text and minus button.
				if (washInfo.getMcount() > 0) {
					if (DailyWashActivity.washlist.size() > 0) {
						// 遍历已购买的服务列表，减一件
						for (int i = 0; i < DailyWashActivity.washlist.size(); i++) {
							String serverid = DailyWashActivity.washlist.get(i)
									.getService_id();
							// TextUtils.equals also treats two null ids as equal.
							if (TextUtils.equals(serverid, washInfo.getService_id())) {
								// 删除该服务中没有skuid的一项
								if (DailyWashActivity.washlist.get(i).getSkuid() == null) {

									DailyWashActivity.washlist.remove(i);
									// Setting i to the size ends the loop, so each click removes
									// only the first entry with this service_id and no skuid.
									i = DailyWashActivity.washlist.size();
								}
							}
						}
					}
					int jianskucount = 0; // 减一后，实际已下单数量
					int shuliang = 0;
					// The badge total is counted as the plus handler counts it, after this unit's
					// entry was removed above: entries without a skuid add 1 each; the others add
					// their mcount. For example, two plain entries plus one sku entry with mcount 3
					// gives 5.
					for (int i = 0; i < DailyWashActivity.washlist.size(); i++) {
						if (DailyWashActivity.washlist.get(i).getSkuid() == null) {

							shuliang++;
						} else {

							jianskucount += DailyWashActivity.washlist.get(i)
									.getMcount();
						}
					}
					DailyWashActivity.tv_sum.setText(String
							.valueOf(jianskucount + shuliang)); // 购物车数量显示
					// 当实际数量小于等于0，隐藏不再显示
					String textcount1 = DailyWashActivity.tv_sum.getText()
							.toString();
					// The badge text is parsed back to decide visibility; a total of zero or less
					// hides both the badge and the cart button.
					if (Integer.parseInt(textcount1) <= 0) {
						DailyWashActivity.tv_sum.setVisibility(View.INVISIBLE);
						DailyWashActivity.ib_ShopCart.setVisibility(View.INVISIBLE);
					}
					// Decremented after the badge recount; the row's count text is then set from
					// the new value.
					washInfo.setMcount(washInfo.getMcount() - 1);
					if (washInfo.getMcount() <= 0) {
						tv_selectCount.setText("0");

					} else {
						tv_selectCount.setText(String.valueOf(washInfo
								.getMcount()));
						// After the decrement, the price follows the same quantity rule as the
						// initial bind. With quantity 3, going from 4 to 3 switches back to the
						// promotion price if there is one.
						if (washInfo.getMcount() <= washInfo.getQuantity()) {

							if (promotionprice != null) {
								// 低于多少件的显示金额
								tipsTxt.setVisibility(View.VISIBLE);
								tipsTxt.setText(""
										+ washInfo.getTips());
								priceTxt.setText("￥" + promotionprice);
								discountTxt.setVisibility(View.GONE);
							} else {
								// 设置tips无提示信息
								tipsTxt.setVisibility(View.GONE);
								priceTxt.setText("￥" + sale_price);
								if (!price.equals(sale_price)) {
									tipsTxt.setVisibility(View.GONE);
									discountTxt.setVisibility(View.VISIBLE);
									discountTxt
											.setText(washInfo.getInsured_rate()
													+ "折");
								} else {
									tipsTxt.setVisibility(View.GONE);
									discountTxt.setVisibility(View.GONE);
								}

							}
						} else {

							priceTxt.setText("￥" + sale_price);
							if (!sale_price.equals(price)) {
								tipsTxt.setVisibility(View.GONE);
								discountTxt.setText(washInfo.getInsured_rate()
										+ "折");

								discountTxt.setVisibility(View.VISIBLE);
							} else {
								// 设置tips无提示信息
								tipsTxt.setVisibility(View.GONE);
								discountTxt.setVisibility(View.GONE);
							}
						}
					}
				} else {
					tv_selectCount.setVisibility(View.INVISIBLE);
					btn_sub.setVisibility(View.INVISIBLE);
				}
				// Redraws all rows; getView derives visibility and price again from each item's
				// mcount, overriding the direct view edits above.
				notifyDataSetChanged();
			}
		});
		// 增多
		holder.addNumView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					
					// Each click raises mcount and appends this same WashingInfo object to
					// washlist. An item without a skuid that is clicked twice therefore appears
					// twice and adds 2 to the badge.
					washInfo.setMcount(washInfo.getMcount() + 1);
					DailyWashActivity.washlist.add(washInfo);
					DailyWashActivity.tv_sum.setVisibility(View.VISIBLE);
					DailyWashActivity.ib_ShopCart.setVisibility(View.VISIBLE);
					int jianskucount = 0; // 加一后，实际已下单数量
					int shuliang = 0;
					// Same badge rule as the minus handler: entries without a skuid count one
					// each, and the others add their mcount.
					for (int i = 0; i < DailyWashActivity.washlist.size(); i++) {

						if (DailyWashActivity.washlist.get(i).getSkuid() != null) {
							jianskucount += DailyWashActivity.washlist.get(i)
									.getMcount();
						} else {
							shuliang++;
						}
					}
					DailyWashActivity.tv_sum.setText(String
							.valueOf(jianskucount + shuliang)); // 购物车数量显示
					// 当实际数量小于等于0，隐藏不再显示
					String textcount1 = DailyWashActivity.tv_sum.getText()
							.toString();
					if (Integer.parseInt(textcount1) <= 0) {
						DailyWashActivity.tv_sum.setVisibility(View.INVISIBLE);
						DailyWashActivity.ib_ShopCart.setVisibility(View.INVISIBLE);
					}

					// After the increment, the count shows with the minus button, and the price
					// follows the quantity rule. With quantity 2, the third unit switches from the
					// promotion price to the sale price.
					if (washInfo.getMcount() > 0) {
						tv_selectCount.setVisibility(View.VISIBLE);
						btn_sub.setVisibility(View.VISIBLE);
						tv_selectCount.setText("" + washInfo.getMcount());
						// 判断商品要显示的价格
						if (washInfo.getMcount() <= washInfo.getQuantity()) {

							if (promotionprice != null) {
								// 低于多少件的显示金额
								tipsTxt.setVisibility(View.VISIBLE);
								tipsTxt.setText(""
										+ washInfo.getTips());
								priceTxt.setText("￥" + promotionprice);
								discountTxt.setVisibility(View.GONE);
							} else {

								priceTxt.setText("￥" + sale_price);
								if (!sale_price.equals(price)) {
									tipsTxt.setVisibility(View.GONE);
									discountTxt.setText(washInfo
											.getInsured_rate() + "折");
									discountTxt.setVisibility(View.VISIBLE);
								} else {
									// 设置tips无提示信息
									tipsTxt.setVisibility(View.GONE);
									discountTxt.setVisibility(View.GONE);
								}
							}
						} else {

							priceTxt.setText("￥" + sale_price);
							if (!sale_price.equals(price)) {
								tipsTxt.setVisibility(View.GONE);
								discountTxt.setText(washInfo.getInsured_rate()
										+ "折");

								discountTxt.setVisibility(View.VISIBLE);
							} else {
								// 设置tips无提示信息
								tipsTxt.setVisibility(View.GONE);
								discountTxt.setVisibility(View.GONE);
							}
						}
					}
					notifyDataSetChanged();
			}
		});

		// The image and both text areas open the detail screen, each only when this row's detail
		// URL is non-null and non-empty.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (isclaimer_content != null
								&& !isclaimer_content.equals("")) {
							toView(washInfo);
						}
					}
				});
		holder.layout_area1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (isclaimer_content != null
								&& !isclaimer_content.equals("")) {
							toView(washInfo);
						}
					}
				});
		holder.layout_area2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (isclaimer_content != null
								&& !isclaimer_content.equals("")) {
							toView(washInfo);
						}
					}
				});

		return convertView;
	}

	/**
	 * Holds a row's child views so recycled rows skip findViewById; each inflated row stores one
	 * as its tag.
	 */
	public class ViewHolder {
		private TextView tipsTxt;// 提示，鼓励
		private ImageView imageView;
		private TextView titleTxt;
		private TextView original_priceTxt;
		private TextView detailTxt;
		private TextView priceTxt;// 价格
		private TextView discountTxt;// 折扣
		private TextView numTxt;// 服务数量
		private ImageButton addNumView;// 增加数量
		private ImageButton cutNumView;// 减少数量
		private View layout_area1;
		private View layout_area2;
		private View cat_add;
		private ImageView mianze;

	}

	/**
	 * Starts MinaZeActivity with the item under the extra key "data". The context given to the
	 * constructor must be a DailyWashActivity, or the cast throws ClassCastException.
	 */
	public void toView(WashingInfo wash) {
		Intent intent = new Intent(context, MinaZeActivity.class);
		intent.putExtra("data", wash);
		((DailyWashActivity) context).startActivity(intent);
	}

	/**
	 * Adds a full-screen transparent LinearLayout with id Integer.MAX_VALUE to the window's decor
	 * view and returns it; the context must be an Activity.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow()
				.getDecorView();
		LinearLayout animLayout = new LinearLayout(context);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		
		rootView.addView(animLayout);
		return animLayout;
	}
	
	/**
	 * Places the view by turning location[0] and location[1] into the left and top margins of
	 * wrap-content layout params. The location array needs at least two elements, and the same
	 * view is returned with these params.
	 */
	private View addViewToAnimLayout(ViewGroup vg, View view,
			int[] location) {

		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);

		return view;
	}

}
