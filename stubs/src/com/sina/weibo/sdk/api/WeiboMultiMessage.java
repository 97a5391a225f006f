package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK multi-part message. */
public class WeiboMultiMessage {
	public TextObject textObject;
}
