/*
 * Serves catalogue routes from the JSON data ShopServer loaded: ads, daily-wash categories and
 * items, luxury brands, lists and SKU details, share texts, a version check and simple HTML pages.
 * Every entry of items, quickwash and luxury.items is indexed by id, so item() can price order
 * lines for OrderApi. Images are 48×32 PNGs in a single colour taken from the path's hash. The
 * /apk/ route answers the text "apk " plus the path rather than an installable package.
 */
package com.rendanex.stub;

import static com.rendanex.stub.ShopServer.answer;
import static com.rendanex.stub.ShopServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rendanex.stub.ShopServer.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/** The backend stand-in's catalogue: ads, daily-wash and luxury catalogues, old product list, share, version, pages, images. */
public class CatalogApi {

	static final String HOST = "http://m.laundry.example";
	private static final String OLD = "/cleanhub/wei_shop/interface/";

	private final JsonObject d, lux;
	/** Every sellable item of the data file (daily wash, quick wash, luxury) by id. */
	private final Map<String, JsonObject> byId = new HashMap<String, JsonObject>();

	public CatalogApi(ShopServer s) {
		d = s.data;
		lux = d.getAsJsonObject("luxury");
		for (String list : new String[] { "items", "quickwash" }) {
			for (JsonElement e : d.getAsJsonArray(list)) {
				byId.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
			}
		}
		for (JsonElement e : lux.getAsJsonArray("items")) {
			byId.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
		}
		s.route("/api/index/splash", r -> answer(200, "ok", ad(d.getAsJsonObject("splash"), "img", "title")));
		s.route("/api/index/index", r -> answer(200, "ok", map("one", ads(d, "banners"), "two", ads(d, "promos"))));
		s.route("/api/product/productList", this::productList);
		s.route("/api/luxury/index", this::luxury);
		s.route("/api/luxury/list", this::luxList);
		s.route("/api/luxury/brands", this::brands);
		s.route("/api/luxury/brand", this::brand);
		s.route("/api/luxury/detail", this::luxDetail);
		s.route(OLD + "ios/product_list.php", this::goods);
		s.route(OLD + "android/product.php", r -> itemPage(r.p("id")));
		s.route(OLD + "android/share.php", this::share);
		s.route(OLD + "android/version.php", this::version);
		s.route(OLD + "android/article.php", r -> page(r.p("action")));
		s.route("/list_webview", this::quickPage);
		s.route("/page/", r -> r.path.equals("/page/item") ? itemPage(r.p("id")) : page(r.path.substring(6)));
		s.route("/img/", r -> png(r.path));
		s.route("/apk/", r -> ("apk " + r.path).getBytes(StandardCharsets.UTF_8));
	}

	/** Contract for orders: the item by id (skuid: a luxury SKU id; null, "" or the id = the item itself) as {id, skuid, name, sku_str, price (int yuan charged per unit), origin_price, category_id, description, promotion_price and quantity if on promotion}, null if unknown. */
	public Map<String, Object> item(String id, String skuid) {
		JsonObject i = byId.get(id);
		if (i == null) {
			return null;
		}
		boolean plain = skuid == null || skuid.isEmpty() || skuid.equals(id);
		JsonObject sku = plain ? null : sku(i, skuid);
		if (plain ? i.has("sku") : sku == null) {
			return null;
		}
		JsonObject p = plain ? i : sku;
		Map<String, Object> m = map("id", id, "skuid", plain ? null : skuid, "name", str(i, "name"));
		m.put("sku_str", plain ? null : skuStr(i, sku));
		m.put("price", num(p, i.has("salePrice") ? "salePrice" : "price"));
		m.put("origin_price", num(p, p.has("origin_price") ? "origin_price" : "price"));
		m.put("category_id", str(i, "category_id"));
		m.put("description", str(i, "description"));
		if (i.has("promotion_price")) {
			m.put("promotion_price", num(i, "promotion_price"));
			m.put("quantity", num(i, "quantity"));
		}
		return m;
	}

	static String str(JsonObject o, String k) {
		return o.has(k) ? o.get(k).getAsString() : null;
	}

	static int num(JsonObject o, String k) {
		return o.get(k).getAsInt();
	}

	static String img(String name) {
		return HOST + "/img/" + name + ".png";
	}

	private Map<String, Object> ad(JsonObject a, String imageKey, String nameKey) {
		Map<String, Object> m = map(imageKey, img(str(a, imageKey)), nameKey, str(a, nameKey), "url", HOST + "/page/" + str(a, "url"));
		for (String k : new String[] { "id", "type" }) {
			if (a.has(k)) {
				m.put(k, str(a, k));
			}
		}
		return m;
	}

	private List<Object> ads(JsonObject o, String key) {
		List<Object> l = new ArrayList<Object>();
		for (JsonElement e : o.getAsJsonArray(key)) {
			l.add(ad(e.getAsJsonObject(), "image", "name"));
		}
		return l;
	}

	/** The leaf categories in order: each top category's sons, or the top category itself when it has none. */
	private List<JsonObject> leaves() {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : d.getAsJsonArray("categories")) {
			JsonObject c = e.getAsJsonObject();
			for (JsonElement s : c.getAsJsonArray("son")) {
				l.add(s.getAsJsonObject());
			}
			if (c.getAsJsonArray("son").size() == 0) {
				l.add(c);
			}
		}
		return l;
	}

	private List<JsonObject> itemsOf(String category) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : d.getAsJsonArray("items")) {
			if (category.equals(str(e.getAsJsonObject(), "category_id"))) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	private static Map<String, Object> category(JsonObject c, String parent, String period) {
		return map("id", str(c, "id"), "parent_id", parent, "title", str(c, "title"), "service_period", period, "status", "1");
	}

	private Object productList(Req r) {
		String root = r.p("category_id") == null ? "5" : r.p("category_id");
		List<Object> titles = new ArrayList<Object>();
		for (JsonElement e : d.getAsJsonArray("categories")) {
			JsonObject c = e.getAsJsonObject();
			Map<String, Object> t = category(c, root, str(c, "service_period"));
			List<Object> sons = new ArrayList<Object>();
			for (JsonElement s : c.getAsJsonArray("son")) {
				sons.add(category(s.getAsJsonObject(), str(c, "id"), str(c, "service_period")));
			}
			t.put("son", sons);
			titles.add(t);
		}
		Map<String, Object> lists = new LinkedHashMap<String, Object>();
		for (JsonObject c : leaves()) {
			List<Object> l = new ArrayList<Object>();
			for (JsonObject i : itemsOf(str(c, "id"))) {
				l.add(wash(i));
			}
			lists.put("category_" + str(c, "id"), l);
		}
		return answer("200", "ok", map("list", lists, "category_list", titles));
	}

	private static String rate(int sale, int price) {
		return String.valueOf(Math.round(sale * 10f / price));
	}

	/** One daily-wash item as WashingInfo reads it; detailUrl is the page its "detail" names, empty without one. */
	private static Map<String, Object> wash(JsonObject i) {
		String id = str(i, "id");
		int price = num(i, "price"), sale = i.has("salePrice") ? num(i, "salePrice") : price;
		Map<String, Object> m = map("id", id, "service_id", id, "category_id", str(i, "category_id"), "name", str(i, "name"),
				"title", str(i, "name"), "price", String.valueOf(price), "salePrice", String.valueOf(sale));
		m.put("promotion_price", str(i, "promotion_price"));
		m.put("quantity", i.has("quantity") ? num(i, "quantity") : 0);
		m.put("tips", i.has("tips") ? str(i, "tips") : "");
		m.put("tips_img", i.has("promotion_price") ? img("tejia") : "");
		m.put("insured_rate", rate(sale, price));
		m.put("img", img("item" + id));
		m.put("description", str(i, "description"));
		m.put("detailUrl", i.has("detail") ? HOST + "/page/" + str(i, "detail") : "");
		m.put("content", HOST + "/page/item?id=" + id);
		return m;
	}

	/** The old basket's product list: category 1-4 is the n-th leaf category of the daily-wash catalogue. */
	private Object goods(Req r) {
		List<JsonObject> leaves = leaves();
		int n = r.p("category") == null || !r.p("category").matches("\\d+") ? 0 : Integer.parseInt(r.p("category"));
		if (n < 1 || n > leaves.size()) {
			return answer(201, "分类不存在", new ArrayList<Object>());
		}
		List<Object> l = new ArrayList<Object>();
		for (JsonObject i : itemsOf(str(leaves.get(n - 1), "id"))) {
			Map<String, Object> w = wash(i);
			l.add(map("id", w.get("id"), "title", w.get("name"), "detail", w.get("description"), "image", w.get("img"),
					"price", w.get("salePrice"), "original_price", w.get("price"), "sale_price", w.get("promotion_price"),
					"sale_quantity", i.has("quantity") ? str(i, "quantity") : null, "discount", w.get("insured_rate"), "tips",
					w.get("tips")));
		}
		return answer(200, "ok", l);
	}

	private static JsonObject sku(JsonObject i, String skuid) {
		if (i.has("sku")) {
			for (JsonElement e : i.getAsJsonArray("sku")) {
				if (skuid.equals(str(e.getAsJsonObject(), "id"))) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The option names of a SKU, in attribute order. */
	private static String skuStr(JsonObject i, JsonObject sku) {
		StringBuilder b = new StringBuilder();
		for (String id : str(sku, "sku").split("-")) {
			for (JsonElement g : i.getAsJsonArray("attr")) {
				for (JsonElement o : g.getAsJsonObject().getAsJsonArray("list")) {
					if (id.equals(str(o.getAsJsonObject(), "id"))) {
						b.append(b.length() == 0 ? "" : " ").append(str(o.getAsJsonObject(), "name"));
					}
				}
			}
		}
		return b.toString();
	}

	/** One luxury service row: {id, category_id, name, insured_rate, price, min/max(Origin)Price, description, img}. */
	private static Map<String, Object> luxRow(JsonObject i) {
		List<JsonObject> ps = new ArrayList<JsonObject>();
		if (i.has("sku")) {
			for (JsonElement e : i.getAsJsonArray("sku")) {
				ps.add(e.getAsJsonObject());
			}
		} else {
			ps.add(i);
		}
		int min = Integer.MAX_VALUE, max = 0, omin = Integer.MAX_VALUE, omax = 0;
		for (JsonObject p : ps) {
			min = Math.min(min, num(p, "price"));
			max = Math.max(max, num(p, "price"));
			omin = Math.min(omin, num(p, "origin_price"));
			omax = Math.max(omax, num(p, "origin_price"));
		}
		return map("id", str(i, "id"), "category_id", str(i, "category_id"), "name", str(i, "name"), "insured_rate",
				Math.round(min * 10f / omin), "price", String.valueOf(min), "minPrice", String.valueOf(min), "maxPrice",
				String.valueOf(max), "minOriginPrice", String.valueOf(omin), "maxOriginPrice", String.valueOf(omax),
				"description", str(i, "description"), "img", img("lux" + str(i, "id")));
	}

	private List<JsonObject> luxItems(String key, String value) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : lux.getAsJsonArray("items")) {
			if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	private Object luxury(Req r) {
		Map<String, Object> ad = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, JsonElement> e : lux.getAsJsonObject("ads").entrySet()) {
			ad.put(e.getKey(), ad(e.getValue().getAsJsonObject(), "image", "name"));
		}
		List<Object> brands = new ArrayList<Object>();
		for (JsonElement e : lux.getAsJsonArray("brands")) {
			String id = str(e.getAsJsonObject(), "id");
			brands.add(map("brand_id", id, "name", str(e.getAsJsonObject(), "name"), "logo", img("logo" + id)));
		}
		return answer(200, "ok", map("ad", ad, "brandList", brands));
	}

	private Object luxList(Req r) {
		String cat = r.p("category_id");
		int size = num(lux, "page_size"), page = r.p("page") != null && r.p("page").matches("\\d+") ? Integer.parseInt(r.p("page")) : 1;
		List<JsonObject> all = luxItems("category_id", cat);
		List<Object> rows = new ArrayList<Object>();
		for (int k = Math.max(page - 1, 0) * size; k < Math.min(page * size, all.size()); k++) {
			rows.add(luxRow(all.get(k)));
		}
		Map<String, Object> data = map("pageCount", (all.size() + size - 1) / size, "serviceItem", rows);
		return cat == null || !lux.getAsJsonObject("categories").has(cat) ? answer(101, "分类不存在", null) : answer(100, "ok", data);
	}

	private Object brands(Req r) {
		Map<String, List<Object>> groups = new TreeMap<String, List<Object>>();
		for (JsonElement e : lux.getAsJsonArray("brands")) {
			JsonObject b = e.getAsJsonObject();
			String prefix = str(b, "english_name").substring(0, 1).toUpperCase();
			groups.computeIfAbsent(prefix, k -> new ArrayList<Object>())
					.add(map("brand_id", str(b, "id"), "name", str(b, "name"), "english_name", str(b, "english_name")));
		}
		List<Object> l = new ArrayList<Object>();
		for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
			l.add(map("prefix", g.getKey(), "list", g.getValue()));
		}
		return answer("200", "ok", map("brandList", l));
	}

	private Object brand(Req r) {
		String id = r.p("brand_id");
		Map<String, List<Object>> byCat = new LinkedHashMap<String, List<Object>>();
		for (JsonObject i : luxItems("brand_id", id)) {
			byCat.computeIfAbsent(str(i, "category_id"), k -> new ArrayList<Object>()).add(luxRow(i));
		}
		if (byCat.isEmpty()) {
			return answer(101, "品牌不存在", null);
		}
		List<Object> items = new ArrayList<Object>();
		for (Map.Entry<String, List<Object>> c : byCat.entrySet()) {
			items.add(map("category_id", c.getKey(), "category_title", str(lux.getAsJsonObject("categories"), c.getKey()), "list",
					c.getValue()));
		}
		return answer(200, "ok", map("brand", map("image", img("brand" + id)), "serviceItem", items));
	}

	private Object luxDetail(Req r) {
		List<JsonObject> found = luxItems("id", r.p("id"));
		if (found.isEmpty()) {
			return answer("101", "服务不存在", null);
		}
		JsonObject i = found.get(0);
		Map<String, Object> data = luxRow(i);
		data.put("insured_rate", String.valueOf(data.get("insured_rate")));
		List<Object> attrs = new ArrayList<Object>(), skus = new ArrayList<Object>(), all = new ArrayList<Object>();
		if (i.has("attr")) {
			for (JsonElement g : i.getAsJsonArray("attr")) {
				JsonObject go = g.getAsJsonObject();
				List<Object> opts = new ArrayList<Object>();
				all.add(map("id", str(go, "id"), "name", str(go, "name"), "parent_id", "0", "note", ""));
				for (JsonElement o : go.getAsJsonArray("list")) {
					JsonObject oo = o.getAsJsonObject();
					opts.add(map("attr_id", str(oo, "id"), "name", str(oo, "name"), "note", "", "sort", String.valueOf(opts.size() + 1)));
					all.add(map("id", str(oo, "id"), "name", str(oo, "name"), "parent_id", str(go, "id"), "note", ""));
				}
				attrs.add(map("category_id", str(go, "id"), "category_name", str(go, "name"), "list", opts));
			}
			for (JsonElement e : i.getAsJsonArray("sku")) {
				JsonObject s = e.getAsJsonObject();
				skus.add(map("id", str(s, "id"), "status", "1", "service_id", str(i, "id"), "price", str(s, "price"), "sku",
						str(s, "sku"), "origin_price", str(s, "origin_price"), "sku_str", skuStr(i, s)));
			}
		}
		data.put("extra", map("attr", attrs, "sku", skus, "all_attr", all));
		return answer("200", "ok", data);
	}

	private Object share(Req r) {
		JsonObject sh = d.getAsJsonObject("share");
		String a = r.p("action");
		return a != null && sh.has(a) ? answer(200, str(sh, a), null) : answer(201, "分享类型不正确", null);
	}

	/** Version check: the app sends its versionName ("1.0"); 11 (12 if forced) with the apk url when the data file's is newer. */
	private Object version(Req r) {
		JsonObject v = d.getAsJsonObject("version");
		String[] ours = str(v, "name").split("\\."), theirs = (r.p("version") == null ? "0" : r.p("version")).split("\\.");
		int cmp = 0;
		for (int k = 0; k < Math.max(ours.length, theirs.length) && cmp == 0; k++) {
			cmp = Integer.compare(k < ours.length ? Integer.parseInt(ours[k]) : 0,
					k < theirs.length && theirs[k].matches("\\d+") ? Integer.parseInt(theirs[k]) : 0);
		}
		if (cmp <= 0) {
			return map("code", 10, "info", "已是最新版本", "url", "");
		}
		return map("code", v.get("force").getAsBoolean() ? 12 : 11, "info", "发现新版本 " + str(v, "name"), "url",
				HOST + "/apk/" + str(v, "apk") + ".apk");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	private Object page(String key) {
		JsonObject p = key == null ? null : d.getAsJsonObject("pages").getAsJsonObject(key);
		return p == null ? null : html(str(p, "title"), str(p, "body"));
	}

	private Object itemPage(String id) {
		JsonObject i = id == null ? null : byId.get(id);
		if (i == null) {
			return null;
		}
		Map<String, Object> row = i.has("brand_id") ? luxRow(i) : wash(i);
		String price = i.has("brand_id") ? row.get("minPrice") + "起" : row.get("salePrice") + "/件 (原价 ¥" + row.get("price") + ")";
		return html(str(i, "name"), "<img src=\"" + row.get("img") + "\"><p>¥" + price + "</p><p>" + str(i, "description") + "</p>");
	}

	/** The quick-wash page: its only links are "code:id:count", the form QuickwashActivity parses. */
	private Object quickPage(Req r) {
		StringBuilder b = new StringBuilder();
		for (JsonElement e : d.getAsJsonArray("quickwash")) {
			JsonObject q = e.getAsJsonObject();
			b.append("<p>").append(str(q, "name")).append(" ¥").append(num(q, "price")).append("/件，").append(num(q, "count"))
					.append("件起 <a href=\"").append(str(q, "code")).append(':').append(str(q, "id")).append(':')
					.append(num(q, "count")).append("\">立即下单</a></p>");
		}
		return html("天天特价", b.toString());
	}

	/** A placeholder image: a small PNG in one colour taken from the name. */
	private static byte[] png(String path) throws Exception {
		BufferedImage im = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 32; y++) {
				im.setRGB(x, y, path.hashCode() & 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}
}
