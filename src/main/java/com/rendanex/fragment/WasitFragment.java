/*
 * Shows one list of wash items chosen by the id argument. "7", "9" and "13" pick the matching
 * static list kept by DailyWashActivity; any other id shows an empty list. The rows are rebound
 * each time the page comes back to the front.
 */
package com.rendanex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rendanex.activity.R;
import com.rendanex.adapter.WashingInfoAdapter;
import com.rendanex.bean.WashingInfo;
import com.rendanex.ui.DailyWashActivity;

import java.util.ArrayList;
import java.util.List;

/** One daily-wash sub-category page: the items of the son id passed under "arg". */
public class WasitFragment extends Fragment {
	private WashingInfoAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wasit, container, false);
		String id = getArguments().getString(DailyWashActivity.ARGUMENTS_NAME);
		// equals is called on the literal, so a null id falls through to the empty list instead of
		// throwing.
		List<WashingInfo> list = "7".equals(id) ? DailyWashActivity.category_7
				: "9".equals(id) ? DailyWashActivity.category_9
				: "13".equals(id) ? DailyWashActivity.category_13 : new ArrayList<WashingInfo>();
		adapter = new WashingInfoAdapter(getActivity(), list);
		((ListView) view.findViewById(R.id.lv_wasit)).setAdapter(adapter);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}
}
