/*
 * Changes the login password. The submit button's listener reads the three fields, requires each
 * to be at least 6 characters after trimming and the new entry to equal the repeated one, then
 * posts all three while a progress dialog shows. Server code 221 shows the info text and closes
 * the screen; any other code shows the text and stays.
 */
package com.rendanex.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.rendanex.MainApplication;
import com.rendanex.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 修改密码 
 * 
 */
public class AlertPassword extends BaseNetActivity {

	private Button alert_btn_submit;// 确认修改密码
	private EditText alert_edit_oldpassword = null;
	private EditText alert_edit_newpassword = null;
	private EditText alert_edit_conpassword = null;// 再输入一次
	private String oldPassword;
	private String newPassword;
	private String conpassword;// 确认密码
	private String username;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addBanner("修改登录密码", "", null);
		setContentView(R.layout.nsdk_layout_rg_hud_dialog);

		initView();

	}

	private void initView() {
		alert_edit_oldpassword = (EditText) findViewById(com.rendanex.activity.R.id.alert_edit_oldpassword);
		alert_edit_newpassword = (EditText) findViewById(com.rendanex.activity.R.id.alert_edit_newpassword);
		alert_edit_conpassword = (EditText) findViewById(com.rendanex.activity.R.id.alert_edit_conpassword);
		alert_btn_submit = (Button) findViewById(com.rendanex.activity.R.id.alert_btn_submit);
		AlenrtPasswordclik listener = new AlenrtPasswordclik();
		alert_btn_submit.setOnClickListener(listener);

	}

	public void onNetworkSuccess(int requestCode, String jsonData) {

	}

	public void onNetworkFinish(int requestCode) {

	}

	/**
	 * Writes the trimmed inputs into the activity's fields before checking them.
	 */
	class AlenrtPasswordclik implements View.OnClickListener {

		protected static final int RESET_NET_REQUEST = 1;

		@Override
		public void onClick(View view) {
			optAlertPasswordSubmit();
		}

		public void optAlertPasswordSubmit() {
			oldPassword = alert_edit_oldpassword.getText().toString().trim();
			newPassword = alert_edit_newpassword.getText().toString().trim();
			conpassword = alert_edit_conpassword.getText().toString().trim();

			// The length check comes first, so a 5-character new password gets the length message
			// even when the two entries also differ.
			if (oldPassword.length() >= 6 && newPassword.length() >= 6
					&& conpassword.length() >= 6) {
				if (newPassword.equals(conpassword)) {
					progresDlg = onLoadProgressDlg("正在修改密码中...");
					String path = "https://m.laundry.example/api/validate/resetLoginPwd";
					RequestParams params = new RequestParams();
					params.put("oldPassword", oldPassword);
					params.put("newPassword", newPassword);
					params.put("repeatPassword", conpassword);

					MainApplication.getAsyncHttpClient().post(path, params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onFinish() {
									super.onFinish();
									// onFinish follows both success and failure, so the dialog
									// always closes.
									progresDlg.dismiss();
								}

								@Override
								public void onSuccess(int statusCode,
										String content) {
									super.onSuccess(statusCode, content);
									try {
										JSONObject json = new JSONObject(
												content);
										String info = json.optString("info");

										int code = json.optInt("code");
										// Only 221 closes the screen; the server's info text is
										// shown for every code.
										if (code == 221) {
											Tools.mToast(
													getApplicationContext(),
													info);
											finish();
										} else {
											Tools.mToast(
													getApplicationContext(),
													info);
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									super.onFailure(error, content);
								}

							});
				} else {
					Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "请设置6位密码", Toast.LENGTH_SHORT).show();
			}

		}

	}

}
