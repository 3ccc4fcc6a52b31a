/*
 * Sends every app API call as a form POST through one process-wide Volley queue and hands the
 * parsed result to a Handler. Each public method only names an endpoint, a message code and an
 * optional extra value, then lists parameter names and values in pairs for post. post builds the
 * form, adds platformType and queues the request. On success or network failure, send calls parse,
 * which picks the JsonParse method by endpoint name, and then posts a Message whose what is the
 * code and whose obj is the ResultObject. The endpoint name is both the last URL path segment and
 * the parse switch key, so both must change together.
 */
package com.alvitix.cjd.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alvitix.cjd.R;
import com.alvitix.cjd.bean.Brand;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.utils.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 接口请求类(Volley)，结果解析后以Message发给Handler
 */
public class DataVolley {

	// 请求队列，整个进程共用一个
	private static RequestQueue queue;

	/**
	 * Target of every result Message built in send.
	 */
	private Handler handler;

	/**
	 * Used for the server address and, in information, to read the saved user's token.
	 */
	private Context context;

	// 接口地址
	private String url;

	public DataVolley(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
		// Base address ending in a slash; post appends the endpoint name, so signUp is sent to
		// <server_url>/app/2_2/u/signUp.
		this.url = context.getString(R.string.server_url) + "/app/2_2/u/";
		// Locking on the class makes concurrent constructors create only one queue, and the
		// application context keeps the shared queue from holding on to an Activity.
		synchronized (DataVolley.class) {
			if (queue == null) {
				queue = Volley.newRequestQueue(context.getApplicationContext());
			}
		}
	}

	/** 登录 */
	public void loginVolley(String account, String password) {
		// The second argument becomes msg.what of the result, the third is handed unchanged to
		// parse, and the rest are name/value pairs.
		post("loginVolley", 4097, null, "account", account, "password", password);
	}

	/** 快捷登录(短信验证码登录，新用户即注册) */
	public void signUp(String mobile, String code) {
		post("signUp", 4105, null, "mobile", mobile, "code", code);
	}

	/** 注册 */
	public void registerNew(String mobile, String pwd, String verifyCode, String type) {
		post("registerNew", 4098, null, "mobile", mobile, "pwd", pwd, "verifyCode", verifyCode, "type", type);
	}

	/** 获取短信(语音)验证码 */
	public void getSmsCode(String mobile, String type, String smsType, String imgCode, String requestToken) {
		// smsType is both sent and passed as the extra value, so getCode receives it together with
		// the response.
		post("getSmsCode", 4100, smsType, "mobile", mobile, "type", type, "smsType", smsType, "imgCode", imgCode,
				"requestToken", requestToken);
	}

	/** 校验验证码 */
	public void verifyCode(String mobile, String code, String type) {
		post("verifyCode", 24580, null, "mobile", mobile, "code", code, "type", type);
	}

	/** 重置密码 */
	public void resetpwd(String mobile, String code, String password) {
		post("resetpwd", 4104, null, "mobile", mobile, "code", code, "password", password);
	}

	/** 账户信息 */
	public void information(String userId) {
		// The token comes from SharedPreferencesUtil.getUser at call time rather than from the
		// caller.
		post("information", 4102, null, "userId", userId, "token", SharedPreferencesUtil.getUser(context).getToken());
	}

	/** 活动列表 */
	public void events() {
		// With no pairs, the form holds only platformType.
		post("events", 86017, null);
	}

	/** 意见反馈 */
	public void feedback(String content, String mobile, UserInfo u) {
		// userId and token come from the UserInfo, so u must be non-null.
		post("feedback", 4103, null, "content", content, "mobile", mobile, "userId", u.getUserId(), "token", u.getToken());
	}

	/** 设置密码 */
	public void setpwd(String userId, String newPwd, String token) {
		post("setpwd", 65538, null, "userId", userId, "newPwd", newPwd, "token", token);
	}

	/** 修改密码 */
	public void updatepwd(String userId, String oldPwd, String newPwd) {
		post("updatepwd", 65537, null, "userId", userId, "oldPwd", oldPwd, "newPwd", newPwd);
	}

	/** 修改用户信息(空串表示不修改) */
	public void updateUserInfo(String userId, String gender, String realName, String promoCode, String feature,
			String headImg) {
		post("updateUserInfo", 24581, null, "userId", userId, "gender", gender, "realName", realName, "promoCode",
				promoCode, "feature", feature, "headImg", headImg);
	}

	/** 换绑手机 */
	public void updateMobile(String userId, String oldMobile, String newMobile, String code, String account,
			String token, String type) {
		post("updateMobile", 24582, null, "userId", userId, "oldMobile", oldMobile, "newMobile", newMobile, "code",
				code, "account", account, "token", token, "type", type);
	}

	/** Vin码查询 */
	public void query(String vin, String userId, String licensePlate, String engine, String p5, String p6) {
		// Both query overloads post to the same endpoint; this one also sends p5 and p6.
		post("query", 28674, null, "vin", vin, "userId", userId, "licensePlate", licensePlate, "engine", engine,
				"p5", p5, "p6", p6);
	}

	/** Vin码查询 */
	public void query(String vin, String userId, String licensePlate, String engine) {
		post("query", 28674, null, "vin", vin, "userId", userId, "licensePlate", licensePlate, "engine", engine);
	}

	/** Vin码校验 */
	public void check(String vin, String userId) {
		post("check", 8199, null, "vin", vin, "userId", userId);
	}

	/** 按Vin码查品牌 */
	public void checkBrand(String vin, String userId) {
		post("checkBrand", 8200, null, "vin", vin, "userId", userId);
	}

	/** 保存订单 */
	public void save(String vin, String userId, String token, String license, String engine) {
		post("save", 8194, null, "vin", vin, "userId", userId, "token", token, "license", license, "engine", engine);
	}

	/** 购买报告 */
	public void buy(String vin, String userId, String token, String license, String engine) {
		post("buy", 8198, null, "vin", vin, "userId", userId, "token", token, "license", license, "engine", engine);
	}

	/** 余额支付订单 */
	public void pay(String orderId, String vin, String userId, String token) {
		post("pay", 8196, null, "orderId", orderId, "vin", vin, "userId", userId, "token", token);
	}

	/** 余额支付订单 */
	public void pay(String orderId, String vin, UserInfo u, String p4, String p5) {
		post("pay", 8196, null, "orderId", orderId, "vin", vin, "userId", u.getUserId(), "token", u.getToken(), "p4",
				p4, "p5", p5);
	}

	/** 报告列表 */
	public void list(int pageIndex, String userId, String search) {
		post("list", 8199, null, "pageIndex", String.valueOf(pageIndex), "userId", userId, "search", search);
	}

	/** 删除报告 */
	public void remove(String reportOrderId, String userId, String token) {
		post("remove", 8197, null, "reportOrderId", reportOrderId, "userId", userId, "token", token);
	}

	/** 保存备注 */
	public void saveRemark(String orderId, String userId, String remark, String token) {
		post("saveRemark", 28676, null, "orderId", orderId, "userId", userId, "remark", remark, "token", token);
	}

	/** 购买套餐下单 */
	public void buyFeesetOrder(String userId, int payMode, String feesetId, String price, String integral,
			int feesetQty, String token) {
		// The int payMode is boxed to Integer as the extra value, matching the (Integer) cast in
		// parse.
		post("buyFeesetOrder", 28675, payMode, "userId", userId, "payMode", String.valueOf(payMode), "feesetId",
				feesetId, "price", price, "integral", integral, "feesetQty", String.valueOf(feesetQty), "token", token);
	}

	/** 报告快捷支付下单 */
	public void buyFeesetOrderQuickPay(UserInfo u, String feesetId, String price, String p3, String p4,
			Integer payMode, String p6, String reportOrderId, String vin, String p9, String p10, String vinType,
			String ovin) {
		post("buyFeesetOrderQuickPay", 327705, payMode, "userId", u.getUserId(), "token", u.getToken(), "feesetId",
				feesetId, "price", price, "p3", p3, "p4", p4, "payMode", String.valueOf(payMode), "p6", p6,
				"reportOrderId", reportOrderId, "vin", vin, "p9", p9, "p10", p10, "vinType", vinType, "ovin", ovin);
	}

	/** 套餐及积分信息 */
	public void feesetIntegral(UserInfo u) {
		post("feesetIntegral", 327682, null, "userId", u.getUserId(), "token", u.getToken());
	}

	/** 套餐明细 */
	public void appAccountDetails(UserInfo u, int pageIndex, String payType, String useStatus) {
		post("appAccountDetails", 327684, null, "userId", u.getUserId(), "token", u.getToken(), "pageIndex",
				String.valueOf(pageIndex), "payType", payType, "useStatus", useStatus);
	}

	/** 申请退款 */
	public void refundInfo(UserInfo u, String recordId, String refundAmount, String refundRemark, String position,
			String refundNum) {
		// position is only the extra value handed to the refundInfo parser; it is not sent to the
		// server.
		post("refundInfo", 327685, position, "userId", u.getUserId(), "token", u.getToken(), "recordId", recordId,
				"refundAmount", refundAmount, "refundRemark", refundRemark, "refundNum", refundNum);
	}

	/** 邀请分享信息 */
	public void getShareUrl(String userId, String type, String token) {
		post("getShareUrl", 20484, null, "userId", userId, "type", type, "token", token);
	}

	/** 阿里云上传参数 */
	public void getAliyunParams(UserInfo u, String imageKey) {
		post("getAliyunParams", 131073, null, "userId", u.getUserId(), "token", u.getToken(), "imageKey", imageKey);
	}

	/** 拍照查询提交订单 */
	public void saveAndPayReportOrder(String objectKey, String userId, String token, String orderId) {
		post("saveAndPayReportOrder", 131074, null, "objectKey", objectKey, "userId", userId, "token", token,
				"orderId", orderId);
	}

	/** 首页提示 */
	public void reminder(String userId, String token) {
		post("reminder", 90113, null, "userId", userId, "token", token);
	}

	/** OCR等配置信息 */
	public void ocrInforMation(String userId, String token) {
		post("ocrInforMation", 327683, null, "userId", userId, "token", token);
	}

	/** 首页轮播图 */
	public void bannerList(String userId, String token) {
		post("bannerList", 24582, null, "userId", userId, "token", token);
	}

	/** 启动页 */
	public void splash() {
		post("splash", 94209, null);
	}

	/** 通讯录好友 */
	public void getUserFriends(UserInfo u, List<Map<String, Object>> contacts) {
		// The contact list is serialized with fastjson into one JSON string carried by a single
		// form field.
		post("getUserFriends", 262146, null, "userId", u.getUserId(), "token", u.getToken(), "contacts",
				JSON.toJSONString(contacts));
	}

	/** 邀请注册短信内容 */
	public void inviteShortMsg(UserInfo u, String type) {
		post("inviteShortMsg", 262147, null, "userId", u.getUserId(), "token", u.getToken(), "type", type);
	}

	/** 邀请认证短信内容 */
	public void authShortMsg(UserInfo u, String type) {
		post("authShortMsg", 262150, null, "userId", u.getUserId(), "token", u.getToken(), "type", type);
	}

	/** 邀请回调 */
	public void inviteCallback(UserInfo u, String mobile, String way, String inviteType, String shareId) {
		post("inviteCallback", 262149, null, "userId", u.getUserId(), "token", u.getToken(), "mobile", mobile, "way",
				way, "inviteType", inviteType, "shareId", shareId);
	}

	/** 消息列表 */
	public void selectMsg(UserInfo u, int pageIndex) {
		post("selectMsg", 196609, null, "userId", u.getUserId(), "token", u.getToken(), "pageIndex",
				String.valueOf(pageIndex));
	}

	/** 消息已读记录 */
	public void getMsgPushRecords(UserInfo u, String msgContent, String pushType, String p4, String p5,
			String pushId, String msgId, String crtTime, String title) {
		post("getMsgPushRecords", 196610, null, "userId", u.getUserId(), "token", u.getToken(), "msgContent",
				msgContent, "pushType", pushType, "p4", p4, "p5", p5, "pushId", pushId, "msgId", msgId, "crtTime",
				crtTime, "title", title);
	}

	/** 积分列表 */
	public void pointsList(UserInfo u) {
		post("pointsList", 327704, null, "userId", u.getUserId(), "token", u.getToken());
	}

	/** 拍照查询品牌列表 */
	public void getBrandJson() {
		post("getBrandJson", 327702, null);
	}

	/** 拍照查询车系列表 */
	public void getSeriesJson(Brand brand, UserInfo u) {
		// The Brand goes along as the extra value, so the series parser receives the brand it
		// belongs to; brand and u must be non-null because their getters are called here.
		post("getSeriesJson", 327703, brand, "brandId", brand.getId(), "userId", u.getUserId(), "token", u.getToken());
	}

	/** 车源品牌列表 */
	public void getCarSourceBrandJson() {
		post("getCarSourceBrandJson", 327686, null);
	}

	/** 车源车系列表 */
	public void getCarSourceSeriesJson(Brand brand) {
		post("getCarSourceSeriesJson", 327687, brand, "brandId", brand.getId());
	}

	/** 车源城市列表 */
	public void getCarSourceCityJson() {
		post("getCarSourceCityJson", 327688, null);
	}

	/** 按关键字搜索城市 */
	public void getCarSourceCityByKeyword(String keyword) {
		post("getCarSourceCityByKeyword", 327689, null, "keyword", keyword);
	}

	/** 按关键字搜索品牌车系 */
	public void getBrandAndVehicleTypeByKeyword(String keyword) {
		post("getBrandAndVehicleTypeByKeyword", 327696, null, "keyword", keyword);
	}

	/** 车源高级筛选条件 */
	public void getCarSourceCeadvancedFilterJson(String keyword, String cityKeyword, String cityId, String sort,
			String carId, String level, String minPrice, String maxPrice) {
		post("getCarSourceCeadvancedFilterJson", 327697, null, "keyword", keyword, "cityKeyword", cityKeyword,
				"cityId", cityId, "sort", sort, "carId", carId, "level", level, "minPrice", minPrice, "maxPrice",
				maxPrice);
	}

	/** 车源高级筛选结果数量 */
	public void getCarSourceCeadvancedFilterCount(String keyword, String cityKeyword, String cityId, String sort,
			String carId, String level, String minPrice, String maxPrice, String minAge, String maxAge,
			String minMile, String maxMile, String minDisplacement, String maxDisplacement, String chooseBox,
			String chooseStandar, String chooseColor) {
		post("getCarSourceCeadvancedFilterCount", 327698, null, "keyword", keyword, "cityKeyword", cityKeyword,
				"cityId", cityId, "sort", sort, "carId", carId, "level", level, "minPrice", minPrice, "maxPrice",
				maxPrice, "minAge", minAge, "maxAge", maxAge, "minMile", minMile, "maxMile", maxMile,
				"minDisplacement", minDisplacement, "maxDisplacement", maxDisplacement, "chooseBox", chooseBox,
				"chooseStandar", chooseStandar, "chooseColor", chooseColor);
	}

	/** 车源列表(中文参数先做URL编码) */
	public void getCarSourceList(String keyword, String cityKeyword, String cityId, String sort, String carId,
			String level, String minPrice, String maxPrice, String minAge, String maxAge, String minMile,
			String maxMile, String minDisplacement, String maxDisplacement, String chooseBox, String chooseStandar,
			String chooseColor, int pageIndex, String isLocation) throws UnsupportedEncodingException {
		// keyword, cityKeyword and chooseStandar must be non-null because URLEncoder.encode throws
		// on null, unlike other values, which post turns into empty strings. Volley form-encodes
		// every parameter again, so after the server decodes the form these three are still
		// percent-encoded UTF-8. isLocation is only the extra value for parsing and is not sent.
		post("getCarSourceList", 327699, isLocation, "keyword", URLEncoder.encode(keyword, "UTF-8"), "cityKeyword",
				URLEncoder.encode(cityKeyword, "UTF-8"), "cityId", cityId, "sort", sort, "carId", carId, "level",
				level, "minPrice", minPrice, "maxPrice", maxPrice, "minAge", minAge, "maxAge", maxAge, "minMile",
				minMile, "maxMile", maxMile, "minDisplacement", minDisplacement, "maxDisplacement", maxDisplacement,
				"chooseBox", chooseBox, "chooseStandar", URLEncoder.encode(chooseStandar, "UTF-8"), "chooseColor",
				chooseColor, "pageIndex", String.valueOf(pageIndex));
	}

	/**
	 * 发送POST请求(参数为名称、值交替)，用新的JsonParse解析结果，发给Handler，网络失败时解析null
	 */
	void post(final String method, final int what, final Object arg, String... params) {
		// A new map is built for each call; the anonymous request below captures it and returns it
		// from getParams when Volley builds the body.
		final Map<String, String> map = new HashMap<>();
		// params must alternate name and value; an odd count throws ArrayIndexOutOfBoundsException
		// at the last name. A null value is sent as an empty string, and a repeated name keeps its
		// last value: for example, ("a","1","b",null,"a","2") gives a=2 and b="".
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1] == null ? "" : params[i + 1]);
		}
		// Put after the pairs, so it overrides any platformType a caller passes.
		map.put("platformType", "2");
		StringRequest request = new StringRequest(Request.Method.POST, url + method,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Volley delivers both listeners on the main thread, so send, parse and
						// handler.sendMessage run there.
						send(method, what, arg, response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any failure, including timeouts and error status codes, reaches parse
						// with a null response, so the chosen JsonParse method is handed null.
						send(method, what, arg, null);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return map;
			}
		};
		// 接口请求不缓存：同一接口的请求不相互等待
		request.setShouldCache(false);
		// Adding only queues the request; post returns before any response arrives.
		queue.add(request);
	}

	/** 解析结果并发给Handler */
	private void send(String method, int what, Object arg, String response) {
		// Turns the response into a ResultObject. When parsing left info null, it becomes
		// Info("-1", message), so handlers can always read info.
		ResultObject ro = parse(method, arg, response);
		if (ro.getInfo() == null) {
			ro.setInfo(new Info("-1", ro.getMessage()));
		}
		// obtainMessage takes a pooled Message already targeted at this handler.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = ro;
		handler.sendMessage(msg);
	}

	/** 按接口名选用JsonParse的解析方法 */
	@SuppressWarnings("unchecked")
	private ResultObject parse(String method, Object arg, String response) {
		// A fresh JsonParse is made for each response, so no parser state carries over between
		// requests.
		JsonParse jp = new JsonParse();
		ResultObject ro;
		switch (method) {
		// Copies the login fields out of the data map: userType into status, adminMobile into code
		// and tag into tags. The casts require a Map with String values and a HashSet under tag;
		// other types throw ClassCastException.
		case "loginVolley":
			ro = jp.login(response);
			if (ro.getData() != null) {
				Map<String, Object> data = (Map<String, Object>) ro.getData();
				ro.setUserId((String) data.get("userId"));
				ro.setToken((String) data.get("token"));
				ro.setStatus((String) data.get("userType"));
				ro.setCode((String) data.get("adminMobile"));
				ro.setTags((HashSet<String>) data.get("tag"));
			}
			return ro;
		// Lifts url from the data map onto the result so callers need not cast data.
		case "query":
			ro = jp.query(response);
			if (ro.getData() != null) {
				ro.setUrl((String) ((Map<String, Object>) ro.getData()).get("url"));
			}
			return ro;
		case "signUp":
			return jp.signUp(response);
		// Both registration endpoints share one parser, as do several pairs below.
		case "registerNew":
		case "register":
			return jp.register(response);
		case "getSmsCode":
			// Each cast of arg must match what the calling method passed; here it is the smsType
			// String.
			return jp.getCode(response, (String) arg);
		case "verifyCode":
			return jp.verifyCode(response);
		case "resetpwd":
			return jp.resetpwd(response);
		case "information":
			return jp.info(response);
		case "events":
			return jp.events(response);
		case "feedback":
			return jp.feedback(response);
		case "setpwd":
			return jp.setuppwd(response);
		case "updatepwd":
			return jp.updatepwd(response);
		case "updateUserInfo":
			return jp.updateUserInfo(response);
		case "updateMobile":
			return jp.updateMobile(response);
		case "check":
			return jp.check(response);
		case "checkBrand":
			return jp.checkBrand(response);
		case "save":
			return jp.save(response);
		case "buy":
			return jp.buy(response);
		case "pay":
			return jp.pay(response);
		case "list":
			return jp.getUserGenerateList(response);
		case "remove":
			return jp.remove(response);
		case "saveRemark":
			return jp.saveRemark(response);
		case "buyFeesetOrder":
		case "buyFeesetOrderQuickPay":
			// Reached from both payment endpoints, each passing payMode as an Integer.
			return jp.buyFeesetOrder(response, (Integer) arg);
		case "feesetIntegral":
			return jp.feesetIntegral(response);
		case "feesetPayList":
			return jp.feesetPayList(response);
		case "appAccountDetails":
			return jp.feesetRecorderList(response);
		case "refundInfo":
			return jp.refundInfo(response, (String) arg);
		case "getShareUrl":
			return jp.getShareUrl(response);
		case "getAuthShareUrl":
			return jp.getAuthShareUrl(response);
		case "getAliyunParams":
			return jp.aliyunparam(response);
		case "saveAndPayReportOrder":
			return jp.saveAndPayReportOrder(response);
		case "reminder":
			return jp.reminder(response);
		case "ocrInforMation":
			return jp.ocrInforMation(response);
		case "bannerList":
			return jp.bannerList(response);
		case "splash":
			return jp.splash(response);
		case "getUserFriends":
			return jp.getUserFriends(response);
		case "inviteShortMsg":
		case "authShortMsg":
			return jp.inviteShortMsg(response);
		case "inviteCallback":
			return jp.invitecallback(response);
		case "selectMsg":
			return jp.selectMsg(response);
		case "getMsgPushRecords":
			return jp.getMsgPushRecords(response);
		case "pointsList":
			return jp.pointsList(response);
		case "getBrandJson":
		case "getCarSourceBrandJson":
			return jp.getCarSourceBrandJson(response);
		case "getSeriesJson":
		case "getCarSourceSeriesJson":
			// arg is the Brand given to getSeriesJson or getCarSourceSeriesJson.
			return jp.getCarSourceSeriesJson(response, (Brand) arg);
		case "getCarSourceCityJson":
			return jp.getCarSourceCityJson(response);
		case "getCarSourceCityByKeyword":
			return jp.getCarSourceCityByKeyword(response);
		case "getBrandAndVehicleTypeByKeyword":
			return jp.getBrandAndVehicleTypeByKeyword(response);
		case "getCarSourceCeadvancedFilterJson":
			return jp.getCarSourCeadvancedFilterJson(response);
		case "getCarSourceCeadvancedFilterCount":
			return jp.getCarSourceCeadvancedFilterCount(response);
		case "getCarSourceList":
			// arg is the isLocation String.
			return jp.getCarSourceList(response, (String) arg);
		// Every endpoint name used in this class and in DataService has a case, so only a newly
		// added name without one falls back to defaultInfo.
		default:
			return jp.defaultInfo(response);
		}
	}
}
