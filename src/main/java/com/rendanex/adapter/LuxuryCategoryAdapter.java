/*
 * Binds brand items to list rows that show an image, name, description, a current price, a
 * struck-through original price and a badge with how many of that item are already in the wash
 * list. Each call to getView reads the static DailyWashActivity.washlist, so the badge reflects
 * that list at the moment the row is drawn. onDateChange swaps in a new backing list and redraws
 * every row. Rows are reused through convertView, but their child views are looked up again on
 * every bind.
 */
package com.rendanex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.bean.LuxuryListInfo;
import com.rendanex.bean.WashingInfo;
import com.rendanex.ui.DailyWashActivity;

import java.util.List;

public class LuxuryCategoryAdapter extends BaseAdapter{
	private Context context;
	private List<LuxuryListInfo.BrandItem> list;

	public LuxuryCategoryAdapter(Context context,List<LuxuryListInfo.BrandItem> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// The list must not be null, because its size is read directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView==null) {
			convertView=View.inflate(context, R.layout.luxury_list_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.img_imageId);
		TextView title = (TextView) convertView.findViewById(R.id.tv_titleId);
		TextView tv_detailId = (TextView) convertView.findViewById(R.id.tv_detailId);
		TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		TextView tv_origiPrice = (TextView) convertView.findViewById(R.id.tv_origiPrice);
		TextView lusu_xi_num = (TextView) convertView.findViewById(R.id.lusu_xi_num);
		// New options are built on every bind; they only ask the image loader to keep decoded
		// images in memory.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.build();
		MainApplication.getImageLoader().displayImage(list.get(position).img, image,options);
		title.setText(list.get(position).name);
		title.setTextColor(Color.BLACK);
		tv_detailId.setText(list.get(position).description);
		String maxprice = list.get(position).maxPrice;
		String minprice = list.get(position).minPrice;
		String maxorgprice = list.get(position).maxOriginPrice;
		String minorgprice = list.get(position).minOriginPrice;
		
		// Prices are compared as strings. For example, min "10" and max "30" shows "¥10~30", while
		// equal values show "¥10". "10" and "10.00" count as different, and maxPrice must not be
		// null.
		if (maxprice.equals(minprice)) {
			tv_price.setText("¥"+minprice);
		}else {
			tv_price.setText("¥"+minprice+"~"+maxprice);			
		}
		
		if (minorgprice.equals(maxorgprice)) {
			tv_origiPrice.setText("原价¥"+minorgprice);
		}else {
			tv_origiPrice.setText("原价¥"+minorgprice+"~"+maxorgprice);
		}
		//加删除线
		tv_origiPrice.getPaint().setFlags(tv_origiPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

	
		
		// Sums the quantities of every wash entry whose id matches this brand item, across all
		// SKUs. For example, entries with counts 2 and 1 for the same id give a badge of "X3".
		List<WashingInfo> xiyilist = DailyWashActivity.washlist;
		int count =0;
		for (int i = 0; i < xiyilist.size(); i++) {
			if (xiyilist.get(i).getId().equals(list.get(position).id)) {
				count=count+xiyilist.get(i).getMcount();
			}
		}
		if (count>0) {
			lusu_xi_num.setVisibility(View.VISIBLE);
			lusu_xi_num.setText("X" + count);
		}else {
			// A recycled row may still show an old badge, so it is hidden again here. INVISIBLE
			// keeps the badge's space in the layout.
			lusu_xi_num.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public class ViewHolder{
		ImageView image;
		TextView  title;
		TextView  tv_detailId;
		TextView  tv_price;
		TextView  tv_origiPrice;
		TextView lusu_xi_num;
	}
	/**
	 * Replaces the list reference rather than copying it, then asks the list view to redraw.
	 */
	public void onDateChange(List<LuxuryListInfo.BrandItem> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
}
