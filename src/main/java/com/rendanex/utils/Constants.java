/*
 * Holds the app's server endpoint URLs, status codes and share text as static fields, along with
 * mutable static state (user id, address id and a shared Request) that any class can read or
 * overwrite. Most endpoints are fixed strings, and the help-page URL is built on demand by
 * getHelpUrl.
 */
package com.rendanex.utils;

import com.rendanex.bean.Request;

public class Constants {
	public static final String URL_RESET = "http://www.cleanhub.example/cleanhub/wei_shop/interface/android/customer.php";
	/**
	 * The %s placeholder takes the mobile number, for example String.format(URL_RESET_SMS,
	 * mobile); URL_REG_SMS works the same way.
	 */
	public static final String URL_RESET_SMS = "http://www.cleanhub.example/cleanhub/wei_shop/interface/ios/sms.php?action=resetPassword&mobile=%s";
	public static final String URL_ADD_ADDRESS = "http://www.cleanhub.example/cleanhub/wei_shop/interface/android/address.php";
	public static final String URL_LOG = "http://www.cleanhub.example/cleanhub/wei_shop/interface/android/login.php";
	public static final String URL_REG = "http://www.cleanhub.example/cleanhub/wei_shop/interface/android/register.php";
	public static final String URL_REG_SMS = "http://www.cleanhub.example/cleanhub/wei_shop/interface/android/sms.php?action=register&mobile=%s";
	public static final String URL_ORDER = "http://www.cleanhub.example/cleanhub/wei_shop/interface/android/order_list.php";
	/**
	 * URL_BASE is not final, but the fields below that concatenate it are computed once when the
	 * class initializes, so reassigning it later only affects getHelpUrl.
	 */
	public static String URL_BASE = "http://www.cleanhub.example";
	public static String URL_SUBMIT = "http://www.cleanhub.example/cleanhub/wei_shop/interface/android/order.php";
	public static String URL_MAKE_SURE = URL_BASE
			+ "/cleanhub/wei_shop/interface/android/basket.php";
	public static String URL_GOOD_LIST = URL_BASE
			+ "/cleanhub/wei_shop/interface/ios/product_list.php";
	public static String URL_PRODUCT = "http://www.cleanhub.example/cleanhub/wei_shop/interface/android/product.php";
	public static String URL_NAVIG_IMAGE = URL_BASE
			+ "/cleanhub/wei_shop/interface/ios/ad.php";
	public static final int FLAG_SPECIAL = 1;
	public static final String SHARE_CONTENT = "净衣坊，最专业的在线速洗服务平台,为您提供足不出户乐享全新洁净美好生活服务优质体验";

	/**
	 * These three codes are distinct (1, 2, 3) so handlers can tell the download outcomes apart;
	 * they are not final.
	 */
	public static int DOWNLOAD_OK = 1;
	public static int DOWNLOAD_ERROE = 2;
	public static int DOWNLOAD_COMPLETE = 3;

	public static String CHECK_VER = URL_BASE
			+ "/cleanhub/wei_shop/interface/android/version.php";

	public static String GET_SHARE_CONTENT = URL_BASE
			+ "/cleanhub/wei_shop/interface/android/share.php";

	public static String FEEDBACK = URL_BASE
			+ "/cleanhub/wei_shop/interface/android/feedback.php";

	public static String GET_SERVERTIME = URL_BASE
			+ "/cleanhub/wei_shop/interface/android/time.php";
	// 更新应用的URL地址
	public static String URL_UPDATE = "";
	public static final String URL_SHARE = "http://android.myapp.com/myapp/detail.htm?apkName=com.rendanex.activity";

	/**
	 * Shared mutable state that starts at zero and is visible to every caller.
	 */
	public static long USER_ID = 0l;
	public static int ADDRESS_ID = 0;

	/**
	 * Starts as null, so readers must check it before use.
	 */
	public static Request uerInfoGod = null;

	/**
	 * Appends ?action=key only for serviceArea, aboutUs or washSense, so "aboutUs" yields
	 * .../article.php?action=aboutUs; any other key returns the bare article URL, and a null key
	 * throws NullPointerException.
	 */
	public static String getHelpUrl(String key) {
		String url;
		// Reads URL_BASE on each call, so it picks up any reassignment.
		url = Constants.URL_BASE
				+ "/cleanhub/wei_shop/interface/android/article.php";
		if (key.equals("serviceArea")) {
			url = url + "?action=serviceArea";
		} else if (key.equals("aboutUs")) {
			url = url + "?action=aboutUs";
		} else if (key.equals("washSense")) {
			url = url + "?action=washSense";
		}
		return url;
	}
}
