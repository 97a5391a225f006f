package com.rendanex.ui;

import android.content.Intent;

/** 启动页广告的网页 ("name", "url") */
public class SplashAD extends ADpageActivity {
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onBackButtonClick();
	}

	/** Splash has finished: leaving the ad goes on to the home screen. */
	@Override
	public void onBackButtonClick() {
		startActivity(new Intent(this, MainActivity.class));
	}
}
