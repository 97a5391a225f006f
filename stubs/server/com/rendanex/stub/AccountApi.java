/*
 * Keeps the account routes in memory: each handler reads form fields from a Req, checks them
 * against the shared ShopState and answers with a numeric code and message through
 * ShopServer.answer. An SMS code is a random four-digit number printed to standard output instead
 * of being sent. Register (type 0), password recovery (type 1) and binding (type 2) each accept
 * only the latest code of their type for that mobile, and remove it once used. A user keeps one
 * token, which is reused on later logins.
 */
package com.rendanex.stub;

import static com.rendanex.stub.ShopServer.answer;
import static com.rendanex.stub.ShopServer.map;

import com.rendanex.stub.ShopServer.Req;
import com.rendanex.stub.ShopState.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** The backend stand-in's accounts: SMS codes, register, login, passwords, balance, third-party binding, feedback. */
public class AccountApi {

	private final ShopState state;
	/** Last SMS code per mobile: {type, code}; a new one replaces it, a successful use removes it. */
	private final Map<String, String[]> sms = new HashMap<String, String[]>();
	/** Mobiles verified by a binding SMS that have no account yet: mobile → openid. */
	private final Map<String, String> binding = new HashMap<String, String>();
	/** Feedback received: {tel, content}. */
	public final List<String[]> feedback = new ArrayList<String[]>();
	private final Random random = new Random();

	public AccountApi(ShopServer s) {
		state = s.state;
		s.route("/api/validate/sendMessage", this::sendMessage);
		s.route("/api/validate/register", this::register);
		s.route("/api/login", this::login);
		s.route("/api/validate/backpwd", this::backPwd);
		s.route("/api/validate/resetLoginPwd", this::changePwd);
		s.route("/api/login/checkIsLogin", this::checkIsLogin);
		s.route("/api/account/index", this::balanceLog);
		s.route("/api/login/wxLogin", this::wxLogin);
		s.route("/api/validate/setPwd", this::setPwd);
		s.route("/api/feedback/commit", this::feedback);
	}

	/** The last SMS code sent to this mobile and not used yet, or null. */
	public String smsCode(String mobile) {
		synchronized (state) {
			String[] c = sms.get(mobile);
			return c == null ? null : c[1];
		}
	}

	private Object sendMessage(Req r) {
		String mobile = r.p("mobile"), type = r.p("type");
		if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
			return answer(201, "手机号码不正确", null);
		}
		if (type == null || !type.matches("[012]")) {
			return answer(207, "短信类型不正确", null);
		}
		boolean known = state.usersByMobile.containsKey(mobile);
		if (type.equals("0") && known) {
			return answer(203, "该手机号已注册", null);
		}
		if (type.equals("1") && !known) {
			return answer(206, "该手机号未注册", null);
		}
		String code = String.format("%04d", random.nextInt(10000));
		sms.put(mobile, new String[] { type, code });
		System.out.println("[shop] SMS to " + mobile + " (type " + type + "): " + code);
		return answer(229, "验证码已发送", null);
	}

	private boolean codeOk(String mobile, String type, String code) {
		String[] c = sms.get(mobile);
		return c != null && c[0].equals(type) && c[1].equals(code);
	}

	private Object register(Req r) {
		String mobile = r.p("username"), pw = r.p("password");
		if (state.usersByMobile.containsKey(mobile)) {
			return answer(203, "该手机号已注册", null);
		}
		if (!codeOk(mobile, "0", r.p("code"))) {
			return answer(202, "验证码不正确", null);
		}
		if (pw == null || pw.length() < 6) {
			return answer(205, "密码长度不能少于6位", null);
		}
		sms.remove(mobile);
		return loggedIn(204, "注册成功", state.addUser(mobile, pw));
	}

	private Map<String, Object> loggedIn(int code, String info, User u) {
		if (u.token_value == null) {
			u.token_value = UUID.randomUUID().toString().replace("-", "");
		}
		Map<String, Object> m = answer(code, info, null);
		m.put("token", "");
		m.put("token_value", u.token_value);
		return m;
	}

	private Object login(Req r) {
		User u = state.usersByMobile.get(r.p("userName"));
		if (u == null) {
			return answer(101, "该用户不存在", null);
		}
		if (!u.password.equals(r.p("passWord"))) {
			return answer(102, "密码错误", null);
		}
		return loggedIn(10, "登录成功", u);
	}

	private Object backPwd(Req r) {
		String mobile = r.p("username"), pw = r.p("password");
		User u = state.usersByMobile.get(mobile);
		if (u == null) {
			return answer(206, "该手机号未注册", null);
		}
		if (!codeOk(mobile, "1", r.p("code"))) {
			return answer(202, "验证码不正确", null);
		}
		if (pw == null || pw.length() < 6) {
			return answer(205, "密码长度不能少于6位", null);
		}
		sms.remove(mobile);
		u.password = pw;
		return answer(213, "密码重置成功", null);
	}

	private Object changePwd(Req r) {
		User u = r.user;
		String pw = r.p("newPassword");
		if (u == null) {
			return answer(110, "请先登录", null);
		}
		if (!u.password.equals(r.p("oldPassword"))) {
			return answer(222, "原密码不正确", null);
		}
		if (pw == null || pw.length() < 6) {
			return answer(205, "密码长度不能少于6位", null);
		}
		if (!pw.equals(r.p("repeatPassword"))) {
			return answer(223, "两次密码不一致", null);
		}
		u.password = pw;
		return answer(221, "密码修改成功", null);
	}

	private Object checkIsLogin(Req r) {
		if (r.user == null) {
			return answer(110, "请先登录", null);
		}
		return answer(111, "已登录", map("balance", String.valueOf(r.user.balance), "username", r.user.name));
	}

	private Object balanceLog(Req r) {
		return answer(r.user == null ? 110 : 200, r.user == null ? "请先登录" : "ok", map("useLogArr",
				r.user == null ? new ArrayList<Object>() : r.user.useLog, "saveLogArr", r.user == null ? new ArrayList<Object>() : r.user.saveLog));
	}

	private Object wxLogin(Req r) {
		String mobile = r.p("mobile"), openid = r.p("openid");
		if (!codeOk(mobile, "2", r.p("code"))) {
			return answer(202, "验证码不正确", null);
		}
		if (openid == null || openid.isEmpty()) {
			return answer(208, "第三方账号信息有误", null);
		}
		sms.remove(mobile);
		User u = state.usersByMobile.get(mobile);
		if (u == null) {
			binding.put(mobile, openid);
			return answer(105, "请设置登录密码", null);
		}
		u.openid = openid;
		u.openidType = r.p("type");
		return loggedIn(10, "绑定成功", u);
	}

	private Object setPwd(Req r) {
		String mobile = r.p("username"), pw = r.p("password"), openid = r.p("openid");
		if (openid == null || !openid.equals(binding.get(mobile))) {
			return answer(209, "请先验证手机号", null);
		}
		if (pw == null || pw.length() < 6) {
			return answer(205, "密码长度不能少于6位", null);
		}
		binding.remove(mobile);
		User u = state.addUser(mobile, pw);
		u.openid = openid;
		u.openidType = r.p("type");
		return loggedIn(204, "设置成功", u);
	}

	private Object feedback(Req r) {
		String content = r.p("content"), tel = r.p("tel");
		Map<String, Object> m;
		if (content == null || content.trim().isEmpty() || tel == null || tel.trim().isEmpty()) {
			m = answer(201, "请填写反馈内容和联系方式", null);
		} else {
			feedback.add(new String[] { tel, content });
			m = answer(200, "提交成功，感谢您的反馈", null);
		}
		m.put("msg", m.get("info"));
		return m;
	}
}
