/*
 * Backend endpoint addresses, each built by appending a path to BASE, so changing BASE moves every
 * endpoint. They are compile-time constants, so classes using them get the values copied in at
 * compile time and must be recompiled after a change.
 */
package com.rendanex.utils;

public class UrlConfig {
	public static final String BASE = "http://m.laundry.example";
	/**
	 * Paths follow /api/module/action and are grouped below by module.
	 */
	public static final String INDEX = BASE + "/api/index/index";
	public static final String URL_SPLASH = BASE + "/api/index/splash";
	public static final String URL_PRODUCTLIST = BASE + "/api/product/productList";
	public static final String URL_CHECKISLOGIN = BASE + "/api/login/checkIsLogin";
	public static final String URL_ACCOUNT = BASE + "/api/account/coupon";
	public static final String URL_ACCOUNT_INDEX = BASE + "/api/account/index";
	public static final String URL_CODETOCOUPON = BASE + "/api/account/codeToCoupon";
	public static final String URL_COUPONCHECKEX = BASE + "/api/coupon/couponCheckEx";
	public static final String URL_BASKET = BASE + "/api/order/basket";
	public static final String URL_ORDER = BASE + "/api/order/submit";
	public static final String URL_YEZFORDER = BASE + "/api/order/yezfOrder";
	public static final String URL_COMPLATE = BASE + "/api/order/complate";
	public static final String URL_ORDERDETAIL = BASE + "/api/order/orderDetail";
	public static final String URL_CANCELORDER = BASE + "/api/order/cancelOrder";
	public static final String URL_CHANGESENDADDRESS = BASE + "/api/order/changeSendAddress";
	public static final String URL_DELETEORDER = BASE + "/api/order/deleteOrder";
	public static final String URL_FOLLOWORDER = BASE + "/api/order/followOrder";
	public static final String URL_LUXURY = BASE + "/api/luxury/index";
	public static final String URL_LIST = BASE + "/api/luxury/list";
	public static final String URL_BRANDS = BASE + "/api/luxury/brands";
	public static final String URL_BRAND = BASE + "/api/luxury/brand";
	public static final String URL_LUXURYDETAIL = BASE + "/api/luxury/detail";
	public static final String URL_FEEDBACKCOMMIT = BASE + "/api/feedback/commit";
	/**
	 * The only Alipay-named endpoint; the recharge and order payments shown here go through
	 * URL_RECHARGE and URL_WXPAY.
	 */
	public static final String URL_RECHARGEALIPAYNOTIFY = BASE + "/api/account/rechargeAlipayNotify";
	public static final String URL_SENDMESSAGE = BASE + "/api/validate/sendMessage";
	public static final String URL_WXLOGIN = BASE + "/api/login/wxLogin";
	public static final String URL_SETPWD = BASE + "/api/validate/setPwd";
	/** 创建充值单 (BalancechargingActivity) */
	public static final String URL_RECHARGE = BASE + "/api/account/recharge";
	/** 微信支付参数: rechargeId 或 orderid */
	public static final String URL_WXPAY = BASE + "/api/pay/wxpay";
}
