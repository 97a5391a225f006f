/*
 * Keeps addresses, orders, coupons, recharges and payments per user in memory, with prices from
 * CatalogApi.item and rules from order-data.json (time slots, periods, freight, coupon codes, pay
 * minutes, WeChat keys). Most routes go through user(), which answers 101 when the request has no
 * logged-in user. The old form routes instead find the user by a DES-encrypted customer id or by
 * the auth token. No outside payment is taken: markOrderPaid and markRechargePaid let a test
 * record an online payment. Unpaid online orders are cancelled only when they are next looked up
 * after pay_minutes.
 */
package com.rendanex.stub;

import static com.rendanex.stub.ShopServer.answer;
import static com.rendanex.stub.ShopServer.map;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendanex.stub.ShopServer.Req;
import com.rendanex.stub.ShopServer.Route;
import com.rendanex.stub.ShopState.User;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The backend stand-in's addresses, orders, coupons, recharges and payments, by the rules of order-data.json. */
public class OrderApi {

	private static final String OLD = "/cleanhub/wei_shop/interface/android/";
	/** Answers of the old order interface, by code - 900. */
	private static final String[] ERR = { "订单提交成功", "用户错误", "该用户不存在", "取衣时间错误，请重新选择", "取衣时间段错误，请重新选择",
			"取衣时间段已过期，请重新选择", "取衣时间段太过久远，请重新选择", "地址信息错误", "该地址不存在", "您没有选择衣物", "您提交的数据有误", "不允许拆分",
			"请选择是否拆分订单", "拆分方式错误", "支付方式错误" };
	private static final Map<String, Object> STATUS = map("0", "待付款", "1", "待取衣", "-1", "已取消", "7", "已完成");
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd"),
			DOT = DateTimeFormatter.ofPattern("yyyy.MM.dd"), MD = DateTimeFormatter.ofPattern("MM-dd"),
			TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private static class Acct {
		final List<Map<String, Object>> addrs = new ArrayList<>(), coupons = new ArrayList<>();
		/** Codes of the data file this user has converted or used. */
		final Set<String> codes = new HashSet<>();
	}

	private static class Line {
		String key, id, skuid, period;
		Map<String, Object> item;
		int count, money;
	}

	private static class Order {
		String id, pay, payType, status, split, parent, date, slot, coupon, addtime, payTime, cancelTime;
		User user;
		Map<String, Object> get, send;
		final List<Map<String, Object>> cloth = new ArrayList<>(), log = new ArrayList<>();
		int goods, cut, freight, num;
		long created;
		boolean paid, deleted;
		/** The orders placed together (split ones share it); they are paid together. */
		List<Order> group;
	}

	private static class Recharge {
		String id;
		User user;
		int money;
		boolean paid;
	}

	private static class Deal {
		Map<String, Object> c;
		String error;
		int cut, money, freight;
	}

	private final ShopServer server;
	/** order-data.json as loaded; a test may change it. */
	public final JsonObject d;
	private final List<String> slots = new ArrayList<>();
	private final Map<String, Map<String, Object>> codes = new LinkedHashMap<>();
	private final Map<Integer, Acct> accts = new HashMap<>();
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private final Map<String, Recharge> recharges = new HashMap<>();
	private int seq;

	@SuppressWarnings("unchecked")
	public OrderApi(ShopServer s) throws Exception {
		server = s;
		d = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty("project.basedir", ".")
				+ "/stubs/server/order-data.json")), UTF_8)).getAsJsonObject();
		for (JsonElement e : d.getAsJsonArray("time_slots")) {
			slots.add(e.getAsString());
		}
		for (JsonElement e : d.getAsJsonArray("coupons")) {
			Map<String, Object> c = ShopServer.GSON.fromJson(e, Map.class);
			codes.put((String) c.get("code"), c);
		}
		List<Object> none = Collections.emptyList();
		user("/api/address", none, r -> answer(200, "ok", acct(r.user).addrs));
		user("/api/address/addAddress", null, this::addAddress);
		user("/api/address/updateAddress", null, this::updateAddress);
		user("/api/address/delAddress", null, r -> acct(r.user).addrs.remove(addr(r.user, r.p("addressid")))
				? answer(105, "删除成功", null) : answer(106, "该地址不存在", null));
		user("/api/address/setDefault", null, this::setDefault);
		s.route("/washshop/wei_shop/interface/android/address.php", this::oldAddresses);
		s.route("/api/order/basket", this::basket);
		user("/api/coupon/couponCheckEx", null, this::couponCheck);
		user("/api/order/submit", null, this::submit);
		user("/api/order/yezfOrder", null, this::balancePay);
		user("/api/order/complate", map("orderid", none), this::complete);
		user("/api/order/orderDetail", null, this::detail);
		user("/api/order/cancelOrder", null, this::cancel);
		user("/api/order/changeSendAddress", null, this::changeSend);
		user("/api/order/deleteOrder", null, this::delete);
		user("/api/order/followOrder", null, this::follow);
		user(OLD + "order_list.php", none, this::orderList);
		s.route(OLD + "order.php", this::oldSubmit);
		user("/api/account/coupon", none, this::coupons);
		user("/api/account/codeToCoupon", null, this::codeToCoupon);
		user("/api/account/recharge", null, this::recharge);
		user("/api/pay/wxpay", null, this::wxpay);
		user("/api/account/rechargeIsComplete", null, r -> rechargeState(r, r.p("rechargeId"), 700));
		user("/api/account/rechargeAlipayNotify", null, r -> rechargeState(r, r.p("orderid"), 200));
	}

	/** For tests: the recharge was paid by WeChat or Alipay (adds it to the balance once). */
	public void markRechargePaid(String rechargeId) {
		synchronized (server.state) {
			Recharge c = recharges.get(rechargeId);
			if (!c.paid) {
				c.paid = true;
				c.user.balance += c.money;
				c.user.saveLog.add(0, map("type_text", "在线充值", "total", "" + c.money, "addtime", now()));
			}
		}
	}

	/** For tests: the order (and those placed with it) was paid online. */
	public void markOrderPaid(String orderid) {
		synchronized (server.state) {
			Order o = expire(orders.get(orderid));
			if (unpayable(o) == null) {
				paid(o, "在线支付");
			}
		}
	}

	/** A route for logged-in users; others get 101 with the given empty data. */
	private void user(String path, Object empty, Route h) {
		server.route(path, r -> r.user == null ? answer(101, "请先登录", empty) : h.handle(r));
	}

	// ---- addresses

	private Object addAddress(Req r) {
		for (String k : new String[] { "name", "mobile", "detail_address", "region" }) {
			if (r.p(k) == null || r.p(k).trim().isEmpty()) {
				return answer(104, "地址信息不完整", null);
			}
		}
		Map<String, Object> a = map("addressid", "" + ++seq, "is_default_address", "0", "lat", 0.0, "lng", 0.0);
		acct(r.user).addrs.add(a);
		fill(r, a);
		return answer(103, "添加成功", null);
	}

	private Object updateAddress(Req r) {
		Map<String, Object> a = addr(r.user, r.p("addressid"));
		if (a == null) {
			return answer(111, "该地址不存在", null);
		}
		fill(r, a);
		return answer(110, "修改成功", null);
	}

	private void fill(Req r, Map<String, Object> a) {
		for (String k : new String[] { "name", "mobile", "detail_address", "region", "lat", "lng" }) {
			if (r.p(k) != null) {
				a.put(k.equals("region") ? "address" : k, k.startsWith("l") ? (Object) Double.parseDouble(r.p(k)) : r.p(k));
			}
		}
		if (r.p("is_default") != null) {
			defaultAddr(r.user, a, r.p("is_default").equals("1"));
		}
	}

	private Object setDefault(Req r) {
		Map<String, Object> a = addr(r.user, r.p("addressid"));
		if (a == null) {
			return answer(111, "该地址不存在", null);
		}
		defaultAddr(r.user, a, "1".equals(r.p("type")));
		return answer(107, "设置成功", null);
	}

	private void defaultAddr(User u, Map<String, Object> a, boolean on) {
		for (Map<String, Object> o : acct(u).addrs) {
			if (on || o == a) {
				o.put("is_default_address", on && o == a ? "1" : "0");
			}
		}
	}

	private Map<String, Object> addr(User u, String id) {
		for (Map<String, Object> a : acct(u).addrs) {
			if (a.get("addressid").equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** The default address, else the first one. */
	private Map<String, Object> home(User u) {
		for (Map<String, Object> a : acct(u).addrs) {
			if ("1".equals(a.get("is_default_address"))) {
				return a;
			}
		}
		return acct(u).addrs.isEmpty() ? null : acct(u).addrs.get(0);
	}

	private Object oldAddresses(Req r) {
		User u = server.state.byToken(r.p("auth"));
		if (u == null || !"list".equals(des(r.p("action")))) {
			return u == null ? old(902) : old(910);
		}
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> a : acct(u).addrs) {
			l.add(map("addressid", a.get("addressid"), "name", a.get("name"), "sex", "", "mobile", a.get("mobile"), "address", text(a)));
		}
		return l.isEmpty() ? map("code", "719", "info", "您还没有地址") : map("code", "710", "info", "ok", "data", l);
	}

	// ---- basket and orders

	private Object basket(Req r) {
		Map<String, Object> clothes = new LinkedHashMap<>();
		Map<String, List<String>> periods = new TreeMap<>(Comparator.comparingInt(Integer::parseInt));
		int total = 0;
		for (Line l : lines(r.params, false)) {
			if (l.item != null) {
				clothes.put(l.key, map("category_id", l.item.get("category_id"), "description", l.item.get("description"), "name", name(l),
						"number", "" + l.count, "service_id", l.id, "servermoney", "" + l.money, "skuId", l.skuid == null ? "" : l.skuid));
				total += l.money;
				if (l.count > 0) {
					periods.computeIfAbsent(l.period, k -> new ArrayList<>()).add(name(l));
				}
			}
		}
		int freight = freight(total);
		List<Object> usable = new ArrayList<>();
		Map<String, Object> data = map("balance", r.user == null ? "0" : "" + r.user.balance, "dateList", dates(), "clothes_list", clothes,
				"totalPrice", "" + total, "freight", "" + freight, "period_list", periods, "coupon", usable);
		if (r.user != null) {
			for (Map<String, Object> c : acct(r.user).coupons) {
				if (invalid(c, total, freight) == null) {
					usable.add(map("text", c.get("description") + " 减¥" + c.get("balance")));
				}
			}
			if (home(r.user) != null) {
				data.put("getAddr", home(r.user));
				data.put("sendAddr", home(r.user));
			}
		}
		return answer(200, "ok", data);
	}

	/** The server[id_skuid]=count (or server[id]=count) fields, priced through the catalogue. */
	private List<Line> lines(Map<String, String> p, boolean des) {
		List<Line> lines = new ArrayList<>();
		JsonObject per = d.getAsJsonObject("periods");
		for (Map.Entry<String, String> e : p.entrySet()) {
			String k = e.getKey();
			if (k.startsWith("server[") && k.endsWith("]")) {
				Line l = new Line();
				l.key = k.substring(7, k.length() - 1);
				int u = l.key.indexOf('_');
				l.id = u < 0 ? l.key : l.key.substring(0, u);
				l.skuid = u < 0 ? null : l.key.substring(u + 1);
				l.count = toInt(des ? des(e.getValue()) : e.getValue());
				l.item = server.catalog.item(l.id, l.skuid);
				if (l.item != null) {
					Object promo = l.item.get("promotion_price");
					l.money = l.count * ((Number) (promo != null && l.count <= (Integer) l.item.get("quantity") ? promo : l.item.get("price"))).intValue();
					String c = (String) l.item.get("category_id");
					l.period = per.get(per.has(c) ? c : "default").getAsString();
				}
				lines.add(l);
			}
		}
		return lines;
	}

	private int freight(int goods) {
		JsonObject f = d.getAsJsonObject("freight");
		return goods == 0 || goods >= f.get("free_from").getAsInt() ? 0 : f.get("fee").getAsInt();
	}

	/** The pickup days: from today while a slot of today is still to come. */
	private List<Object> dates() {
		List<Object> l = new ArrayList<>();
		LocalDate t = LocalDate.now(), x = started(t, slots.get(slots.size() - 1)) ? t.plusDays(1) : t;
		for (int i = 0; i < d.get("days").getAsInt(); i++, x = x.plusDays(1)) {
			l.add(map("k", x.toString(), "v", x.format(MD) + " "
					+ (x.equals(t) ? "今天" : x.equals(t.plusDays(1)) ? "明天" : WEEK[x.getDayOfWeek().getValue() - 1])));
		}
		return l;
	}

	private static boolean started(LocalDate day, String slot) {
		return !LocalDateTime.of(day, LocalTime.parse(slot.substring(0, 5))).isAfter(LocalDateTime.now());
	}

	private int badTime(String date, String slot) {
		LocalDate x;
		try {
			x = LocalDate.parse(date);
		} catch (Exception e) {
			return 903;
		}
		if (!slots.contains(slot)) {
			return 904;
		}
		return started(x, slot) ? 905 : x.isAfter(LocalDate.now().plusDays(d.get("days").getAsInt())) ? 906 : 0;
	}

	private Object submit(Req r) {
		Object o = place(r.user, lines(r.params, false), r.p("orderDate"), r.p("timeStr"), r.p("getAddrid"), r.p("sendAddrid"), r.p("pay"),
				r.p("payType"), r.p("is_split") == null ? "2" : r.p("is_split"), r.p("couponNum"));
		if (o instanceof Order) {
			Map<String, Object> a = answer(310, "下单成功", null);
			a.put("orderid", ((Order) o).id);
			a.put("pay", ((Order) o).pay);
			return a;
		}
		return o instanceof Integer ? answer(o, ERR[(Integer) o - 900], null) : answer(309, (String) o, null);
	}

	private Object oldSubmit(Req r) {
		User u = byId(des(r.p("customerid")));
		if (u == null || !"submitOrder".equals(des(r.p("action")))) {
			return u == null ? old(902) : old(910);
		}
		Object o = place(u, lines(r.params, true), des(r.p("orderDate")), des(r.p("startTime")) + "-" + des(r.p("endTime")),
				des(r.p("addressid")), null, "2".equals(des(r.p("payType"))) ? "2" : "0", null,
				r.p("is_split") == null ? "2" : des(r.p("is_split")), null);
		return old(o instanceof Order ? 900 : (Integer) o);
	}

	/** Places the order(s): an Order, or an error code of ERR, or a coupon's refusal text. */
	private Object place(User u, List<Line> lines, String date, String slot, String getId, String sendId, String pay, String payType,
			String split, String couponNum) {
		TreeMap<String, List<Line>> groups = new TreeMap<>(Comparator.comparingInt(Integer::parseInt));
		int goods = 0;
		for (Line l : lines) {
			if (l.item == null || l.count < 0) {
				return 910;
			}
			if (l.count > 0) {
				goods += l.money;
				groups.computeIfAbsent(l.period, k -> new ArrayList<>()).add(l);
			}
		}
		if (groups.isEmpty()) {
			return 909;
		}
		int t = badTime(date, slot);
		if (t != 0 || getId == null) {
			return t != 0 ? t : 907;
		}
		Map<String, Object> get = addr(u, getId), send = addr(u, sendId == null ? getId : sendId);
		if (get == null || send == null) {
			return 908;
		}
		if (!"1".equals(pay) && !"2".equals(pay) || payType != null && !("3".equals(payType) && "1".equals(pay))) {
			return 914;
		}
		if (!"1".equals(split) && !"2".equals(split) || "1".equals(split) && groups.size() < 2) {
			return "1".equals(split) ? 911 : 913;
		}
		int freight = freight(goods), cut = 0;
		if (couponNum != null && !couponNum.isEmpty()) {
			Deal x = deal(u, couponNum, goods, freight);
			if (x.error == null && "2".equals(x.c.get("public"))) {
				x.error = "请先兑换该优惠码";
			}
			if (x.error != null) {
				return x.error;
			}
			if (x.c.containsKey("coupon_num")) {
				x.c.put("status", "1");
				x.c.put("usetime", now());
			} else {
				acct(u).codes.add(couponNum);
			}
			freight = x.freight;
			cut = goods - x.money;
		}
		if ("2".equals(split)) {
			List<Line> all = new ArrayList<>();
			groups.values().forEach(all::addAll);
			String last = groups.lastKey();
			groups.clear();
			groups.put(last, all);
		}
		List<Order> group = new ArrayList<>();
		for (List<Line> g : groups.values()) {
			Order o = new Order();
			o.id = LocalDate.now().format(YMD) + String.format("%04d", ++seq);
			o.user = u;
			o.pay = pay;
			o.payType = payType == null ? "" : payType;
			o.status = "2".equals(pay) ? "1" : "0";
			o.split = split;
			o.parent = group.isEmpty() ? "0" : group.get(0).id;
			o.date = date;
			o.slot = slot;
			o.coupon = group.isEmpty() && couponNum != null ? couponNum : "";
			o.get = new LinkedHashMap<>(get);
			o.send = new LinkedHashMap<>(send);
			o.addtime = now();
			o.created = System.currentTimeMillis();
			o.group = group;
			for (Line l : g) {
				o.cloth.add(map("service_name", name(l), "number", "" + l.count, "money", "" + l.money));
				o.goods += l.money;
				o.num += l.count;
			}
			o.freight = group.isEmpty() ? freight : 0;
			o.cut = Math.min(cut, o.goods);
			cut -= o.cut;
			group.add(o);
			orders.put(o.id, o);
			log(o, "订单已提交");
		}
		return group.get(0);
	}

	private Object balancePay(Req r) {
		Order o = find(r, "orderid");
		String e = o == null ? "订单不存在" : unpayable(o);
		if (e != null || r.user.balance < total(o)) {
			return answer(201, e != null ? e : "余额不足，请充值或选择其他支付方式", null);
		}
		r.user.balance -= total(o);
		r.user.useLog.add(0, map("type", "1", "type_text", "订单支付", "money", "" + total(o), "addtime", now()));
		paid(o, "余额支付");
		return answer(200, "支付成功", null);
	}

	private Object complete(Req r) {
		Order o = find(r, "orderid");
		List<String> ids = new ArrayList<>();
		if (o == null) {
			return answer(201, "订单不存在", map("orderid", ids));
		}
		o.group.forEach(g -> ids.add(g.id));
		return answer(200, "ok", map("money", "¥" + total(o), "pay_text", payText(o), "orderid", ids));
	}

	private Object detail(Req r) {
		Order o = find(r, "orderid");
		return o == null ? answer(201, "订单不存在", null)
				: answer(200, "ok", map("cloth_list", o.cloth, "reasonList", d.get("cancel_reasons"), "cancle_time", left(o), "orderInfo", info(o)));
	}

	private Object cancel(Req r) {
		Order o = find(r, "orderid");
		if (o == null || o.paid || "-1".equals(o.status) || "7".equals(o.status)) {
			return answer(303, o == null ? "订单不存在" : "该订单不能取消", null);
		}
		String why = r.p("reason_content");
		for (JsonElement e : d.getAsJsonArray("cancel_reasons")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(r.p("reason_id"))) {
				why = e.getAsJsonObject().get("name").getAsString();
			}
		}
		if (why == null) {
			return answer(304, "请选择取消原因", null);
		}
		// An unpaid online payment covers the whole group, so the group goes; a cash order goes alone.
		for (Order g : "2".equals(o.pay) ? List.of(o) : o.group) {
			drop(g, "订单已取消：" + why);
		}
		return answer(302, "取消成功", null);
	}

	private Object changeSend(Req r) {
		Order o = find(r, "orderid");
		Map<String, Object> a = addr(r.user, r.p("addressid"));
		if (o == null || a == null || "-1".equals(o.status) || "7".equals(o.status)) {
			return answer(501, o == null ? "订单不存在" : a == null ? "该地址不存在" : "该订单不能修改送衣地址", null);
		}
		o.send = new LinkedHashMap<>(a);
		log(o, "送衣地址已改为" + text(a));
		return answer(500, "修改成功", null);
	}

	private Object delete(Req r) {
		Order o = find(r, "orderid");
		if (o == null || !"-1".equals(o.status) && !"7".equals(o.status)) {
			return answer(307, o == null ? "订单不存在" : "该订单不能删除", null);
		}
		o.deleted = true;
		return answer(306, "删除成功", null);
	}

	private Object follow(Req r) {
		Order o = find(r, "orderid");
		return o == null ? answer(201, "订单不存在", null) : answer(200, "ok", map("ordernumber", o.id, "pay_text", payText(o), "log_list", o.log));
	}

	/** The user's orders, newest first, 10 a page (page from 1). */
	private Object orderList(Req r) {
		List<Order> mine = new ArrayList<>();
		for (Order o : orders.values()) {
			if (o.user == r.user && !o.deleted) {
				mine.add(0, expire(o));
			}
		}
		List<Object> page = new ArrayList<>();
		for (int i = Math.max(0, (toInt(r.p("page")) - 1) * 10); i < Math.min(mine.size(), toInt(r.p("page")) * 10); i++) {
			page.add(info(mine.get(i)));
		}
		return answer(200, "ok", page);
	}

	private Order find(Req r, String key) {
		Order o = orders.get(r.p(key));
		return o == null || o.deleted || o.user != r.user ? null : expire(o);
	}

	/** An online order left unpaid past its pay time is cancelled. */
	private Order expire(Order o) {
		if (o != null && "0".equals(o.status) && left(o) == 0) {
			for (Order g : o.group) {
				drop(g, "超时未支付，订单已取消");
			}
		}
		return o;
	}

	/** Cancels the order and gives its coupon back. */
	private void drop(Order o, String why) {
		o.status = "-1";
		o.cancelTime = now();
		log(o, why);
		acct(o.user).codes.remove(o.coupon);
		for (Map<String, Object> c : acct(o.user).coupons) {
			if (c.get("coupon_num").equals(o.coupon)) {
				c.put("status", "0");
				c.put("usetime", "");
			}
		}
	}

	/** Seconds left to pay an unpaid order, else 0. */
	private int left(Order o) {
		return "0".equals(o.status) ? (int) Math.max(0, d.get("pay_minutes").getAsInt() * 60 - (System.currentTimeMillis() - o.created) / 1000) : 0;
	}

	private static String unpayable(Order o) {
		return o.paid ? "订单已支付" : "-1".equals(o.status) ? "订单已取消" : "2".equals(o.pay) ? "现金支付的订单请在取衣时付款" : null;
	}

	private void paid(Order o, String how) {
		for (Order g : o.group) {
			g.paid = true;
			g.payTime = now();
			g.status = "1";
			log(g, "订单已支付（" + how + "）");
		}
	}

	private static int sum(Order o) {
		return o.goods - o.cut + o.freight;
	}

	private static int total(Order o) {
		return o.group.stream().mapToInt(OrderApi::sum).sum();
	}

	private static String payText(Order o) {
		return ("2".equals(o.pay) ? "现金支付" : "3".equals(o.payType) ? "余额支付" : "在线支付") + (o.paid ? "（已支付）" : "2".equals(o.pay) ? "" : "（未支付）");
	}

	private static void log(Order o, String text) {
		o.log.add(0, map("id", "" + (o.log.size() + 1), "ordernumber", o.id, "status", text, "addtime", now()));
	}

	/** The order as com.rendanex.bean.MyOrder reads it. */
	private Map<String, Object> info(Order o) {
		return map("id", o.id, "orderid", o.id, "customerid", "" + o.user.id, "addressid", o.get.get("addressid"), "addressid_back",
				o.send.get("addressid"), "exprice", "" + o.goods, "yunfei", "" + o.freight, "chengjiaojiage", "" + sum(o), "totalMoney", "" + sum(o),
				"addtime", o.addtime, "status", o.status, "status_text", STATUS.get(o.status), "is_split", o.split, "parent_id", o.parent,
				"get_time", o.date + " " + o.slot, "get_time_start", o.slot.substring(0, 5), "get_time_end", o.slot.substring(6),
				"customer_name", o.get.get("name"), "customer_mobile", o.get.get("mobile"), "address", text(o.get),
				"customer_name_back", o.send.get("name"), "customer_mobile_back", o.send.get("mobile"), "address_back", text(o.send),
				"total_num", o.num, "coupon_id", o.coupon, "payType", o.payType, "pay", o.pay, "pay_status", o.paid ? "1" : "0",
				"pay_text", payText(o), "pay_complete_time", o.payTime, "is_cancle", "-1".equals(o.status) ? "1" : "0", "cancel_time",
				o.cancelTime, "deleteIsShow", "-1".equals(o.status) || "7".equals(o.status) ? "1" : "0", "toPayIsShow", left(o) > 0 ? "1" : "0");
	}

	// ---- coupons

	private Object coupons(Req r) {
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> c : acct(r.user).coupons) {
			if (r.p("price") == null || r.p("freight") == null || invalid(c, toInt(r.p("price")), toInt(r.p("freight"))) == null) {
				l.add(c);
			}
		}
		return answer(200, "ok", l);
	}

	private Object codeToCoupon(Req r) {
		String code = r.p("couponNum") == null ? "" : r.p("couponNum").trim();
		Map<String, Object> c = codes.get(code);
		String e = c == null ? "优惠码无效" : acct(r.user).codes.contains(code) ? "该优惠码已使用" : invalid(c, Integer.MAX_VALUE, 1);
		if (e != null) {
			return answer(601, e, null);
		}
		acct(r.user).codes.add(code);
		seq++;
		acct(r.user).coupons.add(0, map("id", "" + seq, "customerid", "" + r.user.id, "description", c.get("description"), "type", c.get("type"),
				"addtime", now(), "starttime", c.get("starttime"), "endtime", c.get("endtime"), "status", "0", "max_money", c.get("max_money"),
				"disable", "0", "coupon_num", "C" + (10000 + seq), "balance", c.get("balance"), "from", code, "note", "", "times", "0",
				"max_times", "1", "usetime", "", "freight", "2".equals(c.get("type")) ? "1" : "0", "isNew", "1", "calc_level", "1"));
		return answer(600, "兑换成功", null);
	}

	private Object couponCheck(Req r) {
		Deal x = deal(r.user, r.p("couponNum"), toInt(r.p("money")), toInt(r.p("freight")));
		boolean priv = x.c != null && "2".equals(x.c.get("public"));
		if (x.error != null && !priv) {
			return answer(501, x.error, null);
		}
		Map<String, Object> a = answer(500, priv ? "请先兑换该优惠码" : "可以使用", null);
		a.put("public", priv ? "2" : "1");
		a.put("deduction", "" + x.cut);
		a.put("payMoney", "" + x.money);
		a.put("freight", "" + x.freight);
		return a;
	}

	/** The coupon a code names (the user's coupon_num, or a code of the data file) applied to the amounts. */
	private Deal deal(User u, String code, int money, int freight) {
		Deal x = new Deal();
		for (Map<String, Object> c : acct(u).coupons) {
			if (c.get("coupon_num").equals(code)) {
				x.c = c;
			}
		}
		if (x.c == null && codes.containsKey(code)) {
			x.c = codes.get(code);
			x.error = acct(u).codes.contains(code) ? "该优惠码已使用" : null;
		}
		x.error = x.c == null ? "优惠码无效" : x.error != null ? x.error : invalid(x.c, money, freight);
		boolean free = x.error == null && "2".equals(x.c.get("type"));
		x.cut = x.error != null ? 0 : free ? freight : Math.min(money, toInt(x.c.get("balance")));
		x.money = free ? money : money - x.cut;
		x.freight = free ? 0 : freight;
		return x;
	}

	/** Why the coupon can't be used for these amounts, or null. */
	private static String invalid(Map<String, Object> c, int money, int freight) {
		String today = LocalDate.now().format(DOT);
		if ("1".equals(c.get("status"))) {
			return "该优惠券已使用";
		}
		if (today.compareTo((String) c.get("starttime")) < 0 || today.compareTo((String) c.get("endtime")) > 0) {
			return "该优惠券不在有效期内";
		}
		if (money < toInt(c.get("max_money"))) {
			return "订单满" + c.get("max_money") + "元才能使用该优惠券";
		}
		return "2".equals(c.get("type")) && freight == 0 ? "该订单无需运费" : null;
	}

	// ---- recharge and payments

	private Object recharge(Req r) {
		int money = toInt(r.p("money"));
		if (money <= 0) {
			return answer(201, "请输入正确的充值金额", null);
		}
		Recharge c = new Recharge();
		c.id = "R" + LocalDate.now().format(YMD) + String.format("%04d", ++seq);
		c.user = r.user;
		c.money = money;
		recharges.put(c.id, c);
		return answer(200, "ok", map("rechargeId", c.id));
	}

	private Object rechargeState(Req r, String id, int ok) {
		Recharge c = recharges.get(id);
		return c == null || c.user != r.user ? answer(ok + 2, "充值单不存在", null) : c.paid ? answer(ok, "充值成功", null) : answer(ok + 1, "未支付", null);
	}

	/** WeChat pay parameters for a recharge or an order, signed as WeChat checks them. */
	private Object wxpay(Req r) throws Exception {
		String id, e;
		int fen = 0;
		if (r.p("rechargeId") != null) {
			Recharge c = recharges.get(r.p("rechargeId"));
			e = c == null || c.user != r.user ? "充值单不存在" : c.paid ? "该充值单已支付" : null;
			id = r.p("rechargeId");
			fen = e == null ? c.money * 100 : 0;
		} else {
			Order o = find(r, "orderid");
			e = o == null ? "订单不存在" : unpayable(o);
			id = e == null ? o.group.get(0).id : null;
			fen = e == null ? total(o) * 100 : 0;
		}
		if (e != null) {
			return answer(201, e, null);
		}
		JsonObject w = d.getAsJsonObject("wxpay");
		String ts = "" + System.currentTimeMillis() / 1000;
		// With WeChat Pay the prepayid comes from its unified-order API; here it is built from the
		// id and the amount in fen. Only the signing follows WeChat's rule: the sorted key=value
		// pairs, the key appended, MD5 in upper case.
		Map<String, Object> p = new TreeMap<>(map("appid", w.get("appid").getAsString(), "partnerid", w.get("partnerid").getAsString(),
				"prepayid", "wx" + id + "_" + fen, "noncestr", md5(id + ts).substring(0, 16), "timestamp", ts, "package", "Sign=WXPay"));
		StringBuilder s = new StringBuilder();
		p.forEach((k, v) -> s.append(k).append('=').append(v).append('&'));
		p.put("sign", md5(s + "key=" + w.get("key").getAsString()).toUpperCase());
		return answer(200, "ok", p);
	}

	// ---- helpers

	private Acct acct(User u) {
		return accts.computeIfAbsent(u.id, k -> new Acct());
	}

	private User byId(String id) {
		for (User u : server.state.usersByMobile.values()) {
			if (String.valueOf(u.id).equals(id)) {
				return u;
			}
		}
		return null;
	}

	private static Map<String, Object> old(int code) {
		return map("code", "" + code, "info", ERR[code - 900]);
	}

	private static String text(Map<String, Object> a) {
		return "" + a.get("address") + a.get("detail_address");
	}

	private static String name(Line l) {
		return l.item.get("name") + (l.item.get("sku_str") == null ? "" : " " + l.item.get("sku_str"));
	}

	/** A form value of the old interface: DES/ECB/PKCS5Padding with DES_2's key, as Base64. */
	private static String des(String s) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("rendanex".getBytes(UTF_8), "DES"));
			return new String(c.doFinal(Base64.getDecoder().decode(s)), UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
	}

	private static int toInt(Object s) {
		try {
			return Integer.parseInt(String.valueOf(s).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}
}
