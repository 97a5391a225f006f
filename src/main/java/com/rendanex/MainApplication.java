/*
 * Application subclass that builds process-wide singletons when the app starts: a Gson, an image
 * loader with memory and disk caches plus display options, one shared HTTP client and a list of
 * activities. It then restores login state from the "userinfo" preferences. The rest of the class
 * is static accessors over those fields, so every caller depends on onCreate having run first.
 * getAsyncHttpClient puts token headers on the shared client before returning it, while
 * getAsyncHttpClientlogin returns it as it is. A default address is kept as four strings in its
 * own preferences file.
 */
package com.rendanex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.navisdk.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.rendanex.bean.UserBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.loopj.android.http.AsyncHttpClient;

public class MainApplication extends Application {


	private UserBean userinfo ;
	
	private static Gson gson;


	private static Context context;
	
	private static DisplayImageOptions options;

	private static ImageLoader imageLoader;
	
	private static AsyncHttpClient asyncHttpClient;

	private static String password;
	private static String username;
	private static boolean islogin;
	private static String token;
	private static String token_value;
	private static SharedPreferences sp;
	private static String userMobile = "";
	private static long customerid;
	
	private static List<Activity> activitys = null;
	
	/** 是不是首次使用应用 */
	public static boolean isFirstTime = true;

	@Override
	public void onCreate() {
		super.onCreate();
		// context is set first because getConfiguration passes it to the configuration builder and
		// to the image downloader.
		context = this;
		gson = new Gson();
		imageLoader = ImageLoader.getInstance();
		asyncHttpClient = new AsyncHttpClient();
	
		imageLoader.init(getConfiguration());
		initShowImageLoader();
		// addActivity and exitApplication use this list, so they need onCreate to have run;
		// calling them earlier throws NullPointerException.
		activitys = new ArrayList<Activity>();
		autologn();
	}
	/**
	 * Reads the saved token and keeps the preferences object in sp, which setuserinfo later writes
	 * through. A missing key yields "" and counts as logged out; any non-empty value marks the
	 * user as logged in.
	 */
	private void autologn(){
		
		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		token_value = sp.getString("TOKEN_VALUE", "");
		if(null == token_value || token_value.equals("")){
			setIslogin(false);
		}else{
			setToken_value(token_value);
			setIslogin(true);
		}
	}
	public static String getPassword() {
		return password;
	}

	public static void setPassword(String password) {
		MainApplication.password = password;
	}

	public static String getUsername() {
		return username;
	}

	public static void setUsername(String username) {
		MainApplication.username = username;
	}


	public static boolean getIslogin() {
		return islogin;
	}
	
	public static void setIslogin(boolean islogin) {
		MainApplication.islogin = islogin;
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		MainApplication.token = token;
	}

	public static String getToken_value() {
		return token_value;
	}
	
	public static void setToken_value(String token_value) {
		MainApplication.token_value = token_value;
	}

 

	/**
	 * 添加activity到activitys
	 */
	public static void addActivity(Activity activity) {
		activitys.add(activity);
	}

	/**
	 * 获取登录客户的手机号
	 */
	public static String getUserMobile() {
		return userMobile;
	}

	public static void setUserMobile(String userMobile) {
		MainApplication.userMobile = userMobile;
	}

	public static long getCustomerid() {
		return customerid;
	}

	public static void setCustomerid(long customerid) {
		MainApplication.customerid = customerid;
	}

	public static List<Activity> getActivitys(){
		return activitys;
	}

	/**
	 * 退出应用，关闭所有活动的activity
	 */
	public static void exitApplication() {
		// Finishes every registered activity in insertion order, then ends the process; the list
		// itself is never cleared.
		for (Activity activity : activitys) {
			activity.finish();
		}
		System.exit(0);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// 退出应用
		exitApplication();
	}
	
	public static Context getContext() {
		return context;
	}

	public static ImageLoader getImageLoader(){
		return imageLoader;
	}
	
	public static AsyncHttpClient getAsyncHttpClient(){
		// The headers are set on the single shared client, so they stay in place for later
		// requests, including those made through getAsyncHttpClientlogin.
		asyncHttpClient.addHeader("token", MainApplication.getToken());
		asyncHttpClient.addHeader("token_value", MainApplication.getToken_value());
		return asyncHttpClient;
	}
	
	/**
	 * Returns the same shared instance without adding the token headers.
	 */
	public static AsyncHttpClient getAsyncHttpClientlogin(){
		return asyncHttpClient;
	}
	
	public static Gson getGson() {
		return gson;
	}

	private  ImageLoaderConfiguration getConfiguration() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "Rendanex/Cache");
		LruDiscCache discCache = null;
		try {
			// 50 * 1024 * 1024 = 52,428,800 bytes. If construction throws IOException, discCache
			// stays null and is still passed to the builder below.
			discCache = new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
		} catch (IOException e) {
		}
		// The memory cache is 2 * 1024 * 1024 = 2,097,152 bytes. LIFO loads the most recent
		// requests first, and the downloader uses a 5000 ms connect timeout and a 30000 ms read
		// timeout.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800) //最大的宽高
				.threadPoolSize(4) //线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)//优先级
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2*1024*1024)) //可以缓存的内存大小
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())//将图片名字加密md5
				.diskCacheSize(50 * 1024 * 1024) //硬盘缓存50MB

				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.discCache(discCache)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
				 .writeDebugLogs()
				.build();
		return configuration;
	}
	
	private void initShowImageLoader() {
		// One drawable serves for the loading, empty-URI and failure states, and images are cached
		// both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.nsdk_drawable_rg_ic_turn_front_s) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_turn_front_s) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_turn_front_s) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.build();
	}

	public static String getVersionName() {
		// Returns "" when the package lookup throws NameNotFoundException.
		String version = "";
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	public static int getVersionCode() {
		// Falls back to 1 if the package lookup fails.
		int code = 1;
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			code = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return code;
	}

	public static DisplayImageOptions getDisplayImageOptions() {
		return options;
	}
	
	public static void setDefaultAddress(String name,String moblie ,String addr,String addrId){
		// Writes the four keys that getDefaultAddress reads back; commit writes synchronously on
		// the calling thread.
		SharedPreferences settings = context.getSharedPreferences("default_addr_liu", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("addr_name", name);
		editor.putString("addr_moblie", moblie);
		editor.putString("addr_addr", addr);
		editor.putString("addr_addrId", addrId);
		editor.commit();
	}
	
	public static String[] getDefaultAddress(){
		// Index 0 is the name, 1 the mobile, 2 the address and 3 the address id; any missing key
		// yields "".
		String [] result = new String[4];
		SharedPreferences settings = context.getSharedPreferences("default_addr_liu", Context.MODE_PRIVATE);
		result[0] = settings.getString("addr_name", ""); 
		result[1] = settings.getString("addr_moblie", ""); 
		result[2] = settings.getString("addr_addr", ""); 
		result[3] = settings.getString("addr_addrId", ""); 
		return result;
	}
	public static void  setuserinfo(String token_value) {
		// Uses sp, which autologn sets, so this needs onCreate to have run. It writes only the
		// preferences and does not update the in-memory token_value or islogin.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("TOKEN_VALUE", token_value);
		editor.putString("LOGIN", "1");
		editor.commit();
	}

}
