package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK text message object. */
public class TextObject {
	public String title;
	public String text;
}
