/*
 * Feeds a list view with one row per AddressInfo, showing name, mobile and address, and marks a
 * default address with two images and a text prefix. getView inflates listitem_address only when
 * no row is recycled and caches its five views in a ViewHolder set as the row's tag. A reused row
 * is first blanked by optConvertCleanUIText, so nothing from its previous address shows before the
 * current one is filled in.
 */
package com.rendanex.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendanex.activity.R;
import com.rendanex.bean.AddressInfo;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	/**
	 * Held by reference, so a change to the caller's list shows after notifyDataSetChanged; a null
	 * list makes getCount throw NullPointerException.
	 */
	private List<AddressInfo> addressInfos = null;
	private Context context = null;

	/**
	 * @param addressInfos
	 *            : address info list
	 */
	public AddressAdapter(List<AddressInfo> addressInfos, Context context) {
		this.addressInfos = addressInfos;
		this.context = context;
	}

	/*
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		Log.i("info-adapter", "size: " + addressInfos.size());
		return addressInfos.size();
	}

	/*
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return addressInfos.get(position);
	}

	/*
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position; // id, info's position
	}

	/*
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup root) {

		ViewHolder holder;

		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are looked up once; caching them in the tag lets later binds skip findViewById.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_address, null);
			holder = new ViewHolder();
			holder.mUserName = (TextView) convertView
					.findViewById(R.id.maddress_text_username);
			holder.mMobile = (TextView) convertView
					.findViewById(R.id.maddress_text_mobile);
			holder.mAddress = (TextView) convertView
					.findViewById(R.id.maddress_text_address);

			holder.divider = (ImageView) convertView
					.findViewById(R.id.listitem_img_divider);
			holder.isDividerDefault = (ImageView) convertView
					.findViewById(R.id.listitem_img_isdefault);
			convertView.setTag(holder);
		} else {
			holder = optConvertCleanUIText(convertView);
		}

		AddressInfo info = addressInfos.get(position);

		// Row 0 and later rows differ only for a non-default address: row 0 hides both images
		// itself and passes the address through Html.fromHtml, which renders any markup in it,
		// while later rows set plain text and keep the images as inflated or reset. E.g. a default
		// address at position 3 shows both images and the prefixed address.
		if (position == 0) { // first item
			if (info.getIs_default_address() == 1) {
				holder.divider.setVisibility(View.VISIBLE);
				holder.isDividerDefault.setVisibility(View.VISIBLE);

				holder.mUserName.setText(info.getName());
				holder.mMobile.setText(info.getMobile());
				holder.mAddress.setText(info.getAddress());
				String address = "[默认地址]  " + info.getAddress();
				holder.mAddress.setText(Html.fromHtml(address));
			} else {
				holder.divider.setVisibility(View.INVISIBLE);
				holder.isDividerDefault.setVisibility(View.INVISIBLE);

				holder.mUserName.setText(info.getName());
				holder.mMobile.setText(info.getMobile());
				holder.mAddress.setText(info.getAddress());
				String address = info.getAddress();
				holder.mAddress.setText(Html.fromHtml(address));
			}
		} else { // other items
			holder.mUserName.setText(info.getName());
			holder.mMobile.setText(info.getMobile());

			if (info.getIs_default_address() == 1) {
				holder.divider.setVisibility(View.VISIBLE);
				holder.isDividerDefault.setVisibility(View.VISIBLE);

				String address = "[默认地址]  " + info.getAddress();
				holder.mAddress.setText(Html.fromHtml(address));
			} else {
				holder.mAddress.setText(info.getAddress());
			}
		}

		return convertView;
	}

	/**
	 * optimize the code of merging and cleaning UI
	 */
	private ViewHolder optConvertCleanUIText(View convertView) {
		// The tag must be a ViewHolder, so the view must come from getView; clearing the texts and
		// hiding both images gives each recycled row a non-default starting state.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mUserName.setText("");
		holder.mMobile.setText("");
		holder.mAddress.setText("");

		holder.divider.setVisibility(View.INVISIBLE);
		holder.isDividerDefault.setVisibility(View.INVISIBLE);
		return holder;
	}

	/**
	 * UI holder:userName, mobile, address
	 */
	class ViewHolder {
		TextView mUserName = null;
		TextView mMobile = null;
		TextView mAddress = null;
		ImageView divider = null;
		ImageView isDividerDefault = null;
	}
}
