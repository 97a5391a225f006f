/*
 * Lists brand items with image, name, description, price and original-price ranges. A badge shows
 * how many of that item are already selected in DailyWashActivity.washlist.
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
import com.rendanex.bean.BrandInfo;
import com.rendanex.bean.WashingInfo;
import com.rendanex.ui.DailyWashActivity;

import java.util.List;

public class LuxuryAdapter extends BaseAdapter {
	private List<BrandInfo.Listitem> list;
	private Context context;


	public LuxuryAdapter(Context context, List<BrandInfo.Listitem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null, so item data is read from the list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, but their views are looked up again on every call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.luxury_list_item, null);
		}

		ImageView image = (ImageView) convertView.findViewById(R.id.img_imageId);
		TextView title = (TextView) convertView.findViewById(R.id.tv_titleId);
		TextView tv_detailId = (TextView) convertView.findViewById(R.id.tv_detailId);
		TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
		TextView tv_origiPrice = (TextView) convertView.findViewById(R.id.tv_origiPrice);
		TextView lusu_xi_num = (TextView) convertView.findViewById(R.id.lusu_xi_num);

		// Images are loaded through the application's shared image loader with in-memory caching.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		MainApplication.getImageLoader().displayImage(list.get(position).img, image, options);
		title.setText(list.get(position).name);
		title.setTextColor(Color.BLACK);

		tv_detailId.setText(list.get(position).description);

		// Both prices show as min~max ranges joined from the item's fields without formatting.
		tv_price.setText("¥" + list.get(position).minPrice + "~" + list.get(position).maxPrice);
		tv_origiPrice.setText("原价¥" + list.get(position).minOriginPrice + "~" + list.get(position).maxOriginPrice);
		// Strike-through is added to the paint flags; the others, anti-aliasing among them, stay.
		tv_origiPrice.getPaint().setFlags(tv_origiPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// total quantity of this item already in the basket
		List<WashingInfo> xiyilist = DailyWashActivity.washlist;
		int count = 0;
		for (int i = 0; i < xiyilist.size(); i++) {
			// Every washlist entry with this item's id adds its count, so two entries with counts
			// 1 and 2 show X3. Each entry's id must be non-null.
			if (xiyilist.get(i).getId().equals(list.get(position).id)) {

				count += xiyilist.get(i).getMcount();
			}
		}
		// Visibility is set both ways because a recycled row may still show an earlier item's
		// badge.
		if (count > 0) {
			lusu_xi_num.setVisibility(View.VISIBLE);
			lusu_xi_num.setText("X" + count);
		} else {
			lusu_xi_num.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

}
