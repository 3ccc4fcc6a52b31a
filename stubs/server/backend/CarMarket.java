// 车鉴定后台替身的车源部分（测试代码，不属于 App）：seed/cars.json 的车源、品牌、车系、城市，按每次请求的参数筛选、排序、分页、计数。
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;

import static backend.BackendStandIn.o;
import static backend.BackendStandIn.s;

class CarMarket {
	private final JSONObject seed;
	private final String base;

	CarMarket(JSONObject seed, String base) {
		this.seed = seed;
		this.base = base;
		JSONArray cars = new JSONArray(), fields = seed.getJSONArray("carFields"); // 每辆车是一行，列名见 carFields
		for (Object row : seed.getJSONArray("cars")) {
			JSONObject c = new JSONObject();
			for (int i = 0; i < fields.size(); i++) c.put(fields.getString(i), ((JSONArray) row).get(i));
			cars.add(c);
		}
		seed.put("cars", cars);
	}

	private List<JSONObject> all(String what) { return seed.getJSONArray(what).toJavaList(JSONObject.class); }

	private JSONObject find(String what, String id) {
		return all(what).stream().filter(x -> x.getString("id").equals(id)).findFirst().orElse(null);
	}

	private String name(JSONObject car) {
		JSONObject se = find("series", car.getString("series"));
		return find("brands", se.getString("brand")).getString("name") + " " + se.getString("name") + " " + car.getString("name");
	}

	/** 关键词、城市（“全国”不限）、品牌或车系（level 1 品牌、2 车系）、价格/车龄/里程/排量区间（max -1 不限）、变速箱序号、排放标准、颜色（各自第一项“不限”：序号 0、“不限”、颜色 0） */
	List<JSONObject> match(Map<String, String> p) {
		String city = s(p, "cityKeyword").replaceAll("市$", ""), cityId = s(p, "cityId"), carId = s(p, "carId"), level = s(p, "level");
		String box = s(p, "chooseBox"), std = s(p, "chooseStandar"), color = s(p, "chooseColor");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : all("cars")) {
			JSONObject se = find("series", c.getString("series")), ci = find("cities", c.getString("city"));
			String name = name(c).toUpperCase();
			if (!Arrays.stream(s(p, "keyword").trim().toUpperCase().split("\\s+")).allMatch(name::contains)
					|| !city.equals("全国") && !(cityId.isEmpty() ? city.isEmpty() || city.equals(ci.getString("name")) : cityId.equals(ci.getString("id")))
					|| !carId.isEmpty() && !(level.equals("2") ? "" : se.getString("brand")).equals(carId) && !(level.equals("1") ? "" : se.getString("id")).equals(carId)
					|| !in(p, "Price", c.getDoubleValue("price")) || !in(p, "Age", c.getDoubleValue("age"))
					|| !in(p, "Mile", c.getDoubleValue("mile")) || !in(p, "Displacement", c.getDoubleValue("disp"))
					|| !box.matches("0?") && !box.equals("" + seed.getJSONArray("boxes").indexOf(c.getString("box")))
					|| !std.matches("|不限") && !std.equals(c.getString("std")) || !color.matches("0?") && !color.equals(c.getString("color"))) continue;
			out.add(c);
		}
		return out;
	}

	private static boolean in(Map<String, String> p, String what, double v) {
		try {
			double lo = Double.parseDouble(s(p, "min" + what).isEmpty() ? "0" : s(p, "min" + what));
			double hi = Double.parseDouble(s(p, "max" + what).isEmpty() ? "-1" : s(p, "max" + what));
			return v >= lo && (hi < 0 || v <= hi);
		} catch (NumberFormatException e) {
			throw BackendStandIn.refuse(400, "参数错误: " + what);
		}
	}

	/** sort 0 最新上架（编号大的新） 1 价格最低 2 价格最高 3 车龄最短 4 里程最少；每页 10 辆 */
	JSONObject list(Map<String, String> p) {
		List<JSONObject> cars = match(p);
		String sort = s(p, "sort"), key = sort.equals("1") || sort.equals("2") ? "price" : sort.equals("3") ? "age" : sort.equals("4") ? "mile" : "id";
		Comparator<JSONObject> cmp = Comparator.comparingDouble(c -> c.getDoubleValue(key));
		cars.sort(sort.equals("2") || key.equals("id") ? cmp.reversed() : cmp);
		int from = Math.min(BackendStandIn.num(s(p, "pageIndex"), 0) * 10, cars.size());
		JSONArray page = new JSONArray();
		for (JSONObject c : cars.subList(from, Math.min(from + 10, cars.size())))
			page.add(o("carSourceId", c.getString("id"), "bsmName", name(c), "carPrice", String.format("%.2f万", c.getDoubleValue("price")),
					"cityName", find("cities", c.getString("city")).getString("name"), "carImage", base + "/app/img/car" + c.getString("id") + ".png",
					"uImage", "", "cjdImage", "", "signMile", c.getString("age") + "年/" + c.getString("mile") + "万公里"));
		return o("carCount", cars.size(), "carList", page);
	}

	JSONArray filters() {
		JSONArray colors = new JSONArray();
		for (JSONObject c : all("colors")) colors.add(o("colorId", c.getString("id"), "colorName", c.getString("name"), "cloorValue", c.getString("value")));
		return new JSONArray(List.of(o("sectionStyle", "车龄", "items", List.of()), o("sectionStyle", "里程", "items", List.of()),
				o("sectionStyle", "排量", "items", List.of()), o("sectionStyle", "变速箱", "items", seed.get("boxes")),
				o("sectionStyle", "排放标准", "items", seed.get("standards")), o("sectionStyle", "颜色", "items", colors)));
	}

	/** 分组 [{index, items}]，first 为第一组 */
	private static JSONArray groups(JSONObject first, Map<String, JSONArray> groups) {
		JSONArray out = new JSONArray(new ArrayList<>(List.of(first)));
		groups.forEach((k, v) -> out.add(o("index", k, "items", v)));
		return out;
	}

	private static String initial(JSONObject x) { return x.getString("py").substring(0, 1).toUpperCase(); }

	/** 品牌：第一组“不限品牌”，其后按拼音首字母 */
	JSONArray brands() {
		Map<String, JSONArray> g = new TreeMap<>();
		for (JSONObject b : all("brands")) g.computeIfAbsent(initial(b), k -> new JSONArray()).add(o("brandId", b.getString("id"), "brandName",
				b.getString("name"), "brandEnName", b.getString("en"), "level", "1", "imageUrl", base + "/app/img/brand_" + b.getString("id") + ".png"));
		return groups(o("index", "*", "items", List.of(o("brandId", "", "brandName", "不限品牌", "brandEnName", "", "level", "1", "imageUrl", ""))), g);
	}

	private static JSONObject seriesItem(String id, String name, String en, String level, String price) {
		return o("seriesId", id, "seriesName", name, "seriesEnName", en, "level", level, "price", price, "lineCode", "", "webStatus", "1", "msg", "");
	}

	/** 一个品牌的车系：第一组以品牌名为题，只有“不限车系”（即整个品牌），其后按厂商 */
	JSONArray series(String brandId) {
		if (find("brands", brandId) == null) throw BackendStandIn.refuse(404, "品牌不存在");
		Map<String, JSONArray> g = new LinkedHashMap<>();
		for (JSONObject x : all("series")) if (x.getString("brand").equals(brandId)) g.computeIfAbsent(x.getString("maker"), k -> new JSONArray())
				.add(seriesItem(x.getString("id"), x.getString("name"), x.getString("en"), "2", x.getString("price")));
		return groups(o("index", find("brands", brandId).getString("name"), "items", List.of(seriesItem(brandId, "不限车系", "", "1", ""))), g);
	}

	/** 城市：第一组热门城市（含“全国”），其后按拼音首字母 */
	JSONArray cities() {
		JSONArray hot = new JSONArray(new ArrayList<>(List.of(o("cityName", "全国", "cityId", ""))));
		Map<String, JSONArray> g = new TreeMap<>();
		for (JSONObject c : all("cities")) {
			JSONObject item = o("cityName", c.getString("name"), "cityId", c.getString("id"));
			if (c.getBooleanValue("hot")) hot.add(item);
			g.computeIfAbsent(initial(c), k -> new JSONArray()).add(item);
		}
		return groups(o("index", "热", "items", hot), g);
	}

	JSONObject citiesByKeyword(String kw) {
		JSONArray l = new JSONArray();
		for (JSONObject c : all("cities")) if (!kw.isEmpty() && (c.getString("name").contains(kw) || c.getString("py").startsWith(kw.toLowerCase())))
			l.add(o("cityId", c.getString("id"), "cityName", c.getString("name"), "cityEnName", c.getString("py")));
		return o("cityList", l);
	}

	/** 搜索联想：名称（或拼音、英文名）含关键词的品牌（level 1）和车系（level 2） */
	JSONObject byKeyword(String kw) {
		JSONArray l = new JSONArray();
		String k = kw.trim().toLowerCase();
		for (JSONObject b : all("brands")) if (!k.isEmpty() && (b.getString("name").contains(k) || b.getString("py").startsWith(k) || b.getString("en").toLowerCase().contains(k)))
			l.add(o("id", b.getString("id"), "name", b.getString("name"), "level", "1"));
		for (JSONObject x : all("series")) if (!k.isEmpty() && (x.getString("name").toLowerCase().contains(k) || x.getString("en").toLowerCase().contains(k)))
			l.add(o("id", x.getString("id"), "name", x.getString("name"), "level", "2"));
		return o("bvtList", l);
	}
}
