/*
 * The context argument is ignored, and the list holds this very object, so setters called after
 * show() change the recorded share.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for ShareSDK's one-key share UI: show() records the share in {@link #shown} instead of opening a share screen. */
public class OnekeyShare {
	public static final List<OnekeyShare> shown = new ArrayList<OnekeyShare>();

	public int notificationIcon;
	public String notificationTitle, title, text, titleUrl, url, site, comment, siteUrl, platform;
	public boolean dialogMode, ssoDisabled;

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void show(Context context) {
		shown.add(this);
	}
}
