/*
 * Shows the contact page under a "联系客服" banner and lets a view's click handler place a phone call
 * to a fixed number.
 */
package com.rendanex.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.rendanex.activity.R;

public class ContactUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("联系客服", null, null);
		setContentView(R.layout.activity_contact_us);
	}
	
	public void callPhone(View view){
		// ACTION_CALL dials at once without showing the dialer, so the app needs the CALL_PHONE
		// permission or startActivity fails.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000"));
		startActivity(intent);
	}
}
