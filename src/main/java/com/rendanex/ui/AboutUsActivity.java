/*
 * Web-page screen with its title fixed to 关于我们, loading the aboutUs help page.
 */
package com.rendanex.ui;

import com.rendanex.utils.Constants;

/** 关于我们 */
public class AboutUsActivity extends ADpageActivity {

	@Override
	protected String pageTitle() {
		return "关于我们";
	}

	@Override
	protected String pageUrl() {
		return Constants.getHelpUrl("aboutUs");
	}
}
