/*
 * Runs the account tab, switching between a logged-out layout (login and register buttons) and a
 * logged-in layout (name, balance, quit button) each time the fragment resumes, based on the
 * application-wide login flag. When logged in, it posts to the login-check URL and fills the
 * balance and username from the reply. One click listener routes taps to other screens and sends
 * the gated entries to Login while logged out. Logging out needs a confirmation dialog whose
 * positive button clears the stored credentials and the "userinfo" preferences, then starts
 * MainActivity.
 */
package com.rendanex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.rendanex.MainApplication;
import com.rendanex.activity.R;
import com.rendanex.utils.Tools;
import com.rendanex.utils.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.brinetec.ShareDialog;

/**
 * The fragment is its own listener for the quit dialog's buttons; view taps go to AccountBtnClick
 * instead.
 */
public class FragmentAccount extends Fragment implements
		DialogInterface.OnClickListener {

	private Button goLogin = null;
	private Button goRegister = null;
	private RelativeLayout queryList = null;// 用户查询订单
	private RelativeLayout accountBalance = null;
	private RelativeLayout manageAddress = null;
	private RelativeLayout alertPassword = null;
	private RelativeLayout rl_my_coupon = null;// 我的优惠券
	private TextView account_link;
	private LinearLayout no_login, is_login;
	private TextView account_name_tv;
	private Button quitLogin = null;
	private LinearLayout logRegBtnBg = null;
	private LinearLayout accountInfo = null;

	private SharedPreferences sp;
	/**
	 * Copied from MainApplication in onResume and read by the click handler, so gated screens
	 * follow the state seen at the last resume, not at the moment of the tap.
	 */
	boolean islogin = false;
	private TextView account_balance_info, balance;
	/**
	 * Starts as a single space, so the balance label shows only blanks until initbalance gets a
	 * reply.
	 */
	public String userbalance = " ";
	public String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	/**
	 * All three hold the same text, set by loadShareContent; the share entry opens the share
	 * dialog only when none of them is empty.
	 */
	private String share_weixin = null;
	private String share_weixin_friends = null;
	private String share_weibo = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The sharing SDK is set up before the layout is built, so it is ready before the share
		// entry can be tapped.
		ShareSDK.initSDK(getActivity());
		View view = inflater.inflate(R.layout.fragment_account, container,
				false);

		goLogin = (Button) view.findViewById(R.id.account_btn_login);
		goRegister = (Button) view.findViewById(R.id.account_btn_register);

		queryList = (RelativeLayout) view.findViewById(R.id.account_querylist);
		accountBalance = (RelativeLayout) view.findViewById(R.id.account_balance_manage);
		manageAddress = (RelativeLayout) view.findViewById(R.id.account_manage_address);
		alertPassword = (RelativeLayout) view.findViewById(R.id.account_alert_password);
		rl_my_coupon = (RelativeLayout) view.findViewById(R.id.rl_my_coupon);
		account_link = (TextView) view.findViewById(R.id.account_link);

		no_login = (LinearLayout) view.findViewById(R.id.no_login);
		is_login = (LinearLayout) view.findViewById(R.id.is_login);
		account_name_tv = (TextView) view.findViewById(R.id.account_name_tv);
		quitLogin = (Button) view.findViewById(R.id.account_btn_quit);

		account_balance_info = (TextView) view.findViewById(R.id.account_balance_info);
		// Uses whatever balance and name the fields hold now; a recreated view shows the last
		// fetched values until the next request returns.
		account_balance_info.setText("  " + userbalance);
		// 登录状态时显示的名字
		account_name_tv.setText(username);
		balance = (TextView) view.findViewById(R.id.userbalance);
		logRegBtnBg = (LinearLayout) view.findViewById(R.id.account_logreg_layout);// 登录注册框背景
		accountInfo = (LinearLayout) view.findViewById(R.id.account_info_layout);// 账户信息
		// Used only on logout, to overwrite the saved token and login flag.
		sp = getActivity().getSharedPreferences("userinfo", Activity.MODE_PRIVATE);

		loadShareContent();
		return view;
	}

	/**
	 * Does nothing when logged out. The request carries no parameters of its own; the reply is
	 * handled on the callback, which writes both the fields and the labels.
	 */
	private void initbalance() {
		if (MainApplication.getIslogin()) {
			RequestParams params = new RequestParams();
			MainApplication.getAsyncHttpClient().post(UrlConfig.URL_CHECKISLOGIN,
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								JSONObject jsondata = new JSONObject(content);
								String info = jsondata.optString("info");
								int code = jsondata.optInt("code");
								// Only code 111 counts as success: the data object supplies
								// balance and username, and the name is also pushed to
								// MainApplication. Any other code shows the server's info string
								// as a toast.
								if (code == 111) {
									JSONObject data = jsondata.optJSONObject("data");
									userbalance = data.optString("balance");
									account_balance_info.setText("  " + userbalance);
									username = data.optString("username");
									account_name_tv.setText(username);
									MainApplication.setUsername(username);
								} else {
									Tools.mToast(getActivity(), info);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
						}

					});
		}
	}

	/**
	 * Switches only the buttons and the info block to the logged-out state and redraws the balance
	 * from the field; the is_login and no_login containers are left to the caller.
	 */
	private void refreshFragment() {

		account_balance_info.setText("  " + userbalance);

		goLogin.setVisibility(View.VISIBLE);
		goRegister.setVisibility(View.VISIBLE);
		logRegBtnBg.setVisibility(View.VISIBLE);
		accountInfo.setVisibility(View.GONE);
		quitLogin.setVisibility(View.GONE);

	}

	@Override
	public void onResume() {
		super.onResume();
		islogin = MainApplication.getIslogin();
		// A new listener is built on every resume and reattached to every entry, so the handlers
		// always see the current fragment state.
		AccountBtnClick btnClick = new AccountBtnClick();
		if (islogin) {
			is_login.setVisibility(View.VISIBLE);
			no_login.setVisibility(View.GONE);
			balance.setText(" ");

			goLogin.setVisibility(View.GONE);
			goRegister.setVisibility(View.GONE);
			logRegBtnBg.setVisibility(View.GONE);
			accountInfo.setVisibility(View.VISIBLE);
			quitLogin.setVisibility(View.VISIBLE);
			// The balance label above is blanked first; the server reply fills the name and
			// balance labels later.
			initbalance();
		} else {
			no_login.setVisibility(View.VISIBLE);
			is_login.setVisibility(View.GONE);
			refreshFragment();
			// Login and register get listeners only in this branch; while logged in they are
			// hidden.
			goLogin.setOnClickListener(btnClick);
			goRegister.setOnClickListener(btnClick);
		}

		// These entries are wired in both states; while logged out, their handlers redirect to
		// Login.
		queryList.setOnClickListener(btnClick);
		accountBalance.setOnClickListener(btnClick);
		manageAddress.setOnClickListener(btnClick);
		alertPassword.setOnClickListener(btnClick);
		quitLogin.setOnClickListener(btnClick);
		rl_my_coupon.setOnClickListener(btnClick);
		account_link.setOnClickListener(btnClick);
	}

	/**
	 * Reads the outer fragment's islogin and share fields, so it must stay an inner (non-static)
	 * class.
	 */
	class AccountBtnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.account_btn_login: {
				Intent intent = new Intent(getActivity(), Login.class);
				startActivity(intent);
			}
				break;
			case R.id.account_btn_register: {
				Intent intent = new Intent(getActivity(), Register.class);
				startActivity(intent);
			}
				break;
			case R.id.account_btn_quit: {
				showQuitDialog();
			}
				break;
			case R.id.account_link: {
				// Example: if any of the three strings is null or "", a short toast asks the user
				// to wait instead of opening the dialog.
				if(!TextUtils.isEmpty(share_weixin)&&
						!TextUtils.isEmpty(share_weixin_friends)&&
						!TextUtils.isEmpty(share_weibo)){
					Intent intent = new Intent(getActivity(), ShareDialog.class);
					intent.putExtra("wechatContent", share_weixin);
					intent.putExtra("wechatFriendContent", share_weixin_friends);
					intent.putExtra("weiboContent", share_weibo);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "正在获取分享内容,请稍后...", Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case R.id.account_querylist: {
				if (islogin) {
					Intent intent = new Intent(getActivity(), QueryOrderActicity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), Login.class);
					startActivity(intent);
				}
			}
				break;
			case R.id.account_balance_manage: {
				if (islogin) {
					Intent intent = new Intent(getActivity(), AccountBalanceActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), Login.class);
					startActivity(intent);
				}
			}
				break;
			case R.id.rl_my_coupon: {
				if (islogin) {
					Intent intent = new Intent(getActivity(), MyCoupon.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), Login.class);
					startActivity(intent);
				}
			}
				break;
			case R.id.account_manage_address:
			{
				if(islogin){
					Intent intent = new Intent(getActivity(),AddressManager.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(),Login.class);
					startActivity(intent);
				}
			}
				break;
				case R.id.account_alert_password:
				{
					if(islogin){
						Intent intent = new Intent(getActivity(),AlertPassword.class);
						startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(getActivity(),Login.class);
						startActivity(intent);
					}
				}
				// The password case has no break of its own and ends through this default's break.
				default:
					break;
			}
		}

	}

	private void showQuitDialog() {
		// The static wash list is cleared and the main title refreshed before the dialog is shown,
		// so this happens even if the user then cancels.
		if (DailyWashActivity.washlist != null && DailyWashActivity.washlist.size() > 0) {
			DailyWashActivity.washlist.clear();
			MainActivity.inittitle();
		}
		AlertDialog quitDialog = new AlertDialog.Builder(getActivity())
				.setTitle("温馨提示").setMessage("是否退出登录")
				.setNegativeButton("取消", this).setPositiveButton("确定", this)
				.create();
		quitDialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (DialogInterface.BUTTON_POSITIVE == which) {
			// Resets the visible buttons at once; the containers switch when MainActivity brings
			// the tab back and onResume runs.
			refreshFragment();
			MainApplication.setIslogin(false);
			MainApplication.setToken(null);
			MainApplication.setToken_value(null);
			MainApplication.setPassword("");
			MainApplication.setUsername("");
			// commit writes synchronously, so the emptied token and the "0" login flag are on disk
			// before the activity switch.
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("TOKEN_VALUE", "");
			editor.putString("LOGIN", "0");
			editor.commit();
			// Starting MainActivity again returns the user to the main screen in the logged-out
			// state.
			Intent intent = new Intent(getActivity(), MainActivity.class);
			startActivity(intent);
			onDestroy();
		} else {
			dialog.dismiss();
		}
	}
	
	/**
	 * The text is fixed in code rather than fetched, so all three share targets are filled as soon
	 * as the view is created.
	 */
	private void loadShareContent(){
		String conte = "洗衣邦App干洗衣物太方便啦，拿起手机即可完成预约上门取送服务，足不出户乐享生活。为您省时省心省力简直是生活必备神器，掌握洁净就从洗衣邦开始！小伙伴们赶快下载体验吧：http://t.cn/RzxaJfV";
		share_weixin = conte;
		share_weixin_friends = conte;
		share_weibo = conte;
	}

}
