/*
 * Posts a new password with the mobile, uid and fangshi carried in the launching Intent, and
 * stores the token the server returns. A reply with code 204 saves the token and a LOGIN flag of
 * "1" to the "userinfo" preferences and to MainApplication. It then opens MainActivity and closes
 * this screen. Any other code only shows the server's info text.
 */
package com.rendanex.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

/**
 * 接收到参数
 * mobile  uid  fangshi
 * DsfboundActivity sends them here when the server answers code 105.
 */
public class DsfSetPassWord extends BaseActivity {
    private EditText    et_setpassword;
    private Button      btn_login;
    private SharedPreferences sp;
    /**
     * Sent to the server as openid, not as uid.
     */
    private String uid;
    /**
     * Sent as the request's type parameter.
     */
    private String fangshi;
    private String mobile=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBanner("设置密码", null, null);
        setContentView(R.layout.activity_setpassword);
        et_setpassword= (EditText) findViewById(R.id.et_setpassword);
        btn_login= (Button) findViewById(R.id.btn_login);
        sp=getSharedPreferences("userinfo",Context.MODE_PRIVATE);
        // The listener is attached before the extras are read. This is harmless because no click
        // can be handled until onCreate returns, and by then mobile, uid and fangshi are set.
        setlistener();
        Intent intent=getIntent();
        mobile=intent.getStringExtra("mobile");
        uid=intent.getStringExtra("uid");
        fangshi=intent.getStringExtra("fangshi");
    }

    private void setlistener() {
        //下一步操作
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                gotologin();
            }
        });
    }

    /**
     * 登录
     */
    private void gotologin() {
        String password=et_setpassword.getText().toString().trim();
        // Only an empty entry is refused. Because of trim, an all-space entry counts as empty.
        // There is no length or strength check.
        if(password.length()>0){
            RequestParams requestParams=new RequestParams();
            requestParams.put("username", mobile);
            requestParams.put("password", password);
            requestParams.put("openid",uid);
            requestParams.put("type", fangshi);
            MainApplication.getAsyncHttpClient().post(UrlConfig.URL_SETPWD, requestParams, new AsyncHttpResponseHandler(){
                @Override
                public void onFailure(Throwable e, String s) {
                    super.onFailure(e, s);
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    try {
                        JSONObject json=new JSONObject(content);
                        String info=json.optString("info");
                        int code=json.optInt("code");
                        // 204 is the only success case. Any other value, including a missing code
                        // that optInt reads as 0, falls to the else branch.
                        if(code==204){
                            String token_value=json.optString("token_value");
                            SharedPreferences.Editor editor=sp.edit();
                            editor.putString("TOKEN_VALUE", token_value);
                            editor.putString("LOGIN","1");
                            editor.commit();
                            MainApplication.setToken_value(token_value);
                            Tools.mToast(DsfSetPassWord.this, info);
                            MainApplication.setIslogin(true);
                            Intent intent= new Intent(DsfSetPassWord.this,MainActivity.class);
                            startActivity(intent);
                            // Finishing here keeps Back in MainActivity from returning to the
                            // password form.
                            finish();
                        }else{
                            Tools.mToast(DsfSetPassWord.this,info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not valid JSON ends here with a generic toast.
                        Tools.mToast(DsfSetPassWord.this, "请求失败");
                    }
                }
            });
        }else{
            Tools.mToast(this, "请设置您的密码");
        }

    }
}
