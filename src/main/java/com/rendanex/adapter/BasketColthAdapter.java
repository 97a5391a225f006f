/*
 * Lists the basket's items with a quantity counter and plus and minus buttons, and keeps
 * DailyWashActivity.washlist, the shared static list of selected services, in step with them. Each
 * button finds the matching washlist entry, changes its count and asks
 * PlaceOrderActivity.initwashagain to refresh the order screen. When the minus button empties the
 * basket, both lists are cleared, PlaceOrderActivity.qingkong runs and the user is sent back to
 * MainActivity. The current activity is then finished, so the context must be an Activity.
 */
package com.rendanex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rendanex.activity.R;
import com.rendanex.bean.BasketCloth;
import com.rendanex.bean.WashingInfo;
import com.rendanex.ui.DailyWashActivity;
import com.rendanex.ui.MainActivity;
import com.rendanex.ui.PlaceOrderActivity;

import java.util.ArrayList;
import java.util.List;

public class BasketColthAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BasketCloth> basketcloths;
	private List<WashingInfo> washlist;

	public BasketColthAdapter(Context context, ArrayList<BasketCloth> basketcloths) {

		// The caller's list is kept by reference and filtered in place below, so items priced "0"
		// also disappear from the caller's list.
		this.basketcloths = basketcloths;
		this.context = context;
		int basketclothssize = basketcloths.size();
		for (int i = 0; i < basketclothssize; i++) {
			if (basketcloths.get(i).getServermoney().equals("0")) {
				basketcloths.remove(i);
				basketclothssize--;
				// Stepping back re-checks index i, which now holds the next item. With [A "0", B
				// "0", C], A is removed and B shifts to index 0, where it is checked next, leaving
				// [C].
				i--;
			}
		}
	}



	@Override
	public int getCount() {
		return basketcloths.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is returned, so callers read items from the basket list itself.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.basketcloth_item, null);
			holder = new ViewHolder();
			holder.info_addNumId = (ImageButton) convertView.findViewById(R.id.info_addNumId);
			holder.info_cutId = (ImageButton) convertView.findViewById(R.id.info_cutId);
			holder.info_numId = (TextView) convertView.findViewById(R.id.info_numId);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.info_numId.setText(basketcloths.get(position).getNumber());

		// Listeners are set on every bind and capture the final position, so a recycled row's
		// buttons act on the item it currently shows.
		holder.info_addNumId.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String service_id = basketcloths.get(position).getService_id();
				String skuid = basketcloths.get(position).getSkuId();
				for (int i = 0; i < DailyWashActivity.washlist.size(); i++) {
					// The match key is chosen by the washlist entry. Its SKU id is compared when
					// non-empty; otherwise its id is compared against the basket item's service
					// id. Only the first match changes.
					if (DailyWashActivity.washlist.get(i).getSkuid() != null && !DailyWashActivity.washlist.get(i).getSkuid().equals("")) {
						if (DailyWashActivity.washlist.get(i).getSkuid().equals(skuid)) {
							WashingInfo washinfo = DailyWashActivity.washlist.get(i);
							int mcount = washinfo.getMcount();
							mcount++;
							washinfo.setMcount(mcount);
							PlaceOrderActivity.initwashagain();
							break;
						}
					} else {
						if (DailyWashActivity.washlist.get(i).getId().equals(service_id)) {
							WashingInfo washinfo = DailyWashActivity.washlist.get(i);
							int mcount = washinfo.getMcount();
							mcount++;
							washinfo.setMcount(mcount);
							PlaceOrderActivity.initwashagain();
							break;
						}
					}
				}
			}
		});

		holder.info_cutId.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an empty basket there is no row to change, so everything is cleared and the
				// user returns to the main screen.
				if(basketcloths.size()==0){
					DailyWashActivity.washlist.clear();
					basketcloths.clear();
					PlaceOrderActivity.qingkong();
					Intent qingk = new Intent(context,MainActivity.class);
					context.startActivity(qingk);
					((Activity) context).finish();
				}else{
				String service_id = basketcloths.get(position).getService_id();
				String skuid = basketcloths.get(position).getSkuId();
				for (int i = 0; i < DailyWashActivity.washlist.size(); i++) {
					if (DailyWashActivity.washlist.get(i).getSkuid() != null && !DailyWashActivity.washlist.get(i).getSkuid().equals("")) {
						if (DailyWashActivity.washlist.get(i).getSkuid().equals(skuid)) {
							WashingInfo washinfo = DailyWashActivity.washlist.get(i);
							int mcount = washinfo.getMcount();
							mcount--;
							washinfo.setMcount(mcount);
							// An entry whose count reaches 0 is dropped from both lists. Removing
							// by position relies on the basket row still matching this washlist
							// entry.
							if (washinfo.getMcount() == 0) {
								DailyWashActivity.washlist.remove(i);
								basketcloths.remove(position);
							}
							if(basketcloths.size()>0){
							PlaceOrderActivity.initwashagain();
							}else{
								// The last item was removed, so the order screen is reset and both
								// lists are emptied before returning to MainActivity.
								PlaceOrderActivity.qingkong();
								DailyWashActivity.washlist.clear();
								basketcloths.clear();
								Intent qingk = new Intent(context,MainActivity.class);
								context.startActivity(qingk);
								((Activity) context).finish();
							}
							PlaceOrderActivity.initwashagain();
							break;
						}
					} else {
						// Unlike the plus button, this path also skips entries whose id is null or
						// empty.
						if (DailyWashActivity.washlist.get(i).getId() != null && !DailyWashActivity.washlist.get(i).getId().equals("")) {
							if (DailyWashActivity.washlist.get(i).getId().equals(service_id)) {
								WashingInfo washinfo = DailyWashActivity.washlist.get(i);
								int mcount = washinfo.getMcount();
								mcount--;
								washinfo.setMcount(mcount);
								if (washinfo.getMcount() == 0) {
									DailyWashActivity.washlist.remove(i);
									basketcloths.remove(position);
								}if(basketcloths.size()>0){
								PlaceOrderActivity.initwashagain();
								}else{
									PlaceOrderActivity.qingkong();
									DailyWashActivity.washlist.clear();
									basketcloths.clear();
									Intent qingk = new Intent(context,MainActivity.class);
									context.startActivity(qingk);
									((Activity) context).finish();
								}
								PlaceOrderActivity.initwashagain();
								break;
							}
						}
					}
				}}
			}
		});

		// Items with this description cannot change quantity, so the count and both buttons are
		// hidden; a reused row shows them again for any other item.
		if (basketcloths.get(position).getDescription().equals("超值洗")) {
			holder.info_numId.setVisibility(View.INVISIBLE);
			holder.info_addNumId.setVisibility(View.INVISIBLE);
			holder.info_cutId.setVisibility(View.INVISIBLE);
		} else {
			holder.info_numId.setVisibility(View.VISIBLE);
			holder.info_addNumId.setVisibility(View.VISIBLE);
			holder.info_cutId.setVisibility(View.VISIBLE);
		}
		holder.tv_name.setText(basketcloths.get(position).getName());
		// The price string is shown as stored, with a yuan sign prefixed.
		holder.tv_price.setText("¥" + basketcloths.get(position).getServermoney());
		return convertView;
	}

	/**
	 * Caches the row's views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		private ImageButton info_addNumId;
		private ImageButton info_cutId;
		private TextView info_numId;
		private TextView tv_dealit;
		private TextView tv_name;
		private TextView tv_price;
	}

}
