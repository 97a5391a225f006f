/*
 * Exposes info as text and reports an upgrade only when code equals 11.
 */
package com.rendanex.bean;

public class VsersionBean {
	private int code;
	private String info;

	public String getVerInfo() {
		return info;
	}

	public boolean hasUpgrade() {
		// android升级 11
		return code == 11;
	}
}
