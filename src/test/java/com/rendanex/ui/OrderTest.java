/*
 * Robolectric tests of ordering: placing an order from the basket, prices and coupons, picking
 * addresses, paying by cash, balance or online, the order-placed summary, the order list, the
 * order detail with tracking, and two older screens. Helpers build state the way a user would:
 * item() fills the static basket, address() saves an address through AddAddress, and placeOrder()
 * opens the order screen and waits until it has loaded. Screens started for a result are run by
 * hand, and their result is passed back with receiveResult, because Robolectric does not run them
 * itself. Tests also read and change the server's state, such as user balances and order timing.
 */
package com.rendanex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rendanex.AppTest;
import com.rendanex.activity.R;
import com.rendanex.activity.wxapi.WXPayEntryActivity;
import com.rendanex.bean.WashingInfo;
import com.rendanex.view.LoadListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalTime;

/** Ordering: place an order, pay, the order placed, my orders, the order detail, and the old screens. */
public class OrderTest extends AppTest {
	/**
	 * Mobile number of the user most tests log in as. server.state.usersByMobile is keyed by this
	 * value.
	 */
	static final String M = "13900000001";

	@Before
	public void reset() {
		DailyWashActivity.washlist.clear();
		// PaytypeActivity.orderid and WXAPIFactory.payErrCode are static and outlive a single
		// test, so each test starts from the same values.
		PaytypeActivity.orderid = null;
		// The WeChat pay result code. With -2, the pay entry screen finishes without starting
		// anything, and payAnOrder sets 0 to get the success path.
		WXAPIFactory.payErrCode = -2;
	}

	/**
	 * Returns the item as well as adding it, so a caller can chain setters such as setSkuid.
	 */
	static WashingInfo item(String id, int count) {
		WashingInfo w = new WashingInfo();
		w.setId(id);
		w.setMcount(count);
		DailyWashActivity.washlist.add(w);
		return w;
	}

	static Intent basket() {
		return new Intent(RuntimeEnvironment.getApplication(), PlaceOrderActivity.class).putExtra("washlist",
				(Serializable) DailyWashActivity.washlist);
	}

	/** Adds an address as the user does: the form, the area picked on the map screen, save. */
	static void address(String name, String detail) {
		AddAddress add = start(AddAddress.class);
		type(add, R.id.address_edit_username, name);
		type(add, R.id.address_edit_mobile, "13800000000");
		type(add, R.id.address_edit_detail, detail);
		// Opens the area picker. The map screen is not run: the result it would return, with
		// request code 20, is fed back directly along with an area, a name and coordinates.
		add.selectCity(null);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 20, new Intent().putExtra("ads", "北京市朝阳区")
				.putExtra("adsname", "朝阳区").putExtra("lat", 39.9).putExtra("lon", 116.4));
		click(add, R.id.tv_bannerRightButton);
		// Saving finishes the screen once the server has answered. Waiting for that keeps the
		// address from being missing when the next screen loads it.
		waitFor(add::isFinishing);
		// Drops the intents recorded during the address flow, so a later waitForStart sees only
		// what the test itself starts.
		clear();
	}

	static void clear() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Opens the address chooser the screen asked for, taps a row and hands the result back. */
	static void choose(Activity from, IntentForResult req, int row) {
		SelActivity sel = start(SelActivity.class, req.intent);
		ListView lv = (ListView) sel.findViewById(R.id.maddress_listview);
		// The chooser fills its list asynchronously, so the click waits for an adapter. position
		// and id are both row.
		waitFor(() -> lv.getAdapter() != null);
		lv.performItemClick(null, row, row);
		// Passes the chooser's result code and data back to the screen that asked, as if the
		// chooser had closed.
		shadowOf(from).receiveResult(req.intent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
	}

	static PlaceOrderActivity placeOrder(Intent intent) {
		return placeOrder(Robolectric.buildActivity(PlaceOrderActivity.class, intent).setup());
	}

	static PlaceOrderActivity placeOrder(ActivityController<PlaceOrderActivity> host) {
		PlaceOrderActivity p = host.get();
		// The count label gets its total text only after the basket has loaded, so later reads of
		// prices and addresses see loaded data.
		waitFor(() -> text(p, R.id.order_allCountId).contains("共"));
		return p;
	}

	static Intent submit(PlaceOrderActivity p, int payButton) {
		// Clears old started intents first, so the intent returned is the one this submit started.
		clear();
		click(p, payButton);
		click(p, R.id.order_submitId);
		return waitForStart(p);
	}

	static View line(PlaceOrderActivity p, String name) {
		ListView lv = (ListView) p.findViewById(R.id.order_detailId);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Builds each row fresh, with no view to reuse, and returns the first whose name
			// matches. If none matches, it fails with the missing name.
			View row = lv.getAdapter().getView(i, null, lv);
			if (text(row, R.id.tv_name).equals(name)) {
				return row;
			}
		}
		throw new AssertionError(name);
	}

	static OrderDetailActivity detail(String id) {
		OrderDetailActivity d = start(OrderDetailActivity.class, new Intent().putExtra("order", id));
		// The order number is filled in only after the detail has loaded, which makes it the
		// signal that the screen is ready.
		waitFor(() -> text(d, R.id.order_num).equals(id));
		return d;
	}

	/**
	 * Clicks the positive button of the latest dialog, which the caller must already know to be an
	 * AlertDialog.
	 */
	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static void assertStarted(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void placeAnOrderFromTheBasketTab() {
		login(M, "secret1");
		address("张三", "幸福路1号");
		item("101", 2);
		item("131", 1);
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rb_basket);
		PlaceOrderActivity p = placeOrder(waitForStart(main));
		assertEquals("衣单详情(共2件)", text(p, R.id.order_allCountId));
		assertEquals("¥52", text(p, R.id.order_allMoneyId));
		assertEquals("北京市朝阳区幸福路1号", text(p.findViewById(R.id.order_song_userAdressId), R.id.add_detail));
		assertEquals(View.VISIBLE, p.findViewById(R.id.isChai).getVisibility());
		assertTrue(((CompoundButton) p.findViewById(R.id.chai)).isChecked());
		ListView periods = (ListView) p.findViewById(R.id.lv_zhouqi);
		// The first service-period row is checked as well as the totals and the default split
		// option.
		assertEquals("服务周期(3日内)", text(periods.getAdapter().getView(0, null, periods), R.id.server_time));

		click(p, R.id.order_timeId);
		PopupWindow wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) wheels.getContentView().findViewById(R.id.date)).setCurrentItem(2);
		((WheelView) wheels.getContentView().findViewById(R.id.time)).setCurrentItem(2);
		// The day shown depends on the clock: before 18:00 it is today plus 2, otherwise today
		// plus 3. The label starts with that ISO date and a space, 11 characters, and ends with
		// the chosen slot.
		LocalDate day = LocalDate.now().plusDays(LocalTime.now().isBefore(LocalTime.of(18, 0)) ? 2 : 3);
		assertEquals(day + " ", text(p, R.id.order_timeId).substring(0, 11));
		assertTrue(text(p, R.id.order_timeId).endsWith("  18:00~21:00"));

		Intent done = submit(p, R.id.rb_xianjin);
		assertStarted(SubmitFinishActivity.class, done);
		assertEquals("现金支付", done.getStringExtra("info"));
		OrderDetailActivity d = detail(done.getStringExtra("orderid"));
		// The order detail shows the same day and slot, with a hyphen in place of the tilde.
		assertEquals(day + " 18:00-21:00", text(d, R.id.order_item_time));
	}

	@Test
	public void payALuxuryItemFromTheBalance() {
		login(M, "secret1");
		// Sets the balance on the server directly so the balance payment can go through.
		server.state.usersByMobile.get(M).balance = 1000;
		address("张三", "幸福路1号");
		// A sku id is set only on this luxury item, and it is the item whose row has that name.
		item("501", 1).setSkuid("9001");
		PlaceOrderActivity p = placeOrder(basket());
		assertEquals("余额: ¥1000", text(p, R.id.tv_balance));
		line(p, "手袋清洗护理 小号 清洗").findViewById(R.id.info_addNumId).performClick();
		waitFor(() -> text(p, R.id.order_allMoneyId).equals("¥600"));
		assertStarted(SubmitFinishActivity.class, submit(p, R.id.rb_yve));
		waitForToast("支付成功");
		// Paying the ¥600 total from a ¥1000 balance must leave 400 on the server.
		assertEquals(400, server.state.usersByMobile.get(M).balance);
	}

	@Test
	public void addressesAreChosenThroughTheChooserANewOneIncluded() {
		login(M, "secret1");
		item("101", 1);
		PlaceOrderActivity p = placeOrder(basket());
		assertEquals(View.VISIBLE, p.findViewById(R.id.but_new_address).getVisibility());
		click(p, R.id.but_new_address);
		IntentForResult req = shadowOf(p).getNextStartedActivityForResult();
		// The chooser is asked for with info "4".
		assertEquals("4", req.intent.getStringExtra("info"));
		address("李四", "新街2号");
		// The address is added after the chooser's request is recorded, so the chooser's list
		// includes it when it loads.
		choose(p, req, 0);
		// Once an address is chosen, the new-address button is hidden.
		assertEquals(View.GONE, p.findViewById(R.id.but_new_address).getVisibility());
		assertEquals("北京市朝阳区新街2号", text(p.findViewById(R.id.order_song_userAdressId), R.id.add_detail));
		assertStarted(SubmitFinishActivity.class, submit(p, R.id.rb_xianjin));

		address("王五", "老街3号");
		p = placeOrder(basket());
		click(p, R.id.order_userAdressId);
		// With two saved addresses, row 0 is chosen for the pickup address and row 1 for the
		// delivery address, and the detail must show each one on its own line.
		choose(p, shadowOf(p).getNextStartedActivityForResult(), 0);
		assertEquals("李四", text(p.findViewById(R.id.order_userAdressId), R.id.name));
		click(p, R.id.order_song_userAdressId);
		choose(p, shadowOf(p).getNextStartedActivityForResult(), 1);
		assertEquals("王五", text(p.findViewById(R.id.order_song_userAdressId), R.id.name));
		OrderDetailActivity d = detail(submit(p, R.id.rb_xianjin).getStringExtra("orderid"));
		assertEquals("北京市朝阳区新街2号", text(d, R.id.qv_order_address));
		assertEquals("北京市朝阳区老街3号", text(d, R.id.so_order_address));
	}

	@Test
	public void couponByCodeOrPickedInMyCoupon() {
		login(M, "secret1");
		address("张三", "幸福路1号");
		item("101", 2);
		item("131", 2);
		// The controller is kept so the test can pause and resume the order screen around the
		// screens it starts for a result, as a real switch between screens would.
		ActivityController<PlaceOrderActivity> host = Robolectric.buildActivity(PlaceOrderActivity.class, basket()).setup();
		PlaceOrderActivity p = placeOrder(host);
		assertEquals("¥70", text(p, R.id.order_allMoneyId));
		type(p, R.id.tv_Coupon, "NOPE");
		click(p, R.id.use_coupon);
		waitForToast("优惠码无效");

		type(p, R.id.tv_Coupon, "GIFT20");
		click(p, R.id.use_coupon);
		// A valid code does not apply at once. It opens the coupon screen for a result, with
		// request code 11 and the price 60 passed as jiage.
		waitFor(() -> shadowOf(p).peekNextStartedActivityForResult() != null);
		IntentForResult req = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(11, req.requestCode);
		assertEquals("60", req.intent.getStringExtra("jiage"));
		host.pause();
		MyCoupon mine = start(MyCoupon.class, req.intent);
		click(mine, R.id.but_convert);
		ListView coupons = (ListView) mine.findViewById(R.id.my_coupon_list);
		waitFor(() -> coupons.getAdapter() != null);
		coupons.performItemClick(null, 0, 0);
		shadowOf(p).receiveResult(req.intent, shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
		host.resume();
		waitFor(() -> text(p, R.id.tv_yhjine).equals("减¥20"));
		// A coupon of 20 off brings the ¥70 total down to ¥50. The online payment then carries 50
		// as its sum, and the detail shows it as the final price.
		assertEquals("¥50", text(p, R.id.order_allMoneyId));
		click(p, R.id.order_userAdressId);
		host.pause();
		choose(p, shadowOf(p).getNextStartedActivityForResult(), 0);
		host.resume();
		click(p, R.id.unChai);
		Intent pay = submit(p, R.id.rb_zaixian);
		assertEquals("50", pay.getStringExtra("sum"));
		OrderDetailActivity d = detail(pay.getStringExtra("orderid"));
		assertEquals("¥50", text(d, R.id.chengjiaojiage));

		PlaceOrderActivity q = placeOrder(basket());
		click(q, R.id.selectcoupon);
		req = shadowOf(q).getNextStartedActivityForResult();
		// Picking from the coupon list uses request code 10. The code typed afterwards, NEW10, is
		// applied directly without the chooser: ¥70 less 10 gives ¥60.
		assertEquals(10, req.requestCode);
		assertStarted(MyCoupon.class, req.intent);
		type(q, R.id.tv_Coupon, "NEW10");
		click(q, R.id.use_coupon);
		waitFor(() -> text(q, R.id.tv_yhjine).equals("减¥10"));
		assertEquals("¥60", text(q, R.id.order_allMoneyId));
	}

	@Test
	public void totalsFreightAMissingAddressAndTooSmallABalance() {
		login(M, "secret1");
		// A balance of 85 is below the ¥92 total, so the balance check fails.
		server.state.usersByMobile.get(M).balance = 85;
		item("132", 2);
		item("101", 1);
		PlaceOrderActivity p = placeOrder(basket());
		assertEquals("¥92", text(p, R.id.order_allMoneyId));
		// The address check comes before the balance check: submitting without an address shows
		// its toast first.
		click(p, R.id.order_submitId);
		waitForToast("请选择取衣地址");
		click(p, R.id.rb_yve);
		click(p, R.id.order_submitId);
		waitForToast("余额不足，请充值或选择其他支付方式");

		line(p, "窗帘").findViewById(R.id.info_addNumId).performClick();
		waitFor(() -> text(p, R.id.order_allMoneyId).equals("¥117"));
		// The freight shown is checked at ¥0.
		assertEquals("¥0", text(p, R.id.order_freight));
		line(p, "衬衫").findViewById(R.id.info_cutId).performClick();
		waitFor(() -> text(p, R.id.order_allMoneyId).equals("¥105"));
		assertEquals("衣单详情(共1件)", text(p, R.id.order_allCountId));
	}

	@Test
	public void emptyingTheBasketWithMinusGoesHome() {
		login(M, "secret1");
		item("101", 1);
		PlaceOrderActivity p = placeOrder(basket());
		// The minus button on the only item, whose count is 1, empties the basket. The screen then
		// goes home, finishes and clears the static list.
		line(p, "衬衫").findViewById(R.id.info_cutId).performClick();
		assertStarted(MainActivity.class, shadowOf(p).getNextStartedActivity());
		assertTrue(p.isFinishing());
		assertTrue(DailyWashActivity.washlist.isEmpty());
	}

	@Test
	public void aRowReusedAfterTheFixedPriceItemShowsItsCountAndButtons() {
		item("301", 1);
		item("101", 1);
		PlaceOrderActivity p = placeOrder(basket());
		ListView lv = (ListView) p.findViewById(R.id.order_detailId);
		// The row order is not fixed, so the index of the fixed-price row is found first.
		int fixed = text(lv.getAdapter().getView(0, null, lv), R.id.tv_name).equals("衬衫超值洗") ? 0 : 1;
		// Passes the fixed-price row's view as the view to reuse for the other item. The reused
		// row must show the count and the plus and minus buttons again.
		View row = lv.getAdapter().getView(1 - fixed, lv.getAdapter().getView(fixed, null, lv), lv);
		assertEquals("衬衫", text(row, R.id.tv_name));
		for (int id : new int[] { R.id.info_numId, R.id.info_addNumId, R.id.info_cutId }) {
			assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
		}
	}

	@Test
	public void aBasketThatFailsToLoadSaysSo() {
		item("101", 1);
		server.stop();
		PlaceOrderActivity p = Robolectric.buildActivity(PlaceOrderActivity.class, basket()).setup().get();
		waitForToast("失败");
		// After the failed load no loading dialog may remain.
		assertFalse(loading());
		// Opening the time picker after a failed load is expected to complete without throwing.
		click(p, R.id.order_timeId);
	}

	@Test
	public void payAnOrder() {
		login(M, "secret1");
		address("张三", "幸福路1号");
		item("101", 2);
		Intent i = submit(placeOrder(basket()), R.id.rb_zaixian);
		assertStarted(PaytypeActivity.class, i);
		PaytypeActivity pay = start(PaytypeActivity.class, i);
		assertEquals("￥34", text(pay, R.id.pay_money));
		click(pay, R.id.pay_atnow);
		WXPayEntryActivity wx = start(WXPayEntryActivity.class, waitForStart(pay));
		// With the default code -2, the pay entry screen finishes and starts no next screen.
		assertTrue(wx.isFinishing());
		assertNull(shadowOf(wx).getNextStartedActivity());

		WXAPIFactory.payErrCode = 0;
		click(pay, R.id.pay_atnow);
		Intent answer = waitForStart(pay);
		// The order is marked paid on the server before the pay entry screen handles the success,
		// so the summary screen finds it paid.
		server.orders.markOrderPaid(i.getStringExtra("orderid"));
		Intent done = shadowOf(start(WXPayEntryActivity.class, answer)).getNextStartedActivity();
		assertStarted(SubmitFinishActivity.class, done);
		assertEquals(i.getStringExtra("orderid"), done.getStringExtra("orderid"));
		SubmitFinishActivity f = start(SubmitFinishActivity.class, done);
		waitFor(() -> text(f, R.id.payWayTvId).equals("在线支付（已支付）"));
	}

	@Test
	public void orderPlacedShowsItsSummaryAndLinks() {
		login(M, "secret1");
		address("张三", "幸福路1号");
		item("101", 2);
		item("131", 1);
		// Basket items 101 and 131 here lead to a summary with a second order number field
		// (orderNumberTvId2).
		SubmitFinishActivity f = start(SubmitFinishActivity.class, submit(placeOrder(basket()), R.id.rb_xianjin));
		waitFor(() -> text(f, R.id.orderNumberTvId2).length() > 0);
		assertEquals("¥52", text(f, R.id.totalMoneyTvId));
		assertEquals("现金支付", text(f, R.id.payWayTvId));
		// Placing the order empties the static basket.
		assertTrue(DailyWashActivity.washlist.isEmpty());
		click(f, R.id.checkOrderBtnId);
		assertStarted(QueryOrderActicity.class, shadowOf(f).getNextStartedActivity());
		click(f, R.id.keepWashBtnId);
		assertStarted(DailyWashActivity.class, shadowOf(f).getNextStartedActivity());
		click(f, R.id.btn_back);
		assertStarted(MainActivity.class, shadowOf(f).getNextStartedActivity());

		item("101", 1);
		SubmitFinishActivity one = start(SubmitFinishActivity.class, submit(placeOrder(basket()), R.id.rb_xianjin));
		waitFor(() -> text(one, R.id.orderNumberTvId).length() > 0);
		// A single-item basket leads to one order: the second order view is hidden, and the
		// check-order button opens that order's detail instead of the list.
		assertEquals(View.GONE, one.findViewById(R.id.orderview2).getVisibility());
		click(one, R.id.checkOrderBtnId);
		Intent detail = shadowOf(one).getNextStartedActivity();
		assertStarted(OrderDetailActivity.class, detail);
		assertEquals(text(one, R.id.orderNumberTvId), detail.getStringExtra("order"));
	}

	@Test
	public void myOrdersByPagesDeleteAndDetail() {
		login(M, "secret1");
		address("张三", "幸福路1号");
		item("101", 1);
		for (int n = 0; n < 10; n++) {
			submit(placeOrder(basket()), R.id.rb_xianjin);
		}
		// Sets the server's pay time limit to zero minutes, so the online order placed next has
		// already timed out and shows as cancelled.
		server.orders.d.addProperty("pay_minutes", 0);
		String expired = submit(placeOrder(basket()), R.id.rb_zaixian).getStringExtra("orderid");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rb_account);
		waitFor(() -> main.findViewById(R.id.account_querylist) != null);
		click(main, R.id.account_querylist);
		QueryOrderActicity q = start(QueryOrderActicity.class, waitForStart(main));
		LoadListView lv = (LoadListView) q.findViewById(R.id.lv_order);
		waitFor(() -> lv.getAdapter().getCount() == 10);
		// Reports the last of the 10 rows as visible and the scroll as stopped. That makes the
		// list load the next page, which holds the eleventh order.
		lv.onScroll(lv, 0, 10, 10);
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> lv.getAdapter().getCount() == 11);

		// The assertions expect the timed-out online order at row 0. Clicking it must open its
		// detail.
		lv.performItemClick(null, 0, 0);
		assertEquals("已取消", text(detail(expired), R.id.order_item_price));
		assertEquals(expired, shadowOf(q).getNextStartedActivity().getStringExtra("order"));

		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.order_delet).getVisibility());
		// Only row 0, the cancelled order, shows a delete button. Row 1's button is INVISIBLE, not
		// GONE.
		assertEquals(View.INVISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.order_delet).getVisibility());
		row.findViewById(R.id.order_delet).performClick();
		confirm();
		waitForToast("删除成功");
		assertEquals(10, lv.getAdapter().getCount());
	}

	@Test
	public void orderDetailCancelChangeAddressPayAndTracking() {
		login(M, "secret1");
		address("张三", "幸福路1号");
		address("李四", "新街2号");
		item("101", 2);
		String cash = submit(placeOrder(basket()), R.id.rb_xianjin).getStringExtra("orderid");
		String online = submit(placeOrder(basket()), R.id.rb_zaixian).getStringExtra("orderid");

		OrderDetailActivity d = detail(cash);
		assertEquals("¥34", text(d, R.id.chengjiaojiage));
		assertEquals("2件", text(d, R.id.totle));
		assertEquals(1, ((ListView) d.findViewById(R.id.order_list_info)).getAdapter().getCount());
		// For the cash order, the layout with id ll_songyi is hidden.
		assertEquals(View.GONE, d.findViewById(R.id.ll_songyi).getVisibility());
		click(d, R.id.chage_address);
		choose(d, shadowOf(d).getNextStartedActivityForResult(), 0);
		// Choosing row 0 in the chooser changes the delivery address, and the tracking log records
		// the change as its first entry.
		waitFor(() -> text(d, R.id.so_order_address).equals("北京市朝阳区幸福路1号"));
		click(d, R.id.ll_order_follow);
		OrderFollowActivity f = start(OrderFollowActivity.class, shadowOf(d).getNextStartedActivity());
		ListView log = (ListView) f.findViewById(R.id.order_follow_listView);
		waitFor(() -> log.getAdapter() != null);
		assertEquals(cash, text(f, R.id.order_follow_id));
		assertEquals("送衣地址已改为北京市朝阳区幸福路1号", text(log.getAdapter().getView(0, null, log), R.id.followName));
		click(d, R.id.cancel_order);
		confirm();
		waitForToast("成功取消");
		assertEquals("订单已取消", text(d, R.id.order_item_price));

		OrderDetailActivity o = detail(online);
		assertEquals(View.VISIBLE, o.findViewById(R.id.pay_daojishi).getVisibility());
		assertTrue(text(o, R.id.end_pay_fen).startsWith("支付剩余时间:"));
		click(o, R.id.order_pay);
		Intent pay = shadowOf(o).getNextStartedActivity();
		assertStarted(PaytypeActivity.class, pay);
		// The pay button passes the order's total of 34 and its id on to the payment screen.
		assertEquals("34", pay.getStringExtra("sum"));
		assertEquals(online, pay.getStringExtra("orderid"));
	}

	@Test
	public void orderDetailAndTrackingAfterAnErrorReplyOrAFailedRequest() {
		login(M, "secret1");
		address("张三", "幸福路1号");
		item("101", 2);
		String cash = submit(placeOrder(basket()), R.id.rb_xianjin).getStringExtra("orderid");
		// Order id "0" matches no order. The screen must finish loading, and its pay button must
		// then start nothing.
		OrderDetailActivity unknown = start(OrderDetailActivity.class, new Intent().putExtra("order", "0"));
		waitFor(() -> !loading());
		click(unknown, R.id.order_pay);
		assertNull(shadowOf(unknown).getNextStartedActivity());

		OrderDetailActivity d = detail(cash);
		server.stop();
		click(d, R.id.cancel_order);
		confirm();
		waitForToast("失败");
		assertFalse(loading());
		// Clears the toasts recorded so far, so the next wait has to find a toast from the
		// following step.
		ShadowToast.reset();
		start(OrderDetailActivity.class, new Intent().putExtra("order", cash));
		waitForToast("失败");
		assertFalse(loading());
		ShadowToast.reset();
		start(OrderFollowActivity.class, new Intent().putExtra("orderId", cash));
		waitForToast("失败");
		assertFalse(loading());
	}

	@Test
	public void deliveryTypeExplainsTheDeliveryTypes() {
		DeliveryType t = start(DeliveryType.class);
		assertEquals("配送方式说明", text(t, R.id.tv_title));
		// Reads all text under the content view and checks it for the phrase.
		assertTrue(AppStart.text(t.findViewById(android.R.id.content)).contains("拆分订单"));
	}

	@Test
	public void payOrderActivitySubmitsToTheOldBackend() {
		login(M, "secret1");
		address("张三", "幸福路1号");
		// The older order screen is driven by extras alone: user id, address, slot, pay type,
		// count, price, split flag, the next day's date, and one service entry under the key "0".
		Intent host = new Intent().putExtra("customerId", "" + server.state.usersByMobile.get(M).id).putExtra("addressId", "1")
				.putExtra("startTime", "09:00").putExtra("endTime", "14:00").putExtra("payType", "2").putExtra("clothCount", "1")
				.putExtra("allPrice", "22").putExtra("is_splist", "2").putExtra("orderDate", LocalDate.now().plusDays(1).toString())
				.putExtra("0", "server[101]=1");
		PayOrderActivity p = start(PayOrderActivity.class, host);
		assertEquals("￥12.0", text(p, R.id.washServerFeeId));
		// Calls the submit handler directly with a null view.
		p.onSubmit(null);
		assertStarted(SubmitFinishActivity.class, waitForStart(p));
		waitForToast("订单提交成功");
	}
}
