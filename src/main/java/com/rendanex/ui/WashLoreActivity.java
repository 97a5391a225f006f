/*
 * Web-page screen titled 洗衣常识, loading the washSense help page.
 */
package com.rendanex.ui;

import com.rendanex.utils.Constants;

/** 洗衣常识 */
public class WashLoreActivity extends ADpageActivity {

	@Override
	protected String pageTitle() {
		return "洗衣常识";
	}

	@Override
	protected String pageUrl() {
		return Constants.getHelpUrl("washSense");
	}
}
