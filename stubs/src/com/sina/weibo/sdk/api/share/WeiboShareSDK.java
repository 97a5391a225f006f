package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Weibo SDK share service: a Weibo app (multi-message API) is installed, requests are recorded in
 * {@link #sent}, and an intent carrying the RESP_ERRCODE (and RESP_ERRMSG) extras is handed to the handler as a response.
 */
public class WeiboShareSDK {
	public static final String RESP_ERRCODE = "_weibo_resp_errcode", RESP_ERRMSG = "_weibo_resp_errstr";
	public static final List<BaseRequest> sent = new ArrayList<BaseRequest>();

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean isWeiboAppInstalled() {
				return true;
			}

			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			}

			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(RESP_ERRCODE))
					return false;
				BaseResponse resp = new BaseResponse();
				resp.errCode = intent.getIntExtra(RESP_ERRCODE, 0);
				resp.errMsg = intent.getStringExtra(RESP_ERRMSG);
				handler.onResponse(resp);
				return true;
			}

			public boolean isWeiboAppSupportAPI() {
				return true;
			}

			public int getWeiboAppSupportAPI() {
				return 10351;
			}

			public boolean sendRequest(BaseRequest request) {
				sent.add(request);
				return true;
			}
		};
	}
}
