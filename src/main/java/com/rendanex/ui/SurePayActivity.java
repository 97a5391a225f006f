/*
 * Confirm-recharge screen on BaseNetActivity: it registers itself as the click handler for
 * bt_ljcz, leaves the network success and finish callbacks empty, and on a network failure shows a
 * toast and opens kindlyreminderActivity.
 */
package com.rendanex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.rendanex.activity.R;

/**
 * 确认充值界面
 */
public class SurePayActivity extends BaseNetActivity implements View.OnClickListener{
	private Button bt_ljcz;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("确认充值", "", null);
		setContentView(R.layout.activity_surepayactivity);
		
		bt_ljcz=(Button) findViewById(R.id.bt_ljcz);
		bt_ljcz.setOnClickListener(this); 
		
	}

	@Override
	public void onNetworkSuccess(int requestCode, String jsonData) {
	}

	@Override
	public void onNetworkFinish(int requestCode) {
	}

	@Override
	public void onNetworkFail(int requestCode, String reason) {
		System.out.println("网络异常---》");
		
		// The base handling runs first, then the toast and reminder screen; this activity is not
		// finished, so it stays underneath.
		super.onNetworkFail(requestCode, reason);
		Toast.makeText(this, "你没网啦亲", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this,kindlyreminderActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
		
		
	}

}
