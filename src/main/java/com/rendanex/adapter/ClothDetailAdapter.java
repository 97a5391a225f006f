/*
 * Lists WashingInfo entries with their count, price, title and an optional category, and shows an
 * item's tips in a shared popup when its promotion text is tapped. The adapter is its own click
 * listener. setInfo tags each promotion view with its position, and onClick uses that tag to look
 * the item up and toggle the popup built once in the constructor.
 */
package com.rendanex.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rendanex.activity.R;
import com.rendanex.bean.GoodInfo;
import com.rendanex.bean.WashingInfo;

import java.util.List;

public class ClothDetailAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<WashingInfo> goodInfos;
	private int offest;
	private View popupView;
	private PopupWindow mPopupWindow;
	private int index;

	public ClothDetailAdapter(Context context, List<WashingInfo> goodInfos) {
		this.context = context;
		this.goodInfos = goodInfos;
		initPopuptWindow();
	}

	@Override
	public int getCount() {
		return goodInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return goodInfos.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cloth_detail, null);
			holder.dTitleView = (TextView) convertView.findViewById(R.id.cloth_Dtitle);
			holder.dCountView = (TextView) convertView.findViewById(R.id.cloth_Dcount);
			holder.dMoneyView = (TextView) convertView.findViewById(R.id.cloth_Dmoney);
			holder.cloth_category = (TextView) convertView.findViewById(R.id.cloth_category);
			holder.promotionView = (TextView) convertView.findViewById(R.id.cloth__promotion);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WashingInfo info = goodInfos.get(position);
		int count = info.getMcount();
		holder.dCountView.setText(count + "件");
		setInfo(info, holder.promotionView, position);
		// title may be "name$category"
		String[] titles = info.getTitle().split("\\$");
		// Only a split into exactly two parts is treated as name and category. "Shirt$Dry" shows
		// Shirt with category Dry. "Shirt$" splits to one part, because trailing empty strings are
		// dropped, and is shown whole.
		if (titles != null && titles.length == 2) {
			holder.dTitleView.setText(titles[0]);
			holder.cloth_category.setText(titles[1]);
			holder.cloth_category.setVisibility(View.VISIBLE);
		} else {
			holder.dTitleView.setText(info.getTitle());
			holder.cloth_category.setVisibility(View.INVISIBLE);
		}
		holder.dMoneyView.setText("￥" + info.getPrice());
		return convertView;
	}

	/**
	 * Rows with an empty title hide the promotion view. Otherwise the view shows the title and
	 * carries its position as the tag that showPopuWindow reads back.
	 */
	private void setInfo(WashingInfo info, TextView promotion, int position) {
		if (!TextUtils.isEmpty(info.getTitle())) {
			promotion.setText(info.getTitle());
			promotion.setTag(position);
			promotion.setOnClickListener(this);
			promotion.setVisibility(View.VISIBLE);
		} else {
			promotion.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Prices the first sale_quantity pieces at the sale price and the rest at the regular price,
	 * truncated to int. Count 5, quantity 3, sale 10 and price 15 give 3*10+2*15=60, and count 2
	 * gives 20.
	 */
	private int getItemPrice(GoodInfo goodInfo) {
		int totalPrice;
		String sale_priceString = goodInfo.getSale_price();
		int count = goodInfo.getCount();
		// Float.valueOf throws NumberFormatException on a price that is not numeric.
		float price = Float.valueOf(goodInfo.getPrice());
		if (sale_priceString != null) {

			float salePrice = Float.valueOf(sale_priceString);
			int quantity = Integer.valueOf(goodInfo.getSale_quantity());
			if (count <= quantity)
				totalPrice = (int) (count * salePrice);
			else {
				totalPrice = (int) (quantity * salePrice + (count - quantity) * price);
			}
		} else {
			totalPrice = (int) (count * price);
		}
		return totalPrice;

	}

	class ViewHolder {
		private TextView cloth_category;
		private TextView dTitleView;
		private TextView dCountView;
		private TextView dMoneyView;
		private TextView promotionView;
	}

	private void initPopuptWindow() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int displayWidth = dm.widthPixels;
		offest = displayWidth / 16;
		popupView = LayoutInflater.from(context).inflate(R.layout.popuwindow_layout, null);
		mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// The non-focusable popup gets a background drawable so that touches outside it can
		// dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
	}

	private void showPopuWindow(View view) {
		TextView contentTxt = (TextView) popupView.findViewById(R.id.popuwindowcontentId);
		WashingInfo info = goodInfos.get((Integer) view.getTag());
		String tips = info.getTips();
		// No popup appears for an item whose tips are null.
		if (tips != null) {
			contentTxt.setText(tips);
			mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		}
	}

	@Override
	public void onClick(View v) {
		System.out.println("clothDetailAdapter.java onclick");
		// A tap while the popup is open only closes it, whichever row was tapped.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			showPopuWindow(v);
		}
	}

}
