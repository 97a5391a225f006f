/*
 * Web-page screen that takes its title from the "title" extra; the address still comes from "url".
 */
package com.rendanex.ui;

/** 首页轮播图的网页 ("title", "url") */
public class BannerDetail extends ADpageActivity {

	@Override
	protected String pageTitle() {
		return getIntent().getStringExtra("title");
	}
}
