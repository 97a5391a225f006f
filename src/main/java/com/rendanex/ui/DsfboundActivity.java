/*
 * Binds a phone number to the account given by the uid and fangshi in the launching Intent. One
 * button asks the server to send an SMS code and starts a countdown on that button. The other
 * button posts the number, the typed code, uid (as openid) and fangshi to log in. On code 10 the
 * token is saved to "userinfo" and MainApplication and the screen closes. On code 105 the number,
 * uid and fangshi are forwarded to DsfSetPassWord. The countdown runs on a background thread that
 * posts messages to handler, and only handler changes the button.
 */
package com.rendanex.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.utils.Tools;
import com.rendanex.utils.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class DsfboundActivity extends BaseActivity {
    private static final int REG_NET_REQUEST = 0x01;
    /**
     * Message.what tag for countdown ticks; handler ignores any other value.
     */
    private static final int REG_SMS_REQUEST = 0x02;
    private EditText    edit_phone;
    private EditText    edit_captcha;
    private Button btn_captcha;
    private Button but_login;
    private  String uid;
    private  String fangshi;
    private SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBanner("绑定联系方式", null, null);
        setContentView(R.layout.dsfbound_activity);
        edit_phone=(EditText)findViewById(R.id.edit_phone);
        edit_captcha= (EditText) findViewById(R.id.edit_captcha);
        btn_captcha= (Button) findViewById(R.id.btn_captcha);
        but_login=(Button)findViewById(R.id.but_login);
        sp=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        Intent intent=getIntent();
        uid=intent.getStringExtra("uid");
        fangshi=intent.getStringExtra("fangshi");
        //请求验证码
        btn_captcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The number is sent as typed with no length check, unlike the login button.
                huoqvyanzheng(edit_phone.getText().toString().trim());
            }
        });

        //登录
        but_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String mobilenum=edit_phone.getText().toString().trim();
                // Only the length is tested, so a 10-character entry is refused while any 11
                // characters, digits or not, pass. The captcha field may still be empty.
                if(mobilenum.length()==11){
                gotologin();
                }else{
                    Tools.mToast(DsfboundActivity.this, "请输入正确的手机号");
                }
            }
        });
    }

    /**
     * 获取验证码
     * @param mobile
     */
    private void huoqvyanzheng(String mobile) {
        RequestParams requestParams=new RequestParams();
        requestParams.put("mobile", mobile);
        requestParams.put("type", "2");
        /**
         * 发送验证码请求
         */
        MainApplication.getAsyncHttpClient().post(UrlConfig.URL_SENDMESSAGE, requestParams, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    JSONObject json=new JSONObject(content);
                    String info=json.optString("info");
                    int code=json.optInt("code");
                    // Only code 229 starts the countdown, so after a refusal the button stays
                    // clickable for an immediate retry.
                    if(code==229){
                        Tools.mToast(DsfboundActivity.this, info);
                        setCaptchaTimeProgress();
                    }else{
                        Tools.mToast(DsfboundActivity.this, info);
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged, with no toast and no countdown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, String s) {

                super.onFailure(e, s);
            }
        });
    }

    /**
     * 登录请求
     */
    private void gotologin() {
        // Declared final so the callback can pass the number typed at request time on to the 105
        // branch.
        final String mobile=edit_phone.getText().toString().trim();
        // Inside the callback this name is shadowed by the server's int code.
        final String code=edit_captcha.getText().toString().trim();
        RequestParams requestParams=new RequestParams();
        requestParams.put("mobile", mobile);
        requestParams.put("code",code);
        requestParams.put("openid", uid);
        requestParams.put("type",fangshi);
        MainApplication.getAsyncHttpClient().post(UrlConfig.URL_WXLOGIN, requestParams, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    JSONObject json=new JSONObject(content);
                    String info=json.optString("info");
                    int code=json.optInt("code");
                    //登录成功
                    if(code==10){
                        String token_value=json.optString("token_value");
                        Tools.mToast(DsfboundActivity.this, info);
                        SharedPreferences.Editor editor=sp.edit();
                        editor.putString("TOKEN_VALUE", token_value);
                        editor.putString("LOGIN","1");
                        // The same keys that DsfSetPassWord writes are used here, so both login
                        // paths leave the same stored state.
                        editor.commit();
                        MainApplication.setToken_value(token_value);
                        //改变登录状态
                        MainApplication.setIslogin(true);
                        DsfboundActivity.this.finish();
                    } else if(code==105){
                        Intent intent= new Intent(DsfboundActivity.this,DsfSetPassWord.class);
                        intent.putExtra("mobile",mobile);
                        intent.putExtra("uid", uid);
                        intent.putExtra("fangshi",fangshi);
                        startActivity(intent);
                        finish();
                    }else{
                        Tools.mToast(DsfboundActivity.this,info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Tools.mToast(DsfboundActivity.this, "请求失败");
                }
            }

            @Override
            public void onFailure(Throwable e, String s) {
                super.onFailure(e, s);
            }
        });
    }

    /**
     * 倒计时器
     */
    private void setCaptchaTimeProgress() {
        new Thread(){
            public void run(){
                // Sends 60 ticks, 59 down to 0, with Tools.sleep(1) after each. The first tick is
                // sent at once, so the label shows 59 immediately.
                for(int i=59;i>=0;i--){
                    Message msg=Message.obtain();
                    msg.what=REG_SMS_REQUEST;
                    msg.arg1=i;
                    // The value is posted instead of set directly because views may only be
                    // changed on the main thread, which owns handler.
                    handler.sendMessage(msg);
                    Tools.sleep(1);
                }
            }
        }.start();
    }


    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        // Overwritten from msg.arg1 on every tick, so it keeps no state between messages.
        int time = 0;
        public void handleMessage(android.os.Message msg){
            switch (msg.what) {
                case REG_SMS_REQUEST:
                    time=msg.arg1;
                    if(time==0){
                        btn_captcha.setText(getResources().getString(R.string.str_getcheckcode));
                        btn_captcha.setClickable(true);
                    }else{
                        btn_captcha.setText(time+" 秒");
                    }
                    // Clickability depends on time alone. Values 59 to 2 disable the button and 1
                    // and 0 enable it, so it is clickable one tick before the label resets.
                    if(time<=1) {
                        btn_captcha.setClickable(true);
                    }else {
                        btn_captcha.setClickable(false);
                    }
                    break;
            }
        }
    };
}
