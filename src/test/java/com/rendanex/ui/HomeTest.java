/*
 * Robolectric tests of the home screen and the screens reached from it: the splash start, the side
 * menu, the tiles, promos and banners, the bottom tabs, logout, the back-key exit dialog, the
 * offline case and the version-update check. Each test gets a MainActivity from main(), which goes
 * through the Splash screen. It then clicks views and waits for the next started intent, toast or
 * dialog through helpers inherited from AppTest. Answers come from the server field, whose JSON in
 * server.data the tests edit and read back to build expected values. The static basket list and
 * the reported version are reset before every test, because they outlive a single test.
 */
package com.rendanex.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rendanex.AppTest;
import com.rendanex.Config;
import com.rendanex.MainApplication;
import com.rendanex.UpgradeService;
import com.rendanex.activity.R;
import com.rendanex.bean.WashingInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

public class HomeTest extends AppTest {

	@Before
	public void reset() {
		// DailyWashActivity.washlist is static, so items added by one test would otherwise still
		// be in the basket in the next.
		DailyWashActivity.washlist.clear();
		// Reporting the same version as the app keeps the update dialog from appearing, unless a
		// test changes this.
		version("1.0", false);
	}

	/** The stand-in's current app version (the app is 1.0). */
	void version(String name, boolean force) {
		// Edits the version object in place, so later requests to the server see the new name and
		// force flag.
		JsonObject v = server.data.getAsJsonObject("version");
		v.addProperty("name", name);
		v.addProperty("force", force);
	}

	/** A later start: Splash straight to the home screen. */
	static MainActivity main() {
		// Storing isFirstTime as false before the launch makes the Splash screen go to the home
		// screen on its next start.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putBoolean("isFirstTime", false).commit();
		Splash splash = AppStart.launch();
		// Advances the main looper's clock by three seconds so the splash delay runs out and its
		// next activity is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return AppStart.home(shadowOf(splash).getNextStartedActivity());
	}

	/**
	 * Advances the main looper's clock by one second so drawer animations and posted UI work
	 * finish before positions are read.
	 */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Reads the whole response body as UTF-8. The test server must be running, or openStream
	 * throws.
	 */
	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Starts the screen the click opened and checks it loads the stand-in's page with this title. */
	static void opensPage(Activity from, int id, Class<?> screen, String title, String pageTitle) throws Exception {
		// The screen is started by hand from the recorded intent, because Robolectric only records
		// startActivity calls and does not launch them.
		click(from, id);
		Intent intent = waitForStart(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Activity page = start((Class<Activity>) screen, intent);
		shows(page, title, pageTitle);
	}

	/** The page screen has this title and loads the stand-in's page of that title. */
	static void shows(Activity page, String title, String pageTitle) throws Exception {
		// The title must match exactly. The page is checked by downloading the URL the WebView
		// last loaded and looking for the heading in an h3 element.
		assertEquals(title, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		String url = shadowOf((WebView) page.findViewById(R.id.web_page)).getLastLoadedUrl();
		assertTrue(url + " shows " + pageTitle, fetch(url).contains("<h3>" + pageTitle + "</h3>"));
	}

	static void opens(Activity from, int id, Class<?> screen) {
		click(from, id);
		assertEquals(screen.getName(), waitForStart(from).getComponent().getClassName());
	}

	/**
	 * Waits for an alert dialog that differs from before and is showing. ProgressDialog is a
	 * subclass of AlertDialog, so loading spinners are skipped here or they would be taken for the
	 * dialog under test.
	 */
	static AlertDialog dialog(AlertDialog before) {
		waitFor(() -> latest() != before && latest().isShowing() && !(latest() instanceof ProgressDialog));
		return latest();
	}

	static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Clicks the button, then runs the main looper so work the click posted, such as dismissing or
	 * finishing, happens before the caller asserts.
	 */
	static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the action with System.exit turned into an exception; tells whether it tried to exit. */
	static boolean exits(Runnable action) {
		// A one-element array, because the anonymous SecurityManager can only write to an
		// effectively final local through a captured reference.
		boolean[] exited = { false };
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Every permission except exit is allowed, so nothing else the action does is blocked.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exited[0] = true;
				// Throwing stops the VM from exiting. The exception is swallowed below and only
				// the flag reports the attempt.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
		} finally {
			// The earlier manager is always put back, even when the action throws, so later tests
			// run without the exit trap.
			System.setSecurityManager(old);
		}
		return exited[0];
	}

	@Test
	public void sideMenuOpensByIconAndDragAndOpensItsScreens() throws Exception {
		MainActivity main = main();
		// Child 1 of the drawer layout is the main content. Its left edge moves right while the
		// menu is open and is 0 when closed.
		View content = ((ViewGroup) main.findViewById(R.id.dl)).getChildAt(1);
		click(main, R.id.iv_icon);
		settle();
		assertTrue(content.getLeft() > 0);
		assertTrue(shown(main, R.id.ce_login_but) && shown(main, R.id.ce_sign_but));
		// With nobody logged in, the menu shows login and register but not logout.
		assertFalse(shown(main, R.id.ce_dropout_but));
		click(main, R.id.ce_tv_main);
		settle();
		assertEquals(0, content.getLeft());

		View dl = main.findViewById(R.id.dl);
		long t = SystemClock.uptimeMillis();
		// Starts a drag at x = 10, at the left edge, and moves right in steps of 20 from 30 to
		// 250: twelve ACTION_MOVE events, then ACTION_UP at 250.
		dl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		for (int x = 30; x <= 250; x += 20) {
			dl.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 300, 0));
		}
		dl.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 250, 300, 0));
		settle();
		// After the drag the menu must be fully open, at three fifths of the drawer width. For
		// example, a width of 480 gives a content left of 288.
		assertEquals(dl.getWidth() * 3 / 5, content.getLeft());

		opens(main, R.id.ce_login_but, Login.class);
		opens(main, R.id.ce_sign_but, Register.class);
		opens(main, R.id.ce_tv_feedback, FeedBackActivity.class);
		opensPage(main, R.id.ce_tv_server, ServerAreaActivity.class, "服务区域", "服务范围");
		opensPage(main, R.id.ce_tv_Knowledge, WashLoreActivity.class, "洗衣常识", "洗衣常识");
		opensPage(main, R.id.ce_tv_About, AboutUsActivity.class, "关于我们", "关于我们");
	}

	@Test
	public void homeTilesPromosAndBannersOpenTheirScreens() throws Exception {
		MainActivity main = main();
		opens(main, R.id.rl_usual, DailyWashActivity.class);
		opens(main, R.id.rl_suppor, LuxuryActivity.class);
		opens(main, R.id.rl_kuaixi, QuickwashActivity.class);
		// The recharge tile opens Login while no one is logged in. After the login further down,
		// the same tile opens the recharge screen.
		opens(main, R.id.rl_recharge, Login.class);

		int[] promos = { R.id.imageView1, R.id.imageView2, R.id.imageView3 };
		for (int i = 0; i < 3; i++) {
			// Each of the three promo images maps, in order, to the promo at the same index in the
			// server's promos array.
			JsonObject promo = server.data.getAsJsonArray("promos").get(i).getAsJsonObject();
			click(main, promos[i]);
			Intent intent = waitForStart(main);
			assertEquals(ADpageActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(promo.get("name").getAsString(), intent.getStringExtra("name"));
			assertTrue(intent.getStringExtra("url").endsWith("/page/" + promo.get("url").getAsString()));
			shows(start(ADpageActivity.class, intent), intent.getStringExtra("name"), intent.getStringExtra("name"));
		}

		ViewPager pager = (ViewPager) main.findViewById(R.id.home_viewPager);
		// Banners are compared as sets of "title slug" strings, so the order of the pager's
		// children does not matter. Only the part of the URL after "/page/" is kept, to match the
		// slug in the server data.
		Set<String> tapped = new HashSet<String>(), expected = new HashSet<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			Intent intent = waitForStart(main);
			assertEquals(BannerDetail.class.getName(), intent.getComponent().getClassName());
			tapped.add(intent.getStringExtra("title") + " " + intent.getStringExtra("url").replaceAll(".*/page/", ""));
			shows(start(BannerDetail.class, intent), intent.getStringExtra("title"), intent.getStringExtra("title"));
		}
		server.data.getAsJsonArray("banners").forEach(
				b -> expected.add(b.getAsJsonObject().get("name").getAsString() + " " + b.getAsJsonObject().get("url").getAsString()));
		assertEquals(expected, tapped);

		login("13900000009", "secret9");
		click(main, R.id.rl_recharge);
		Intent recharge = waitForStart(main);
		assertEquals(BalancechargingActivity.class.getName(), recharge.getComponent().getClassName());
		// Starts the recharge screen with the extra come set to "shouye".
		assertEquals("shouye", recharge.getStringExtra("come"));
	}

	@Test
	public void tabsSwapTheFragmentsAndTheBasketNeedsLoginAndItems() {
		MainActivity main = main();
		click(main, R.id.rb_account);
		shadowOf(Looper.getMainLooper()).idle();
		// The container holds exactly one fragment, and the tab that was clicked decides which
		// one.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentAccount);
		click(main, R.id.rb_home);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentHome);

		// The basket tab is gated twice. With nobody logged in it shows a toast, and with an empty
		// washlist it shows a different toast. It opens the order screen only when both checks
		// pass.
		click(main, R.id.rb_basket);
		waitForToast("请先登录");
		login("13900000008", "secret8");
		click(main, R.id.rb_basket);
		waitForToast("您还没有添加任何洗护服务");
		WashingInfo w = new WashingInfo();
		w.setId("101");
		w.setMcount(2);
		DailyWashActivity.washlist.add(w);
		click(main, R.id.rb_basket);
		Intent order = waitForStart(main);
		assertEquals(PlaceOrderActivity.class.getName(), order.getComponent().getClassName());
		// The list is handed over as a serializable extra. Equality is list equality, so the order
		// screen gets the same items and counts.
		assertEquals(DailyWashActivity.washlist, order.getSerializableExtra("washlist"));
	}

	@Test
	public void logoutFromTheMenuStaysLoggedOutAtTheNextStart() {
		login("13900000007", "secret7");
		MainActivity main = main();
		click(main, R.id.iv_icon);
		settle();
		assertTrue(shown(main, R.id.ce_dropout_but) && shown(main, R.id.ce_user_but));
		assertEquals("13900000007", ((TextView) main.findViewById(R.id.ce_user_but)).getText().toString());
		assertFalse(shown(main, R.id.ce_login_but));

		AlertDialog before = latest();
		click(main, R.id.ce_dropout_but);
		press(dialog(before), DialogInterface.BUTTON_POSITIVE);
		assertFalse(MainApplication.getIslogin());
		assertTrue(shown(main, R.id.ce_login_but));
		assertFalse(shown(main, R.id.ce_dropout_but));
		// After logout the saved token is an empty string rather than being removed, so the read
		// returns "" and not the null default.
		assertEquals("", main.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("TOKEN_VALUE", null));

		// Running Application.onCreate again restarts the app as far as saved state goes, so the
		// login state is read back from storage.
		RuntimeEnvironment.getApplication().onCreate();
		MainActivity again = main();
		assertFalse(MainApplication.getIslogin());
		assertTrue(shown(again, R.id.ce_login_but));
	}

	@Test
	public void backAsksAndLeavesOnlyOnConfirm() {
		MainActivity main = main();
		AlertDialog before = latest();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first press sends key-down and key-up. The second press sends only key-down, and it
		// also brings up the dialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = dialog(before);
		assertEquals("是否退出？", shadowOf(ask).getMessage().toString());
		assertFalse(main.isFinishing());
		// Declining closes the dialog without finishing the activity or calling System.exit.
		assertFalse(exits(() -> press(ask, DialogInterface.BUTTON_NEGATIVE)));
		assertFalse(ask.isShowing());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog again = dialog(ask);
		// Accepting goes all the way to System.exit, which the exits helper catches.
		assertTrue(exits(() -> press(again, DialogInterface.BUTTON_POSITIVE)));
	}

	@Test
	public void backDuringTheSplashOpensNothingLater() {
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putBoolean("isFirstTime", false).commit();
		ActivityController<Splash> c = Robolectric.buildActivity(Splash.class).setup();
		View ad = c.get().findViewById(R.id.splash_img);
		// Waits until the splash image has a click listener, which marks the point where the
		// splash screen is waiting to move on.
		waitFor(() -> ad.hasOnClickListeners());
		c.get().onBackPressed();
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Pressing back and destroying the splash before its delay runs out must cancel the
		// pending jump, so nothing is started even after three seconds have passed.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkTheHomeScreenClosesItsLoadingDialogAndSaysSo() {
		// With the server stopped, the home screen's requests fail. The loading dialog must still
		// be dismissed and a toast shown.
		server.stop();
		start(MainActivity.class);
		waitForToast("你没网啦亲");
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theHomeViewRebuiltShowsEachBannerOnce() {
		MainActivity main = main();
		FragmentManager fm = main.getSupportFragmentManager();
		Fragment home = fm.findFragmentById(R.id.container);
		// Detaching and attaching the same fragment destroys and rebuilds its view while the
		// fragment instance stays. The banner pager and its dots are filled again.
		fm.beginTransaction().detach(home).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(home).commit();
		fm.executePendingTransactions();
		ViewPager pager = (ViewPager) main.findViewById(R.id.home_viewPager);
		waitFor(() -> pager.getAdapter().getCount() > 0);
		settle();
		int banners = server.data.getAsJsonArray("banners").size();
		// The pager and the dot row must each have exactly one entry per server banner, not the
		// banners added a second time.
		assertEquals(banners, pager.getAdapter().getCount());
		assertEquals(banners, ((ViewGroup) main.findViewById(R.id.home_navig_dots)).getChildCount());
	}

	@Test
	public void updateCheckOffersTheNewVersionAndDownloadsTheApk() throws Exception {
		version("1.1", false);
		AlertDialog before = latest();
		MainActivity main = main();
		AlertDialog update = dialog(before);
		assertEquals("有新版本发布，是否升级", shadowOf(update).getMessage().toString());
		press(update, DialogInterface.BUTTON_POSITIVE);
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(UpgradeService.class.getName(), service.getComponent().getClassName());
		String url = service.getStringExtra("downloadUrl");

		// Deleting the file first makes sure the bytes compared below come from this download and
		// not from an earlier run.
		File apk = new File(Config.UPGRADE_DOWNLOAD_PATH + Config.APK_NAME);
		apk.delete();
		// Runs the upgrade service directly with the intent the dialog started, with flags 0 and
		// start id 1. When the download ends, the service starts the install intent.
		Robolectric.buildService(UpgradeService.class, service).create().startCommand(0, 1);
		Intent install = waitForStart(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertArrayEquals(fetch(url).getBytes(StandardCharsets.UTF_8), Files.readAllBytes(apk.toPath()));
		assertFalse(main.isFinishing());
	}

	@Test
	public void updateCheckBranches() {
		AlertDialog before = latest();
		main();
		// Waits one real second, measured with System.currentTimeMillis, to give an update dialog
		// time to appear that must not come.
		long until = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > until);
		// With versions equal, the only new dialog allowed is a progress spinner.
		assertTrue(latest() == before || latest() instanceof ProgressDialog);

		version("1.1", false);
		main();
		AlertDialog later = dialog(before);
		// A non-forced update can be declined without exiting.
		assertFalse(exits(() -> press(later, DialogInterface.BUTTON_NEGATIVE)));
		assertFalse(later.isShowing());

		version("1.1", true);
		MainActivity main = main();
		AlertDialog forced = dialog(later);
		// A forced update turns decline into exit.
		assertTrue(exits(() -> press(forced, DialogInterface.BUTTON_NEGATIVE)));
		MainActivity other = main();
		press(dialog(forced), DialogInterface.BUTTON_POSITIVE);
		// Accepting a forced update finishes both home screens started in this test, the earlier
		// one included.
		assertTrue(other.isFinishing() && main.isFinishing());
	}
}
