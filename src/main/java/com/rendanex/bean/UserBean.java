/*
 * Read-only response with a status code, a message and two token strings; with no setters, its
 * fields are filled only by reflection.
 */
package com.rendanex.bean;

public class UserBean {
	private int code;
	private String info;
	private String token;
	private String token_value;

	public int getCode() {
		return code;
	}

	public String getInfo() {
		return info;
	}

	public String getToken() {
		return token;
	}

	public String getToken_value() {
		return token_value;
	}
}
