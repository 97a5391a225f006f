/*
 * Shows the protocol help page with action=protocol appended, under the title 用户协议.
 */
package com.rendanex.ui;

import com.rendanex.utils.Constants;

/** 用户协议 */
public class Protocol extends ADpageActivity {

	@Override
	protected String pageTitle() {
		return "用户协议";
	}

	@Override
	protected String pageUrl() {
		return Constants.getHelpUrl("protocol") + "?action=protocol";
	}
}
