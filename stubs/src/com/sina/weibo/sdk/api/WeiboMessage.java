package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK single message. */
public class WeiboMessage {
	public TextObject mediaObject;
}
