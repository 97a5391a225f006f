/*
 * Lists the wash entries chosen on the LuxutyDetail screen, showing title, SKU name, price and
 * quantity, with plus and minus buttons that change the quantity in place. Each click edits the
 * WashingInfo held in the list. When the detail screen has no attribute selection, or when the
 * entry's skuid matches the selected sku, the click mirrors the new quantity onto LuxutyDetail's
 * static quantity views. It then publishes the list through LuxutyDetail.LuxuryList and redraws.
 * When a minus click takes a quantity below one, the entry leaves this list and
 * DailyWashActivity.washlist, sel_server is hidden once the list is empty, and setListviewheight
 * resizes the detail list. LuxutyDetail's static views and fields must exist before any click.
 */
package com.rendanex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.rendanex.activity.R;
import com.rendanex.bean.WashingInfo;
import com.rendanex.ui.DailyWashActivity;
import com.rendanex.ui.LuxutyDetail;

import java.util.List;

public class LuxurypopAdapter extends BaseAdapter {
	private Context context;
	private List<WashingInfo> luxuryList;

	/**
	 * The constructor accepts only a LuxutyDetail, which serves as the inflation context.
	 */
	public LuxurypopAdapter(LuxutyDetail context, List<WashingInfo> luxuryList) {
		this.context = context;
		this.luxuryList = luxuryList;
	}

	@Override
	public int getCount() {
		return luxuryList.size();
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
		ViewHolder holder;
		// Views are looked up once per inflated row and kept in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.luxury_pop_list_item,
					null);
			holder = new ViewHolder();
			holder.tv_pop_item = (TextView) convertView
					.findViewById(R.id.tv_pop_item);
			holder.tv_sku = (TextView) convertView.findViewById(R.id.tv_sku);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.luxury_pop_numId = (TextView) convertView.findViewById(R.id.luxury_pop_numId);
			holder.luxury_pop_addNumId = (ImageButton) convertView.findViewById(R.id.luxury_pop_addNumId);
			holder.luxury_pop_cutId = (ImageButton) convertView.findViewById(R.id.luxury_pop_cutId);
			convertView.setTag(holder);
		}else holder= (ViewHolder) convertView.getTag();
		
		holder.tv_pop_item.setText(luxuryList.get(position).getTitle());
		holder.tv_sku.setText(luxuryList.get(position).getName());
		holder.tv_money.setText(luxuryList.get(position).getPrice());
		holder.luxury_pop_numId.setText(luxuryList.get(position).getMcount()+"");
		int count = luxuryList.get(position).getMcount();
		// A quantity of zero hides both the number and the minus button. INVISIBLE keeps the row's
		// layout spacing, and the branch also resets recycled rows.
		if (count>0) {
			holder.luxury_pop_numId.setVisibility(View.VISIBLE);
			holder.luxury_pop_cutId.setVisibility(View.VISIBLE);
		}else {
			holder.luxury_pop_numId.setVisibility(View.INVISIBLE);
			holder.luxury_pop_cutId.setVisibility(View.INVISIBLE);
		}
		
		// The listener is replaced on every bind, so a recycled row's button always acts on the
		// position it now shows.
		holder.luxury_pop_addNumId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				luxuryList.get(position).setMcount(luxuryList.get(position).getMcount()+1);
				
				if (luxuryList.get(position).getMcount()<1) {
					if (luxuryList.size()>0) {
						if(LuxutyDetail.attrwaibu.isEmpty()){
							LuxutyDetail.luxury_numId.setVisibility(View.INVISIBLE);
							LuxutyDetail.luxury_cutId.setVisibility(View.INVISIBLE);
							LuxutyDetail.luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_service_area_disabled);
						}else{
							if (luxuryList.get(position).getSkuid().equals(LuxutyDetail.sku.id)) {
								LuxutyDetail.luxury_numId.setVisibility(View.INVISIBLE);
								LuxutyDetail.luxury_cutId.setVisibility(View.INVISIBLE);
								LuxutyDetail.luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_service_area_disabled);
							}
						}
					}
						luxuryList.remove(position);
						if (luxuryList.size()<1) {
							LuxutyDetail.sel_server.setVisibility(View.GONE);
						}

				}else {
					// With a positive quantity, for example 2 raised to 3, the detail screen shows
					// "3" and its minus button, but only when there is no attribute selection or
					// this entry's skuid equals the selected sku.
					if (luxuryList.size() > 0) {
						if (LuxutyDetail.attrwaibu.isEmpty()) {
							LuxutyDetail.luxury_numId.setVisibility(View.VISIBLE);
							LuxutyDetail.luxury_cutId.setVisibility(View.VISIBLE);
							LuxutyDetail.luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_1);
							LuxutyDetail.luxury_numId.setText(luxuryList.get(position).getMcount() + "");
						} else {
							if (luxuryList.get(position).getSkuid().equals(LuxutyDetail.sku.id)) {
								LuxutyDetail.luxury_numId.setVisibility(View.VISIBLE);
								LuxutyDetail.luxury_cutId.setVisibility(View.VISIBLE);
								LuxutyDetail.luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_1);
								LuxutyDetail.luxury_numId.setText(luxuryList.get(position).getMcount() + "");
							
							}
						}
					}
				}
				// Hands the same list object to the detail screen, so both sides see the edited
				// quantities.
				LuxutyDetail.LuxuryList = luxuryList;
				notifyDataSetChanged();
			}
		});
		
		
		
		holder.luxury_pop_cutId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, a quantity of 1 becomes 0, which takes the removal branch below; 3
				// becomes 2, which takes the else branch.
				luxuryList.get(position).setMcount(luxuryList.get(position).getMcount()-1);
				if (luxuryList.get(position).getMcount()<1) {
					// The detail screen's quantity views are hidden before the entry is removed,
					// so they no longer show a count for it.
					if (luxuryList.size() > 0) {
						if (LuxutyDetail.attrwaibu.isEmpty()) {
							LuxutyDetail.luxury_numId.setVisibility(View.INVISIBLE);
							LuxutyDetail.luxury_cutId.setVisibility(View.INVISIBLE);
							LuxutyDetail.luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_service_area_disabled);
						} else {
							if (luxuryList.get(position).getSkuid().equals(LuxutyDetail.sku.id)) {
								LuxutyDetail.luxury_numId.setVisibility(View.INVISIBLE);
								LuxutyDetail.luxury_cutId.setVisibility(View.INVISIBLE);
								LuxutyDetail.luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_service_area_disabled);
							}
						}
						if (luxuryList.size() < 1) {
							LuxutyDetail.sel_server.setVisibility(View.GONE);
						}
					}
						// The removed entry is kept so its id and skuid can still be matched
						// against washlist after it has left this list.
						WashingInfo gone = luxuryList.remove(position);
						if (luxuryList.size()<1) {
							LuxutyDetail.sel_server.setVisibility(View.GONE);
						}
						// This drops this row's entry from the washlist. The i-- keeps the loop from
						// skipping the entry that slides into the removed slot.
						if (DailyWashActivity.washlist.size()>0) {
							for (int i = 0; i < DailyWashActivity.washlist.size(); i++) {
								// TextUtils.equals treats two null skuids as equal and does not
								// throw on null.
								if (DailyWashActivity.washlist.get(i).getId().equals(gone.getId()) && TextUtils.equals(DailyWashActivity.washlist.get(i).getSkuid(), gone.getSkuid())) {
									DailyWashActivity.washlist.remove(i);
									i--;
								}
							}
						}
				} else {
					if (luxuryList.size() > 0) {
						if (LuxutyDetail.attrwaibu.isEmpty()) {
							LuxutyDetail.luxury_numId.setVisibility(View.VISIBLE);
							LuxutyDetail.luxury_cutId.setVisibility(View.VISIBLE);
							LuxutyDetail.luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_1);
							LuxutyDetail.luxury_numId.setText(luxuryList.get(position).getMcount() + "");
						} else {
							if (luxuryList.get(position).getSkuid().equals(LuxutyDetail.sku.id)) {
								LuxutyDetail.luxury_numId.setVisibility(View.VISIBLE);
								LuxutyDetail.luxury_cutId.setVisibility(View.VISIBLE);
								LuxutyDetail.luxury_addNumId.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_1);
								LuxutyDetail.luxury_numId.setText(luxuryList.get(position).getMcount() + "");
								
							}
						}
					}
				}
				// Only the minus path resizes the list here, since it is the path that can remove
				// rows.
				setListviewheight();
				LuxutyDetail.LuxuryList = luxuryList;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Builds a fresh view for every row with getView(i, null, ...) and measures it with
	 * unspecified size, since 0 means UNSPECIFIED. Only the first three row heights are added,
	 * while dividers are counted for every row. For example, five rows of 100px with a 2px divider
	 * give 300 + 2*4 = 308px.
	 */
	public void setListviewheight() {
		 ListAdapter listadapter = LuxutyDetail.luxury_datil_listview.getAdapter();
		 if (listadapter != null) {
		      int totalHeight = 0;
		      for (int i = 0; i < listadapter.getCount(); i++) {
		          View listItem = listadapter.getView(i, null, LuxutyDetail.luxury_datil_listview);
		          listItem.measure(0, 0);
		          // 统计前三个子项的总高度
		          if (i<=2)
		          totalHeight += listItem.getMeasuredHeight();
		      }
		      ViewGroup.LayoutParams params = LuxutyDetail.luxury_datil_listview.getLayoutParams();
		      params.height = totalHeight + LuxutyDetail.luxury_datil_listview.getDividerHeight() * ( listadapter.getCount() - 1 );
		      
		      ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);//可以用来设置布局
		      LuxutyDetail.luxury_datil_listview.setLayoutParams(params);
		  }
	}

	/**
	 * Stored as the row view's tag and reused when a row is recycled.
	 */
	class ViewHolder {

		public TextView tv_sku;
		public TextView tv_money;
		public TextView luxury_pop_numId;
		public ImageButton luxury_pop_addNumId;
		public ImageButton luxury_pop_cutId;
		public TextView tv_pop_item;
	}
}
