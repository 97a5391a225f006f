/*
 * Signs a user in. optLoginSubmit checks the lengths of the trimmed phone and password, posts
 * them, and maps the reply into a UserBean. A code of 10 marks the app as logged in, stores the
 * token in the "userinfo" preferences and closes the screen; any other code shows the server's
 * info text. The banner's right button opens Register with request 1000, and a successful result
 * refills both fields and submits again through the same checks.
 */
package com.rendanex.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.bean.UserBean;
import com.rendanex.utils.Dialog;
import com.rendanex.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

// 用户登录
public class Login extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "Login";

	/**
	 * Trimmed values from the last submit; logMobile is read again inside the reply callback.
	 */
	private String logMobile = null;
	private String logPassword = null;

	private EditText logEditMobile = null;
	private EditText logEditPassword = null;
	public Button logBtnSubmit = null;
	private ImageView gotoResetPassword = null;
	private UserBean userinfo;
	private SharedPreferences sp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addBanner("登录", "注册", null);
		setContentView(R.layout.activity_login);

		logBtnSubmit = (Button) findViewById(R.id.login_btn_submit);
		logEditMobile = (EditText) findViewById(R.id.login_edit_phone);
		logEditPassword = (EditText) findViewById(R.id.login_edit_password);
		gotoResetPassword = (ImageView) findViewById(R.id.login_img_resetpassword);

		// On recreation, the text the fields currently hold is trimmed in place.
		if (savedInstanceState != null) {
			logEditMobile.setText(logEditMobile.getText().toString().trim());
			logEditPassword.setText(logEditPassword.getText().toString().trim());
		}
		gotoResetPassword.setOnClickListener(this);
		logBtnSubmit.setOnClickListener(this);

		autoPopupKeyboard(logEditMobile); // 弹出键盘

		// Set before any click can arrive, so the reply handler always finds it.
		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

	}

	public void onClick(View v) {

		switch (v.getId()) {
		// 更换密码和登录按钮
		case R.id.login_img_resetpassword: // 密码重置
			Intent intent = new Intent(this, ResetPassword.class);
			startActivity(intent);
			break;

		case R.id.login_btn_submit:
			optLoginSubmit();
			break;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// 状态
		outState.putString("mobile", logEditMobile.getText().toString().trim());
		outState.putString("password", logEditPassword.getText().toString()
				.trim());
	}

	private void optLoginSubmit() {

		logMobile = logEditMobile.getText().toString().trim();
		logPassword = logEditPassword.getText().toString().trim();

		// The checks run in order, each with its own message: a 10-character phone stops at the
		// first, and a valid phone with a 5-character password stops at the second, since the
		// password needs at least 6.
		if (logMobile.length() == 11 && !logEditMobile.equals("")) {

			if (logPassword.length() > 5) {

				if (logMobile.trim().length() == 11) {

					// Recorded before the request, so the username is set even when login fails.
					MainApplication.setUsername(logMobile);
					// 登录
					String path = "https://m.laundry.example/api/login";
					RequestParams params = new RequestParams();
					params.put("userName", logMobile);
					params.put("passWord", logPassword);
					// The progress dialog is closed in both onSuccess and onFailure.
					Dialog.show(this, "正在登陆....");
					MainApplication.getAsyncHttpClientlogin().post(path, params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int webState,
										String content) {
									Dialog.close();
									try {
										// Parsing into a JSONObject first makes a non-JSON reply
										// throw JSONException, caught below, before Gson maps the
										// text into a UserBean.
										JSONObject object = new JSONObject(
												content);
										TypeToken<UserBean> typeToken = new TypeToken<UserBean>() {
										};
										userinfo = MainApplication.getGson()
												.fromJson(object.toString(),
														typeToken.getType());

										int code = userinfo.getCode();
										String token_value = userinfo
												.getToken_value();

										// 10 is the only code treated as success.
										if (code == 10) {

											Toast.makeText(
													getApplicationContext(),
													userinfo.getInfo(),
													Toast.LENGTH_SHORT).show();
											MainApplication.setIslogin(true);
											MainApplication
													.setUsername(logMobile);
											MainApplication
													.setPassword(logPassword);
											SharedPreferences.Editor editor = sp
													.edit();
											editor.putString("TOKEN_VALUE",
													token_value);
											editor.putString("LOGIN", "1");
											// commit writes the token and the "1" login flag
											// synchronously, before the screen finishes.
											editor.commit();
											MainApplication.setToken_value(token_value);
											finish();
										} else {
											Toast.makeText(
													getApplicationContext(),
													userinfo.getInfo(),
													Toast.LENGTH_SHORT).show();

										}

									} catch (JSONException e) {

										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									Dialog.close();
									// Shows the reply body followed by the error message; Java
									// string concatenation prints a null body as "null".
									Toast.makeText(getApplicationContext(),
											content + error.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							});

				} else
					Tools.mToast(getApplicationContext(), "用户名不合法!");
			} else
				Tools.mToast(getApplicationContext(), "密码长度不合法");
		} else
			Tools.mToast(getApplicationContext(), "用户名长度不合法");

	}

	@Override
	public void onBannerRightButtonClick() {
		// 1000 is the request code matched in onActivityResult.
		this.startActivityForResult(new Intent(this, Register.class), 1000);

	}

	// 启动注册界面的返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 1000:
			// Only a successful registration that returns data refills the fields; the
			// optLoginSubmit call right after then logs the new user in.
			if (RESULT_OK == resultCode) {
				Log.i(TAG, "intent: " + data);
				if (data != null) {
					Log.i(TAG, "logMobile: " + data.getStringExtra("Mobile"));
					logEditMobile.setText(data.getStringExtra("Mobile"));
					logEditPassword.setText(data.getStringExtra("Password"));
					optLoginSubmit();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
