/*
 * Exercises the catalogue screens against a local ShopServer: the daily-wash tabs and basket, the
 * item and product pages, quick-wash links, the luxury home, categories, brands and SKU detail,
 * and the old basket fragment. The basket lives in statics (DailyWashActivity.washlist,
 * GoodInfoAdapter.laundryLists, FragmentBasket.index and LuxutyDetail's fields), so tests read
 * washlist to see what it holds. The helpers find views by their text, climb to the list row,
 * press buttons and idle the main looper, then check which activity was started next. Several
 * tests stop, restart or edit the server to drive the screens' error toasts.
 */
package com.rendanex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rendanex.AppTest;
import com.rendanex.activity.R;
import com.rendanex.adapter.GoodInfoAdapter;
import com.rendanex.bean.WashingInfo;
import com.rendanex.stub.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CatalogTest extends AppTest {

	/**
	 * These statics outlive a single test in the same JVM; without clearing them, basket entries
	 * and selected SKUs from one test would add to the next test's counts.
	 */
	@Before
	public void reset() {
		DailyWashActivity.washlist = new ArrayList<WashingInfo>();
		GoodInfoAdapter.laundryLists.clear();
		FragmentBasket.index = 0;
		LuxutyDetail.sku = null;
		LuxutyDetail.LuxuryList = new ArrayList<WashingInfo>();
	}

	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	static String url(Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	/**
	 * Same idea as the launch test's home: null the static, start the activity, and wait until
	 * this start has filled it.
	 */
	static MainActivity home() {
		MainActivity.dailylaunderinfo = null;
		MainActivity main = start(MainActivity.class);
		waitFor(() -> MainActivity.dailylaunderinfo != null);
		return main;
	}

	/**
	 * Polls until at least one view under root matches the text, clearing the list on each round
	 * so matches don't pile up across retries, then returns the first match.
	 */
	static View find(View root, String text) {
		ArrayList<View> out = new ArrayList<View>();
		waitFor(() -> {
			out.clear();
			root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
			return !out.isEmpty();
		});
		return out.get(0);
	}

	/**
	 * Climbs from the matched text view to the ancestor whose parent is the list itself, i.e. the
	 * row, so buttons inside that row can be pressed.
	 */
	static View row(ListView lv, String text) {
		View v = find(lv, text);
		while (v.getParent() != lv) {
			v = (View) v.getParent();
		}
		return v;
	}

	/**
	 * Passes the row's real adapter position and item id so the item click listener receives the
	 * same arguments a tap would give it.
	 */
	static void clickRow(AbsListView lv, String text) {
		View r = row((ListView) lv, text);
		int pos = lv.getPositionForView(r);
		lv.performItemClick(r, pos, lv.getItemIdAtPosition(pos));
	}

	/**
	 * Idling after the click lets work the click posted to the main looper, such as list
	 * refreshes, finish before the test asserts.
	 */
	static void press(View row, int id) {
		row.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static Intent next(Activity a, Class<?> cls) {
		Intent i = waitForStart(a);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * The first pager page holds the first category's list, the one the shirt and jacket rows live
	 * in.
	 */
	static ListView tops(DailyWashActivity d) {
		return (ListView) ((ViewPager) d.findViewById(R.id.mViewPager)).getChildAt(0).findViewById(R.id.lv_wasit);
	}

	/**
	 * Counts basket entries with the given id, not quantities; two presses on the shirt row leave
	 * two entries, so count("101") is 2, as asserted in the basket test.
	 */
	static int count(String id) {
		int n = 0;
		for (WashingInfo w : DailyWashActivity.washlist) {
			n += id.equals(w.getId()) ? 1 : 0;
		}
		return n;
	}

	/**
	 * The tab radio buttons' ids equal their positions, which is why the checked id is compared to
	 * the page index 2.
	 */
	@Test
	public void dailyWashTabsPagesBasketAndDetail() {
		MainActivity main = home();
		click(main, R.id.rl_usual);
		DailyWashActivity d = start(DailyWashActivity.class, next(main, DailyWashActivity.class));
		RadioGroup tabs = (RadioGroup) d.findViewById(R.id.rg_nav_content);
		ViewPager pager = (ViewPager) d.findViewById(R.id.mViewPager);
		assertEquals(3, tabs.getChildCount());
		assertEquals("裤子裙子", text(tabs.getChildAt(1)));
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		row((ListView) pager.getChildAt(1).findViewById(R.id.lv_wasit), "西裤");
		pager.setCurrentItem(2);
		assertEquals(2, tabs.getCheckedRadioButtonId());

		ListView shirts = (ListView) pager.getChildAt(0).findViewById(R.id.lv_wasit);
		press(row(shirts, "衬衫"), R.id.info_addNumId);
		press(row(shirts, "衬衫"), R.id.info_addNumId);
		press(row(shirts, "西装上衣"), R.id.info_addNumId);
		// Two shirts plus one suit jacket give the sum 3; one cut on the shirt brings its row to 1
		// and removes a single entry, leaving one entry each for 101 and 102 and a sum of 2.
		assertEquals("2", text(row(shirts, "衬衫"), R.id.info_numId));
		assertEquals("前2件特价20元", text(row(shirts, "西装上衣"), R.id.info_tipsId));
		assertEquals("3", text(d, R.id.tv_sum));
		press(row(shirts, "衬衫"), R.id.info_cutId);
		assertEquals("1", text(row(shirts, "衬衫"), R.id.info_numId));
		assertEquals(1, count("101"));
		assertEquals(1, count("102"));
		assertEquals("2", text(d, R.id.tv_sum));

		// The second button hides the daily-wash section and shows the household list; adding one
		// item there carries the sum on from 2 to 3 and shows the cart button.
		click(d, R.id.but_main_two);
		assertEquals(View.GONE, d.findViewById(R.id.rl_everyday_wash).getVisibility());
		press(row((ListView) d.findViewById(R.id.lv_jiajv), "床单"), R.id.info_addNumId);
		assertEquals("3", text(d, R.id.tv_sum));
		assertEquals(View.VISIBLE, d.findViewById(R.id.ib_ShopCart).getVisibility());

		press(row((ListView) d.findViewById(R.id.lv_jiajv), "窗帘"), R.id.info_imageId);
		Intent page = next(d, MinaZeActivity.class);
		MinaZeActivity m = start(MinaZeActivity.class, page);
		assertEquals("窗帘", text(m, R.id.tv_title));
		assertEquals(((WashingInfo) page.getSerializableExtra("data")).getDetailUrl(), url(m, R.id.web_mianze));

		// Without a login the cart opens Login; after logging in, the same click starts
		// PlaceOrderActivity for a result, carrying all three basket entries.
		click(d, R.id.ib_ShopCart);
		next(d, Login.class);
		login("13800000001", "secret1");
		click(d, R.id.ib_ShopCart);
		Intent order = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(PlaceOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(3, ((List<?>) order.getSerializableExtra("washlist")).size());
	}

	/**
	 * The item page shows the price for its current count, ￥20 at the start and ¥25 after three
	 * adds. Adding a down jacket from another screen in between checks that the page's cut removes
	 * only its own item's entry.
	 */
	@Test
	public void itemPageChangesTheCount() {
		home();
		WashingInfo suit = MainActivity.dailylaunderinfo.data.list.category_7.get(1);
		DetailPagesActivity p = start(DetailPagesActivity.class, intent(DetailPagesActivity.class).putExtra("data", suit));
		assertEquals(suit.getContent(), url(p, R.id.wv_guider));
		assertEquals("￥20", text(p, R.id.guider_priceId));
		for (int i = 0; i < 3; i++) {
			click(p, R.id.info_addNumId);
		}
		assertEquals("3", text(p, R.id.info_numId));
		assertEquals("¥25", text(p, R.id.guider_priceId));
		assertEquals(3, count("102"));
		press(row(tops(start(DailyWashActivity.class)), "羽绒服"), R.id.info_addNumId);
		click(p, R.id.info_cutId);
		assertEquals("2", text(p, R.id.info_numId));
		assertEquals("￥20", text(p, R.id.guider_priceId));
		assertEquals(2, count("102"));
		assertEquals(1, count("103"));
	}

	/**
	 * The home comes from a controller so that `follow` can route the back arrow's MainActivity
	 * intent into that same running instance; the basket must keep the two shirts through the
	 * round trip and reach 3 on the order screen.
	 */
	@Test
	public void backArrowReturnsToTheRunningHomeAndTheBasketKeepsItsCounts() throws Exception {
		login("13800000004", "secret4");
		MainActivity.dailylaunderinfo = null;
		ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> MainActivity.dailylaunderinfo != null);
		click(host.get(), R.id.rl_usual);
		DailyWashActivity d = start(DailyWashActivity.class, next(host.get(), DailyWashActivity.class));
		press(row(tops(d), "衬衫"), R.id.info_addNumId);
		press(row(tops(d), "衬衫"), R.id.info_addNumId);
		click(d, R.id.imgb_back);
		MainActivity main = follow(host, next(d, MainActivity.class));
		waitFor(() -> !loading());
		click(main, R.id.rl_usual);
		DailyWashActivity again = start(DailyWashActivity.class, next(main, DailyWashActivity.class));
		assertEquals("2", text(row(tops(again), "衬衫"), R.id.info_numId));
		press(row(tops(again), "衬衫"), R.id.info_addNumId);
		click(again, R.id.ib_ShopCart);
		PlaceOrderActivity p = OrderTest.placeOrder(shadowOf(again).getNextStartedActivityForResult().intent);
		assertEquals("3", text(OrderTest.line(p, "衬衫"), R.id.info_numId));
	}

	/**
	 * Fetches the quick-wash page's HTML over the network and feeds its first link to the page's
	 * WebViewClient. The client handles it (returns true) and, with no login, opens Login. After
	 * logging in, the same link orders a single entry parsed from it: "shirt:301:3" gives id 301
	 * and count 3, and the quick-wash screen finishes.
	 */
	@Test
	public void quickWashLinkOrdersOneItem() throws Exception {
		MainActivity main = home();
		click(main, R.id.rl_kuaixi);
		QuickwashActivity q = start(QuickwashActivity.class, next(main, QuickwashActivity.class));
		WebView web = (WebView) q.findViewById(R.id.web_quickwash);
		Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(
				new String(new URL(url(q, R.id.web_quickwash)).openStream().readAllBytes(), StandardCharsets.UTF_8));
		assertTrue(link.find());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		next(q, Login.class);

		login("13800000002", "secret2");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
		List<?> basket = (List<?>) next(q, PlaceOrderActivity.class).getSerializableExtra("washlist");
		WashingInfo w = (WashingInfo) basket.get(0);
		assertEquals("shirt:301:3", link.group(1));
		assertEquals(1, basket.size());
		assertEquals("301", w.getId());
		assertEquals(3, w.getMcount());
		assertTrue(q.isFinishing());
	}

	/**
	 * The grid has six cells: the item at position 2 opens brand "3", and the sixth cell's image
	 * opens the all-brands list. The top ad carries its name and a URL the ad page loads, and the
	 * three category buttons map to category ids 14, 15 and 16.
	 */
	@Test
	public void luxuryHomeOpensAdsBrandsAndCategories() {
		MainActivity main = home();
		click(main, R.id.rl_suppor);
		LuxuryActivity l = start(LuxuryActivity.class, next(main, LuxuryActivity.class));
		GridView grid = (GridView) l.findViewById(R.id.gv_luxury);
		waitFor(() -> grid.getChildCount() == 6);
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		assertEquals("3", next(l, LuxutyBrand.class).getStringExtra("brand_id"));
		grid.getChildAt(5).findViewById(R.id.img_luxury_item).performClick();
		next(l, LuxuryCeps.class);
		click(l, R.id.img_topAD);
		Intent ad = next(l, LuxADActivity.class);
		assertEquals("奢侈品护理八折", ad.getStringExtra("name"));
		assertTrue(ad.getStringExtra("url").endsWith("/page/luxury"));
		assertEquals(ad.getStringExtra("url"), url(start(LuxADActivity.class, ad), R.id.web_page));
		int[] ids = { R.id.sh_pkgpkg, R.id.sh_bags, R.id.sh_Fur };
		for (int i = 0; i < 3; i++) {
			click(l, ids[i]);
			assertEquals(String.valueOf(14 + i), next(l, LuxuryCategory.class).getStringExtra("category_id"));
		}
	}

	/**
	 * With the server stopped, the luxury home must show its error toast and also close its
	 * loading dialog.
	 */
	@Test
	public void luxuryHomeWithoutNetworkClosesItsDialog() {
		server.stop();
		start(LuxuryActivity.class);
		waitForToast("网络异常");
		assertFalse(loading());
	}

	/**
	 * The first page has two rows and scrolling to the end loads a third. A second scroll finds
	 * nothing more, so the end toast shows and the count stays 3. Opening a row passes the item
	 * id, the category and come = "category".
	 */
	@Test
	public void luxuryCategoryPagesToTheEndAndOpensAnItem() {
		LuxuryCategory c = start(LuxuryCategory.class, intent(LuxuryCategory.class).putExtra("category_id", "14"));
		ListView lv = (ListView) c.findViewById(R.id.li_list);
		row(lv, "手袋补色");
		assertEquals(2, lv.getAdapter().getCount());
		scrollToEnd(lv);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		scrollToEnd(lv);
		waitForToast("到底啦");
		assertEquals(3, lv.getAdapter().getCount());
		clickRow(lv, "钱包护理");
		Intent i = next(c, LuxutyDetail.class);
		assertEquals("503", i.getStringExtra("id"));
		assertEquals("14", i.getStringExtra("category_id"));
		assertEquals("category", i.getStringExtra("come"));
	}

	/**
	 * The fling moves the list to its end, and the three idle seconds let the scroll finish and
	 * run any page load that reaching the end starts.
	 */
	static void scrollToEnd(ListView lv) {
		lv.fling(2000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/**
	 * Runs through four failures in turn: no network at the first load, an unknown category 99,
	 * the network lost mid-paging, and the category removed from the server's data. Resetting the
	 * toast shadow before each wait ensures the test sees a new toast rather than an earlier one,
	 * and the list must keep its three rows.
	 */
	@Test
	public void luxuryCategoryErrorsAndLostPagesLeaveTheScreenAndPagesWhole() throws Exception {
		server.stop();
		start(LuxuryCategory.class, intent(LuxuryCategory.class).putExtra("category_id", "14"));
		waitForToast("网络异常");
		server = ShopServer.start();
		start(LuxuryCategory.class, intent(LuxuryCategory.class).putExtra("category_id", "99"));
		waitForToast("分类不存在");
		LuxuryCategory c = start(LuxuryCategory.class, intent(LuxuryCategory.class).putExtra("category_id", "14"));
		ListView lv = (ListView) c.findViewById(R.id.li_list);
		row(lv, "手袋补色");
		server.stop();
		ShadowToast.reset();
		scrollToEnd(lv);
		waitForToast("网络异常");
		server = ShopServer.start();
		scrollToEnd(lv);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		server.data.getAsJsonObject("luxury").getAsJsonObject("categories").remove("14");
		ShadowToast.reset();
		scrollToEnd(lv);
		waitForToast("分类不存在");
		assertEquals(3, lv.getAdapter().getCount());
	}

	/**
	 * The 蔻驰 row hides its letter prefix while the 香奈儿 row shows "C". The letter grid has four
	 * cells, and clicking the fourth smooth-scrolls the brand list to position 4.
	 */
	@Test
	public void allBrandsByLetterOpenABrand() {
		LuxuryCeps c = start(LuxuryCeps.class);
		ListView lv = (ListView) c.findViewById(R.id.lv_ceps);
		View coach = row(lv, "蔻驰");
		assertEquals(View.GONE, coach.findViewById(R.id.tv_prefix).getVisibility());
		assertEquals("C", text(row(lv, "香奈儿"), R.id.tv_prefix));
		GridView letters = (GridView) c.findViewById(R.id.gv_ceps);
		assertEquals(4, letters.getAdapter().getCount());
		letters.getAdapter().getView(3, null, letters).findViewById(R.id.tv_item).performClick();
		assertEquals(4, shadowOf(lv).getSmoothScrolledPosition());
		coach.findViewById(R.id.li_prant).performClick();
		assertEquals("4", next(c, LuxutyBrand.class).getStringExtra("brand_id"));
	}

	static LuxutyBrand brand(String id) {
		return start(LuxutyBrand.class, intent(LuxutyBrand.class).putExtra("brand_id", id));
	}

	/**
	 * Brand "3" has two category tabs, and the pager's child order does not follow page order
	 * here: the first page is the last child, and after switching, child 0 is the shoes page.
	 * Brand "4" shows a single list instead, and opening a row there still passes item 503.
	 */
	@Test
	public void brandShowsOnePagePerCategory() {
		LuxutyBrand b = brand("3");
		RadioGroup tabs = (RadioGroup) b.findViewById(R.id.rg_button);
		waitFor(() -> tabs.getChildCount() == 2);
		assertEquals("鞋靴", text(tabs.getChildAt(1)));
		ViewPager pager = (ViewPager) b.findViewById(R.id.mViewPager);
		ListView bags = (ListView) pager.getChildAt(pager.getChildCount() - 1);
		row(bags, "手袋清洗护理");
		assertEquals(2, bags.getAdapter().getCount());
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		ListView shoes = (ListView) pager.getChildAt(0);
		assertEquals(1, shoes.getAdapter().getCount());
		clickRow(shoes, "鞋履护理");
		Intent i = next(b, LuxutyDetail.class);
		assertEquals("513", i.getStringExtra("id"));
		assertEquals("bander", i.getStringExtra("come"));

		LuxutyBrand one = brand("4");
		clickRow((ListView) one.findViewById(R.id.lv_brand), "钱包护理");
		assertEquals("503", next(one, LuxutyDetail.class).getStringExtra("id"));
	}

	/**
	 * Selecting a tab moves the pager, and moving the pager checks the matching tab; both
	 * directions are checked.
	 */
	@Test
	public void brandTabsAndPagesFollowEachOther() {
		LuxutyBrand b = brand("3");
		RadioGroup tabs = (RadioGroup) b.findViewById(R.id.rg_button);
		ViewPager pager = (ViewPager) b.findViewById(R.id.mViewPager);
		waitFor(() -> tabs.getChildCount() == 2);
		assertEquals(0, tabs.getCheckedRadioButtonId());
		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, tabs.getCheckedRadioButtonId());
	}

	/**
	 * Looks only inside the option selector container, so an option text that also appears
	 * elsewhere on the page is not clicked by mistake.
	 */
	static void choose(LuxutyDetail d, String option) {
		find(d.findViewById(R.id.ll_selt), option).performClick();
	}

	/**
	 * The `come` extra picks where the basket button returns to: "category" goes to LuxuryCategory
	 * with its category_id, "bander" to LuxutyBrand with its brand_id.
	 */
	static LuxutyDetail detail(String id, String come) {
		return start(LuxutyDetail.class, intent(LuxutyDetail.class).putExtra("id", id).putExtra("category_id", "14").putExtra("brand_id", "3").putExtra("come", come));
	}

	/**
	 * Small plus cleaning-and-care costs ¥380 and large costs ¥500. Two adds on small and one on
	 * large give two chosen rows; one more on small makes 3, and one cut on large removes its row.
	 * The basket then holds one entry, SKU 9002 with count 3. A second visit adds one large
	 * cleaning, so the order after login carries two entries.
	 */
	@Test
	public void luxuryItemPicksSkusIntoTheBasketAndOrders() {
		LuxutyDetail d = detail("501", "category");
		choose(d, "小号");
		choose(d, "清洗护理");
		assertEquals("¥380", text(d, R.id.tv_price));
		click(d, R.id.luxury_addNumId);
		click(d, R.id.luxury_addNumId);
		choose(d, "大号");
		assertEquals("¥500", text(d, R.id.tv_price));
		click(d, R.id.luxury_addNumId);
		ListView chosen = (ListView) d.findViewById(R.id.luxury_datil_listview);
		waitFor(() -> chosen.getChildCount() == 2);
		View small = row(chosen, "小号");
		assertEquals("2", text(small, R.id.luxury_pop_numId));
		press(small, R.id.luxury_pop_addNumId);
		assertEquals("3", text(row(chosen, "小号"), R.id.luxury_pop_numId));
		press(row(chosen, "大号"), R.id.luxury_pop_cutId);
		assertEquals(1, chosen.getAdapter().getCount());

		click(d, R.id.but_basket);
		assertEquals("14", next(d, LuxuryCategory.class).getStringExtra("category_id"));
		assertEquals(1, DailyWashActivity.washlist.size());
		assertEquals("9002", DailyWashActivity.washlist.get(0).getSkuid());
		assertEquals(3, DailyWashActivity.washlist.get(0).getMcount());

		LuxutyDetail again = detail("501", "bander");
		choose(again, "大号");
		choose(again, "清洗");
		click(again, R.id.luxury_addNumId);
		click(again, R.id.but_basket);
		assertEquals("3", next(again, LuxutyBrand.class).getStringExtra("brand_id"));
		again = detail("501", "bander");
		click(again, R.id.lj_Orders);
		next(again, Login.class);
		login("13800000003", "secret3");
		click(again, R.id.lj_Orders);
		List<?> basket = (List<?>) next(again, PlaceOrderActivity.class).getSerializableExtra("washlist");
		assertEquals(2, basket.size());
	}

	/**
	 * Item 502 loads first so LuxutyDetail's statics hold another item's data; after item 503
	 * fails to load, the plus must still show no count and add nothing to the basket.
	 */
	@Test
	public void luxuryItemThatFailedToLoadSaysSoAndTakesNoPlus() {
		LuxutyDetail seen = detail("502", "category");
		waitFor(() -> text(seen, R.id.tv_titleId).equals("手袋补色"));
		server.stop();
		LuxutyDetail d = detail("503", "category");
		waitForToast("网络异常");
		click(d, R.id.luxury_addNumId);
		assertEquals(View.INVISIBLE, d.findViewById(R.id.luxury_numId).getVisibility());
		assertEquals(0, DailyWashActivity.washlist.size());
	}

	/**
	 * Puts the old basket fragment into the running home. Adding to shirts twice and trousers once
	 * moves the total to 3 and the trousers badge to 1. The trousers cut hides the badge and
	 * removes key "111" from that category's map.
	 */
	@Test
	public void oldBasketCountsAndTheProductPage() {
		home();
		ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = host.get();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.container, new FragmentBasket()).commit();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.basketViewPagerId);
		ListView tops = (ListView) pager.getChildAt(0);
		press(row(tops, "衬衫"), R.id.info_addNumId);
		press(row(tops, "衬衫"), R.id.info_addNumId);
		assertEquals("2", text(row(tops, "衬衫"), R.id.info_numId));
		assertEquals("2", text(main.getAllCountView()));
		click(main, R.id.productMaintenanceId);
		ListView trousers = (ListView) pager.getChildAt(1);
		press(row(trousers, "西裤"), R.id.info_addNumId);
		assertEquals("3", text(main.getAllCountView()));
		assertEquals("1", text(main, R.id.basket_oderShoeleateId));
		press(row(trousers, "西裤"), R.id.info_cutId);
		assertEquals("2", text(main.getAllCountView()));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.basket_oderShoeleateId).getVisibility());
		assertEquals(null, GoodInfoAdapter.laundryLists.get(1).get("111"));

		// The product page URL is built from Constants.URL_PRODUCT and the item id. It starts at
		// the basket's 2; two adds and one cut give 3. Back sets result code 123, and pausing and
		// resuming the home makes the fragment show 3 in both places.
		press(row(tops, "衬衫"), R.id.info_imageId);
		Intent page = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Guider.class.getName(), page.getComponent().getClassName());
		Guider g = start(Guider.class, page);
		assertEquals(com.rendanex.utils.Constants.URL_PRODUCT + "?id=101&action=showHtml", url(g, R.id.wv_guider));
		assertEquals("2", text(g, R.id.info_numId));
		click(g, R.id.info_addNumId);
		click(g, R.id.info_addNumId);
		click(g, R.id.info_cutId);
		assertEquals("3", text(g, R.id.info_numId));
		click(g, R.id.btn_back);
		assertEquals(123, shadowOf(g).getResultCode());
		host.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", text(main.getAllCountView()));
		assertEquals("3", text(row(tops, "衬衫"), R.id.info_numId));
	}

	/**
	 * The count badge is hidden while the basket is empty. The basket gets two shirt entries, one
	 * 501 small-cleaning entry, one small-care entry with count 2, and one entry for 502. That
	 * makes 5 entries, with a total of 2 + 1 + 2 + 1 = 6 on both screens.
	 */
	@Test
	public void basketCountsSkuEntriesByCountAndTakesOutOnlyTheEmptiedEntry() {
		assertEquals(View.GONE, home().getAllCountView().getVisibility());
		ListView tops = tops(start(DailyWashActivity.class));
		press(row(tops, "衬衫"), R.id.info_addNumId);
		press(row(tops, "衬衫"), R.id.info_addNumId);
		LuxutyDetail bag = detail("501", "category");
		choose(bag, "小号");
		choose(bag, "清洗");
		click(bag, R.id.luxury_addNumId);
		choose(bag, "清洗护理");
		click(bag, R.id.luxury_addNumId);
		click(bag, R.id.luxury_addNumId);
		click(bag, R.id.but_basket);
		LuxutyDetail colour = detail("502", "category");
		// Waits until item 502's attribute list has loaded and turned out empty, so the plus adds
		// it without any option being chosen.
		waitFor(() -> LuxutyDetail.attrwaibu != null && LuxutyDetail.attrwaibu.isEmpty());
		click(colour, R.id.luxury_addNumId);
		click(colour, R.id.but_basket);
		assertEquals(5, DailyWashActivity.washlist.size());
		assertEquals("6", text(start(DailyWashActivity.class), R.id.tv_sum));
		assertEquals("6", text(start(MainActivity.class).getAllCountView()));

		// Cutting 502 drops its only entry and leaves four. Cutting the small-cleaning row then
		// removes just that entry, leaving shirt, shirt and the small-care entry, which is now at
		// index 2 with count 2.
		colour = detail("502", "category");
		View cut = colour.findViewById(R.id.luxury_cutId);
		waitFor(() -> cut.getVisibility() == View.VISIBLE);
		cut.performClick();
		assertEquals(0, count("502"));
		assertEquals(2, count("501"));
		assertEquals(2, count("101"));

		bag = detail("501", "category");
		ListView chosen = (ListView) bag.findViewById(R.id.luxury_datil_listview);
		press(row(chosen, "小号 清洗"), R.id.luxury_pop_cutId);
		assertEquals(1, count("501"));
		assertEquals(2, DailyWashActivity.washlist.get(2).getMcount());
		assertEquals(3, DailyWashActivity.washlist.size());
	}

	/**
	 * With the server down, the home never fills the catalogue static, so the daily-wash screen
	 * must load the catalogue itself. It first fails with a toast and a closed dialog. After the
	 * restart, one subcategory of the first category is removed, so the screen must build exactly
	 * two working tabs.
	 */
	@Test
	public void dailyWashLoadsTheCatalogueTheHomeMissedAndTakesTwoTabs() throws Exception {
		server.stop();
		MainActivity.dailylaunderinfo = null;
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rl_usual);
		Intent wash = next(main, DailyWashActivity.class);
		start(DailyWashActivity.class, wash);
		waitForToast("网络异常");
		assertFalse(loading());

		server = ShopServer.start();
		((JsonObject) server.data.getAsJsonArray("categories").get(0)).getAsJsonArray("son").remove(2);
		ActivityController<DailyWashActivity> c = Robolectric.buildActivity(DailyWashActivity.class, wash).setup();
		waitFor(() -> ((RadioGroup) c.get().findViewById(R.id.rg_nav_content)).getChildCount() == 2);
		row(tops(c.get()), "衬衫");
		((RadioGroup) c.get().findViewById(R.id.rg_nav_content)).getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) c.get().findViewById(R.id.mViewPager)).getCurrentItem());
	}

	/**
	 * Loading the household list first through the 窗帘 row ensures it is there. The 床单 row's image
	 * must then start no activity, because that item has no detail page.
	 */
	@Test
	public void dailyWashRowWithoutDetailPageOpensNothing() {
		home();
		DailyWashActivity d = start(DailyWashActivity.class);
		click(d, R.id.but_main_two);
		ListView home = (ListView) d.findViewById(R.id.lv_jiajv);
		row(home, "窗帘");
		press(row(home, "床单"), R.id.info_imageId);
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	/**
	 * Ordinary http links, with or without an explicit port 80, return false so the WebView loads
	 * them itself, and no activity is started.
	 */
	@Test
	public void quickWashLetsOrdinaryLinksLoad() {
		login("13800000005", "secret5");
		QuickwashActivity q = start(QuickwashActivity.class);
		WebView web = (WebView) q.findViewById(R.id.web_quickwash);
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.washapp.example/page/notice"));
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.washapp.example:80/page/notice"));
		assertNull(shadowOf(q).getNextStartedActivity());
	}

	/**
	 * Unlike row, this stops at the first ancestor whose parent is any ListView, which suits
	 * pagers whose pages are themselves lists.
	 */
	static View rowOf(View pager, String text) {
		View v = find(pager, text);
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/**
	 * Switching tabs back and forth requests the trousers page twice; after both answers land, the
	 * shirts and trousers pages must keep their own categories. The shoes add must show on the
	 * furnishing badge, and the trousers list must hold exactly its two rows. Cutting on the
	 * product page opened from trousers must lower the trousers badge from 2 to 1.
	 */
	@Test
	public void oldBasketPagesAnsweredLateKeepTheirCategoryAndItemPageCountsTheRest() {
		MainActivity main = home();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.container, new FragmentBasket()).commit();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.basketViewPagerId);
		rowOf(pager, "衬衫");
		click(main, R.id.productMaintenanceId);
		click(main, R.id.shoeleatheId);
		click(main, R.id.productMaintenanceId);
		rowOf(pager, "西裤");
		View shoes = rowOf(pager, "运动鞋");
		// lets the second answer for the trousers page land as well
		long settled = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > settled);
		press(shoes, R.id.info_addNumId);
		assertEquals("1", text(main, R.id.basket_oderFurnishingId));

		click(main, R.id.shoeleatheId);
		click(main, R.id.productMaintenanceId);
		ListView trousers = (ListView) rowOf(pager, "西裤").getParent();
		assertEquals(2, trousers.getAdapter().getCount());
		press(row(trousers, "西裤"), R.id.info_addNumId);
		press(row(trousers, "连衣裙"), R.id.info_addNumId);
		assertEquals("2", text(main, R.id.basket_oderShoeleateId));
		press(row(trousers, "西裤"), R.id.info_imageId);
		Guider g = start(Guider.class, shadowOf(main).getNextStartedActivityForResult().intent);
		click(g, R.id.info_cutId);
		assertEquals("1", text(main, R.id.basket_oderShoeleateId));
	}
}
