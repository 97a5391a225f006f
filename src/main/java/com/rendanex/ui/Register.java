/*
 * Registers a new user with a phone number, an SMS code and a password. The code button sends the
 * typed number to the server. On reply code 229 it starts a background thread that posts a
 * countdown from 59 to 0 to a handler, which relabels the button. The submit button checks the
 * inputs and posts the registration. On reply code 204 the app is marked logged in, the returned
 * token is saved to the userinfo preferences, and MainActivity replaces this screen. The phone
 * number passes between the two steps through the mobile field.
 */
package com.rendanex.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
 * 用户注册Activity
 */
public class Register extends BaseNetActivity implements BaseNetActivity.GetAuthCallback {

    private static final String TAG = "Register";

    // 验证码倒计时消息
    private static final int TIME_PROGRESS = 2;

    /**
     * Only optBeginSmsRequest sets this field. It holds the number from the last code request, not
     * whatever the phone box shows at submit time.
     */
    private String mobile = null;// 手机号码
    private String regPassword = null;// 密码
    private String regConPassword = null;// 确认密码
    private String regCaptcha = null;// 验证码

    private EditText regEditMobile = null;
    private EditText regEditCaptcha = null;
    private EditText regEditPassword = null;
    private EditText regEditConPassword = null;

    private Button regBtnSubmit = null;
    private Button regBtnCaptchaSubmit = null;

    /**
     * Opened on the userinfo file in onCreate and written only after a successful registration.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化Banner部分
        this.addBanner("注册", "", null);

        // 初始化activity内容部分
        this.setContentView(com.rendanex.activity.R.layout.activity_register);

        // 初始化控件
        this.regBtnSubmit = (Button) findViewById(com.rendanex.activity.R.id.reg_btn_submit);
        this.regBtnCaptchaSubmit = (Button) findViewById(com.rendanex.activity.R.id.base_btn_captcha);
        this.regEditMobile = (EditText) findViewById(com.rendanex.activity.R.id.base_edit_phone);
        this.regEditCaptcha = (EditText) findViewById(com.rendanex.activity.R.id.base_edit_captcha);
        this.regEditPassword = (EditText) findViewById(com.rendanex.activity.R.id.base_edit_password);
        this.regEditConPassword = (EditText) findViewById(com.rendanex.activity.R.id.base_edit_conpassword);
        sp = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        // 设置按键的监视器
        LoginClickListener loginClick = new LoginClickListener();
        // One listener serves both buttons and dispatches on the view id.
        this.regBtnSubmit.setOnClickListener(loginClick);
        this.regBtnCaptchaSubmit.setOnClickListener(loginClick);

        Log.i(TAG, "onCreate");

        // 注册协议
        findViewById(com.rendanex.activity.R.id.reg_tv_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Protocol opens on top of this screen, which is not finished.
                startActivity(new Intent(Register.this, Protocol.class));
            }
        });

        autoPopupKeyboard(regEditMobile);
    }

    // 按键点击监听器
    class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // 提交按键
                case com.rendanex.activity.R.id.reg_btn_submit:
                    optBeginNetRequest();
                    break;
                // 获取验证码按键
                case com.rendanex.activity.R.id.base_btn_captcha:
                    optBeginSmsRequest();
                    break;
            }
        }

        /**
         * 点击获取验证码按钮
         */
        @SuppressLint("NewApi")
        private void optBeginSmsRequest() {
            // The trimmed number is stored in the shared field before the empty check, so even an
            // empty value replaces an earlier number.
            mobile = regEditMobile.getText().toString().trim();
            if (mobile.isEmpty()) {
                Tools.mToast(getApplicationContext(), "先输入手机号");
            } else if (!mobile.isEmpty()) {
                Log.i("TAG", "1code:" + mobile);
                String globalUrl = "http://m.washapp.example";
                String path = globalUrl + "/api/validate/sendMessage";
                RequestParams params = new RequestParams();
                params.put("mobile", mobile);
                params.put("type", "0");
                MainApplication.getAsyncHttpClient().post(path, params, new AsyncHttpResponseHandler() {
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
                        try {
                            JSONObject jsondata = new JSONObject(content);
                            String info = jsondata.optString("info");
                            int code = jsondata.optInt("code");
                            // Only reply code 229 starts the countdown; any other code just shows
                            // the info text. A body that is not JSON is printed and nothing is
                            // shown.
                            if (code == 229) {
                                Tools.mToast(getApplicationContext(), info);
                                setCaptchaTimeProgress();
                            } else {
                                Tools.mToast(getApplicationContext(), info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // A failed code request shows nothing to the user and starts no countdown.
                        super.onFailure(error, content);
                    }
                });

            }
        }

        /**
         * 开始网络请求(register)
         */
        private void optBeginNetRequest() {
            regPassword = regEditPassword.getText().toString();
            regConPassword = regEditConPassword.getText().toString();
            regCaptcha = regEditCaptcha.getText().toString();
            Log.i("TAG", "code:" + regCaptcha);
            // The checks run in order and stop at the first failure: the phone number, then a code
            // of exactly 4 characters, then both passwords at least 6 characters long, then
            // equality. For example, code "123" stops at the second check. Passwords "abcdef" and
            // "abcdeg" pass the third check and stop at the fourth.
            if (mobile == null || !Tools.isMatcherPhone(mobile)) {
                Tools.mToast(getApplicationContext(), "请输入正确的手机号");
            } else if (regCaptcha == null || regCaptcha.length() != 4) {
                Tools.mToast(getApplicationContext(), "验证码填写有误");
            } else if (regPassword.length() < 6 || regConPassword.length() < 6) {
                Tools.mToast(getApplicationContext(), "请输入6位的密码");
            } else if (!regPassword.equals(regConPassword)) {
                Tools.mToast(getApplicationContext(), "确认密码不正确");
            } else {
                // progresDlg is dismissed in both response paths, including after a JSON error in
                // onSuccess.
                progresDlg = onLoadProgressDlg("正在注册中...");
                String url = "https://m.washapp.example/api/validate/register";
                RequestParams params = new RequestParams();
                params.put("username", mobile);
                params.put("code", regCaptcha);
                params.put("password", regPassword);
                MainApplication.getAsyncHttpClient().post(url, params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                try {
                                    JSONObject obj = new JSONObject(content);
                                    // optInt returns 0 when code is missing, which falls to the
                                    // else branch and only shows info.
                                    int code = obj.optInt("code");
                                    String info = obj.optString("info");
                                    if (code == 204) {
                                        Toast.makeText(getApplicationContext(), info,
                                                Toast.LENGTH_SHORT).show();
                                        // The token is kept both in MainApplication and in
                                        // preferences, with LOGIN set to "1". commit writes
                                        // synchronously before MainActivity starts.
                                        MainApplication.setIslogin(true);
                                        String token_value = obj.optString("token_value");
                                        MainApplication.setToken_value(token_value);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("TOKEN_VALUE", token_value);
                                        editor.putString("LOGIN", "1");
                                        editor.commit();
                                        Intent intent = new Intent(Register.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Toast.makeText(getApplicationContext(), info,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                progresDlg.dismiss();
                            }

                            // A failed registration dismisses the dialog and shows a network error
                            // toast.
                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                progresDlg.dismiss();
                                Tools.mToast(getApplicationContext(), "网络异常");
                            }
                        });
            }
        }
    }

    /**
     * Left empty because both requests on this screen use their own response handlers rather than
     * the base class callbacks.
     */
    @Override
    public void onNetworkSuccess(int requestCode, String jsonData) {
    }

    /**
     * The handler is created while the activity is constructed on the main thread. Messages from
     * the countdown thread are therefore handled on the UI thread, where the button can be
     * changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        int time = 0;

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case TIME_PROGRESS:
                    // arg1 carries the remaining count. At 0 the button gets its label from a
                    // string resource and is set enabled; any other value shows the count with a
                    // seconds suffix.
                    time = msg.arg1;
                    if (time == 0) {
                        regBtnCaptchaSubmit.setText(getResources().getString(R.string.nsdk_string_navi_no_name_road));
                        regBtnCaptchaSubmit.setEnabled(true);
                    } else {
                        regBtnCaptchaSubmit.setText(time + " 秒");
                    }
                    regBtnCaptchaSubmit.invalidate();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置验证码发送的验证码的时间
     */
    private void setCaptchaTimeProgress() {
        // Posts 60 messages counting 59 down to 0, pausing with Tools.sleep(1) after each one.
        // Each successful code request starts its own thread, so two requests close together make
        // two countdowns post to the same handler.
        new Thread() {
            @Override
            public void run() {
                int second = 59;
                for (int i = second; i >= 0; i--) {
                    Message message = Message.obtain();
                    message.what = TIME_PROGRESS;
                    message.arg1 = i;
                    handler.sendMessage(message);
                    Tools.sleep(1);
                }
            }
        }.start();

    }


    /**
     * The GetAuthCallback methods are empty as well.
     */
    @Override
    public void onGetAuth(String authString) {
    }

    @Override
    public void onGetAuthFail() {
    }

    @Override
    public void onNetworkFinish(int requestCode) {
    }
}
