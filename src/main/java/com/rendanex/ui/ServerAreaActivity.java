/*
 * Web-page screen titled 服务区域, loading the serviceArea help page.
 */
package com.rendanex.ui;

import com.rendanex.utils.Constants;

/** 服务区域 */
public class ServerAreaActivity extends ADpageActivity {

	@Override
	protected String pageTitle() {
		return "服务区域";
	}

	@Override
	protected String pageUrl() {
		return Constants.getHelpUrl("serviceArea");
	}
}
