/*
 * Reminder screen whose Recharge button opens BalancechargingActivity. The layout comes from the
 * imported R class, while the button id is taken from com.rendanex.activity.R.
 */
package com.rendanex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.navisdk.R;

/**
 * 温馨提示界面
 */
public class kindlyreminderActivity extends BaseNetActivity implements View.OnClickListener{
	
	private Button Recharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("温馨提示", "", null);
		setContentView(R.layout.nsdk_layout_tts_downloading_layout);
		// The id is fully qualified because the R imported here belongs to another package.
		Recharge=(Button) findViewById(com.rendanex.activity.R.id.Recharge);
		Recharge.setOnClickListener(this);
	}

	@Override
	public void onNetworkSuccess(int requestCode, String jsonData) {
	}

	@Override
	public void onNetworkFinish(int requestCode) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.rendanex.activity.R.id.Recharge:
			//跳转到充值界面
			Intent intent = new Intent(this,BalancechargingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
		
	}

}
