/*
 * Shows the log entries for tracking an order, one row per entry, with its status text and time.
 * The first row shows the layout_first decoration and every later row shows layout_middle;
 * layout_end is always hidden. Row views are cached in a holder stored as the view's tag.
 */
package com.rendanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendanex.activity.R;
import com.rendanex.bean.OrderFollow;

import java.util.List;

public class OrderFollowAdapter extends BaseAdapter{
	private Context context;
	private List<OrderFollow.Data.LogList> loglist;
	
	public OrderFollowAdapter(Context context,List<OrderFollow.Data.LogList> loglist) {
		this.context = context;
		this.loglist = loglist;
	}
	@Override
	public int getCount() {
		return loglist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, instead of the log entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (contentView == null) {
			// Inflates with a null parent, so layout params from the item's root are not applied
			// against the list.
			contentView = LayoutInflater.from(context).inflate(R.layout.order_follow_item, null);
			ViewHolder vHolder = new ViewHolder();
			vHolder.followNameTv = (TextView) contentView.findViewById(R.id.followName);
			vHolder.followTimeTv = (TextView) contentView.findViewById(R.id.followTime);
			vHolder.layout_first =contentView.findViewById(R.id.layout_first);
			vHolder.layout_middle =contentView.findViewById(R.id.layout_middle);
			vHolder.layout_end =contentView.findViewById(R.id.layout_end);
			contentView.setTag(vHolder);
		}
		ViewHolder vHolder = (ViewHolder) contentView.getTag();
		// Both branches set all three layouts because recycled rows keep whatever visibility they
		// had before. Position 0 gets the first-entry look, and every other position gets the
		// middle look.
		if (0==position) {
			vHolder.layout_first.setVisibility(View.VISIBLE);	
			vHolder.layout_middle.setVisibility(View.GONE);	
			vHolder.layout_end.setVisibility(View.GONE);				
		}else {
			vHolder.layout_first.setVisibility(View.GONE);	
			vHolder.layout_middle.setVisibility(View.VISIBLE);	
			vHolder.layout_end.setVisibility(View.GONE);	
		}
		
		vHolder.followNameTv.setText(loglist.get(position).status);
		vHolder.followTimeTv.setText(loglist.get(position).addtime);
		return contentView;
	}

	public class ViewHolder{
		public TextView followNameTv,followTimeTv;
		public View layout_first,layout_middle,layout_end;
	}
}
