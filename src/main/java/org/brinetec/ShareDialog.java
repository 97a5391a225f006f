/*
 * Shows an activity as a full-width panel at the bottom of the screen that shares caller-supplied
 * text. onCreate reads three text extras from the launching Intent, sets up ShareSDK and the Weibo
 * share API, and wires the buttons. The WeChat and Moments buttons copy the matching extra into
 * shareContent, which showShare reads when it builds the OnekeyShare request, and then close the
 * activity. Weibo sending goes through sendMessageToSina, and the result comes back through
 * onNewIntent into onResponse.
 */
package org.brinetec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.rendanex.activity.R;

public class ShareDialog extends Activity implements IWeiboHandler.Response{
	private IWeiboShareAPI mShareWeiboAPI = null;
	
	private String shareContent;
	
	private String wechatContent;
	private String wechatFriendContent;
	private String weiboContent;
	@Override    
	protected void onCreate(Bundle savedInstanceSate) {    
	super.onCreate(savedInstanceSate);   
	setContentView(R.layout.pop_alert_dialog_new);  
	
	// 初始化ShareSDK
	ShareSDK.initSDK(this);
	// Changing p has no visible effect until it is written back with setAttributes below.
	WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值

	p.width =  LayoutParams.FILL_PARENT; // 宽度设置为全屏

	p.gravity = Gravity.BOTTOM; // 设置生效位置,底部

	getWindow().setAttributes(p); 
	
	// An extra missing from the Intent leaves its field null, and that null is then used as the
	// share text.
	Intent  intent=this.getIntent();
	wechatContent = intent.getStringExtra("wechatContent");
	wechatFriendContent = intent.getStringExtra("wechatFriendContent");
	weiboContent =  intent.getStringExtra("weiboContent");
	
	/// 初始化新浪微博
	mShareWeiboAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

	// A listener is registered only when no Weibo client is installed, so a toast appears if the
	// user cancels the download prompt.
	if(mShareWeiboAPI.isWeiboAppInstalled() == false){
		mShareWeiboAPI.registerWeiboDownloadListener(new IWeiboDownloadListener(){
            @Override
            public void onCancel() {
                Toast.makeText(ShareDialog.this, 
                                  "取消安装",
                                  Toast.LENGTH_SHORT).show();
            }
        });
	}
	
    		
    // A non-null state means the activity is being recreated, so the launching Intent is passed to
    // handleWeiboResponse again.
    if (savedInstanceSate != null) {
		mShareWeiboAPI.handleWeiboResponse(this.getIntent(), ShareDialog.this);
	}

	findViewById(R.id.btn_wechat).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View argv) {
			// shareContent must be set before showShare because showShare reads the field rather
			// than taking the text as an argument.
			shareContent = wechatContent;
			showShare(true, Wechat.NAME);
			finish();
		}
	});
	
	findViewById(R.id.btn_wechatmoments).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View argv) {
			shareContent = wechatFriendContent;
			showShare(true, WechatMoments.NAME);
			finish();
		}
	});
	findViewById(R.id.button_cancle).setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View argv) {
			finish();
		}
	});
	
	}
	
	/**
	 * A touch that no view consumes closes the activity and is reported as handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	   finish();
	   return true;
	}
	
	
	/** 微信或微信朋友圈分享 */
	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		
		// 通知栏标题
		oks.setNotification(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left_side_ic, getString(com.baidu.navisdk.R.string.nsdk_string_navi_from_node_desc_format));
		// title标题
		oks.setTitle("示例应用");
		// text是分享文本
		oks.setText(shareContent);
		//titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.shareapp.example");
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		// url是分享内容的链接
		oks.setUrl("http://www.shareapp.example");
		//site是分享此内容的网站名称
		oks.setSite(getString(com.baidu.navisdk.R.string.nsdk_string_navi_from_node_desc_format));
		// comment是对分享内容的评论
		oks.setComment(shareContent);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.shareapp.example");
		// When platform is null, setPlatform is skipped; both callers pass a fixed WeChat or
		// Moments name.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Works like the button listeners, but it also routes btn_sina to Weibo and does not finish
	 * the activity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wechat:
			shareContent = wechatContent;
			showShare(true, Wechat.NAME);
			break;
		case R.id.btn_wechatmoments:
			shareContent = wechatFriendContent;
			showShare(true, WechatMoments.NAME);
			break;
		case R.id.btn_sina:
			sendMessageToSina();
			break;
		default:
			break;
		}
	}

	protected void sendMessageToSina() {
		// 检查微博客户端是否支持分享API
		if (mShareWeiboAPI.isWeiboAppSupportAPI()) {
			// For example, a client that reports 10351 or higher gets one WeiboMultiMessage
			// request, while 10350 falls back to a single WeiboMessage.
			int supportApi = mShareWeiboAPI.getWeiboAppSupportAPI();
			// 支持多消息分享的客户端版本
			if (supportApi >= 10351) {
				sendMultiMessage();
			} else {
				sendSingleMessage();
			}
		} else {
			// In this branch nothing is sent to Weibo; the user only sees the toast.
			Toast.makeText(this, "不支持微博分享", Toast.LENGTH_SHORT).show();
		}
	}

	private void sendMultiMessage() {

		// 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// Only the text object is filled, so the message carries weiboContent under the fixed
		// title and has no media.
		weiboMessage.textObject = getTextObj();

		// 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		/**
		 * 调用api接口发送数据到微博
		 */
		mShareWeiboAPI.sendRequest(request);
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		// Both send paths use this object, so weiboContent reaches Weibo the same way whichever
		// request type is chosen.
		TextObject textObject = new TextObject();
		textObject.title = "示例应用";
		textObject.text = weiboContent;
		return textObject;
	}

	private void sendSingleMessage() {
		// 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = getTextObj();

		// 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 发送请求消息到微博
		mShareWeiboAPI.sendRequest(request);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Weibo reports its result by delivering a new Intent here; passing this as the handler
		// routes the parsed result to onResponse.
		mShareWeiboAPI.handleWeiboResponse(intent, this);
	}	
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		// 0: 成功, 1: 取消, 2: 失败
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, "成功", Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
			break;
		// Only the failure toast includes errMsg; codes other than 0, 1 and 2 show nothing.
		case 2:
			Toast.makeText(this, "失败" + "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}
	}
}
