/*
 * Status holder filled by Tools.parseRequestInfo. code is 0 when absent, and info is empty when
 * absent or null when the JSON could not be parsed.
 */
package com.rendanex.bean;

public class Request {
	private int code;
	private String info;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
