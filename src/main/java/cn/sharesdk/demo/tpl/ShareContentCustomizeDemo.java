/*
 * Supplies per-platform share text by matching the platform name and passing one of three
 * constructor strings to the share parameters.
 */
package cn.sharesdk.demo.tpl;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.navisdk.R;

/** 对不同平台定义不同的分享内容 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
	
	private String wechatContent;
	private String wechatMomentsContent;
	private String sinaContent;
	
	public ShareContentCustomizeDemo(String wechatContent, String wechatMomentsContent, String sinaContent){
		this.wechatContent = wechatContent;
		this.wechatMomentsContent = wechatMomentsContent;
		this.sinaContent = sinaContent;
	}

	/**
	 * Only "WechatMoments", "SinaWeibo" and Wechat.NAME get text set; any other platform leaves
	 * paramsToShare unchanged, and a null string is passed to setText as it is.
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		String shareContent = platform.getContext().getString(R.string.nsdk_string_cruise_voice_safe_desc);
		if("WechatMoments".equals(platform.getName())) {
			shareContent+=platform.getContext().getString(R.string.nsdk_string_cruise_mask_save_energy);
			 paramsToShare.setText(wechatMomentsContent);
		} else if("SinaWeibo".equals(platform.getName())) {
			shareContent += platform.getContext().getString(R.string.nsdk_string_cruise_nogps_tip);
			paramsToShare.setText(sinaContent);
		} else if(Wechat.NAME.equals(platform.getName())) {
			shareContent += platform.getContext().getString(R.string.nsdk_string_cruise_try_locate);
		    paramsToShare.setText(wechatContent);
		}
	}

}
