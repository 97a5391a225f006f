/*
 * Drives the "more" tab: its buttons open information screens, a share dialog and an update check.
 * Each time the view is created, three independent POSTs fetch share texts, and the share button
 * works only once all three have arrived. The update check sends the current version name without
 * "V". Code 11 or 12 opens a dialog whose buttons come back to this fragment's DialogInterface
 * click handler, and any other code shows MyUpdateDialog. Accepting starts UpgradeService with the
 * returned URL when it ends in ".apk"; under code 12, declining exits the process and accepting
 * finishes every tracked activity.
 */
package com.rendanex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendanex.MainApplication;
import com.rendanex.UpgradeService;
import com.rendanex.activity.R;
import com.rendanex.utils.Constants;
import com.rendanex.view.MyUpdateDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.brinetec.ShareDialog;

public class FragmentMore extends Fragment implements View.OnClickListener, DialogInterface.OnClickListener{
	public static int localVersion = 0;//本地版本号
	public static int serverVersion = 3;//服务器上的版本号
	public static String versionType = "严重";
	private View view;// 总的 View到对象
	private TextView versionTv;
	/**
	 * These stay null until their response arrives and remain null if the request fails or the
	 * body is not JSON.
	 */
	private String share_weixin = null;
	private String share_weixin_friends = null;
	private String share_weibo = null;
	private AlertDialog updateDialog = null;
	private LinearLayout versionLayout;// 检查更新
	/**
	 * Code from the latest update response; the dialog handler reads it to tell a forced upgrade
	 * (12) from a normal one.
	 */
	private int updateCode = 0;
	/**
	 * Download URL from the latest update response. optString turns a missing value into "", so
	 * after a parsed response it is never null.
	 */
	private String url;

	public FragmentMore() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_more, null);
		versionTv = (TextView) view.findViewById(R.id.versionTvId);
		((Button) view.findViewById(R.id.shareBtnId)).setOnClickListener(this);/* 分享给朋友 */
		((Button) view.findViewById(R.id.serverAreaBtnId))
				.setOnClickListener(this);/* 服务区域 */
		((Button) view.findViewById(R.id.washLoreBtnId))
				.setOnClickListener(this);/* 洗衣指南 */
		((Button) view.findViewById(R.id.ideaBackBtnId))
				.setOnClickListener(this);/* 建议反馈 */
		((Button) view.findViewById(R.id.cantactUsBtnId))
				.setOnClickListener(this);/* 联系我们 */
		versionLayout = (LinearLayout) view.findViewById(R.id.versionLayoutId);
		versionLayout.setOnClickListener(this);/*检查更新*/
		((Button) view.findViewById(R.id.aboutUsBtnId))
				.setOnClickListener(this);/* 关于我们 */
		loadShareContent();
		versionTv.setText(MainApplication.getVersionName());
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareBtnId:// 分享给朋友
			// All three texts must be non-empty; a missing "info" key yields "" and also counts as
			// not ready.
			if (!TextUtils.isEmpty(share_weixin)
					&& !TextUtils.isEmpty(share_weixin_friends)
					&& !TextUtils.isEmpty(share_weibo)) {
				Intent intent = new Intent(getActivity(), ShareDialog.class);
				intent.putExtra("wechatContent", share_weixin);
				intent.putExtra("wechatFriendContent",
						share_weixin_friends);
				intent.putExtra("weiboContent", share_weibo);
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), "正在获取分享内容,请稍后...",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.serverAreaBtnId:// 服务区域
			Intent intent = new Intent(getActivity(), ServerAreaActivity.class);
			startActivity(intent);
			break;
		case R.id.washLoreBtnId:// 洗衣指南
			intent = new Intent(getActivity(), WashLoreActivity.class);
			startActivity(intent);
			break;
		case R.id.ideaBackBtnId:// 建议反馈
			intent = new Intent(getActivity(), FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.cantactUsBtnId:// 联系我们

			intent = new Intent(getActivity(), ContactUsActivity.class);
			startActivity(intent);
			break;
		case R.id.versionLayoutId:// 版本更新
			// Disabled so that no second check starts while one is pending; both the success and
			// failure callbacks enable it again.
			versionLayout.setEnabled(false);
			checkUpdate();
			break;
		case R.id.aboutUsBtnId:// 关于我们
			intent = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Sends three requests to the same endpoint with action weixin, weixin_friends and weibo, each
	 * storing its response's "info" field. They may finish in any order. No failure handler is
	 * set, so a failed request just leaves its field null.
	 */
	private void loadShareContent() {
		/* ---------加载微信分享内容----------- */
		RequestParams params1 = new RequestParams();
		params1.add("action", "weixin");
		MainApplication.getAsyncHttpClient().post(Constants.GET_SHARE_CONTENT,
				params1, new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						System.out.println("微信的分享内容的JSON:" + content);
						try {
							JSONObject obj = new JSONObject(content);
							share_weixin = obj.optString("info");
	
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		/* ---------加载朋友圈分享内容----------- */
		RequestParams params2 = new RequestParams();
		params2.add("action", "weixin_friends");
		MainApplication.getAsyncHttpClient().post(Constants.GET_SHARE_CONTENT,
				params2, new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						System.out.println("朋友圈加载分享内容的JSON:" + content);
						try {
							JSONObject obj = new JSONObject(content);
							share_weixin_friends = obj.optString("info");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		/* ---------加载微博分享内容----------- */
		RequestParams params3 = new RequestParams();
		params3.add("action", "weibo");
		MainApplication.getAsyncHttpClient().post(Constants.GET_SHARE_CONTENT,
				params3, new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						System.out.println("新浪微博的加载分享内容的JSON:" + content);
						try {
							JSONObject obj = new JSONObject(content);
							share_weibo = obj.optString("info");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	

	public void checkUpdate() {
		RequestParams params = new RequestParams();
		String versionName = MainApplication.getVersionName();/*获取版本号*/
		// For example, a version name "V1.2" is sent as "1.2".
		versionName = versionName.replace("V", "").trim();
		params.add("version", versionName);/* 当前版本号 */
		MainApplication.getAsyncHttpClient().post(Constants.CHECK_VER, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// Re-enabled before the detach check, so the row works again even when the
						// response arrives after the page was left.
						versionLayout.setEnabled(true);
						if (getActivity() == null) {// 已离开页面
							return;
						}
						System.out.println("检测版本的响应:" + content);
						/* 11:普通升级;12:强制升级 */
						try {
							JSONObject obj = new JSONObject(content);
							// optInt gives 0 when "code" is missing or not a number, which falls
							// to the "no update" branch.
							int code = obj.optInt("code");
							url = obj.optString("url");
							updateCode = code;
							if (code == 11 || code == 12) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										FragmentMore.this.getActivity());
								builder.setTitle("温馨提示")
										.setMessage("有新版本发布，是否升级")
										.setNegativeButton("暂不升级", FragmentMore.this)
										.setPositiveButton("马上升级", FragmentMore.this);
								// Not cancelable, so the user must press a button, and that choice
								// goes to onClick(DialogInterface, int) below.
								builder.setCancelable(false);
								updateDialog = builder.create();
								updateDialog.show();
							} else {
								System.out.println("------没有升级");
								MyUpdateDialog dia = new MyUpdateDialog(getActivity());
								dia.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						versionLayout.setEnabled(true);
						super.onFailure(error, content);
					}
				});
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// Message code 1 shows MyUpdateDialog on the handler's thread; other codes are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyUpdateDialog dia = new MyUpdateDialog(getActivity());
				dia.show();
				break;

			default:
				break;
			}

		};
	};

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Declining a normal upgrade just closes the dialog. Declining a forced one (12) ends the
		// whole process through System.exit(0).
		if (DialogInterface.BUTTON_NEGATIVE == which) {
			System.out.println("取消了--->");
			if (updateCode != 12) {// 非强制升级
				dialog.dismiss();
			} else {
				System.exit(0);
			}
		} else {
			// An empty URL from a response without "url" fails this test and shows the error toast
			// instead of starting a download.
			if(url.endsWith(".apk")){
				Intent intent = new Intent(getActivity(),UpgradeService.class);
				intent.putExtra("downloadUrl", url);
				getActivity().startService(intent);
				// 强制升级
				if (updateCode == 12) {
					// For a forced upgrade, every activity the application tracks is finished
					// after the download service starts, so the app cannot be used while it
					// downloads.
					List<Activity> activitys = MainApplication.getActivitys();
					if (activitys != null) {
						for (Activity act : activitys) {
							act.finish();
						}
					}
				}
			}else {
				Toast.makeText(getActivity(), "下载地址有误，升级失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
