package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo SDK listener told when the user declines installing Weibo. */
public interface IWeiboDownloadListener {
	void onCancel();
}
