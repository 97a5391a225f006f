/*
 * Shows one row per name and pairs it with the key at the same index as a service period in days,
 * so keys needs at least as many entries as names.
 */
package com.rendanex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendanex.activity.R;
import com.rendanex.ui.PlaceOrderActivity;

import java.util.List;

public class ChaifenAdapter extends BaseAdapter {

	private Context context;
	private List<String> names;
	private List<String> keys;

	public ChaifenAdapter(PlaceOrderActivity placeOrderActivity, List<String> names, List<String> keys) {
		context = placeOrderActivity;
		this.names = names;
		this.keys = keys;
	}

	@Override
	public int getCount() {
		return names.size();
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
		// A fresh row is inflated on every call, and convertView is not reused.
		View view = View.inflate(context, R.layout.zhouqi_item, null);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView server_time = (TextView) view.findViewById(R.id.server_time);
		String title = names.get(position);
		// strip the surrounding brackets/quotes and join the quoted parts
		String[] stringArr = title.substring(2, title.length() - 2).split("\"");
		String tiltes = "";
		for (int i = 0; i < stringArr.length; i++) {
			tiltes += stringArr[i];
		}
		String titles = tiltes.replace("\\", "");
		name.setText(titles);
		name.setTextColor(0xff848484);
		server_time.setText("服务周期(" + keys.get(position) + "日内)");
		return view;
	}
}
