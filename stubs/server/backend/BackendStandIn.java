// 车鉴定后台的替身（测试代码，不属于 App）：在 strings.xml 的 server_url 上应答 App 的 net.DataVolley / net.DataService 的请求（POST /app/2_2/u/<方法名>）。
// 账户、验证码、报告订单、套餐、积分、消息、邀请、OSS 对象都在内存里如实记账；VIN 厂商、套餐、车源等外部数据来自 seed/*.json。
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStandIn {
	private static BackendStandIn instance;
	/** 服务地址，如 http://127.0.0.1:18080 */
	public final String base;
	private final JSONObject seed;
	private final CarMarket cars;
	private final String rsaKey;
	private final Random random = new Random();
	private int seq;
	// 内存中的状态，reset() 清空
	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	private final Map<String, String> captchas = new HashMap<>(), codes = new HashMap<>(), lastSms = new HashMap<>(), shares = new HashMap<>(),
			supplied = new HashMap<>(); // 查询时补充的车牌号、发动机号：userId|VIN|license、userId|VIN|engine
	private final Set<String> verified = new HashSet<>();
	private final List<JSONObject> orders = new ArrayList<>(), packs = new ArrayList<>(), msgs = new ArrayList<>(),
			points = new ArrayList<>(), feedbacks = new ArrayList<>(), invites = new ArrayList<>(), shareBacks = new ArrayList<>();
	private final Map<String, byte[]> objects = new HashMap<>();
	private String message; // 本次请求成功时的 response_message
	private HttpServer server;
	private volatile boolean stopped;

	/** 启动（已启动则直接返回）；端口被另一个 Robolectric 沙箱（另一种配置）里的替身占着时，先停掉那个 */
	public static synchronized BackendStandIn start() {
		if (instance == null || instance.stopped) {
			Object other = System.getProperties().get("backend.stop");
			if (other instanceof Runnable) ((Runnable) other).run();
			BackendStandIn started = instance = new BackendStandIn();
			System.getProperties().put("backend.stop", (Runnable) () -> {
				started.stopped = true;
				started.server.stop(0);
			});
		}
		return instance;
	}

	public static void main(String[] args) {
		start();
		System.out.println("[backend] 图片验证码和短信验证码会打印在这里，Ctrl+C 结束");
	}

	private BackendStandIn() {
		try {
			Matcher m = Pattern.compile("name=\"server_url\">\\s*([^<\\s]+)")
					.matcher(new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), UTF_8));
			if (!m.find()) throw new IllegalStateException("strings.xml 里没有 server_url");
			base = m.group(1).replaceAll("/+$", "");
			seed = load("service.json");
			cars = new CarMarket(load("cars.json"), base);
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
			kpg.initialize(1024);
			rsaKey = Base64.getEncoder().encodeToString(kpg.generateKeyPair().getPrivate().getEncoded());
			URI uri = URI.create(base);
			server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
			server.createContext("/", this::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		System.out.println("[backend] 车鉴定后台替身已启动: " + base);
	}

	private JSONObject load(String name) throws IOException {
		try (InputStream in = BackendStandIn.class.getResourceAsStream("seed/" + name)) {
			return JSON.parseObject(new String(in.readAllBytes(), UTF_8).replace("${base}", base));
		}
	}

	/** 清空全部状态，回到只有种子数据的样子 */
	public synchronized void reset() {
		for (Map<?, ?> m : List.of(users, captchas, codes, lastSms, shares, supplied, objects)) m.clear();
		for (List<?> l : List.of(orders, packs, msgs, points, feedbacks, invites, shareBacks)) l.clear();
		verified.clear();
	}

	// ---------- 给测试用的读取 ----------
	public synchronized String lastSmsCode(String mobile) { return lastSms.get(mobile); }

	public synchronized String captchaCode(String requestToken) { return captchas.get(requestToken); }

	public synchronized byte[] object(String key) { return objects.get(key); }

	/** 记下的短信邀请（inviteCallback） */
	public synchronized List<JSONObject> invites() { return new ArrayList<>(invites); }

	/** 收到的网页分享回调（参数） */
	public synchronized List<JSONObject> shareCallbacks() { return new ArrayList<>(shareBacks); }

	/** 该手机号用户的剩余报告数 */
	public synchronized int balance(String mobile) {
		JSONObject u = byMobile(mobile);
		return u == null ? 0 : balance(u);
	}

	// ---------- HTTP ----------
	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			if (!path.startsWith("/cjdbucket/")) p.putAll(form(new String(body, UTF_8)));
			if (path.startsWith("/cjdbucket/")) oss(ex, path.substring(11), body);
			else if (path.startsWith("/app/2_2/u/")) send(ex, 200, "application/json;charset=UTF-8", api(path.substring(11), p));
			else if (path.equals("/app/captcha")) send(ex, 200, "image/png", png(captcha(s(p, "requestToken")), 100, 40));
			else if (path.equals("/app/2_2/callback/alipayNotify")) send(ex, 200, "text/plain", alipayNotify(p));
			else if (path.equals("/app/2_2/callback/share")) {
				synchronized (this) { shareBacks.add(new JSONObject(new HashMap<String, Object>(p))); }
				send(ex, 200, "application/json;charset=UTF-8", envelope(200, "分享成功", o("isIntegralShow", "0", "isShowTag", "0", "showMsg", "")));
			} else if (path.startsWith("/app/img/")) send(ex, 200, "image/png", png(path.substring(9).replace(".png", ""), 240, 140));
			else if (path.startsWith("/app/")) send(ex, 200, "text/html;charset=UTF-8",
					"<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>车鉴定</title></head><body><h3>车鉴定</h3><p>" + path + "</p></body></html>");
			else send(ex, 404, "text/plain", "not found");
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
		byte[] b = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(UTF_8);
		boolean none = b.length == 0 || "HEAD".equals(ex.getRequestMethod());
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, none ? -1 : b.length);
		if (!none) ex.getResponseBody().write(b);
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
		return m;
	}

	private static String dec(String s) { return URLDecoder.decode(s, UTF_8); }

	/** OSS（路径式 /cjdbucket/<objectKey>）：PUT 存对象，GET 取对象 */
	private synchronized void oss(HttpExchange ex, String key, byte[] body) throws IOException {
		if ("PUT".equals(ex.getRequestMethod())) {
			objects.put(key, body);
			System.out.println("[backend] OSS 保存 " + key + " (" + body.length + " 字节)");
			ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
			ex.getResponseHeaders().set("x-oss-request-id", id());
			send(ex, 200, "application/xml", "");
		} else if (objects.containsKey(key)) send(ex, 200, "application/octet-stream", objects.get(key));
		else send(ex, 404, "application/xml", "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>");
	}

	private static String md5(byte[] b) {
		try {
			return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(b));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 把文字画成一张小 PNG（图片验证码、广告图、车图） */
	static byte[] png(String text, int w, int h) {
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xF2F4F7));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(0x1E5AA8));
		g.drawLine(0, h / 3, w, h * 2 / 3);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, Math.min(h * 2 / 3, w * 3 / 2 / Math.max(text.length(), 1))));
		g.drawString(text, 6, h * 3 / 4);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private synchronized String captcha(String requestToken) {
		String chars = "ABCDEFGHJKLMNPRSTUVWXYZ23456789", code = "";
		for (int i = 0; i < 4; i++) code += chars.charAt(random.nextInt(chars.length()));
		captchas.put(requestToken, code);
		System.out.println("[backend] captcha for " + requestToken + ": " + code);
		return code;
	}

	// ---------- 接口分发 ----------
	/** 拒绝请求：code 为 response_code，data 为仍要带回的数据 */
	static class Refuse extends RuntimeException {
		final int code;
		final Object data;

		Refuse(int code, String msg, Object data) {
			super(msg, null, false, false);
			this.code = code;
			this.data = data;
		}
	}

	static Refuse refuse(int code, String msg) { return new Refuse(code, msg, null); }

	private synchronized String api(String name, Map<String, String> p) {
		message = "成功";
		int code = 200;
		Object data;
		try {
			data = call(name, p);
		} catch (Refuse r) {
			code = r.code;
			message = r.getMessage();
			data = r.data;
		}
		System.out.println("[backend] " + name + " -> " + code + " " + message);
		return envelope(code, message, data);
	}

	private static String envelope(int code, String msg, Object data) {
		JSONObject env = o("info", o("response_code", code, "response_message", msg, "response_title", "提示", "title", "提示"));
		if (data != null) env.put("data", data);
		return JSON.toJSONString(env, SerializerFeature.DisableCircularReferenceDetect);
	}

	private Object call(String n, Map<String, String> p) {
		if (n.equals("getCarSourceList")) // App 对这三个值多编码了一次
			for (String k : new String[]{"keyword", "cityKeyword", "chooseStandar"}) p.put(k, dec(s(p, k)));
		return switch (n) {
			case "getSmsCode" -> getSmsCode(p);
			case "verifyCode" -> {
				String k = s(p, "mobile") + "|" + s(p, "type");
				checkCode(codes.get(k), s(p, "code"));
				verified.add(k);
				yield say("验证成功");
			}
			case "registerNew", "register" -> register(p);
			case "loginVolley" -> login(p);
			case "signUp" -> signUp(p);
			case "resetpwd" -> {
				JSONObject u = byMobile(s(p, "mobile"));
				if (u == null) throw refuse(22, "该手机号未注册");
				useCode(s(p, "mobile") + "|3", s(p, "code"));
				u.put("password", s(p, "password"));
				yield say("密码已重置");
			}
			case "setpwd" -> { user(p).put("password", s(p, "newPwd")); yield say("密码设置成功"); }
			case "updatepwd" -> {
				JSONObject u = user(p);
				if (!u.getString("password").equals(s(p, "oldPwd"))) throw refuse(400, "原密码错误");
				u.put("password", s(p, "newPwd"));
				yield say("密码修改成功");
			}
			case "updateUserInfo" -> {
				JSONObject u = user(p);
				for (String f : new String[]{"realName", "promoCode", "headImg"}) if (!s(p, f).isEmpty()) u.put(f, s(p, f));
				for (String f : new String[]{"gender", "feature"}) if (!s(p, f).isEmpty()) u.put(f, num(s(p, f), 0));
				yield say("修改成功");
			}
			case "updateMobile" -> updateMobile(p);
			case "information" -> information(p);
			case "feedback" -> {
				JSONObject u = optUser(p);
				if (s(p, "content").trim().isEmpty()) throw refuse(400, "请输入反馈内容");
				feedbacks.add(o("userId", u == null ? "" : u.getString("userId"), "mobile", s(p, "mobile"), "content", s(p, "content"), "time", now()));
				yield say("感谢您的反馈");
			}
			case "events" -> seed.get("events");
			case "splash" -> seed.get("splash");
			case "bannerList" -> { optUser(p); yield seed.get("banners"); }
			case "ocrInforMation" -> { optUser(p); yield seed.get("ocr"); }
			case "reminder" -> {
				JSONObject u = optUser(p);
				long unpaid = u == null ? 0 : mine(orders, u).stream().filter(d -> "0".equals(d.getString("orderFlag"))).count();
				message = unpaid > 0 ? "您有" + unpaid + "个报告订单待支付" : "";
				yield o("isShowHome", unpaid > 0 ? "1" : "0");
			}
			case "query" -> query(p);
			case "check" -> o("needLicensePlate", maker(vin(p)).getString("need").isEmpty() ? "0" : "1");
			case "checkBrand" -> o("brandName", maker(vin(p)).getString("brand"));
			case "save" -> o("orderId", newOrder(p).getString("reportOrderId"), "isShow", "0");
			case "buy" -> payOrAsk(user(p), newOrder(p), "reportOrderId");
			case "pay" -> payOrAsk(user(p), order(user(p), s(p, "orderId")), "orderId");
			case "list" -> {
				String kw = s(p, "search").trim().toUpperCase();
				for (JSONObject d : mine(orders, user(p)))
					if ("1".equals(d.getString("orderFlag")) && d.getLongValue("due") <= System.currentTimeMillis()) generated(user(p), d);
				List<JSONObject> page = page(mine(orders, user(p)).stream().filter(d -> (d.getString("vin") + "\n" + d.getString("fldMake")
						+ "\n" + d.getString("remark")).toUpperCase().contains(kw)).toList(), p, "没有更多报告了");
				JSONObject a = seed.getJSONObject("alerts");
				yield o("timeoutAlertInfo", a.get("timeout"), "payAlertInfo", a.get("pay"), "reports", page);
			}
			case "remove" -> { orders.remove(order(user(p), s(p, "reportOrderId"))); yield say("删除成功"); }
			case "saveRemark" -> { order(user(p), s(p, "orderId")).put("remark", s(p, "remark")); yield say("备注已保存"); }
			case "getAliyunParams" -> { user(p); yield o("endpoint", base, "accessKeyId", "STS." + id().substring(16), "accessKeySecret", id(), "securityToken", id()); }
			case "saveAndPayReportOrder" -> saveAndPay(p);
			case "feesetList" -> seed.get("feesets");
			case "feesetIntegral" -> {
				JSONObject u = user(p), in = seed.getJSONObject("integral");
				yield o("canUseIntegral", u.getString("points"), "integralRate", in.getFloat("rate"), "isShowIntegral", "1", "feesetList",
						seed.get("feesets"), "rulesDetails", o("rulesTitle", in.getString("rulesTitle"), "rulesList", in.get("rulesList")));
			}
			case "buyFeesetOrder" -> packOrder(user(p), feeset(s(p, "feesetId")), num(s(p, "feesetQty"), 1), num(s(p, "integral"), 0), s(p, "payMode"), "");
			case "buyFeesetOrderQuickPay" -> quickPay(p);
			case "appAccountDetails" -> accountDetails(p);
			case "refundInfo" -> refund(p);
			case "feesetPayList" -> page(paid(user(p)).stream().map(k -> o("feesetOrderNo", k.getString("no"), "feesetName", k.getString("feesetName"),
					"totalNum", k.getString("reportNum"), "balanceNum", "" + left(k), "crtTime", k.getString("payTime"), "endTime", k.getString("endTime"),
					"isValid", left(k) > 0 ? "1" : "0")).toList(), p, "暂无记录");
			case "pointsList" -> {
				JSONObject u = user(p);
				yield o("integralRulesLink", base + "/app/2_2/account/integralRules", "integralLuckyLink", base + "/app/2_2/account/integralLucky",
						"integralRecordTitle", "积分明细", "totalIntegral", u.getString("points"), "integralList", mine(points, u));
			}
			case "selectMsg" -> page(mine(msgs, user(p)), p, "暂无消息");
			case "getMsgPushRecords" -> {
				JSONObject m = mine(msgs, user(p)).stream().filter(x -> x.getString("msgId").equals(s(p, "msgId"))).findFirst()
						.orElseThrow(() -> refuse(404, "消息不存在"));
				m.put("readStatus", 1);
				yield null;
			}
			case "getShareUrl", "getAuthShareUrl" -> {
				JSONObject u = user(p), sh = seed.getJSONObject("share");
				yield o("title", sh.getString("title"), "content", sh.getString("content"), "shareImg", sh.getString("img"),
						"shareContent", sh.getString("content"), "shareTitle", sh.getString("title"), "shareUrl", n.equals("getShareUrl")
								? base + "/app/2_2/share/invite?userId=" + u.getString("userId") + "&type=" + s(p, "type")
								: base + "/app/2_2/authShare/toCjdDealerAd?userId=" + u.getString("userId"));
			}
			case "inviteShortMsg", "authShortMsg" -> {
				String shareId = id();
				shares.put(shareId, user(p).getString("userId"));
				yield o("shareId", shareId, "msgContent", seed.getJSONObject("share").getString("sms") + base + "/app/2_2/share/invite?shareId=" + shareId);
			}
			case "inviteCallback" -> {
				JSONObject u = user(p);
				if (!u.getString("userId").equals(shares.get(s(p, "shareId")))) throw refuse(404, "分享不存在");
				invites.add(o("userId", u.getString("userId"), "mobile", s(p, "mobile"), "way", s(p, "way"), "inviteType", s(p, "inviteType"),
						"shareId", s(p, "shareId"), "time", now()));
				yield say("邀请已记录");
			}
			case "getUserFriends" -> friends(p);
			case "getCarSourceList" -> cars.list(p);
			case "getCarSourceCeadvancedFilterCount" -> o("carCount", cars.match(p).size());
			case "getCarSourceCeadvancedFilterJson" -> cars.filters();
			case "getCarSourceBrandJson", "getBrandJson" -> cars.brands();
			case "getCarSourceSeriesJson", "getSeriesJson" -> { optUser(p); yield cars.series(s(p, "brandId")); }
			case "getCarSourceCityJson" -> cars.cities();
			case "getCarSourceCityByKeyword" -> cars.citiesByKeyword(s(p, "keyword"));
			case "getBrandAndVehicleTypeByKeyword" -> cars.byKeyword(s(p, "keyword"));
			default -> throw refuse(404, "没有这个接口: " + n);
		};
	}

	// ---------- 小工具 ----------
	static String s(Map<String, String> p, String k) { return p.getOrDefault(k, ""); }

	static int num(String v, int def) {
		try {
			return v.isEmpty() ? def : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw refuse(400, "参数错误: " + v);
		}
	}

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
		return j;
	}

	private Object say(String msg) {
		message = msg;
		return null;
	}

	private static String now() { return now("yyyy-MM-dd HH:mm:ss", 0); }

	private static String now(String fmt, int days) { return new SimpleDateFormat(fmt).format(new Date(System.currentTimeMillis() + days * 86400000L)); }

	private static String id() { return UUID.randomUUID().toString().replace("-", ""); }

	/** 第 pageIndex 页（每页 10 条）；空页拒绝为 202 */
	private static List<JSONObject> page(List<JSONObject> all, Map<String, String> p, String empty) {
		int from = num(s(p, "pageIndex"), 0) * 10;
		if (from < 0 || from >= all.size()) throw refuse(202, empty);
		return all.subList(from, Math.min(from + 10, all.size()));
	}

	/** 这个用户的记录，最新的在前 */
	private static List<JSONObject> mine(List<JSONObject> l, JSONObject u) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject x : l) if (x.getString("userId").equals(u.getString("userId"))) r.add(0, x);
		return r;
	}

	// ---------- 用户 ----------
	private JSONObject byMobile(String mobile) {
		for (JSONObject u : users.values()) if (u.getString("mobile").equals(mobile)) return u;
		return null;
	}

	/** 请求里 userId 的用户；带了 token 就核对 token */
	private JSONObject user(Map<String, String> p) {
		JSONObject u = users.get(s(p, "userId"));
		if (u == null || p.containsKey("token") && !u.getString("token").equals(p.get("token"))) throw refuse(401, "登录已失效，请重新登录");
		return u;
	}

	private JSONObject optUser(Map<String, String> p) { return s(p, "userId").isEmpty() ? null : user(p); }

	private JSONObject newUser(String mobile, String pwd) {
		JSONObject u = o("userId", id(), "token", id(), "mobile", mobile, "password", pwd, "realName", "", "gender", 0,
				"feature", 2, "promoCode", "", "headImg", "", "type", 1, "points", 0, "crtTime", now());
		users.put(u.getString("userId"), u);
		msg(u, "欢迎加入车鉴定", "注册成功，购买报告套餐后即可查询车况报告");
		return u;
	}

	/** type：1 注册、2 验证码登录、3 找回密码、5 原手机号、6 新手机号；smsType 1 短信、2 语音 */
	private Object getSmsCode(Map<String, String> p) {
		String mobile = s(p, "mobile"), type = s(p, "type"), how = "2".equals(s(p, "smsType")) ? "voice" : "SMS";
		String img = captchas.get(s(p, "requestToken"));
		if (img == null || !img.equalsIgnoreCase(s(p, "imgCode"))) throw refuse(12, "图片验证码错误");
		if (!mobile.matches("1\\d{10}")) throw refuse(400, "请输入正确的手机号");
		boolean known = byMobile(mobile) != null;
		if (known && (type.equals("1") || type.equals("6"))) throw refuse(21, "该手机号已注册");
		if (!known && (type.equals("3") || type.equals("5"))) throw refuse(22, "该手机号未注册");
		String code = String.format("%04d", random.nextInt(10000)); // App 的输入框按 4 位校验
		codes.put(mobile + "|" + type, code);
		verified.remove(mobile + "|" + type);
		lastSms.put(mobile, code);
		System.out.println("[backend] " + how + " code for " + mobile + ": " + code);
		return say(how.equals("SMS") ? "验证码已发送" : "语音验证码已发送，请注意接听");
	}

	private static void checkCode(String sent, String code) {
		if (sent == null) throw refuse(13, "验证码已失效，请重新获取");
		if (!sent.equals(code)) throw refuse(12, "验证码错误");
	}

	/** 核对并用掉 key（手机号|类型）下的验证码 */
	private void useCode(String key, String code) {
		checkCode(codes.get(key), code);
		codes.remove(key);
		verified.remove(key);
	}

	private Object register(Map<String, String> p) {
		String mobile = s(p, "mobile"), k = mobile + "|1";
		if (byMobile(mobile) != null) throw refuse(21, "该手机号已注册");
		if (!verified.contains(k)) throw refuse(13, "请先验证短信验证码");
		useCode(k, s(p, "verifyCode"));
		JSONObject u = newUser(mobile, s(p, "pwd"));
		for (String f : new String[]{"promoCode", "realName"}) u.put(f, s(p, f));
		u.put("gender", num(s(p, "gender"), 0));
		return say("注册成功");
	}

	private JSONObject loginData(JSONObject u) {
		message = "登录成功";
		return o("userId", u.getString("userId"), "token", u.getString("token"), "adminMobile", "", "userType", u.getString("type"),
				"province", "", "userSelected", u.getIntValue("feature") == 2 ? "0" : "1", "dealerImg", "", "brokerImg", "", "tag", seed.get("events"));
	}

	private Object login(Map<String, String> p) {
		JSONObject u = byMobile(s(p, "account"));
		if (u == null) throw refuse(22, "该手机号未注册");
		if (u.getString("password").isEmpty() || !u.getString("password").equals(s(p, "password"))) throw refuse(23, "账号或密码错误");
		return loginData(u);
	}

	/** 短信验证码登录：已注册的号码直接登录，新号码注册后登录 */
	private Object signUp(Map<String, String> p) {
		String mobile = s(p, "mobile");
		useCode(mobile + "|2", s(p, "code"));
		JSONObject u = byMobile(mobile), d = loginData(u != null ? u : newUser(mobile, ""));
		d.put("isOldUser", u != null ? "1" : "0");
		return d;
	}

	private Object updateMobile(Map<String, String> p) {
		JSONObject u = user(p);
		String mobile = s(p, "newMobile"), k = mobile + "|6";
		if (!u.getString("mobile").equals(s(p, "oldMobile"))) throw refuse(400, "原手机号不正确");
		if (byMobile(mobile) != null) throw refuse(21, "该手机号已注册");
		useCode(k, s(p, "code"));
		u.put("mobile", mobile);
		return say("手机号已更换");
	}

	/**
	 * The Expires, OSSAccessKeyId and Signature on headImg only mimic a signed OSS link. oss()
	 * reads no query, so the link keeps working after its hour, where OSS would refuse it once
	 * expired.
	 */
	private Object information(Map<String, String> p) {
		JSONObject u = user(p);
		String head = u.getString("headImg");
		return o("loginId", u.getString("mobile"), "realName", u.getString("realName"), "gender", u.getIntValue("gender"),
				"feature", u.getIntValue("feature"), "balanceNum", balance(u), "type", u.getIntValue("type"), "promoCode", u.getString("promoCode"),
				"mobile", u.getString("mobile"), "hasPwd", u.getString("password").isEmpty() ? 0 : 1,
				"unReadNum", (int) mine(msgs, u).stream().filter(m -> m.getIntValue("readStatus") == 0).count(),
				"headImg", head.isEmpty() ? "" : base + "/cjdbucket/" + head + "?Expires=" + (System.currentTimeMillis() / 1000 + 3600) + "&OSSAccessKeyId=STS&Signature=x",
				"eventsDes", seed.getString("eventsDes"), "orgId", "", "adminMobile", "", "totalIntegral", u.getString("points"),
				"integralDes", seed.getJSONObject("integral").getString("des"), "isShowIntegral", "1");
	}

	// ---------- VIN 与报告订单 ----------
	private static String vin(Map<String, String> p) { return s(p, "vin").trim().toUpperCase(); }

	/** VIN 的厂商（按前三位 WMI 查种子数据）；VIN 不合规（4）或厂商不支持（3）时拒绝 */
	private JSONObject maker(String vin) {
		if (!vin.matches("[A-HJ-NPR-Z0-9]{17}")) throw refuse(4, "VIN码有误，请核对后重新输入");
		for (Object m : seed.getJSONArray("makers")) if (((JSONObject) m).getJSONArray("wmi").contains(vin.substring(0, 3))) return (JSONObject) m;
		throw refuse(3, "暂不支持该品牌的查询");
	}

	/** 需要补充车牌号/发动机号时为 1041/1042/1043，否则 1010 */
	private static String need(JSONObject m, String license, String engine) {
		boolean ok = switch (m.getString("need")) {
			case "1041" -> !license.isEmpty();
			case "1042" -> !engine.isEmpty();
			case "1043" -> !license.isEmpty() && !engine.isEmpty();
			default -> true;
		};
		return ok ? "1010" : m.getString("need");
	}

	private Object query(Map<String, String> p) {
		JSONObject u = optUser(p), m = null;
		String vin = vin(p), license = s(p, "licensePlate"), engine = s(p, "engine"), code, msg = "", balance = "" + (u == null ? 0 : balance(u));
		try {
			m = maker(vin);
			code = need(m, license, engine);
			if (!code.equals("1010")) msg = seed.getJSONObject("needMsg").getString(code);
			else if (u != null) {
				supplied.put(u.getString("userId") + "|" + vin + "|license", license);
				supplied.put(u.getString("userId") + "|" + vin + "|engine", engine);
			}
		} catch (Refuse r) {
			code = r.code == 4 ? "1000" : "1001";
			msg = r.getMessage();
		}
		JSONObject d = o("vin_code", code, "vin_msg", msg, "vin", vin, "license", license, "engine", engine, "brandList", List.of(), "brand", "",
				"modelInfo", "", "brandImage", "", "price", "", "isShow", "0", "integralMsg", "", "integralNum", "0", "useBlance", balance,
				"balanceAmount", balance, "canUseIntegral", u == null ? "0" : u.getString("points"), "url", base + "/app/2_2/reportInfo/supplyInfo");
		if (m != null) d.fluentPut("brand", m.getString("brand")).fluentPut("modelInfo", m.getString("model")).fluentPut("price", m.getString("price"))
				.fluentPut("brandImage", base + "/app/img/" + vin.substring(0, 3) + ".png").fluentPut("brandList", List.of(o("key", "品牌", "value",
						m.getString("brand")), o("key", "厂商", "value", m.getString("maker")), o("key", "车型", "value", m.getString("model"))));
		return d;
	}

	/** save/buy：按请求的 VIN、车牌号、发动机号建一笔待支付订单；没带车牌号、发动机号时用查询时补充的 */
	private JSONObject newOrder(Map<String, String> p) {
		String k = s(p, "userId") + "|" + vin(p) + "|", license = s(p, "license").isEmpty() ? supplied.getOrDefault(k + "license", "") : s(p, "license"),
				engine = s(p, "engine").isEmpty() ? supplied.getOrDefault(k + "engine", "") : s(p, "engine"), code = need(maker(vin(p)), license, engine);
		if (!code.equals("1010")) throw refuse(400, seed.getJSONObject("needMsg").getString(code));
		return newOrder(user(p), vin(p), license, engine, "");
	}

	private JSONObject newOrder(JSONObject u, String vin, String license, String engine, String pvin) {
		JSONObject m = maker(vin), d = o("reportOrderId", id(), "userId", u.getString("userId"), "reportOwner", u.getString("userId"), "vin", vin,
				"ovin", vin, "pvin", pvin, "license", license, "engine", engine, "fldMake", m.getString("brand"), "fldTrim", m.getString("model"),
				"price", m.getString("price"), "detail", now(), "orderFlag", "0", "orderFlagMsg", "待支付", "viewStatus", "0", "remark", "",
				"expectTime", "", "expectDuration", "", "expectDesc", "", "averageDuration", "", "isServiceTime", "1", "message", "支付后生成报告",
				"reportBackStatus", "0");
		orders.add(d);
		message = "订单已提交";
		return d;
	}

	private JSONObject order(JSONObject u, String orderId) {
		return mine(orders, u).stream().filter(d -> d.getString("reportOrderId").equals(orderId)).findFirst().orElseThrow(() -> refuse(404, "订单不存在"));
	}

	/** 用报告余额支付：从最早购买、还有余量的套餐里扣一份；余额不足返回 false。报告立即生成（5），
	 *  种子里厂商带 hours 的要人工查询：先为查询中（1），到预计时间才生成 */
	private boolean payOrder(JSONObject u, JSONObject d) {
		if (!"0".equals(d.getString("orderFlag"))) return true;
		for (JSONObject k : paid(u))
			if (left(k) > 0) {
				k.put("used", k.getIntValue("used") + 1);
				int hours = maker(d.getString("vin")).getIntValue("hours");
				long due = System.currentTimeMillis() + hours * 3600000L;
				String at = new SimpleDateFormat("MM-dd HH:mm").format(new Date(due));
				if (hours == 0) generated(u, d);
				else d.fluentPut("orderFlag", "1").fluentPut("orderFlagMsg", "查询中").fluentPut("due", due).fluentPut("expectTime", at)
						.fluentPut("expectDuration", hours + "小时").fluentPut("expectDesc", "预计" + at + "出报告").put("message", "报告查询中");
				return true;
			}
		return false;
	}

	private void generated(JSONObject u, JSONObject d) {
		d.fluentPut("orderFlag", "5").fluentPut("orderFlagMsg", "报告已生成").put("message", "报告已生成");
		msg(u, "报告已生成", "VIN " + d.getString("vin") + " 的车况报告已生成");
	}

	/** 支付订单；余额不足时答复 1（去买套餐），仍带回订单号 */
	private Object payOrAsk(JSONObject u, JSONObject d, String idKey) {
		JSONObject r = o(idKey, d.getString("reportOrderId"));
		if (!idKey.equals("orderId")) r.fluentPut("isShow", "0").put("isShowUrl", "");
		if (!payOrder(u, d)) throw new Refuse(1, "余额不足，请购买报告套餐", r);
		message = "支付成功";
		return r;
	}

	/** 拍照查询：图片须已上传到 OSS；VIN 由种子数据“识别”（按图片内容确定地挑一个） */
	private Object saveAndPay(Map<String, String> p) {
		JSONObject u = user(p);
		byte[] img = objects.get(s(p, "objectKey"));
		if (img == null) throw new Refuse(404, "没有找到上传的图片，请重新上传", o("reportOrderId", "", "isShow", "0", "isShowUrl", ""));
		if (!s(p, "orderId").isEmpty()) return payOrAsk(u, order(u, s(p, "orderId")), "reportOrderId");
		JSONArray makers = seed.getJSONArray("makers");
		int sum = 0;
		for (byte b : img) sum += b & 0xff;
		String vin = makers.getJSONObject(sum % makers.size()).getString("vin");
		return payOrAsk(u, newOrder(u, vin, "", "", base + "/cjdbucket/" + s(p, "objectKey")), "reportOrderId");
	}

	// ---------- 套餐、支付宝、账户明细、积分 ----------
	/** 已付款且未退款的套餐订单，最早的在前 */
	private List<JSONObject> paid(JSONObject u) {
		List<JSONObject> l = mine(packs, u);
		l.removeIf(k -> !"1".equals(k.getString("status")));
		Collections.reverse(l);
		return l;
	}

	private static int left(JSONObject k) { return k.getIntValue("reportNum") - k.getIntValue("used"); }

	private int balance(JSONObject u) { return paid(u).stream().mapToInt(BackendStandIn::left).sum(); }

	private JSONObject feeset(String id) {
		for (Object f : seed.getJSONArray("feesets")) if (((JSONObject) f).getString("id").equals(id)) return (JSONObject) f;
		throw refuse(404, "套餐不存在");
	}

	/** 建一笔未付款的套餐订单，答复支付宝（微信同样）下单的字段；points 为抵扣的积分（100 积分 = 1 元） */
	private Object packOrder(JSONObject u, JSONObject f, int qty, int points, String payMode, String reportId) {
		if (!payMode.equals("11") && !payMode.equals("12")) throw refuse(400, "不支持的支付方式");
		if (qty < 1) throw refuse(400, "套餐数至少是1份");
		BigDecimal total = new BigDecimal(f.getString("price")).multiply(BigDecimal.valueOf(qty)), off = BigDecimal.valueOf(points, 2);
		if (points < 0 || points > u.getIntValue("points") || off.compareTo(total.multiply(seed.getJSONObject("integral").getBigDecimal("rate"))) > 0)
			throw refuse(400, "可用积分不足");
		total = total.subtract(off).setScale(2, RoundingMode.HALF_UP);
		String no = now("yyyyMMddHHmmss", 0) + String.format("%05d", ++seq);
		packs.add(o("no", no, "userId", u.getString("userId"), "feesetName", f.getString("feesetName"), "reportNum", f.getIntValue("reportNum") * qty,
				"qty", qty, "total", total.toPlainString(), "points", points, "payMode", payMode, "reportId", reportId, "status", "0",
				"validPeriod", f.getIntValue("validPeriod"), "used", 0, "crtTime", now(), "payTime", "", "endTime", "", "refundTime", "", "refundDes", ""));
		message = "下单成功";
		// PARTNER and SELLER are fixed, and RSA_PRIVATE is the key pair made at startup, which no
		// Alipay merchant account knows. Payment therefore completes only when a notify is posted
		// to alipayNotify here.
		return o("reportId", reportId, "seller_email", "pay@cjd.example", "out_trade_no", no, "subject", f.getString("feesetName"),
				"body", f.getString("feesetDesc"), "total_fee", total.toPlainString(), "notify_url", base + "/app/2_2/callback/alipayNotify",
				"PARTNER", "2088000000000000", "SELLER", "pay@cjd.example", "RSA_PRIVATE", rsaKey);
	}

	/** 报告列表里直接付一笔待支付订单：买一份单次报告，到账后自动支付该订单 */
	private Object quickPay(Map<String, String> p) {
		JSONObject u = user(p), d = order(u, s(p, "reportOrderId")), f = null;
		if (!"0".equals(d.getString("orderFlag"))) throw refuse(400, "该订单已支付");
		if (!s(p, "feesetId").isEmpty()) f = feeset(s(p, "feesetId"));
		else for (Object x : seed.getJSONArray("feesets")) if (f == null && ((JSONObject) x).getIntValue("reportNum") == 1) f = (JSONObject) x;
		return packOrder(u, f, 1, 0, s(p, "payMode"), d.getString("reportOrderId"));
	}

	/** 支付宝异步通知：套餐订单记为已付款，报告数进用户余额，积分按实付金额累计 */
	private synchronized String alipayNotify(Map<String, String> p) {
		JSONObject k = packs.stream().filter(x -> x.getString("no").equals(s(p, "out_trade_no"))).findFirst().orElse(null);
		if (k == null) return "fail";
		if ("0".equals(k.getString("status")) && s(p, "trade_status").matches("TRADE_SUCCESS|TRADE_FINISHED")) {
			JSONObject u = users.get(k.getString("userId"));
			k.fluentPut("status", "1").fluentPut("payTime", now()).put("endTime", now("yyyy-MM-dd", k.getIntValue("validPeriod")));
			if (k.getIntValue("points") > 0) point(u, "购买套餐抵扣", "2", k.getIntValue("points"));
			if (k.getBigDecimal("total").intValue() > 0) point(u, "购买套餐", "1", k.getBigDecimal("total").intValue());
			msg(u, "套餐购买成功", k.getString("feesetName") + "×" + k.getString("qty") + " 已到账，剩余报告数 " + balance(u));
			System.out.println("[backend] 支付宝通知: 订单 " + k.getString("no") + " 已付款，剩余报告数 " + balance(u));
			for (JSONObject d : orders) if (d.getString("reportOrderId").equals(k.getString("reportId"))) payOrder(u, d);
		}
		return "success";
	}

	/** 账户明细：payType 0 全部 1 购买 2 赠送（没有赠送）；useStatus 0 全部 1 未使用 2 已使用 3 已过期 4 已退款 */
	private Object accountDetails(Map<String, String> p) {
		JSONObject u = user(p);
		String want = new String[]{"", "1", "4", "5", "6"}[Math.max(0, Math.min(num(s(p, "useStatus"), 0), 4))], latest = "";
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject k : mine(packs, u)) {
			if ("0".equals(k.getString("status"))) continue;
			boolean refunded = "6".equals(k.getString("status"));
			int total = k.getIntValue("reportNum"), used = k.getIntValue("used");
			String state = refunded ? "6" : used == 0 ? "1" : "4";
			if (latest.isEmpty()) latest = k.getString("payTime");
			if ("2".equals(s(p, "payType")) || !want.isEmpty() && !want.equals(state)) continue;
			rows.add(o("recordId", k.getString("no"), "feetsetName", k.getString("feesetName"), "comboTitle", k.getString("feesetName"),
					"payTime", k.getString("payTime"), "endTime", k.getString("endTime"), "payMethod", "12".equals(k.getString("payMode")) ? "支付宝" : "微信支付",
					"payPrice", k.getString("total"), "comboStatus", state, "supportRefund", state.equals("1") ? "1" : "0", "totalNum", "" + total,
					"useNum", "" + used, "noUseNum", "" + (total - used), "refundNum", refunded ? "" + total : "0", "refundPrice", state.equals("4") ? "0" : k.getString("total"),
					"refundDes", k.getString("refundDes"), "applyTime", k.getString("refundTime"), "successTime", k.getString("refundTime")));
		}
		return o("balanceNum", balance(u), "latelyTime", latest, "problemLink", base + "/app/2_2/account/getFAQPage", "recordList", page(rows, p, "暂无记录"));
	}

	/** 退款：只退整份未使用的套餐，退后余额随之减少 */
	private Object refund(Map<String, String> p) {
		JSONObject k = mine(packs, user(p)).stream().filter(x -> x.getString("no").equals(s(p, "recordId")) && !"0".equals(x.getString("status")))
				.findFirst().orElseThrow(() -> refuse(404, "记录不存在"));
		if ("6".equals(k.getString("status"))) throw refuse(400, "该套餐已退款");
		if (k.getIntValue("used") > 0) throw refuse(400, "该套餐已使用，不能退款");
		k.fluentPut("status", "6").fluentPut("refundTime", now()).put("refundDes", s(p, "refundRemark"));
		return say("退款成功");
	}

	private void point(JSONObject u, String name, String type, int num) {
		u.put("points", u.getIntValue("points") + (type.equals("1") ? num : -num));
		points.add(o("userId", u.getString("userId"), "integralName", name, "integralDate", now(), "integralType", type, "integralNum", "" + num));
	}

	private void msg(JSONObject u, String title, String content) {
		msgs.add(o("userId", u.getString("userId"), "pushId", id(), "msgId", id(), "readStatus", 0, "title", title, "crtTime", now(),
				"pushType", 1, "msgContent", content));
	}

	/** 通讯录好友按手机号分成已注册、未注册两组 */
	private Object friends(Map<String, String> p) {
		JSONObject u = user(p), rules = seed.getJSONObject("friends");
		JSONArray reg = new JSONArray(), unreg = new JSONArray();
		for (Object c : JSON.parseArray(s(p, "contacts").isEmpty() ? "[]" : s(p, "contacts"))) {
			String name = ((JSONObject) c).getString("name"), mobile = ((JSONObject) c).getString("mobile").replaceAll("\\D", "").replaceFirst("^86(?=1\\d{10}$)", "");
			JSONObject f = byMobile(mobile);
			if (f == null) unreg.add(o("realName", name, "mobile", mobile));
			else if (f != u) reg.add(o("realName", name, "mobile", mobile, "userName", f.getString("realName"), "headImg", "", "authState", "0"));
		}
		return o("registerNum", "" + reg.size(), "unregisterNum", "" + unreg.size(), "registerRule", rules.getString("registerRule"),
				"authRule", rules.getString("authRule"), "registerList", reg, "unregisterList", unreg);
	}
}
