/*
 * Feeds a looping image banner. The adapter reports a practically unbounded item count. getView
 * maps each position back onto the NavigImage list by modulo and loads that image's URL through
 * the application's shared image loader. Clicks go to the optional OnClickBannerListener with the
 * wrapped list index.
 */
package com.rendanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.bean.NavigImage;

import java.util.List;

public class ViewFlowAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<NavigImage> data;
	private OnClickBannerListener onClickBannerListener;

	public interface OnClickBannerListener {
		public void onClickBannerItem(int position);
	}

	public ViewFlowAdapter(Context context, List<NavigImage> data,
			OnClickBannerListener onClickBannerListener) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
		this.onClickBannerListener = onClickBannerListener;
	}

	// Effectively endless so the banner can scroll in a loop
	@Override
	public int getCount() {
		// Positions can grow far past the list length; getView folds them back onto the data.
		return Integer.MAX_VALUE;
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
		View view = convertView;

		if (view == null) {
			view = mInflater.inflate(R.layout.item_hall_advertise, null);
		}
		
		ImageView imgView = (ImageView) view.findViewById(R.id.imgView);
		
		// With three images, position 7 gives index 1; the list must hold at least one image,
		// since its size is the divisor.
		final int index = position % data.size();
		String url = data.get(index).getImage();
		MainApplication.getImageLoader()
				.displayImage(url, imgView,
						MainApplication.getDisplayImageOptions());

		// Set again on every bind, so a recycled view reports its current index.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				if (onClickBannerListener != null) {
					onClickBannerListener.onClickBannerItem(index);
				}
			}
		});
		
		return view;
	}
}
