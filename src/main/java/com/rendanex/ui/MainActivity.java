/*
 * Main screen that hosts a side drawer and a bottom tab bar. Home and account tabs swap fragments
 * into the container, and the basket tab opens the order screen. onCreate registers the activity
 * with MainApplication, starts JPush and binds the drawer and tabs. It then shows FragmentHome,
 * requests an update check, publishes itself as the static instance and loads a product list.
 * Login state from MainApplication decides which drawer controls show; this is refreshed when the
 * drawer opens and in onResume. onResume also computes the basket badge from
 * DailyWashActivity.washlist. Update dialogs are answered by this activity's DialogInterface
 * onClick, which reads the url and code saved by checkUpdate.
 */
package com.rendanex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.db.annotation.Id;
import com.nineoldandroids.view.ViewHelper;
import com.rendanex.MainApplication;
import com.rendanex.UpgradeService;
import com.rendanex.activity.R;
import com.rendanex.bean.DailylaundryInfo;
import com.rendanex.utils.Constants;
import com.rendanex.utils.Dialog;
import com.rendanex.utils.GsonUtils;
import com.rendanex.utils.UrlConfig;
import com.rendanex.view.DragLayout;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		DialogInterface.OnClickListener {

	public static int localVersion = 3;
	public static int serverVersion = 3;
	// 升级包下载地址
	private String url;
	// 升级包类型
	public static String versionType = "严重";
	/**
	 * Built in checkUpdate when the server reports code 11 or 12, and made non-cancelable.
	 */
	private AlertDialog updateDialog = null;
	private int currentIndex = -1;
	public static int defaultIndex = -1;
	/**
	 * Static basket badge, bound in onCreate and exposed through getAllCountView. It is written by
	 * onResume.
	 */
	private static TextView tv_main_sum;
	/**
	 * Code from the last update check. Value 12 makes the negative button exit the process, and
	 * the positive button finish every registered activity.
	 */
	private int updateCode = 0;
	private DragLayout dl;
	private RadioButton rb_home, rb_basket, rb_account;
	private View container;
	private ImageView iv_icon;
	private Button ce_login_but, ce_sign_but, ce_dropout_but, ce_user_but;
	private TextView ce_tv_main, ce_tv_server, ce_tv_Knowledge, ce_tv_feedback,
			ce_tv_About;

	private LinearLayout tv_mail, tv_mail_logn;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private FragmentHome fragmentHome;
	private FragmentAccount fragmentAccount;
	@Id(column="rcxy")
	public static DailylaundryInfo dailylaunderinfo;

	/**
	 * The "userinfo" preferences, opened in onCreate and cleared of login data on logout.
	 */
	private static SharedPreferences sp;

	private static MainActivity instance;

	/**
	 * Returns the MainActivity whose onCreate ran last, or null before any has run.
	 */
	public static MainActivity getInstance() {
		return instance;
	}

	public TextView getAllCountView() {
		return tv_main_sum;
	}

	/**
	 * Index 0 is home, 1 basket, 2 account. performClick routes the tap through onClick; any other
	 * index throws ArrayIndexOutOfBoundsException.
	 */
	public void setTab(int index) {
		new RadioButton[] { rb_home, rb_basket, rb_account }[index].performClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Registers this activity in the list that a forced update walks to finish all activities.
		MainApplication.addActivity(this);
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this); // 初始化 JPush
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		dl = (DragLayout) findViewById(R.id.dl);
		tv_mail = (LinearLayout) findViewById(R.id.tv_mail);
		ce_login_but = (Button) findViewById(R.id.ce_login_but);
		ce_sign_but = (Button) findViewById(R.id.ce_sign_but);
		ce_tv_main = (TextView) findViewById(R.id.ce_tv_main);
		ce_tv_server = (TextView) findViewById(R.id.ce_tv_server);
		ce_tv_Knowledge = (TextView) findViewById(R.id.ce_tv_Knowledge);
		ce_tv_feedback = (TextView) findViewById(R.id.ce_tv_feedback);
		ce_tv_About = (TextView) findViewById(R.id.ce_tv_About);
		tv_mail_logn = (LinearLayout) findViewById(R.id.tv_mail_logn);
		ce_user_but = (Button) findViewById(R.id.ce_user_but);
		ce_dropout_but = (Button) findViewById(R.id.ce_dropout_but);

		ce_login_but.setOnClickListener(this);
		ce_sign_but.setOnClickListener(this);
		ce_tv_main.setOnClickListener(this);
		ce_tv_server.setOnClickListener(this);
		ce_tv_Knowledge.setOnClickListener(this);
		ce_tv_feedback.setOnClickListener(this);
		ce_tv_About.setOnClickListener(this);
		ce_dropout_but.setOnClickListener(this);

		sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

		initDragLayout();
		initView();
		// 购物车显示商品数量
		tv_main_sum = (TextView) findViewById(R.id.tv_main_sum);
		container = findViewById(R.id.container);
		rb_home = (RadioButton) findViewById(R.id.rb_home);
		rb_basket = (RadioButton) findViewById(R.id.rb_basket);
		rb_account = (RadioButton) findViewById(R.id.rb_account);
		rb_home.setOnClickListener(this);
		rb_basket.setOnClickListener(this);
		rb_account.setOnClickListener(this);
		fragmentHome = new FragmentHome();
		fragmentManager = getSupportFragmentManager();
		// FragmentHome is the first page; later tab taps replace it through onClick.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragmentHome).commit();
		// Asynchronous; a dialog appears only if the server answers with code 11 or 12.
		checkUpdate();
		
		// inittitle shows its loading dialog on getInstance(), so instance must be set before the
		// next call.
		instance = this;
		inittitle();
	}
	
	/**
	 * Loads the product list for category 5 into the static dailylaunderinfo. Dialog.close() is
	 * called in onSuccess and in onFailure, which also shows a toast.
	 */
	public static void inittitle()
	{
		Dialog.show(MainActivity.getInstance(), "正在努力加载......");
		RequestParams params = new RequestParams();
		params.put("category_id", "5");

		
		  MainApplication.getAsyncHttpClient().post(UrlConfig.URL_PRODUCTLIST, params, new AsyncHttpResponseHandler(){

              @Override
              public void onSuccess(int statusCode, String content) {
                  super.onSuccess(statusCode, content);
                  // Replaces the shared static result on each successful load; on failure the
                  // previous value stays.
                  dailylaunderinfo = GsonUtils.changeGsonToBean(content,DailylaundryInfo.class);  
                  Dialog.close();
              }
              
              @Override
              public void onFailure(Throwable error, String content) {
                  super.onFailure(error, content);
                  Dialog.close();
                  Toast.makeText(MainApplication.getContext(), "你没网啦亲", Toast.LENGTH_SHORT).show();
              }
          });
		
	}
	private void initView() {
		iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dl.open();
			}
		});
	}

	private void initDragLayout() {
		dl.setDragListener(new DragLayout.DragListener() {
			@Override
			public void onOpen() {
				if (MainApplication.getIslogin()) {
					tv_mail.setVisibility(View.GONE);
					ce_login_but.setVisibility(View.GONE);
					ce_sign_but.setVisibility(View.GONE);
					tv_mail_logn.setVisibility(View.VISIBLE);
					ce_user_but.setVisibility(View.VISIBLE);
					ce_dropout_but.setVisibility(View.VISIBLE);
					ce_user_but.setText(MainApplication.getUsername());
				} else {
					tv_mail.setVisibility(View.VISIBLE);
					ce_login_but.setVisibility(View.VISIBLE);
					ce_sign_but.setVisibility(View.VISIBLE);
					tv_mail_logn.setVisibility(View.GONE);
					ce_user_but.setVisibility(View.GONE);
					ce_dropout_but.setVisibility(View.GONE);
				}
			}

			@Override
			public void onDrag(float percent) {
				ViewHelper.setAlpha(iv_icon, 1f);
			}

			@Override
			public void onClose() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A FragmentTransaction can be committed only once, so every click starts a new one. It is
		// committed at the end even for cases that add no fragment.
		transaction = fragmentManager.beginTransaction();
		switch (v.getId()) {
		case R.id.ce_dropout_but:
			logout();
			break;
		case R.id.ce_sign_but:// 注册
			Intent intent = new Intent(MainActivity.this, Register.class);
			startActivity(intent);
			break;
		case R.id.ce_login_but:// 登陆
			Intent login = new Intent(MainActivity.this, Login.class);
			startActivity(login);
			break;
		case R.id.ce_tv_main:// 首页
			dl.close();
			break;
		case R.id.ce_tv_server:// 服务区域
			Intent serverArea = new Intent(MainActivity.this,
					ServerAreaActivity.class);
			startActivity(serverArea);
			break;
		case R.id.ce_tv_Knowledge:// 洗衣常识
			Intent washLore = new Intent(MainActivity.this,
					WashLoreActivity.class);
			startActivity(washLore);
			break;
		case R.id.ce_tv_feedback:// 意见反馈
			Intent feedBack = new Intent(MainActivity.this,
					FeedBackActivity.class);
			startActivity(feedBack);
			break;
		case R.id.ce_tv_About:// 关于我们
			Intent aboutUs = new Intent(MainActivity.this,
					AboutUsActivity.class);
			startActivity(aboutUs);
			break;
		case R.id.rb_home:
			// Both branches replace the container; the null check only makes sure the same
			// FragmentHome is reused after the first creation.
			if (fragmentHome == null) {
				fragmentHome = new FragmentHome();
				transaction.replace(R.id.container, fragmentHome);
			} else {
				transaction.replace(R.id.container, fragmentHome);
			}
			break;
		case R.id.rb_basket:
			// The basket opens only for a logged-in user; otherwise it shows a toast and the
			// container stays unchanged.
			if (MainApplication.getIslogin()) {
				turnToPlaceOrderActivity();
			} else {
				Toast.makeText(getApplicationContext(), "请先登录",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.rb_account:
			if (fragmentAccount == null) {
				fragmentAccount = new FragmentAccount();
				transaction.replace(R.id.container, fragmentAccount);
			} else {
				transaction.replace(R.id.container, fragmentAccount);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	private void logout() {
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("是否退出登录")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainApplication.setIslogin(false);
						// Re-runs the badge and drawer refresh so the logged-out controls appear
						// at once; the account fragment is refreshed the same way.
						onResume();
						if (fragmentAccount != null) {
							fragmentAccount.onResume();
						}
						MainApplication.setToken(null);
						MainApplication.setToken_value(null);
						MainApplication.setPassword("");
						MainApplication.setUsername("");
						// Persists the logout: TOKEN_VALUE is emptied and LOGIN is set to "0".
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("TOKEN_VALUE", "");
						editor.putString("LOGIN", "0");
						editor.commit();
					}
				}).create().show();
	}

	/**
	 * <p>
	 * 方法名称：onClick
	 * </p>
	 * <p>
	 * 方法说明：处理升级对话框的按钮
	 * </p>
	 * 
	 * @param dialog
	 * @param which
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		System.out.println("这个CheckCode ---" + updateCode);
		// The negative button dismisses the dialog unless updateCode is 12,
		// in which case the process exits. For the other button, only a url ending in ".apk"
		// starts UpgradeService; anything else shows a toast.
		if (DialogInterface.BUTTON_NEGATIVE == which) {
			if (updateCode != 12) {
				dialog.dismiss();
			} else {
				System.exit(0);
			}

		} else if (!url.endsWith(".apk")) {
			Toast.makeText(MainActivity.this, "下载地址有误，升级失败!", Toast.LENGTH_SHORT).show();
		} else {
			/* 启动下载服务 */
			Intent intent = new Intent(this, UpgradeService.class);
			intent.putExtra("downloadUrl", url);
			startService(intent);
			// For a forced update (code 12), the download service is started and then every
			// registered activity, this one included, is finished.
			if (updateCode == 12) {
				List<Activity> activitys = MainApplication.getActivitys();
				if (activitys != null) {
					for (Activity activity : activitys) {
						activity.finish();
					}
				}
			}
		}
	}

	/**
	 * <p>
	 * 方法名称：turnToPlaceOrderActivity
	 * </p>
	 * <p>
	 * 方法说明：跳转到下单界面
	 * </p>
	 */
	public void turnToPlaceOrderActivity() {
		// Needs a non-empty washlist; the list is passed whole as a Serializable extra with
		// request code 22.
		if (DailyWashActivity.washlist.size() > 0) {
			Intent intent = new Intent(MainActivity.this,
					PlaceOrderActivity.class);
			intent.putExtra("washlist",
					(Serializable) DailyWashActivity.washlist);

			startActivityForResult(intent, 22);
		} else {
			Toast.makeText(this, "您还没有添加任何洗护服务", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		// Badge total: each entry with a null skuid counts as 1, and others add their mcount. For
		// example, one null-sku entry plus one entry with mcount 3 shows 4.
		int count = 0;
		int onskucount = 0;
		// When washlist is null the badge is left as it was.
		if (DailyWashActivity.washlist != null) {
			if (DailyWashActivity.washlist.size() > 0) {
				for (int i = 0; i < DailyWashActivity.washlist.size(); i++) {
					if (DailyWashActivity.washlist.get(i).getSkuid() == null) {
						onskucount++;
					} else {
						count += DailyWashActivity.washlist.get(i).getMcount();
					}
				}
				tv_main_sum.setVisibility(View.VISIBLE);
				tv_main_sum.setText((count + onskucount) + "");
			} else {
				tv_main_sum.setText("0");
				tv_main_sum.setVisibility(View.GONE);
			}
		}
		// Same visibility switch as the drawer's onOpen, so returning to this screen reflects a
		// login or logout done elsewhere.
		if (MainApplication.getIslogin()) {
			tv_mail.setVisibility(View.GONE);
			ce_login_but.setVisibility(View.GONE);
			ce_sign_but.setVisibility(View.GONE);
			tv_mail_logn.setVisibility(View.VISIBLE);
			ce_user_but.setVisibility(View.VISIBLE);
			ce_dropout_but.setVisibility(View.VISIBLE);
			ce_user_but.setText(MainApplication.getUsername());
		} else {
			tv_mail.setVisibility(View.VISIBLE);
			ce_login_but.setVisibility(View.VISIBLE);
			ce_sign_but.setVisibility(View.VISIBLE);
			tv_mail_logn.setVisibility(View.GONE);
			ce_user_but.setVisibility(View.GONE);
			ce_dropout_but.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back asks for confirmation, and confirming ends the whole process with System.exit(0).
		// The key is consumed, so the default back handling does not finish the activity.
		case KeyEvent.KEYCODE_BACK:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示").setMessage("是否退出？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							System.exit(0);
						}
					});
			builder.create().show();
			return true;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * <p>
	 * 方法名称：checkUpdate
	 * </p>
	 * <p>
	 * 方法说明：检查更新
	 * </p>
	 */
	public void checkUpdate() {

		RequestParams params = new RequestParams();
		// Sends the version name without "V" and trimmed, e.g. "V1.2 " becomes "1.2".
		params.add( "version",
				MainApplication.getVersionName().replace("V", "").trim());
		MainApplication.getAsyncHttpClient().post(Constants.CHECK_VER, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						try {
							JSONObject obj = new JSONObject(content);
							// optInt gives 0 when code is missing, which shows no dialog. url and
							// updateCode are saved before the check so the dialog handler can read
							// them.
							int code = obj.optInt("code");
							url = obj.optString("url");
							updateCode = code;
							if (code == 11 || code == 12) {
								AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
								builder.setTitle("温馨提示").setMessage("有新版本发布，是否升级")
										.setNegativeButton("暂不升级", MainActivity.this)
										.setPositiveButton("马上升级", MainActivity.this);
								// The user must press one of the two buttons; back or an outside
								// tap cannot dismiss it.
								builder.setCancelable(false);
								updateDialog = builder.create();
								updateDialog.show();
							}
						} catch (JSONException e) {
							// A response that is not JSON is only logged, and no dialog appears.
							e.printStackTrace();
						}
					}
				});
	}

}
