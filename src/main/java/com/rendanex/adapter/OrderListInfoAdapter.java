/*
 * Lists the clothing lines of an order, each row showing the service name, the piece count with a
 * "件" suffix and the amount with a "￥" prefix. A null list is treated as empty. Child views are
 * cached in a holder kept in each row's tag.
 */
package com.rendanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendanex.activity.R;
import com.rendanex.bean.cloth_list;

import java.util.List;

public class OrderListInfoAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Shared across all rows and overwritten on each bind, so it only refers to the row bound most
	 * recently.
	 */
	private vHolder holder;
	private List<cloth_list> cloths;
	
	public OrderListInfoAdapter(Context applicationContext,List<cloth_list> cloths) {
		
		this.context = applicationContext;
		this.cloths=cloths;
	}

	@Override
	public int getCount() {
		
		// A null list yields zero rows, so getView is never called with it.
		return cloths==null?0:cloths.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.order_list_info, null);
			holder=new vHolder();
			holder.orderinfo_name=(TextView) convertView.findViewById(R.id.orderinfo_name);
			holder.orderinfo_number=(TextView) convertView.findViewById(R.id.orderinfo_number);
			holder.orderinfo_jiage=(TextView) convertView.findViewById(R.id.orderinfo_jiage);
			
			convertView.setTag(holder);
		}
		// Re-read from the tag for both new and recycled rows, which keeps one code path for
		// filling the row.
		holder=(vHolder) convertView.getTag();
		
		// The number and money values are concatenated as they are, for example 3 and 45.5 show
		// "3件" and "￥45.5".
		holder.orderinfo_number.setText(cloths.get(position).getNumber()+"件");
		holder.orderinfo_jiage.setText("￥"+cloths.get(position).getMoney());
		holder.orderinfo_name.setText(cloths.get(position).getService_name());
		return convertView;
	}

	public class vHolder{
		
		public TextView orderinfo_name;
		public TextView orderinfo_number;
		public TextView orderinfo_jiage;
		public TextView orderinfo_tips;
		public TextView minOrderinfo_name;
	}

}
