package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for the WeChat SDK (share, sign-in, pay). A PayReq is recorded in {@link #lastPayReq} and answered the way
 * WeChat calls back: <package>.wxapi.WXPayEntryActivity is started with the answer, which handleIntent passes to
 * onResp. The answer is {@link #payErrCode}: -2 (user cancelled, unpaid) unless a test sets it (0 = paid).
 */
public class WXAPIFactory {
	public static final String EXTRA_TYPE = "_wxapi_command_type", EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	public static int payErrCode = -2;
	public static PayReq lastPayReq;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq))
					return false;
				lastPayReq = (PayReq) req;
				Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtra(EXTRA_TYPE, req.getType()).putExtra(EXTRA_ERRCODE, payErrCode);
				if (!(context instanceof Activity))
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5)
					return false;
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
