/*
 * Reads a private status code that has no setter here; success means exactly 200.
 */
package com.rendanex.bean;

public class BaseBean {
	/**
	 * 状态码
	 */
	private int code;

	public int getCode() {
		return code;
	}

	/**
	 * 请求是否成功
	 * @return 200时为true
	 */
	public boolean isSuccess() {
		return code == 200;
	}
	
	/**
	 * 状态码翻译
	 */
	public String codeToMessage() {
		// Returns the same fixed text whatever the code is.
		return "未知错误";
	}
}
