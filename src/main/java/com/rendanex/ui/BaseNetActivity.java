package com.rendanex.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.baidu.navisdk.R;
import com.rendanex.MainApplication;

import java.util.HashMap;

import org.apache.http.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public abstract class BaseNetActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Receives the result of getAuth: the token when logged in, otherwise the failure call.
	 */
	public interface GetAuthCallback {
		void onGetAuth(String Token);
		void onGetAuthFail();
	}

	/**
	 * Synchronous: exactly one callback method runs before this returns, on the caller's thread.
	 */
	public static void getAuth(GetAuthCallback callback) {
		if (MainApplication.getIslogin()) {
			callback.onGetAuth(MainApplication.getToken_value());
		} else {
			callback.onGetAuthFail();
		}
	}
	
	/**
	 * Inner and non-static, so each handler holds a reference to its activity and calls its hooks
	 * with the requestCode it was built with.
	 */
	class NetworkResponse extends AsyncHttpResponseHandler{
		private int requestCode;

		public NetworkResponse(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public void onFinish() {
			BaseNetActivity.this.onNetworkFinish(requestCode);
		}

		@Override
		public void onSuccess(String content) {
			BaseNetActivity.this.onNetworkSuccess(requestCode,content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			BaseNetActivity.this.onNetworkFail(requestCode,content);
		}
	}
	
	ProgressDialog progresDlg = null;
	
	/**
	 * 获取进度框
	 * @param statusStr 提示信息
	 * @return
	 */
	public ProgressDialog onLoadProgressDlg(String statusStr)
	{
		// Each call builds and shows a new dialog and returns it; this local shadows the field,
		// and the caller must dismiss the returned dialog.
		ProgressDialog progresDlg = new ProgressDialog(this);
		progresDlg.setIcon(R.drawable.nsdk_drawable_rg_hud_turn_left_side_ic);
		progresDlg.setTitle("洗衣邦");
		progresDlg.setMessage(statusStr);
		progresDlg.show();
		return progresDlg;
	}
	/*
	 * 如果servername不包含://（http://或https://），则加上http://前缀后访问，否则直接使用
	 * */
	public void get(int requestCode, String servername) {
		if (!servername.contains("://")) {
			MainApplication.getAsyncHttpClient().get("http://"+servername,
					new NetworkResponse(requestCode));
		} else {
			MainApplication.getAsyncHttpClient().get(servername,
					new NetworkResponse(requestCode));
		}
	}

	public void post(int requestCode, String servername) {
		if (!servername.contains("://")) {
		
			
			MainApplication.getAsyncHttpClient().post("http://"+servername,
					new NetworkResponse(requestCode));
		} else {
			
			
			MainApplication.getAsyncHttpClient().post(servername,
					new NetworkResponse(requestCode));
			// This header is added to the shared client after the post has been issued and only in
			// this branch, so it applies to later requests made through that client.
			MainApplication.getAsyncHttpClient().addHeader("header", "我是安卓");
		}
	}


	
	/**
	 * The map is sent as form parameters, with the same scheme rule as get.
	 */
	public void post(int requestCode, String servername, HashMap<String, String> params) {
		
		if (!servername.contains("://")) {
			MainApplication.getAsyncHttpClient().post("http://" + servername, new RequestParams(params),
					new NetworkResponse(requestCode));
		}else {
			MainApplication.getAsyncHttpClient().post(servername, new RequestParams(params),
					new NetworkResponse(requestCode));
		}
	}

	public void post(Context context, String url, Header[] headers,
			RequestParams params, String contentType,
			AsyncHttpResponseHandler responseHandler) {
		// Both branches make the same call, so the url is passed as given, and responses reach
		// responseHandler, not the onNetwork hooks.
		if (!url.contains("http://")) {
			MainApplication.getAsyncHttpClient().post(context, url, headers,
					params, contentType, responseHandler);
		} else {
			MainApplication.getAsyncHttpClient().post(context, url, headers,
					params, contentType, responseHandler);
		}
	}
	
	/**
	 * Receives the response body for the request tagged with requestCode.
	 */
	public abstract void onNetworkSuccess(int requestCode, String content);

	/**
	 * 网络请求失败时回调
	 * @param requestCode
	 * @param info
	 */
	public void onNetworkFail(int requestCode, String info) {
	}

	/**
	 * Called through onFinish for each request, after its success or failure hook.
	 */
	public abstract void onNetworkFinish(int requestCode);
	
}
