/*
 * Shows a fixed layout under a banner with a title, back navigation and no right button.
 */
package com.rendanex.ui;

import android.os.Bundle;

import com.baidu.navisdk.R;

public class DeliveryType extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addBanner("配送方式说明", null, null);
		setContentView(R.layout.nsdk_layout_rg_route_desc_window);
	}
}
