/*
 * Collects feedback text and a QQ or phone contact, then posts them as content and tel to
 * UrlConfig.URL_FEEDBACKCOMMIT with the token headers. A progress dialog is shown through Dialog
 * while the post runs. On success the server's "msg" is shown and the screen finishes; on failure
 * a network-error toast appears and the screen stays open.
 */
package com.rendanex.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.rendanex.MainApplication;
import com.rendanex.utils.Dialog;
import com.rendanex.utils.Tools;
import com.rendanex.utils.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class FeedBackActivity extends BaseActivity {
	private EditText editText1;
	private EditText editText2;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   addBanner("意见反馈", null, null);
	   setContentView(R.layout.nsdk_layout_rg_space_search);
	   editText1=(EditText) findViewById(com.rendanex.activity.R.id.editText1Id);
	   editText2=(EditText) findViewById(com.rendanex.activity.R.id.editText2Id);
   }
   /**
    * Takes a View so it can serve as a click handler.
    */
   public void sureSumbit(View view){
	   String str_content=editText1.getText().toString().trim();
	   String str_QQ=editText2.getText().toString().trim();
	   // Content is checked before contact. Only the first empty field is reported and focused,
	   // and nothing is sent.
	   if(str_content.length()==0){
		   Toast.makeText(this, "请输入您对清风应用服务的意见或建议！",  Toast.LENGTH_SHORT).show();
		   editText1.requestFocus();
	   }else if(str_QQ.length()==0){
		   Toast.makeText(this, "请填写您的QQ或者手机号！",  Toast.LENGTH_SHORT).show();
		   editText2.requestFocus();
	   }else{
		   RequestParams params=new RequestParams();
		   params.put("tel",str_QQ);
		   params.put("content",str_content);
		   Dialog.show(FeedBackActivity.this, "正在提交...");
		   MainApplication.getAsyncHttpClient().addHeader("token", MainApplication.getToken());
		   MainApplication.getAsyncHttpClient().addHeader("token_value", MainApplication.getToken_value());
		   MainApplication.getAsyncHttpClient().post(UrlConfig.URL_FEEDBACKCOMMIT, params, new AsyncHttpResponseHandler(){
			   @Override
			public void onStart() {
				super.onStart();
			}
			@Override
		   public void onFinish() {
			   super.onFinish();
		   }
		   @Override
		public void onSuccess(int statusCode, String content) {
			super.onSuccess(statusCode, content);
			// The progress dialog is closed here and in onFailure; onFinish leaves it.
			Dialog.close();
			try {
				JSONObject obj=new JSONObject(content);
				String info = obj.optString("msg");
				Tools.mToast(getApplicationContext(), info);
				// The screen finishes only when the body parses as JSON; otherwise the dialog is
				// already closed and the form stays.
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		   @Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Dialog.close();
			Tools.mToast(getApplicationContext(), "网络异常");
		}
		  });
	   }
   }
}
