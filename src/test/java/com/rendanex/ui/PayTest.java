/*
 * Drives the coupon, balance, recharge and WeChat pay screens under Robolectric, setting up and
 * reading the shop stub's state directly. Tests move between screens by taking the intent an
 * activity started, checking its class and starting that class with it. The WeChat result comes
 * from the static WXAPIFactory.payErrCode, and the recharge under way is kept in the static
 * BalancechargingActivity.rechargeId. reset clears both before each test. A recharge counts as
 * paid only after server.orders.markRechargePaid has been called with that id, and that call must
 * come before the pay answer is opened.
 */
package com.rendanex.ui;

import static com.rendanex.stub.ShopServer.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rendanex.AppTest;
import com.rendanex.activity.R;
import com.rendanex.activity.wxapi.WXPayEntryActivity;
import com.rendanex.stub.ShopState;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Coupons, balance, recharge and the WeChat pay answer. */
public class PayTest extends AppTest {

	/**
	 * Statics outlive a test, so they are reset here; payErrCode -2 is WeChat's cancel code, so a
	 * test gets a paid answer only by setting 0 itself.
	 */
	@Before
	public void reset() {
		BalancechargingActivity.rechargeId = null;
		PaytypeActivity.orderid = null;
		WXAPIFactory.payErrCode = -2;
		WXAPIFactory.lastPayReq = null;
	}

	/** Opens an entry of the account tab and returns the screen it starts. */
	private static <T extends Activity> T fromAccountTab(int id, Class<T> cls) {
		MainActivity main = start(MainActivity.class);
		// Tab index 2 is the account tab, whose entries the callers click by view id.
		main.setTab(2);
		// Runs the tab's pending work first; the loop then drains every activity started so far,
		// so the intent read after the click is the one that click started.
		shadowOf(Looper.getMainLooper()).idle();
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		main.findViewById(id).performClick();
		return next(main, cls);
	}

	/**
	 * Fails unless the next started intent targets cls; otherwise it starts cls with that same
	 * intent, extras included.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = waitForStart(from);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return start(cls, i);
	}

	private static View row(ListView list, int i) {
		// A null convertView makes the adapter build a fresh row from its current data, so the row
		// reflects a tab switched just before.
		return list.getAdapter().getView(i, null, list);
	}

	private static int rows(ListView list) {
		// Gives 0 while no adapter is set yet, so waitFor can poll before the shop's answer has
		// arrived.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static void convert(MyCoupon c, String code, String answer) {
		type(c, R.id.et_input_coupon, code);
		click(c, R.id.but_convert);
		// Blocks until the toast with this text appears, so the codes a test redeems are handled
		// one at a time and in order.
		waitForToast(answer);
	}

	/** Makes a recharge of this amount (null: as picked) and returns the WeChat answer WXPayEntryActivity gets. */
	private static Intent recharge(BalancechargingActivity b, String money) {
		// With null the amount already chosen on the screen is used, for example after the
		// bt_money_100 button.
		if (money != null) {
			type(b, R.id.et_money, money);
		}
		click(b, R.id.bt_recharge);
		return waitForStart(b);
	}

	@Test
	public void myCouponsFromTheAccountTabAndACodeBecomesACoupon() {
		login("13800000001", "pass01");
		MyCoupon c = fromAccountTab(R.id.rl_my_coupon, MyCoupon.class);
		ListView list = (ListView) c.findViewById(R.id.my_coupon_list);
		convert(c, "NEW10", "兑换成功");
		waitFor(() -> rows(list) == 1);
		View r = row(list, 0);
		assertEquals("10", text(r, R.id.tv_balance));
		assertEquals("(无限制)", text(r, R.id.tv_man_use));
		assertEquals("(有效期:2015.01.01-2099.12.31)", text(r, R.id.tv_period_time));
	}

	@Test
	public void forAnOrderItListsOnlyTheCouponsItsPriceReaches() {
		login("13800000002", "pass02");
		MyCoupon mine = fromAccountTab(R.id.rl_my_coupon, MyCoupon.class);
		convert(mine, "NEW10", "兑换成功");
		convert(mine, "GIFT20", "兑换成功");
		// Opening the list with the order's yunfei 10 and jiage 30 extras should leave only the 10
		// coupon of the two redeemed above.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyCoupon.class).putExtra("yunfei", "10").putExtra("jiage", "30");
		ListView list = (ListView) start(MyCoupon.class, i).findViewById(R.id.my_coupon_list);
		waitFor(() -> rows(list) > 0);
		assertEquals(1, rows(list));
		assertEquals("10", text(row(list, 0), R.id.tv_balance));
	}

	@Test
	public void aWrongCodeToastsTheAnswerAndAddsNoCoupon() {
		login("13800000003", "pass03");
		MyCoupon c = start(MyCoupon.class);
		convert(c, "NOSUCH", "优惠码无效");
		convert(c, "OLD2014", "该优惠券不在有效期内");
		convert(c, "NEW10", "兑换成功");
		// The second NEW10 is refused as already used, so the four tries leave exactly one coupon.
		convert(c, "NEW10", "该优惠码已使用");
		ListView list = (ListView) c.findViewById(R.id.my_coupon_list);
		waitFor(() -> rows(list) == 1);
		// Runs any late work and counts again, so a second row arriving after the first wait would
		// still fail the test.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rows(list));
	}

	@Test
	public void balanceShowsTheAmountAndBothHistoriesAndOpensTheRecharge() {
		login("13800000004", "pass04");
		ShopState.User u = server.state.usersByMobile.get("13800000004");
		// The balance and both logs are written straight into the stub's user record before the
		// screen loads them.
		u.balance = 42;
		u.useLog.add(map("type", "1", "type_text", "订单支付", "money", "8", "addtime", "2026-01-02 10:00:00"));
		u.saveLog.add(map("type_text", "在线充值", "total", "50", "addtime", "2026-01-01 09:00:00"));
		AccountBalanceActivity a = fromAccountTab(R.id.account_balance_manage, AccountBalanceActivity.class);
		TextView balance = (TextView) a.findViewById(R.id.balance);
		ListView list = (ListView) a.findViewById(R.id.lv_consume_history);
		waitFor(() -> "¥ 42".contentEquals(balance.getText()) && rows(list) == 1);
		assertEquals("订单支付", text(row(list, 0), R.id.pay_type));
		assertEquals("-8", text(row(list, 0), R.id.pay_sum));
		click(a, R.id.recharge_history);
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_save).getVisibility());
		// After the recharge_history tap the same list view shows the recharge log, with + before
		// the total, where the consume log shows - before the money.
		assertEquals("+50", text(row(list, 0), R.id.pay_sum));
		assertEquals("2026-01-01 09:00:00", text(row(list, 0), R.id.pay_type_time));
		click(a, R.id.consume_history);
		assertEquals("-8", text(row(list, 0), R.id.pay_sum));
		click(a, R.id.bt_balance_pay);
		// The balance screen closes itself when it opens the recharge, which gets come=yver.
		assertTrue(a.isFinishing());
		Intent b = waitForStart(a);
		assertEquals(BalancechargingActivity.class.getName(), b.getComponent().getClassName());
		assertEquals("yver", b.getStringExtra("come"));
	}

	@Test
	public void aTabTappedBeforeTheHistoryArrivesKeepsItsList() {
		login("13800000008", "pass08");
		ShopState.User u = server.state.usersByMobile.get("13800000008");
		u.useLog.add(map("type", "1", "type_text", "订单支付", "money", "8", "addtime", "2026-01-02 10:00:00"));
		u.saveLog.add(map("type_text", "在线充值", "total", "50", "addtime", "2026-01-01 09:00:00"));
		AccountBalanceActivity a;
		// Holding the shop state's lock delays the shop's answer until after the tab tap. The list
		// filled later must then show the tapped recharge tab (+50), not the default consume tab.
		synchronized (server.state) { // the shop answers only after the tap
			a = start(AccountBalanceActivity.class);
			click(a, R.id.recharge_history);
		}
		ListView list = (ListView) a.findViewById(R.id.lv_consume_history);
		waitFor(() -> rows(list) == 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_save).getVisibility());
		assertEquals("+50", text(row(list, 0), R.id.pay_sum));
	}

	@Test
	public void aPaidRechargeOpensTheBalanceWithTheNewAmount() {
		login("13800000005", "pass05");
		AccountBalanceActivity a = fromAccountTab(R.id.account_balance_manage, AccountBalanceActivity.class);
		click(a, R.id.bt_balance_pay);
		BalancechargingActivity b = next(a, BalancechargingActivity.class);
		b.findViewById(R.id.bt_money_100).performClick();
		// Makes the WeChat answer report success; the order was marked paid on the shop before the
		// answer screen starts, which is why it shows 充值成功 and the ¥ 100 balance.
		WXAPIFactory.payErrCode = 0;
		Intent answer = recharge(b, null);
		// The id exists only once the recharge click has created the order on the shop.
		server.orders.markRechargePaid(BalancechargingActivity.rechargeId);
		WXPayEntryActivity w = start(WXPayEntryActivity.class, answer);
		AccountBalanceActivity after = next(w, AccountBalanceActivity.class);
		assertTrue(ShadowToast.showedToast("充值成功"));
		TextView balance = (TextView) after.findViewById(R.id.balance);
		ListView list = (ListView) after.findViewById(R.id.lv_consume_history);
		waitFor(() -> "¥ 100".contentEquals(balance.getText()) && list.getAdapter() != null);
		click(after, R.id.recharge_history);
		assertEquals("+100", text(row(list, 0), R.id.pay_sum));
	}

	@Test
	public void anUnpaidAnswerMarksNothingPaid() {
		login("13800000006", "pass06");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BalancechargingActivity.class);
		BalancechargingActivity b = start(BalancechargingActivity.class, i);
		// An amount of 0 is refused before any order is made, so rechargeId stays null.
		type(b, R.id.et_money, "0");
		click(b, R.id.bt_recharge);
		waitForToast("请输入正确的充值金额");
		assertNull(BalancechargingActivity.rechargeId);

		// cancelled in WeChat: the answer closes and nothing follows
		WXPayEntryActivity w = start(WXPayEntryActivity.class, recharge(b, "50"));
		assertTrue(w.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(w).getNextStartedActivity());
		// a paid answer the shop has not confirmed: rechargeIsComplete says unpaid
		WXAPIFactory.payErrCode = 0;
		// Success from WeChat alone is not enough: the shop was never told this recharge is paid.
		WXPayEntryActivity w2 = start(WXPayEntryActivity.class, recharge(b, "50"));
		waitForToast("未支付");
		assertNull(shadowOf(w2).getNextStartedActivity());

		AccountBalanceActivity a = start(AccountBalanceActivity.class);
		TextView balance = (TextView) a.findViewById(R.id.balance);
		// Neither answer changed anything, so the balance is still 0.
		waitFor(() -> "¥ 0".contentEquals(balance.getText()));
	}

	@Test
	public void rechargeOkReportsTheTopUpAndOffersItsLinks() {
		login("13800000007", "pass07");
		BalancechargingActivity b = start(BalancechargingActivity.class);
		// The answer intent is not used; only the id of the order this created is needed.
		recharge(b, "200");
		String id = BalancechargingActivity.rechargeId;
		server.orders.markRechargePaid(id);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RechargeOKActivity.class).putExtra("rechargeId", id);
		RechargeOKActivity ok = start(RechargeOKActivity.class, i);
		waitForToast("充值成功");
		click(ok, R.id.Check_records);
		assertTrue(ok.isFinishing());
		assertEquals(QueryOrderActicity.class.getName(), waitForStart(ok).getComponent().getClassName());
		// The first screen finished on Check_records, so a fresh one is started with the same id
		// to try the other link.
		RechargeOKActivity again = start(RechargeOKActivity.class, i);
		click(again, R.id.Continue_recharge);
		assertEquals(BalancechargingActivity.class.getName(), waitForStart(again).getComponent().getClassName());
	}

	@Test
	public void theReminderOpensTheRechargeAndSurePaysButtonDoesNothing() {
		// No login is needed here: the screens are started directly.
		SurePayActivity s = start(SurePayActivity.class);
		click(s, R.id.bt_ljcz);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(s).getNextStartedActivity());
		// The failure callback is called directly, so the toast can be checked at once; it is
		// followed by a start of the reminder screen.
		s.onNetworkFail(0, null);
		assertTrue(ShadowToast.showedToast("你没网啦亲"));
		kindlyreminderActivity k = next(s, kindlyreminderActivity.class);
		click(k, R.id.Recharge);
		assertEquals(BalancechargingActivity.class.getName(), waitForStart(k).getComponent().getClassName());
	}
}
