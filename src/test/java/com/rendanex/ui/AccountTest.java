/*
 * Drives the account screens through Robolectric against the ShopServer that AppTest starts for
 * each test. Each test types into fields and clicks buttons, then waits for a toast, the next
 * started activity or a change to the server's stored user. Static helpers cover the shared steps:
 * requesting an SMS code and reading it back from server.account, running table-driven rows of
 * input through a form, and recording request URLs with an interceptor on the app's HTTP client.
 * Shares are checked through the static lists OnekeyShare.shown and WeiboShareSDK.sent, which
 * reset() empties before each test.
 */
package com.rendanex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.JsonObject;
import com.rendanex.AppTest;
import com.rendanex.MainApplication;
import com.rendanex.UpgradeService;
import com.rendanex.activity.R;
import com.rendanex.stub.ShopState.User;
import com.rendanex.view.MyUpdateDialog;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.apache.http.HttpHost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.ExecutionContext;
import org.brinetec.ShareDialog;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, login, reset and change password, account tab, binding, feedback, share, FragmentMore. */
public class AccountTest extends AppTest {
	/**
	 * Every test uses this one mobile, and user() looks it up in the server's state, so user()
	 * returns null until register, binding or addUser creates that user.
	 */
	static final String MOBILE = "13800000010";

	@Before
	public void reset() {
		// These lists are static and outlive a test; without clearing them, shown(0) and
		// WeiboShareSDK.sent.get(0) would see entries from an earlier test.
		OnekeyShare.shown.clear();
		WeiboShareSDK.sent.clear();
		DailyWashActivity.washlist.clear();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Takes the next entry off the shadow's started-activity queue, so each call moves on to the
	 * following start; if nothing was started it throws NullPointerException.
	 */
	static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * The null default tells an absent token apart from a stored one, including the value logout
	 * leaves behind.
	 */
	static String prefToken() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE)
				.getString("TOKEN_VALUE", null);
	}

	/**
	 * Returns the live server record, so a test can check it and also change it (name, balance)
	 * before the app fetches it.
	 */
	User user() {
		return server.state.usersByMobile.get(MOBILE);
	}

	/** The new login is the stand-in's user, in memory and in the preferences. */
	void assertLoggedIn() {
		// The token must agree in all three places: the server's user, MainApplication's static
		// state and the userinfo preferences.
		assertTrue(MainApplication.getIslogin());
		assertEquals(user().token_value, MainApplication.getToken_value());
		assertEquals(user().token_value, prefToken());
	}

	/** The binding screen as a host starts it after a third-party sign-in. */
	static DsfboundActivity bind(String uid) {
		// The uid extra reappears as the server user's openid once binding succeeds, as both
		// binding tests check.
		return start(DsfboundActivity.class, new Intent(RuntimeEnvironment.getApplication(), DsfboundActivity.class)
				.putExtra("uid", uid).putExtra("fangshi", "weixin"));
	}

	/**
	 * Depth-first search for the first TextView whose text equals the string exactly, returning
	 * null when none matches.
	 */
	static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// The instanceof test in the loop condition also stops the recursion at leaf views.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = byText(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Each {id, screen}: clicking the view opens the screen. */
	static void opens(Activity a, Object[][] entries) {
		// Each click must start exactly one activity. A click that starts none makes next() throw,
		// and an extra start shifts the queue so later entries compare against the wrong screen.
		for (Object[] e : entries) {
			click(a, (Integer) e[0]);
			assertEquals(((Class<?>) e[1]).getName(), next(a));
		}
	}

	/** Asks for an SMS code with the screen's button and returns it. */
	String sms(Activity a, int phone, int button) {
		type(a, phone, MOBILE);
		click(a, button);
		// Waiting for the toast first gives the request time to reach the server before the code
		// is read from server.account.
		waitForToast("验证码已发送");
		return server.account.smsCode(MOBILE);
	}

	static String wrong(String code) {
		// Always differs from the real code: a code of 1111 yields 2222, and any other code yields
		// 1111.
		return code.equals("1111") ? "2222" : "1111";
	}

	/** Per row: types the texts into the fields, presses the last id and waits for the row's last text as a toast. */
	static void tries(Activity a, int[] ids, String[]... rows) {
		// Row entries line up with ids: with ids {a, b, submit} and the row {"1", "2", "done"},
		// the loop types 1 into a and 2 into b, clicks submit, then waits for a toast reading
		// done.
		for (String[] r : rows) {
			for (int i = 0; i < ids.length - 1; i++) {
				type(a, ids[i], r[i]);
			}
			// waitForToast checks every toast shown so far, so clearing them stops a toast from an
			// earlier row with the same text from ending the wait early.
			ShadowToast.reset();
			click(a, ids[ids.length - 1]);
			waitForToast(r[ids.length - 1]);
		}
	}

	/** Presses OK on the shown alert dialog with this message (MainActivity's own version check may show another). */
	static void ok(String message) {
		AlertDialog[] found = new AlertDialog[1];
		waitFor(() -> {
			// Every shown dialog is scanned because another AlertDialog may also be open; if
			// several match, the last one in the list is used.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof AlertDialog && d.isShowing()
						&& message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
					found[0] = (AlertDialog) d;
				}
			}
			return found[0] != null;
		});
		found[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the button posts to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each request the app's client sends from now on, as scheme://host/path. */
	static List<String> sent() {
		// A copy-on-write list, because the interceptor adds entries from the HTTP client's worker
		// threads while the test thread reads the list. The interceptor stays on the shared
		// client, so the list only gathers requests sent after this call.
		List<String> sent = new CopyOnWriteArrayList<String>();
		((DefaultHttpClient) MainApplication.getAsyncHttpClientlogin().getHttpClient()).addRequestInterceptor((req, ctx) -> sent
				.add(((HttpHost) ctx.getAttribute(ExecutionContext.HTTP_TARGET_HOST)).toURI() + req.getRequestLine().getUri()));
		return sent;
	}

	static String shown(int i) {
		// Joins platform name and text so one equality checks both, matching the expected NAME +
		// content strings built in the share test.
		return OnekeyShare.shown.get(i).platform + OnekeyShare.shown.get(i).text;
	}

	static MainActivity accountTab(MainActivity main) {
		click(main, R.id.rb_account);
		// Idling lets the tab switch finish, and clearing the queue drops anything started
		// meanwhile, so opens() and next() see only the starts caused by later clicks.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	static FragmentActivity withMore() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// FragmentMore is hosted in a bare FragmentActivity so its buttons can be clicked without
		// MainActivity; the commit is asynchronous, so the idle that follows applies it.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentMore()).commit();
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	@Test
	public void registerFromLoginLogsTheNewUserInAndOpensHome() throws Exception {
		// MainActivity is built first so that follow() has a running instance to hand the register
		// screen's home intent to.
		ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
		// Recording starts before any request, so the register call is captured.
		List<String> sent = sent();
		Login login = start(Login.class);
		click(login, R.id.tv_bannerRightButton);
		// The banner button opens Register for a result, and the test starts Register from that
		// intent.
		IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		Register reg = start(Register.class, asked.intent);
		click(reg, R.id.reg_tv_protocol);
		assertEquals(Protocol.class.getName(), next(reg));
		// Dropping the protocol screen's start leaves waitForStart to return the intent started on
		// a successful submit.
		shadowOf(reg).clearNextStartedActivities();
		type(reg, R.id.base_edit_captcha, sms(reg, R.id.base_edit_phone, R.id.base_btn_captcha));
		type(reg, R.id.base_edit_password, "secret1");
		type(reg, R.id.base_edit_conpassword, "secret1");
		click(reg, R.id.reg_btn_submit);
		// If MainActivity is singleTask, follow delivers the intent to the running instance
		// through newIntent; otherwise it starts a new instance.
		MainActivity home = follow(host, waitForStart(reg));
		assertTrue(reg.isFinishing());
		assertEquals("secret1", user().password);
		assertLoggedIn();
		assertEquals(View.VISIBLE, home.findViewById(R.id.ce_dropout_but).getVisibility());
		assertTrue(sent.contains("https://m.washapp.example/api/validate/register"));
	}

	@Test
	public void registerChecksItsFieldsAndTheSmsCode() {
		Register reg = start(Register.class);
		int[] f = { R.id.base_edit_captcha, R.id.base_edit_password, R.id.base_edit_conpassword, R.id.reg_btn_submit };
		// The phone field is not in the list and is still blank, so this first row fails on the
		// phone check.
		tries(reg, f, new String[] { "", "", "", "请输入正确的手机号" });
		String code = sms(reg, R.id.base_edit_phone, R.id.base_btn_captcha);
		// Each row breaks one rule: a 3-digit code, a 5-character password, a confirmation that
		// differs, and finally a well-formed wrong code that only the server can reject.
		tries(reg, f, new String[] { "123", "secret1", "secret1", "验证码填写有误" },
				new String[] { wrong(code), "12345", "12345", "请输入6位的密码" },
				new String[] { wrong(code), "123456", "654321", "确认密码不正确" },
				new String[] { wrong(code), "123456", "123456", "验证码不正确" });
		// No user exists and nobody is logged in, so none of the rejected submits registered
		// anyone.
		assertNull(user());
		assertFalse(MainApplication.getIslogin());
	}

	@Test
	public void loginChecksItsFieldsLogsInAndLeadsToReset() {
		server.state.addUser(MOBILE, "secret1");
		Login login = start(Login.class);
		click(login, R.id.login_img_resetpassword);
		assertEquals(ResetPassword.class.getName(), next(login));
		// In order: a 10-digit mobile, a 5-character password, and a correct-length password the
		// server refuses.
		tries(login, new int[] { R.id.login_edit_phone, R.id.login_edit_password, R.id.login_btn_submit },
				new String[] { "1380000001", "secret1", "用户名长度不合法" }, new String[] { MOBILE, "12345", "密码长度不合法" },
				new String[] { MOBILE, "secret2", "密码错误" });
		assertFalse(login.isFinishing());
		assertFalse(MainApplication.getIslogin());
		// Recording starts only after the failed tries, which also sent a request, so the list
		// holds exactly the successful login's request.
		List<String> sent = sent();
		type(login, R.id.login_edit_password, "secret1");
		click(login, R.id.login_btn_submit);
		waitFor(login::isFinishing);
		assertEquals("登录成功", toast());
		assertLoggedIn();
		assertEquals(Arrays.asList("https://m.laundry.example/api/login"), sent);
	}

	@Test
	public void resetPasswordChecksMobileCodeAndPasswordsThenResetsAndOpensLogin() {
		server.state.addUser(MOBILE, "secret1");
		ResetPassword reset = start(ResetPassword.class);
		// Only the phone field and the code button are used here: a 10-digit number and an
		// 11-digit number the server has no user for each give their own toast.
		tries(reset, new int[] { R.id.base_edit_phone, R.id.base_btn_captcha },
				new String[] { "1380000001", "手机号码不正确" }, new String[] { "12345678901", "请输入正确的手机号" });
		String code = sms(reset, R.id.base_edit_phone, R.id.base_btn_captcha);
		// Each row breaks one rule, with the server-side failures (unknown mobile, wrong code)
		// last.
		tries(reset, new int[] { R.id.base_edit_phone, R.id.base_edit_captcha, R.id.base_edit_password,
				R.id.base_edit_conpassword, R.id.reset_btn_submit },
				new String[] { MOBILE, "", "newpass1", "newpass1", "验证码不能为空!" },
				new String[] { MOBILE, code, "newpass1", "newpass2", "两次密码不一致！" },
				new String[] { MOBILE, "123", "newpass1", "newpass1", "验证码填写有误" },
				new String[] { MOBILE, code, "short", "short", "密码长度不能少于6位" },
				new String[] { "12345678901", code, "newpass1", "newpass1", "请输入正确的手机号" },
				new String[] { MOBILE, wrong(code), "newpass1", "newpass1", "验证码不正确" });
		// None of the rejected rows changed the stored password.
		assertEquals("secret1", user().password);
		// Clearing the queue makes next() see only the Login screen started on success.
		shadowOf(reset).clearNextStartedActivities();
		// Only the captcha is retyped; the other fields keep MOBILE and newpass1 from the last
		// row.
		tries(reset, new int[] { R.id.base_edit_captcha, R.id.reset_btn_submit }, new String[] { code, "密码重置成功" });
		assertEquals(Login.class.getName(), next(reset));
		assertTrue(reset.isFinishing());
		assertEquals("newpass1", user().password);
	}

	@Test
	public void registerResetAndFeedbackCloseTheirProgressAndSayWhenTheServerIsDown() {
		Register reg = start(Register.class);
		// The code is fetched while the server is still up, and all three screens are started
		// before it stops.
		String code = sms(reg, R.id.base_edit_phone, R.id.base_btn_captcha);
		ResetPassword reset = start(ResetPassword.class);
		FeedBackActivity feedback = start(FeedBackActivity.class);
		// With the server stopped, every later request fails, so each form must show the failure
		// toast and dismiss its progress dialog, which loading() checks.
		server.stop();
		tries(reg, new int[] { R.id.base_edit_captcha, R.id.base_edit_password, R.id.base_edit_conpassword, R.id.reg_btn_submit },
				new String[] { code, "secret1", "secret1", "网络异常" });
		assertFalse(loading());
		tries(reset, new int[] { R.id.base_edit_phone, R.id.base_edit_captcha, R.id.base_edit_password,
				R.id.base_edit_conpassword, R.id.reset_btn_submit }, new String[] { MOBILE, "1234", "newpass1", "newpass1", "网络异常" });
		assertFalse(loading());
		tries(feedback, new int[] { R.id.editText1Id, R.id.editText2Id, R.id.sureSumbitBtnId },
				new String[] { "衬衫很干净", MOBILE, "网络异常" });
		assertFalse(loading());
		// Unlike a successful submit, a failed one leaves the feedback screen open.
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void changePasswordChecksTheFieldsAndTheOldPassword() {
		// login() also creates the server user with secret1 as the old password.
		login(MOBILE, "secret1");
		AlertPassword alert = start(AlertPassword.class);
		tries(alert, new int[] { R.id.alert_edit_oldpassword, R.id.alert_edit_newpassword, R.id.alert_edit_conpassword,
				R.id.alert_btn_submit }, new String[] { "secret1", "short", "short", "请设置6位密码" },
				new String[] { "secret1", "newpass1", "newpass2", "两次密码不一致" },
				new String[] { "secret2", "newpass1", "newpass1", "原密码不正确" });
		assertFalse(alert.isFinishing());
		// Only the old password is retyped; the new and confirmation fields keep newpass1 from the
		// last row.
		tries(alert, new int[] { R.id.alert_edit_oldpassword, R.id.alert_btn_submit }, new String[] { "secret1", "密码修改成功" });
		assertTrue(alert.isFinishing());
		assertEquals("newpass1", user().password);
	}

	@Test
	public void accountTabShowsTheUserOpensItsScreensAndLogsOut() throws Exception {
		login(MOBILE, "secret1");
		// These fields are changed on the server before MainActivity starts, so the account tab
		// has to fetch them.
		user().name = "张三";
		user().balance = 88;
		ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = accountTab(host.get());
		// The user's data arrives asynchronously, so the test waits for the name before it checks
		// the balance.
		waitFor(() -> "张三".equals(((TextView) main.findViewById(R.id.account_name_tv)).getText().toString()));
		assertEquals("  88", ((TextView) main.findViewById(R.id.account_balance_info)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.is_login).getVisibility());
		opens(main, new Object[][] { { R.id.account_querylist, QueryOrderActicity.class },
				{ R.id.account_balance_manage, AccountBalanceActivity.class }, { R.id.rl_my_coupon, MyCoupon.class },
				{ R.id.account_manage_address, AddressManager.class }, { R.id.account_alert_password, AlertPassword.class },
				{ R.id.account_link, ShareDialog.class } });
		click(main, R.id.account_btn_quit);
		ok("是否退出登录");
		assertFalse(MainApplication.getIslogin());
		assertNull(MainApplication.getToken_value());
		// After confirming, the static token is null, while the stored preference is overwritten
		// rather than removed, which prefToken's null default tells apart.
		assertEquals("", prefToken());

		// Logout starts a new home intent; follow hands it to the running MainActivity, and the
		// tab is reopened to check the logged-out view.
		MainActivity again = accountTab(follow(host, shadowOf(main).getNextStartedActivity()));
		assertEquals(View.VISIBLE, again.findViewById(R.id.no_login).getVisibility());
		// When logged out, the order list entry leads to Login and the sign-in entry to Register.
		opens(again, new Object[][] { { R.id.account_btn_login, Login.class }, { R.id.account_btn_register, Register.class },
				{ R.id.account_querylist, Login.class }, { R.id.ce_sign_but, Register.class },
				{ R.id.ce_tv_feedback, FeedBackActivity.class } });
	}

	@Test
	public void bindingANewMobileSetsAPasswordAndLogsIn() {
		DsfboundActivity bound = bind("wx-1");
		type(bound, R.id.edit_captcha, sms(bound, R.id.edit_phone, R.id.btn_captcha));
		click(bound, R.id.but_login);
		// Binding a mobile with no account leads to the set-password screen, started here from the
		// intent the binding screen sent.
		DsfSetPassWord set = start(DsfSetPassWord.class, waitForStart(bound));
		click(set, R.id.btn_login);
		// The empty password is refused without a request, so the toast is read straight away
		// rather than waited for.
		assertEquals("请设置您的密码", toast());
		type(set, R.id.et_setpassword, "secret1");
		click(set, R.id.btn_login);
		assertEquals(MainActivity.class.getName(), waitForStart(set).getComponent().getClassName());
		assertEquals("wx-1", user().openid);
		assertEquals("secret1", user().password);
		assertLoggedIn();
	}

	@Test
	public void bindingAKnownMobileChecksTheCodeAndLogsIn() {
		// The mobile already has an account, so binding only checks the code and never reaches the
		// password screen.
		server.state.addUser(MOBILE, "secret1");
		DsfboundActivity bound = bind("wx-2");
		String code = sms(bound, R.id.edit_phone, R.id.btn_captcha);
		tries(bound, new int[] { R.id.edit_phone, R.id.edit_captcha, R.id.but_login },
				new String[] { "1380000001", code, "请输入正确的手机号" }, new String[] { MOBILE, wrong(code), "验证码不正确" });
		assertFalse(MainApplication.getIslogin());
		type(bound, R.id.edit_captcha, code);
		click(bound, R.id.but_login);
		// On success the binding screen finishes instead of starting another screen.
		waitFor(bound::isFinishing);
		assertEquals("wx-2", user().openid);
		assertLoggedIn();
	}

	@Test
	public void feedbackIsCheckedSentAndTheScreenCloses() {
		FeedBackActivity feedback = start(FeedBackActivity.class);
		tries(feedback, new int[] { R.id.editText1Id, R.id.editText2Id, R.id.sureSumbitBtnId },
				new String[] { "", "", "请输入您对清风应用服务的意见或建议！" }, new String[] { "衬衫很干净", "", "请填写您的QQ或者手机号！" },
				new String[] { "衬衫很干净", MOBILE, "提交成功，感谢您的反馈" });
		assertTrue(feedback.isFinishing());
		// The server stores each feedback entry as contact then text, so the mobile prints first.
		assertEquals("[" + MOBILE + ", 衬衫很干净]", Arrays.toString(server.account.feedback.get(0)));
	}

	@Test
	public void shareFromTheAccountTabHandsEachTextToItsService() {
		MainActivity main = accountTab(start(MainActivity.class));
		click(main, R.id.account_link);
		Intent share = shadowOf(main).getNextStartedActivity();
		// The same share intent starts a fresh dialog for each button, because pressing a button
		// finishes the dialog, as the first click shows.
		ShareDialog d = start(ShareDialog.class, share);
		click(d, R.id.btn_wechat);
		assertTrue(d.isFinishing());
		d = start(ShareDialog.class, share);
		click(d, R.id.btn_wechatmoments);
		assertEquals(Wechat.NAME + share.getStringExtra("wechatContent"), shown(0));
		assertEquals(WechatMoments.NAME + share.getStringExtra("wechatFriendContent"), shown(1));
		// Exactly one share per button press, and none from Weibo.
		assertEquals(2, OnekeyShare.shown.size());
		d = start(ShareDialog.class, share);
		click(d, R.id.btn_sina);
		// Weibo content is sent through WeiboShareSDK as a multi-message request, whose text
		// object must carry weiboContent.
		assertEquals(share.getStringExtra("weiboContent"),
				((SendMultiMessageToWeiboRequest) WeiboShareSDK.sent.get(0)).multiMessage.textObject.text);
	}

	@Test
	public void moreFragmentOpensItsScreensAndSharesTheServersTexts() {
		FragmentActivity host = withMore();
		opens(host, new Object[][] { { R.id.serverAreaBtnId, ServerAreaActivity.class },
				{ R.id.washLoreBtnId, WashLoreActivity.class }, { R.id.aboutUsBtnId, AboutUsActivity.class },
				{ R.id.ideaBackBtnId, FeedBackActivity.class } });
		click(host, R.id.cantactUsBtnId);
		ContactUsActivity contact = start(ContactUsActivity.class, shadowOf(host).getNextStartedActivity());
		// The call button is found by its label, because the test has no id for it.
		byText(contact.getWindow().getDecorView(), "拨打客服电话").performClick();
		Intent call = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());

		Intent[] share = new Intent[1];
		waitFor(() -> {
			// The click is repeated because it may start nothing until the share texts have
			// arrived from the server.
			click(host, R.id.shareBtnId);
			return (share[0] = shadowOf(host).getNextStartedActivity()) != null;
		});
		JsonObject texts = server.data.getAsJsonObject("share");
		// Each pair maps a share key from the server to the share intent extra that must carry its
		// text.
		String[][] keys = { { "weixin", "wechatContent" }, { "weixin_friends", "wechatFriendContent" }, { "weibo", "weiboContent" } };
		for (String[] k : keys) {
			assertEquals(texts.get(k[0]).getAsString(), share[0].getStringExtra(k[1]));
		}
	}

	@Test
	public void moreFragmentVersionCheckOffersTheUpdateOrSaysItIsLatest() {
		FragmentActivity host = withMore();
		// The version name shown comes from the app's own package.
		assertEquals("1.0", ((TextView) host.findViewById(R.id.versionTvId)).getText().toString());
		click(host, R.id.versionLayoutId);
		// The server's version differs from the app's, so the update prompt appears; OK starts
		// UpgradeService with the server's download URL.
		ok("有新版本发布，是否升级");
		Intent service = shadowOf(host).getNextStartedService();
		assertEquals(UpgradeService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://m.laundry.example/apk/laundry-1.1.apk", service.getStringExtra("downloadUrl"));

		// With the server's version equal to the app's, the check shows a MyUpdateDialog instead
		// of the prompt.
		server.data.getAsJsonObject("version").addProperty("name", "1.0");
		click(host, R.id.versionLayoutId);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyUpdateDialog);
		MyUpdateDialog latest = (MyUpdateDialog) ShadowDialog.getLatestDialog();
		latest.findViewById(R.id.updateKnow).performClick();
		assertFalse(latest.isShowing());
		View version = host.findViewById(R.id.versionLayoutId);
		// The layout is enabled again once the check is done.
		assertTrue(version.isEnabled());

		version.performClick();
		// The fragment is removed while its check is still pending: the layout becomes enabled
		// again, but no new dialog appears, so the latest dialog is still the earlier one.
		host.getSupportFragmentManager().beginTransaction()
				.remove(host.getSupportFragmentManager().findFragmentById(android.R.id.content)).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		waitFor(version::isEnabled);
		assertEquals(latest, ShadowDialog.getLatestDialog());
	}
}
