/*
 * Binds coupon data to rows that show the coupon value, its minimum-spend rule and its validity
 * dates, and colors each row by the value.
 */
package com.rendanex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendanex.activity.R;
import com.rendanex.bean.CouponInfo;
import com.rendanex.ui.MyCoupon;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
	private MyCoupon myCoupon;
	private List<CouponInfo.Data> data;

	public CouponAdapter(MyCoupon myCoupon, List<CouponInfo.Data> data) {
		this.data = data;
		this.myCoupon = myCoupon;
	}

	@Override
	public int getCount() {
		return data.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(myCoupon, R.layout.coupon_item, null);
			holder.tv_balance = (TextView) convertView.findViewById(R.id.tv_balance);
			holder.tv_man_use = (TextView) convertView.findViewById(R.id.tv_man_use);
			holder.tv_period_time = (TextView) convertView.findViewById(R.id.tv_period_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String balance = data.get(position).balance;
		String man_use = data.get(position).max_money;
		// max_money and balance must be integer strings, because Integer.parseInt throws
		// NumberFormatException on values such as "10.5".
		int man_useint = Integer.parseInt(man_use);
		// A minimum of 0 is shown as having no restriction. Any other value is shown as the amount
		// to spend before the coupon can be used.
		if(man_useint==0){
			holder.tv_man_use.setText("(无限制)");
		}else{
		holder.tv_man_use.setText("(满" + data.get(position).max_money + "使用)");
		}
		holder.tv_balance.setText(balance);
		// The dates are joined as they come, start then end.
		holder.tv_period_time.setText("(有效期:" + data.get(position).starttime + "-" + data.get(position).endtime + ")");
		int balanceint = Integer.parseInt(balance);
		// color by coupon value
		if (balanceint <= 10) {
			convertView.setBackgroundColor(0xff00b0f6);
			holder.tv_man_use.setTextColor(0xff00b0f6);

		} else if (balanceint <= 30) {
			convertView.setBackgroundColor(0xfffc6dad);
			holder.tv_man_use.setTextColor(0xfffc6dad);

		} else if (balanceint <= 50) {
			convertView.setBackgroundColor(0xffffa042);
			holder.tv_man_use.setTextColor(0xffffa042);

		} else {
			convertView.setBackgroundColor(0xffffa042);
			holder.tv_man_use.setTextColor(0xffffa042);

		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_balance;
		TextView tv_man_use;
		TextView tv_period_time;

	}

}
