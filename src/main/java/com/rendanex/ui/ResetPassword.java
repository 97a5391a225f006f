/*
 * Drives a password reset by phone: the user asks for an SMS code, then submits the number, the
 * code and a new password entered twice. Both requests are posted directly to the shared HTTP
 * client with anonymous response handlers. A code-229 reply to the SMS request starts a background
 * thread that posts a 59-to-0 countdown to a Handler, which keeps the code button disabled until
 * zero. A code-213 reply to the reset opens Login and closes this screen. The onNetworkSuccess
 * path handles the same two steps for replies routed through the base class under request codes 1
 * and 2, and turns SMS failure codes into toasts.
 */
package com.rendanex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.rendanex.MainApplication;
import com.rendanex.bean.Request;
import com.rendanex.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ResetPassword extends BaseNetActivity {

	/**
	 * Request codes for replies routed through onNetworkSuccess: 1 is the reset itself and 2 is
	 * the SMS code request.
	 */
	private static final int RESET_NET_REQUEST = 0x01;
	private static final int RESET_SMS_REQUEST = 0x02;

	/**
	 * Trimmed copies of the form fields, read again from the EditTexts each time a request is
	 * started.
	 */
	private String resetMobile = null;
	private String resetPassword = null;
	private String resetConPassword = null;
	private String resetCaptcha = null;

	private Button resetBtnSubmit = null;
	private Button resetBtnCaptchaSubmit = null;//验证码

	private EditText resetEditMobile = null;
	private EditText resetEditPassword = null;
	private EditText resetEditConPassword = null;
	private EditText resetEditCaptcha = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addBanner("重置", "", null);
		setContentView(com.rendanex.activity.R.layout.activity_resetpassword);

		resetBtnSubmit = (Button) findViewById(com.rendanex.activity.R.id.reset_btn_submit);// 提交
		resetBtnCaptchaSubmit = (Button) findViewById(com.rendanex.activity.R.id.base_btn_captcha);//验证码

		resetEditMobile = (EditText) findViewById(com.rendanex.activity.R.id.base_edit_phone);//电话
		resetEditPassword = (EditText) findViewById(com.rendanex.activity.R.id.base_edit_password);//重置密码
		resetEditConPassword = (EditText) findViewById(com.rendanex.activity.R.id.base_edit_conpassword);
		resetEditCaptcha = (EditText) findViewById(com.rendanex.activity.R.id.base_edit_captcha);//验证码

		// One listener serves both buttons and dispatches on the clicked view's id.
		ResetPasswordClick resetClick = new ResetPasswordClick();//设定点击事件
		resetBtnSubmit.setOnClickListener(resetClick);
		resetBtnCaptchaSubmit.setOnClickListener(resetClick);
		autoPopupKeyboard(resetEditMobile); // 自动弹出键盘
	}
	
	@Override
	public void onNetworkSuccess(int requestCode, String jsonData) {
		switch (requestCode) {
			case RESET_NET_REQUEST:
				optNetRequestSucccess(requestCode, jsonData);
				break;
			case RESET_SMS_REQUEST:
				optSmsRequestSuccess(jsonData);
				break;
			default:
				break;
		}
	}

	/**
	 * Here 400 means the code was sent, so the countdown starts and the server's info text is
	 * shown. Any other code goes to setErrorHintFromCode, which shows a toast only for the codes
	 * it lists.
	 */
	private void optSmsRequestSuccess(String jsonData) {
		Request userInfo = Tools.parseRequestInfo(jsonData, 4);
		int smsCode = userInfo.getCode();
		if (smsCode == 400) {
			setCaptchaTimeProgress();
			Toast.makeText(this, userInfo.getInfo(), Toast.LENGTH_LONG).show();
		} else {
			setErrorHintFromCode(smsCode);
		}
	}

	/**
	 * Parses with type 3 and acts only on code 300, which opens Login without finishing this
	 * screen. Any other code is dropped silently, while the direct reset handler toasts every
	 * reply.
	 */
	private void optNetRequestSucccess(int requestCode, String jsonData) {
		System.out.println("网络响应的结果:" + jsonData);
		Request userInfo = Tools.parseRequestInfo(jsonData, 3);
		if (userInfo.getCode() == 300) {
			Toast.makeText(ResetPassword.this, userInfo.getInfo(), Toast.LENGTH_LONG).show();
			Intent intent = new Intent(ResetPassword.this, Login.class);
			startActivity(intent);
		}
	}

	@Override
	public void onNetworkFinish(int requestCode) {
		if (progresDlg != null) {
			progresDlg.dismiss();
		}
		switch (requestCode) {
		
			default:
				break;
		}
	}

	/**
	 * Created on the UI thread, so its messages run there and may update the button. A message
	 * with what 2 carries the seconds left in arg1. A nonzero value shows text such as "37 秒" and
	 * keeps the button disabled, and 0 restores the string resource text and re-enables the
	 * button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				int time = msg.arg1;
				if (time == 0) {
					resetBtnCaptchaSubmit.setText(getResources().getString(R.string.nsdk_string_navi_no_name_road));
					resetBtnCaptchaSubmit.setEnabled(true);
					resetBtnCaptchaSubmit.setClickable(true);
				} else {
					resetBtnCaptchaSubmit.setText(time + " 秒");
				}
				resetBtnCaptchaSubmit.invalidate();
				// 倒计时未结束时禁用按钮
				if (time != 0) {
					resetBtnCaptchaSubmit.setClickable(false);
					resetBtnCaptchaSubmit.setEnabled(false);
				}
				break;
			}
		}
	};

	/**
	 * Posts 60 messages, with arg1 going from 59 down to 0, and calls Tools.sleep(1) between them,
	 * so the button unlocks only after the last message. Each call starts its own thread.
	 */
	private void setCaptchaTimeProgress() {
		new Thread() {
			public void run() {
				for (int i = 59; i >= 0; i--) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.arg1 = i;
					handler.sendMessage(msg);
					Tools.sleep(1);
				}
			};
		}.start();
	}
	
	/**
	 * The three set...Error helpers behave the same way, showing a toast with the text Tools maps
	 * from the code. They differ only in which field the caller blames.
	 */
	private void setEditMobileError(int code) {// 电话
		Tools.mToast(getApplicationContext(), Tools.getErrorInfoFromCode(code));
	}

	private void setEditPasswordError(int code) {
		Tools.mToast(getApplicationContext(), Tools.getErrorInfoFromCode(code));
	}

	private void setEditCaptchaError(int code) {// 验证码
		Tools.mToast(getApplicationContext(), Tools.getErrorInfoFromCode(code));
	}

	/**
	 * Groups server and local error codes by field: for example, 202 falls in the captcha group
	 * and 205 in the password group. A code that is not listed, such as 400, shows nothing.
	 */
	private void setErrorHintFromCode(int code) {
		switch (code) {
			case 101:// 电话
			case 201:
			case 203:
			case 301:
			case 303:
			case 401:
			case 402:
			case 421:
			case 422:
				setEditMobileError(code);
				break;

			case 202:// 验证码
			case 206:
			case 302:
			case 306:
			case 403:
			case 404:
			case 423:
			case 424:
				setEditCaptchaError(code);
				break;

			case 204:// 密码
			case 205:
			case 304:
			case 305:
				setEditPasswordError(code);
				break;
	
			default:
				break;
		}
	}
	/**
	 * An inner class, so it can read the form fields and start requests on the activity.
	 */
	class ResetPasswordClick implements View.OnClickListener {

		public void onClick(View view) {
			switch (view.getId()) {
				case com.rendanex.activity.R.id.reset_btn_submit://提交
					optBeginNetRequest();
					break;
				case com.rendanex.activity.R.id.base_btn_captcha://验证码
					// Focus moves to the code field first, so the user can type the SMS code once
					// it arrives.
					resetEditCaptcha.requestFocus();
					optBeginSmsRequest();
					break;
	
				default:
					break;
			}
		}
//验证码
		private void optBeginSmsRequest() {
			// The number must be exactly 11 characters after trimming and must also pass
			// Tools.isMatcherPhone. An 11-character entry that fails the match gets the inner
			// else's prompt, and any other length gets the outer one.
			resetMobile = resetEditMobile.getText().toString().trim();
			if (resetMobile != null && resetMobile.length() == 11) {
				if (Tools.isMatcherPhone(resetMobile)) {
						String path ="https://m.service.example/api/validate/sendMessage"; 
						RequestParams params=new RequestParams();
						params.put("mobile", resetMobile);
						params.put("type", "1");
						MainApplication.getAsyncHttpClient().post(path, params, new AsyncHttpResponseHandler(){
							@Override
							public void onStart(){
								super.onStart();
							};
							@Override
							public void onFinish(){
								super.onFinish();
							};
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								try {
									JSONObject json=new JSONObject(content);
									String info=json.optString("info");
									// The info text is toasted for every parsed reply, and 229
									// also starts the countdown.
									if(json.optInt("code") == 229){
										Tools.mToast(getApplicationContext(), info);
										setCaptchaTimeProgress();
									}
									Tools.mToast(getApplicationContext(), info);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
							}
						});
				} else {
					Tools.mToast(getApplicationContext(), "请输入正确的手机号");
				}
			} else {
				Tools.mToast(getApplicationContext(), "手机号码不正确");
			}
		}
//字段检验提交
		private void optBeginNetRequest() {
			// The checks run in a fixed order and stop at the first failure, so each tap shows
			// only one message. Empty fields are checked first, then whether the two passwords
			// match, then the phone format, a 4-character code and a password of at least 6
			// characters.
			resetMobile = resetEditMobile.getText().toString().trim();
			resetCaptcha = resetEditCaptcha.getText().toString().trim();
			resetPassword = resetEditPassword.getText().toString().trim();
			resetConPassword = resetEditConPassword.getText().toString().trim();
//			手机号码
			if (TextUtils.isEmpty(resetMobile)) {
				Toast.makeText(ResetPassword.this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(resetCaptcha)){
				Toast.makeText(ResetPassword.this, "验证码不能为空!", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(resetPassword)){
				Toast.makeText(ResetPassword.this, "密码不能为空!", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(resetConPassword)){
				Toast.makeText(ResetPassword.this, "确认密码不能为空!", Toast.LENGTH_SHORT).show();
			}else if(!resetPassword.equals(resetConPassword)){
				Toast.makeText(ResetPassword.this, "两次密码不一致！", Toast.LENGTH_SHORT).show();
			}else if (resetMobile != null && Tools.isMatcherPhone(resetMobile)) {
//				验证码
				if (resetCaptcha != null && resetCaptcha.length() == 4) {
//					密码
					if (resetPassword.length() >= 6) {
//						确认密码
						if (resetPassword.equals(resetConPassword)) {
							// Stored in the shared progresDlg field, so the response handlers and
							// onNetworkFinish can dismiss it.
							progresDlg = onLoadProgressDlg("正在重置密码中...");
							String path ="https://m.service.example/api/validate/backpwd"; 
							RequestParams params=new RequestParams();
							params.put("username", resetMobile);
							params.put("code", resetCaptcha);
							params.put("password", resetPassword);
							MainApplication.getAsyncHttpClient().post(path, params,new AsyncHttpResponseHandler(){
								@Override
								public void onStart(){
									super.onStart();
								};
								@Override
								public void onFinish(){
									super.onFinish();
								};
								@Override
								public void onSuccess(int statusCode, String content) {
									super.onSuccess(statusCode, content);
									// Dismissed before parsing, so a non-JSON body still clears
									// the dialog.
									progresDlg.dismiss();
									try {
										JSONObject json=new JSONObject(content);
										String info=json.optString("info");
										// Code 213 marks a successful reset: Login is started and
										// this activity is finished, so Back does not return to
										// the form. Any other code only toasts the server's info.
										if(json.optInt("code") == 213){
											Tools.mToast(getApplicationContext(), info);
											Intent intent = new Intent(ResetPassword.this, Login.class);
											startActivity(intent);
											finish();
										}else{
											Tools.mToast(getApplicationContext(), info);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								@Override
								public void onFailure(Throwable error, String content) {
									super.onFailure(error, content);
									progresDlg.dismiss();
									// Transport failures show a fixed network-error toast instead
									// of the server's text.
									Tools.mToast(getApplicationContext(), "网络异常");
								}
							});
						} else {
							setEditPasswordError(204);
						}
					} else {
						setEditPasswordError(205);
					}
				} else {
					setEditCaptchaError(202);
				}
			} else {
				// Reached when the number fails Tools.isMatcherPhone. No dialog has been shown in
				// this call, so the null check only guards the shared field.
				setEditMobileError(201);
				if (progresDlg != null) {
					progresDlg.dismiss();
				}
			}
		}

	}
}
