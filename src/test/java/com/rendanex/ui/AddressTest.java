/*
 * Exercises the address screens for a user who is logged in before each test. The server is
 * reached in two ways: through the app's screens, and directly over HttpURLConnection with the
 * user's token, to seed addresses and read back what the app stored. pick() drives the map picker
 * that a form opens for a result and returns the chosen place to the form; list() waits for the
 * address list to render its rows. Tests cover the list and its default mark, adding, editing,
 * deleting and setting the default, form checks, map search and location, and choosing an address
 * for an order.
 */
package com.rendanex.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendanex.AppTest;
import com.rendanex.activity.R;
import com.rendanex.bean.AddressInfo;
import com.rendanex.bean.Addressbean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

/** The address list, adding with the map picker, editing, deleting, the default, choosing for an order. */
public class AddressTest extends AppTest {
	/**
	 * The token of the user logged in by user(); call() sends it, so seeded data belongs to the
	 * account the app shows.
	 */
	private String token;

	@Before
	public void user() {
		// JUnit 4 runs superclass @Before methods first, so the server is already running here.
		token = login("13800000011", "secret11");
	}

	/** The stand-in's request for this user (seeding and checking its state as another device would). */
	private JsonObject call(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://m.laundry.example/api/address" + path).openConnection();
		c.setRequestProperty("token_value", token);
		// setDoOutput makes HttpURLConnection send a POST carrying the form body, even for
		// addresses(), which sends no fields.
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(UTF_8));
		// Reading the input stream sends the request; an error status makes getInputStream throw
		// IOException, and try-with-resources closes the stream.
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
		}
	}

	private void seed(String name, String detail, String isDefault) throws Exception {
		// Values are URL-encoded because they hold non-ASCII text; only name, detail and the
		// default flag differ between seeds, while region and coordinates are always the same.
		call("/addAddress", "name=" + URLEncoder.encode(name, "UTF-8") + "&mobile=13900000011&detail_address="
				+ URLEncoder.encode(detail, "UTF-8") + "&region=" + URLEncoder.encode("上海市徐汇区漕溪北路8号东方商厦", "UTF-8")
				+ "&lat=31.1948&lng=121.4371&is_default=" + isDefault);
	}

	private JsonArray addresses() throws Exception {
		// Seeded addresses come first and app-added ones after them, which the tests rely on when
		// they index into the array.
		return call("", "").getAsJsonArray("data");
	}

	private static ListView list(Activity a, int rows) {
		ListView l = (ListView) a.findViewById(R.id.maddress_listview);
		// Callers pass the address count plus one, because the list has an extra last row holding
		// the bt_addaddress button.
		waitFor(() -> l.getAdapter() != null && l.getChildCount() == rows);
		return l;
	}

	private static String text(ListView l, int row, int id) {
		return ((TextView) l.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** The map screen started by a form's selectCity: types the keyword, picks the row, hands the result back. */
	private static void pick(Activity form, String keyword, int row) {
		form.findViewById(R.id.address_text_detail_area).performClick();
		IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		// Request code 11 is what the form uses to ask for the map picker.
		assertEquals(11, asked.requestCode);
		// The same start also sits in the plain started-activity queue; taking it off here keeps
		// the form's later waitForStart and getNextStartedActivity calls from returning the map
		// screen.
		shadowOf(form).getNextStartedActivity();
		BDesladdressActivity map = start(BDesladdressActivity.class, asked.intent);
		ListView places = (ListView) map.findViewById(R.id.lv_seladdress);
		// With a null keyword the row is picked from what the map lists without a search.
		if (keyword != null) {
			type(map, R.id.searchkey, keyword);
		}
		waitFor(() -> places.getChildCount() > row);
		shadowOf(places).performItemClick(row);
		waitFor(map::isFinishing);
		// The map screen finishes with result code 20, and receiveResult hands that result to the
		// form as if the system returned it, so the form fills in the picked place.
		assertEquals(20, shadowOf(map).getResultCode());
		shadowOf(form).receiveResult(asked.intent, 20, shadowOf(map).getResultIntent());
	}

	@Test
	public void accountTabListsTheAddressesWithTheDefaultMarked() throws Exception {
		seed("张三", "1号楼101", "1");
		seed("李四", "2号楼202", "0");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rb_account);
		// The account tab's views exist only after the tab switch, so the test waits before
		// clicking.
		waitFor(() -> main.findViewById(R.id.account_manage_address) != null);
		click(main, R.id.account_manage_address);
		AddressManager manager = start(AddressManager.class, waitForStart(main));
		// Three rows: the two seeded addresses plus the add row.
		ListView l = list(manager, 3);
		assertEquals("张三", text(l, 0, R.id.maddress_text_username));
		// Only the default address carries the marker before its region, as row 1 shows.
		assertEquals("[默认地址]上海市徐汇区漕溪北路8号东方商厦", text(l, 0, R.id.tv_maddress_erea));
		assertEquals("上海市徐汇区漕溪北路8号东方商厦", text(l, 1, R.id.tv_maddress_erea));
		assertEquals("2号楼202", text(l, 1, R.id.maddress_text_address));

		shadowOf(l).performItemClick(1);
		Intent edit = shadowOf(manager).getNextStartedActivity();
		assertEquals(EditAddress.class.getName(), edit.getComponent().getClassName());
		assertEquals("李四", ((Addressbean) edit.getSerializableExtra("addressitem")).getName());
		// Clicking a row opens EditAddress with that row's Addressbean as addressitem and finishes
		// the manager.
		assertTrue(manager.isFinishing());

		AddressManager again = start(AddressManager.class);
		list(again, 3).getChildAt(2).findViewById(R.id.bt_addaddress).performClick();
		assertEquals(AddAddress.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addAddressWithThePlacePickedOnTheMap() throws Exception {
		// A default already exists, so the test can check that the new address takes it over.
		seed("旧", "旧址", "1");
		AddAddress add = start(AddAddress.class);
		type(add, R.id.address_edit_username, "王五");
		type(add, R.id.address_edit_mobile, "13900000055");
		type(add, R.id.address_edit_detail, "3号楼303");
		pick(add, "人民广场", 0);
		assertEquals("上海市黄浦区人民大道120号人民广场", ((TextView) add.findViewById(R.id.address_text_detail_area)).getText().toString());
		click(add, R.id.tv_bannerRightButton);
		waitForToast("添加成功");
		assertEquals(AddressManager.class.getName(), waitForStart(add).getComponent().getClassName());
		assertTrue(add.isFinishing());
		JsonArray all = addresses();
		assertEquals(2, all.size());
		JsonObject a = all.get(1).getAsJsonObject();
		assertEquals("王五", a.get("name").getAsString());
		assertEquals("上海市黄浦区人民大道120号人民广场", a.get("address").getAsString());
		// The stored coordinates come from the place picked on the map, not from the seeded
		// values.
		assertEquals(31.2304, a.get("lat").getAsDouble(), 1e-9);
		assertEquals(121.4737, a.get("lng").getAsDouble(), 1e-9);
		assertEquals("1", a.get("is_default_address").getAsString());
		// The new address is now the default, and the seeded one has lost the flag.
		assertEquals("0", all.get(0).getAsJsonObject().get("is_default_address").getAsString());
	}

	private static String place(ListView places, int row) {
		// The row view is built from the adapter directly, so a place can be read even if its row
		// is not laid out.
		return text(places.getAdapter().getView(row, null, places), R.id.tv_adress_name);
	}

	@Test
	public void mapScreenSearchesByKeywordAndAroundTheLocation() {
		BDesladdressActivity map = start(BDesladdressActivity.class);
		ListView places = (ListView) map.findViewById(R.id.lv_seladdress);
		// Before any keyword, the screen lists the places around the location.
		waitFor(() -> places.getAdapter() != null && "东方商厦".equals(place(places, 0)));
		type(map, R.id.searchkey, "公园");
		waitFor(() -> "徐家汇公园".equals(place(places, 0)));
		type(map, R.id.searchkey, "没有这个地方");
		// A keyword with no results gives a toast and leaves the previous results in place, as the
		// check after the locate click shows.
		waitForToast("没有找到您的地址");
		System.setProperty("location.city", "北京市");
		// The property is set only around the locate click and cleared in finally, so it cannot
		// leak into later tests.
		try {
			click(map, R.id.loc_dq);
			waitForToast("在上海市,找到结果");
		} finally {
			System.clearProperty("location.city");
		}
		assertEquals("徐家汇公园", place(places, 0));
		type(map, R.id.searchkey, "上海市");
		waitFor(() -> "东方商厦".equals(place(places, 0)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Scrolling one row height plus a pixel moves the first visible position to 1; idling
		// before and after lets the list lay out and settle.
		places.scrollListBy(places.getChildAt(0).getHeight() + 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, places.getFirstVisiblePosition());
		assertEquals("漕溪北路社区服务中心", ((TextView) places.getChildAt(0).findViewById(R.id.tv_adress_name)).getText().toString());
		assertEquals("汇金大厦", ((TextView) places.getChildAt(1).findViewById(R.id.tv_adress_name)).getText().toString());
	}

	@Test
	public void mapScreenLocatesAgainOnceAndStopsLocatingWhenClosed() {
		// Built through a controller so the test can pause, stop and destroy the screen later.
		ActivityController<BDesladdressActivity> c = Robolectric.buildActivity(BDesladdressActivity.class).setup();
		BDesladdressActivity map = c.get();
		ListView places = (ListView) map.findViewById(R.id.lv_seladdress);
		click(map, R.id.loc_dq);
		click(map, R.id.loc_dq);
		shadowOf(Looper.getMainLooper()).idle();
		type(map, R.id.searchkey, "公园");
		// Ten seconds of looper time lets pending location and search work finish before the
		// result is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("徐家汇公园", place(places, 0));
		click(map, R.id.loc_dq);
		c.pause().stop().destroy();
		int[] fixes = { 0 };
		// Registered after destroy; receiving no fix during ten more seconds of looper time shows
		// that locating has stopped.
		map.mLocationClient.registerLocationListener(l -> fixes[0]++);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(0, fixes[0]);
	}

	@Test
	public void addFormReportsTheFirstMissingField() {
		AddAddress add = start(AddAddress.class);
		String[] toasts = { "用户名不能为空", "手机号不能为空", "详细地址不能为空", "所在地区不能为空" };
		int[] fields = { R.id.address_edit_username, R.id.address_edit_mobile, R.id.address_edit_detail };
		// Each click reports the first empty field in order, and that field is then filled so the
		// next click moves on; the area is never set, so it is reported last.
		for (int i = 0; i < toasts.length; i++) {
			click(add, R.id.tv_bannerRightButton);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) {
				type(add, fields[i], " x ");
			}
		}
		assertFalse(add.isFinishing());
		// Nothing is started while a field is missing.
		assertEquals(null, shadowOf(add).getNextStartedActivity());
	}

	private EditAddress edit(int row) throws Exception {
		AddressManager manager = start(AddressManager.class);
		// The row count is the server's address count plus the add row; the clicked row's
		// EditAddress intent is then started.
		shadowOf(list(manager, addresses().size() + 1)).performItemClick(row);
		return start(EditAddress.class, shadowOf(manager).getNextStartedActivity());
	}

	@Test
	public void editSavesDeletesAndSetsTheDefault() throws Exception {
		seed("张三", "1号楼101", "1");
		seed("李四", "2号楼202", "0");
		EditAddress e = edit(1);
		type(e, R.id.address_edit_username, "李四四");
		// Renames the address and picks row 1 of the keyword search as its new place.
		pick(e, "漕溪北路", 1);
		click(e, R.id.tv_bannerRightButton);
		assertEquals(AddressManager.class.getName(), waitForStart(e).getComponent().getClassName());
		JsonObject a = addresses().get(1).getAsJsonObject();
		assertEquals("李四四", a.get("name").getAsString());
		assertEquals("上海市徐汇区漕溪北路88号漕溪北路社区服务中心", a.get("address").getAsString());
		assertEquals(31.1935, a.get("lat").getAsDouble(), 1e-9);

		e = edit(1);
		click(e, R.id.common_address);
		waitFor(() -> {
			// Setting the default has no toast or screen change to wait for, so the test polls the
			// server until row 1 becomes the default.
			try {
				return addresses().get(1).getAsJsonObject().get("is_default_address").getAsString().equals("1");
			} catch (Exception x) {
				// The lambda cannot throw the checked exception from addresses(), so the exception
				// is rewrapped.
				throw new RuntimeException(x);
			}
		});
		assertEquals("0", addresses().get(0).getAsJsonObject().get("is_default_address").getAsString());

		e = edit(0);
		click(e, R.id.edit_address_btn_delete);
		waitForToast("删除成功");
		assertTrue(e.isFinishing());
		assertEquals(1, addresses().size());
		// Only the renamed address remains, so deleting row 0 removed the other one.
		assertEquals("李四四", addresses().get(0).getAsJsonObject().get("name").getAsString());
	}

	@Test
	public void editFormReportsTheFirstMissingField() throws Exception {
		seed("张三", "1号楼101", "1");
		EditAddress e = edit(0);
		int[] fields = { R.id.address_edit_detail, R.id.address_edit_username, R.id.address_edit_mobile };
		String[] toasts = { "详细地址不能为空！", "用户名不能为空！", "手机号不能为空！" };
		for (int f : fields) {
			// Each field is blanked to a single space, which counts as empty, so every click then
			// reports the next field in order.
			type(e, f, " ");
		}
		for (int i = 0; i < fields.length; i++) {
			click(e, R.id.tv_bannerRightButton);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			type(e, fields[i], "x");
		}
		// None of the rejected saves changed the server's record.
		assertEquals("张三", addresses().get(0).getAsJsonObject().get("name").getAsString());
	}

	private static SelActivity sel(String info) {
		// The info extra selects the mode: values 1 to 4 return result codes 200 to 203, as the
		// loop checks.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SelActivity.class).putExtra("info", info);
		return start(SelActivity.class, i);
	}

	@Test
	public void chooseAnAddressForAnOrder() throws Exception {
		seed("张三", "1号楼101", "1");
		seed("李四", "2号楼202", "0");
		String[] infos = { "1", "2", "3", "4" };
		for (int i = 0; i < infos.length; i++) {
			SelActivity s = sel(infos[i]);
			// Clicking row 1 returns the second seeded address, and its id matches the server's
			// record.
			shadowOf(list(s, 3)).performItemClick(1);
			assertTrue(s.isFinishing());
			assertEquals(200 + i, shadowOf(s).getResultCode());
			Addressbean b = (Addressbean) shadowOf(s).getResultIntent().getSerializableExtra("addressitem");
			assertEquals("李四", b.getName());
			assertEquals(addresses().get(1).getAsJsonObject().get("addressid").getAsString(), b.getAddressid());
		}
		SelActivity s = sel("1");
		// The add row opens AddAddress without finishing the selector.
		list(s, 3).getChildAt(2).findViewById(R.id.bt_addaddress).performClick();
		assertEquals(AddAddress.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertFalse(s.isFinishing());
	}

	@Test
	public void oldSelectAddressListsAndReturnsTheChosenOneOrAsksForOne() throws Exception {
		SelectAddress s = start(SelectAddress.class);
		// With no address, the screen shows a toast and asks AddAddress for a result.
		waitForToast("您还没有地址，请添加");
		IntentForResult add = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(AddAddress.class.getName(), add.intent.getComponent().getClassName());
		// Cancelling the add makes the screen finish with result code 123.
		shadowOf(s).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
		assertEquals(123, shadowOf(s).getResultCode());
		assertTrue(s.isFinishing());

		seed("张三", "1号楼101", "1");
		s = start(SelectAddress.class);
		ListView l = (ListView) s.findViewById(R.id.lv_addrList);
		waitFor(() -> l.getChildCount() == 1);
		assertEquals("张三:", ((TextView) l.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		// The older list shows the name with a trailing colon and joins region and detail into one
		// line.
		assertEquals("上海市徐汇区漕溪北路8号东方商厦1号楼101", ((TextView) l.getChildAt(0).findViewById(R.id.tv_addr)).getText().toString());
		shadowOf(l).performItemClick(0);
		assertEquals(123, shadowOf(s).getResultCode());
		// Clicking a row also returns result 123, with the chosen address as an AddressInfo under
		// addr.
		assertEquals("张三", ((AddressInfo) shadowOf(s).getResultIntent().getSerializableExtra("addr")).getName());
	}
}
