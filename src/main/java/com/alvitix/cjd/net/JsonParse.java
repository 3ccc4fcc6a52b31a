/*
 * Turns the server's JSON replies into ResultObject results for the app, with one method per
 * endpoint, using fastjson. Nearly every method follows the same path. A null reply sets success
 * false with a failure message. Otherwise the reply's "info" object supplies response_code,
 * response_message and sometimes a title, which are wrapped in an Info. The "data" part is then
 * copied into beans, maps or lists as the result data, usually only when the code equals SUCCESS
 * ("200") and in a few methods regardless of code. All methods write into the single ResultObject
 * in the ro field and return that same object, so anything a call leaves unset still holds what an
 * earlier call stored. Most methods catch any exception and report "数据解析失败!", but defaultInfo,
 * parseOcr and the five methods without a try block (feedback, selectMsg, getMsgPushRecords,
 * getUserFriends, inviteShortMsg) let exceptions reach the caller.
 */
package com.alvitix.cjd.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvitix.cjd.bean.Account;
import com.alvitix.cjd.bean.AlertInfoPay;
import com.alvitix.cjd.bean.AlertInfoTimeOut;
import com.alvitix.cjd.bean.Alipay;
import com.alvitix.cjd.bean.Banner;
import com.alvitix.cjd.bean.Brand;
import com.alvitix.cjd.bean.CarSource;
import com.alvitix.cjd.bean.ContactInfo;
import com.alvitix.cjd.bean.Feeset;
import com.alvitix.cjd.bean.FeesetDetail;
import com.alvitix.cjd.bean.FeesetRecord;
import com.alvitix.cjd.bean.Info;
import com.alvitix.cjd.bean.Order;
import com.alvitix.cjd.bean.QueryConfirm;
import com.alvitix.cjd.dataBase.Jpush;
import com.alvitix.cjd.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Json解析类
 */
public class JsonParse {

	/**
	 * The one result object shared by every parse call on this instance. Calls overwrite only the
	 * fields they set, so data, message, alert info and tags from a previous call remain visible.
	 * Read a result before parsing the next reply with the same JsonParse, or use a new instance
	 * per reply.
	 */
	private ResultObject ro;

	// 成功Code
	private static String SUCCESS = "200";

	/**
	 * Creates the shared ResultObject once. Only parseOcr replaces it later, so each other method
	 * keeps mutating this same object.
	 */
	public JsonParse() {
		this.ro = new ResultObject();
	}

	/**
	 * 默认info部分解析
	 */
	public ResultObject defaultInfo(String result) {
		// The catch block only rethrows. As a result, a malformed reply or a missing "info" object
		// raises a runtime exception to the caller instead of producing a failure result, unlike
		// most other methods here.
		try {
			if (result != null) {
				// success is set before parsing. If parseObject or the "info" lookup then throws,
				// the exception leaves ro marked successful with stale Info, so the caller must
				// rely on the exception rather than on ro.
				ro.setSuccess(true);
				JSONObject jsonObject = JSON.parseObject(result);
				// If the reply has no "info" key, getJSONObject returns null and the next line
				// throws a NullPointerException, which propagates through the rethrow.
				JSONObject responseO = jsonObject.getJSONObject("info");
				String result_code = responseO.getString("response_code");
				String result_message = responseO.getString("response_message");
				Info info = new Info(result_code, result_message);
				ro.setInfo(info);
			} else {
				// 数据解析失败!
				ro.setSuccess(false);
				// Only the null-reply case reaches this branch. An empty or non-JSON string goes
				// down the parsing path instead and fails there with an exception.
				ro.setMessage("数据解析失败!");
			}
			return ro;
		} catch (Exception e) {
			// Rethrowing the exception unchanged keeps its original type. The caller sees the
			// fastjson or NullPointerException directly.
			throw e;
		}
	}

	/**
	 * 登录结果
	 */
	public ResultObject login(String response) {
		// Parses a login reply. The Info carries code, message and title. On code 200 the data
		// becomes a Map of user fields: userId, token, userType, province, userSelected,
		// dealerImg, brokerImg, adminMobile and, when sent, "tag". Any parse error is caught and
		// reported as "数据解析失败!".
		try {
			// A null reply means the request itself produced nothing, so the message here is the
			// network-failure text rather than the parse-failure text used in the catch block.
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String title = responseO.getString("title");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message, title);
			ro.setInfo(info);
			// Only code 200 builds a new data map. For other codes, ro's data still holds whatever
			// an earlier call on this instance stored, so callers must branch on the Info code
			// before reading data.
			if (result_code.equals(SUCCESS)) {
				Map<String, Object> dataMap = new HashMap<>();
				JSONObject jsonObject = jo.getJSONObject("data");
				String userId = jsonObject.getString("userId");
				String token = jsonObject.getString("token");
				// adminMobile is the only field defaulted when absent: a missing key yields ""
				// rather than null. The other data fields become null when the server omits them.
				if (jsonObject.containsKey("adminMobile")) {
					dataMap.put("adminMobile", jsonObject.getString("adminMobile"));
				}else{
					dataMap.put("adminMobile", "");
				}
				String userType = jsonObject.getString("userType");
				String userProvince = jsonObject.getString("province");
				String userSelected = jsonObject.getString("userSelected");
				String dealerImg = jsonObject.getString("dealerImg");
				String brokerImg = jsonObject.getString("brokerImg");
				// The tag array is turned into a raw HashSet of strings by concatenating each
				// element with "". For example, elements 5, "vip" and 5 give {"5", "vip"}:
				// duplicates collapse and a JSON null element becomes "null". The set is stored
				// under "tag" only when the key exists.
				if (jsonObject.containsKey("tag")) {
					JSONArray jsonArray = jsonObject.getJSONArray("tag");
					HashSet ts = new HashSet();
					for (int i = 0; i < jsonArray.size(); i++) {
						ts.add(jsonArray.get(i)+"");
					}
					dataMap.put("tag", ts);
				}
				dataMap.put("userId", userId);
				dataMap.put("token", token);
				dataMap.put("userType", userType);
				dataMap.put("province", userProvince);
				dataMap.put("userSelected", userSelected);
				dataMap.put("dealerImg", dealerImg);
				dataMap.put("brokerImg", brokerImg);
				ro.setData(dataMap);
			}

			// success true means only that the reply was parsed. A login rejected by the server
			// (code other than 200) still reports success, with the rejection carried in the Info.
			ro.setSuccess(true);

			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 快捷登陆，注册接口调用解析
	 */
	public ResultObject signUp(String response) {
		// Parses a quick-login or sign-up reply with the same shape as login. It adds isOldUser to
		// the data map but never writes adminMobile. Its Info has no title.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			// For a code of 200, a missing "data" object makes jsonObject null and the next
			// getString throws, which the catch turns into a parse failure.
			if (result_code.equals(SUCCESS)) {
				// data部分
				JSONObject jsonObject = jo.getJSONObject("data");
				Map<String, Object> dataMap = new HashMap<>();
				String userId = jsonObject.getString("userId");
				String token = jsonObject.getString("token");
				String isOldUser = jsonObject.getString("isOldUser");
				String userType = jsonObject.getString("userType");
				String userProvince = jsonObject.getString("province");
				String userSelected = jsonObject.getString("userSelected");
				String dealerImg = jsonObject.getString("dealerImg");
				String brokerImg = jsonObject.getString("brokerImg");

				// The tag set is built the same way as in login: elements are stringified,
				// duplicates merge and the key is stored only when present.
				if (jsonObject.containsKey("tag")) {
					JSONArray jsonArray = jsonObject.getJSONArray("tag");
					HashSet ts = new HashSet();
					for (int i = 0; i < jsonArray.size(); i++) {
						ts.add(jsonArray.get(i)+"");
					}
					dataMap.put("tag", ts);
				}
				dataMap.put("userId", userId);
				dataMap.put("token", token);
				dataMap.put("userType", userType);
				dataMap.put("province", userProvince);
				dataMap.put("isOldUser", isOldUser);
				dataMap.put("userSelected", userSelected);
				dataMap.put("dealerImg", dealerImg);
				dataMap.put("brokerImg", brokerImg);
				ro.setData(dataMap);
			}
			ro.setSuccess(true);

			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 注册接口调用解析
	 */
	public ResultObject register(String response) {
		// Parses a registration reply into Info only. No data is written, so ro's data keeps any
		// earlier value.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			ro.setSuccess(true);

			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 验证手机号码调用接口解析
	 */
	public ResultObject checkMobile(String response) {
		// Parses a mobile-number check reply into Info only. The server's verdict is read from the
		// Info code and message.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			ro.setSuccess(true);

			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 获取验证码结果调用解析
	 */
	public ResultObject getCode(String response, String mobile) {
		// Parses a request-verification-code reply. The Info includes the title. The caller's
		// mobile argument is echoed as the result data.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String title = responseO.getString("title");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message, title);
			ro.setInfo(info);
			ro.setSuccess(true);
			// The data is the mobile number passed in, set whatever the response code. The caller
			// can then continue with that number without keeping it elsewhere.
			ro.setData(mobile);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 验证码校验的调用解析
	 */
	public ResultObject verifyCode(String response) {
		// Parses a verification-code check reply into Info only. Whether the code matched is read
		// from the Info code.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 重置密码的调用解析
	 */
	public ResultObject resetpwd(String response) {
		// Parses a reset-password reply into Info only.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 更新密码的调用解析
	 */
	public ResultObject updatepwd(String response) {
		// Parses an update-password reply into Info only.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 设置密码的调用解析
	 */
	public ResultObject setuppwd(String response) {
		// Parses a set-password reply into Info only.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}

	}
	
	/**
	 * 替换手机的验证码验证
	 */
	public ResultObject updateMobile(String response) {
		// Parses a change-mobile verification reply into Info only.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 获取账户信息的调用
	 */
	public ResultObject info(String response) {
		// Parses the account-info reply. On code 200 it builds an Account plus events, integral
		// display flags and integral description into a Map under "account", "eventsDes",
		// "isShowIntegral" and "integralDes". Unlike most methods, it requires response_code to be
		// a JSON integer.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String resultcode = "";
			// response_code is cast to Integer. A numeric 200 becomes "200" and matches SUCCESS,
			// but a quoted "200" in the JSON throws ClassCastException, which the catch reports as
			// a parse failure.
			resultcode = ((Integer) responseO.get("response_code")).intValue() + "";

			String title = responseO.getString("title");
			String result_message = responseO.getString("response_message");
			// 创建info对象
			Info info = new Info(resultcode, result_message, title);
			ro.setInfo(info);

			if (resultcode.equals(SUCCESS)) {
				// data部分
				JSONObject jsonObject = jo.getJSONObject("data");

				String loginId = (String) jsonObject.get("loginId");
				String realName = (String) jsonObject.get("realName");
				// getInteger returns null for a missing key, and concatenating null with "" gives
				// the string "null". So gender, feature, balanceNum, type and hasPwd read "null"
				// rather than failing when absent.
				String gender = jsonObject.getInteger("gender") + "";
				String feature = jsonObject.getInteger("feature") + "";
				String balanceNum = (jsonObject.getInteger("balanceNum")) + "";
				String type = (jsonObject.getInteger("type")) + "";
				String promoCode = (String) jsonObject.get("promoCode");
				// 手机号
				String mobile = (String) jsonObject.get("mobile");
				// 是否设置密码
				String hasPwd = (jsonObject.getInteger("hasPwd")) + "";
				String headImg = jsonObject.getString("headImg");
				// unReadNum is unboxed into an int. A missing unReadNum makes getInteger return
				// null and the unboxing throws, turning the whole reply into a parse failure.
				int unReadNum = jsonObject.getInteger("unReadNum");
				// 获取信息
				String eventsDes = jsonObject.getString("eventsDes");
				String orgId = "";
				// The optional fields orgId, adminMobile, totalIntegral, integralDes and
				// isShowIntegral default to "" when the key is missing, so consumers never see
				// null for them.
				if (jsonObject.containsKey("orgId")) {
					orgId = (String) jsonObject.get("orgId");
				}
				String adminMobile = "";
				if (jsonObject.containsKey("adminMobile")) {
					adminMobile = jsonObject.getString("adminMobile");
				}
				String totalIntegral = "";
				if (jsonObject.containsKey("totalIntegral")) {
					totalIntegral = jsonObject.getString("totalIntegral");
				}
				String integralDes = "";
				if (jsonObject.containsKey("integralDes")) {
					integralDes = jsonObject.getString("integralDes");
				}
				String isShowIntegral = "";
				if (jsonObject.containsKey("isShowIntegral")) {
					isShowIntegral = jsonObject.getString("isShowIntegral");
				}
				// 创建account对象
				Account account = new Account();
				account.setLoginId(loginId);
				account.setRealName(realName);
				account.setGender(gender);
				account.setBalanceNum(balanceNum);
				account.setType(type);
				account.setOrgId(orgId);
				account.setAdminMobile(adminMobile);
				account.setPromoCode(promoCode);
				account.setMobile(mobile);
				account.setHaspwd(hasPwd);
				account.setFeature(feature);
				account.setHeadImg(headImg);
				account.setUnReadNum(unReadNum);
				account.setTotalIntegral(totalIntegral);
				// eventsDes, isShowIntegral and integralDes go into the map next to the Account
				// rather than onto it. totalIntegral is stored on the Account.
				Map<String, Object> tempMap = new HashMap<String, Object>();
				tempMap.put("account", account);
				tempMap.put("eventsDes", eventsDes);
				tempMap.put("isShowIntegral", isShowIntegral);
				tempMap.put("integralDes", integralDes);
				ro.setData(tempMap);
			}
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 更新个人信息调用接口解析
	 */
	public ResultObject updateUserInfo(String response) {
		// Parses an update-user-info reply into Info only.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 获取车型信息调用接口解析
	 */
	public ResultObject getCarModels(String response) {
		// Parses a car-model reply. On code 200 the data is the single "carModel" string. The Info
		// includes the title.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String title = responseO.getString("title");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message, title);
			ro.setInfo(info);
			if (result_code.equals(SUCCESS)) {
				JSONObject jsonObject = jo.getJSONObject("data");
				String carModel = jsonObject.getString("carModel");
				ro.setData(carModel);
			}
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 获取查询输入的Vin码，调用接口解析
	 */
	public ResultObject query(String response) {
		// Parses a VIN query reply. On code 200 the data is a Map of the query fields plus a
		// brandList of QueryConfirm entries. Here success is set only inside the 200 branch.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Map<String, Object> map = new HashMap<>();
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			// SUCCESS is compared as the receiver, so a null response_code simply fails the check.
			// For non-200 codes success is not touched, so it stays at whatever value ro held
			// before this call.
			if (SUCCESS.equals(result_code)) {
				JSONObject dataO = jo.getJSONObject("data");

				Map<String, Object> confirm = new HashMap<>();
				// 获取品牌列表
				JSONArray jsonArray = dataO.getJSONArray("brandList");
				List<QueryConfirm> brandList = new ArrayList<>();
				String vin_code = dataO.getString("vin_code");
				String vin_msg = dataO.getString("vin_msg");
				// brandList may be absent or empty. The result map then holds an empty list rather
				// than null.
				if (jsonArray != null && jsonArray.size() > 0) {
					QueryConfirm qc;
					for (int i = 0; i < jsonArray.size(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						qc = new QueryConfirm();
						// Each brandList element is an object whose "key" becomes the QueryConfirm
						// title and whose "value" becomes its description.
						qc.setTitle(jsonObject.getString("key"));
						qc.setDesc(jsonObject.getString("value"));
						brandList.add(qc);
					}
				}
				String modelConfirm = dataO.getString("modelInfo");
				String skuPrice = (String) dataO.getString("useBlance");
				String isShow = dataO.getString("isShow");
				String integralMsg = dataO.getString("integralMsg");
				String price = dataO.getString("price");
				String price_num = dataO.getString("integralNum");
				String can_use = dataO.getString("canUseIntegral");
				String vin = dataO.getString("vin");
				String brandImg = dataO.getString("brandImage");
				String brand = dataO.getString("brand");
				String brandLog = dataO.getString("url");
				// 转换为map
				map.put("integralNum", price_num);
				map.put("integralMsg", integralMsg);
				map.put("useBlance", skuPrice);
				map.put("canUseIntegral", can_use);
				map.put("isShow", isShow);
				map.put("brandImage", brandImg);
				map.put("brand", brand);
				map.put("brandList", brandList);
				map.put("modelInfo", modelConfirm);
				map.put("vin", vin);
				map.put("vin_msg", vin_msg);
				map.put("vin_code", vin_code);
				map.put("price", price);
				map.put("balanceAmount", "0");
				map.put("url", brandLog);
				map.put("brand", brand);
				map.put("engine", "");
				map.put("license", "");
				ro.setData(map);
				ro.setSuccess(true);
			}
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 删除接口解析
	 */
	public ResultObject remove(String response) {
		// Parses a delete reply. Besides the Info, it copies response_message into ro's message,
		// so a caller can show it directly.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			ro.setSuccess(true);
			// The server message overwrites ro's message, which otherwise could still hold a
			// failure text from an earlier call.
			ro.setMessage(result_message);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 保存备注，调用接口解析
	 */
	public ResultObject saveRemark(String response) {
		// Parses a save-remark reply. Like remove, it also copies response_message into ro's
		// message.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			ro.setSuccess(true);
			ro.setMessage(result_message);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 获取未阅读报告的个数，调用接口解析
	 */
	public ResultObject unRead(String response) {
		// Parses the unread-report count. On code 200 the data is the "unReadNum" value as a
		// string.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			// The literal "200" is the same value as SUCCESS. Comparing from the literal keeps a
			// null response_code from throwing.
			if ("200".equals(result_code)) {
				JSONObject jsonObject = jo.getJSONObject("data");
				String unRead = jsonObject.getString("unReadNum");
				ro.setData(unRead);
			}
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 获取未阅读消息的个数，调用接口解析
	 */
	public ResultObject unMsgNum(String response) {
		// Parses the unread-message count. On code 200 the data is the "unReadMsgCount" value as a
		// string.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			if ("200".equals(result_code)) {
				JSONObject jsonObject = jo.getJSONObject("data");
				String unRead = jsonObject.getString("unReadMsgCount");
				ro.setData(unRead);
			}
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 获取常量值，调用接口解析
	 */
	public ResultObject getConstants(String response) {
		// Parses a constants reply into Info only. No data fields are read from it here.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 获取是否需要车牌号码参数，调用接口解析
	 */
	public ResultObject check(String response) {
		// Parses whether a licence plate is required. On code 200 the data is the
		// "needLicensePlate" string as sent.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			if ("200".equals(result_code)) {
				JSONObject jsonObject = jo.getJSONObject("data");
				String needLicensePlate = jsonObject
						.getString("needLicensePlate");
				ro.setData(needLicensePlate);
			}
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 获取品牌名称，调用接口解析
	 */
	public ResultObject checkBrand(String response) {
		// Parses a brand lookup. On code 200 the data is the "brandName" string. The Info includes
		// the title.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String title = responseO.getString("title");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message, title);
			ro.setInfo(info);
			if (result_code.equals(SUCCESS)) {
				JSONObject jsonObject = jo.getJSONObject("data");
				String brandName = jsonObject.getString("brandName");
				ro.setData(brandName);
			}
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}

	}

	/**
	 * 获取保存返回的订单id和isShow字段
	 */
	public ResultObject save(String response) {
		// Parses a save-order reply. On code 200 the data is a Map<String, String> with orderId
		// and isShow.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			if (SUCCESS.equals(result_code)) {
				JSONObject jsonObject = jo.getJSONObject("data");
				// convert jsonobject to map
				Map<String, String> resultMap = new HashMap<>();
				String orderId = jsonObject.getString("orderId");
				resultMap.put("orderId", orderId);
				String isShow = jsonObject.getString("isShow");
				resultMap.put("isShow", isShow);
				ro.setData(resultMap);
			}
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 获取生成的报告的列表
	 */
	public ResultObject getUserGenerateList(String response) {
		// Parses the generated-report list. On code 200 it sets a timeout alert and a pay alert on
		// ro, and the data becomes a List of Order. Each report object maps field by field onto an
		// Order.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String title = responseO.getString("title");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message, title);
			ro.setInfo(info);

			// 弹出提示的标题和内容
			if (result_code.equals(SUCCESS)) {
				JSONObject jsonObject = jo.getJSONObject("data");
				// Both timeoutAlertInfo and payAlertInfo must be present on a 200 reply. If either
				// is missing, the dereference throws and the whole list is reported as a parse
				// failure.
				JSONObject jo_timeoutAlertInfo = jsonObject
						.getJSONObject("timeoutAlertInfo");
				// 超时弹出的内容
				String title_t = jo_timeoutAlertInfo.getString("title");
				String message_t = jo_timeoutAlertInfo.getString("message");
				String cancelTitle_t = jo_timeoutAlertInfo
						.getString("cancelTitle");
				String okTitle_t = jo_timeoutAlertInfo.getString("okTitle");
				String okURL_t = jo_timeoutAlertInfo.getString("okURL");
				AlertInfoTimeOut alt = new AlertInfoTimeOut(title_t, message_t,
						cancelTitle_t, okTitle_t, okURL_t);
				ro.setAlertInfo(alt);

				// 待支付弹出的内容
				JSONObject jo_payAlertInfo = jsonObject
						.getJSONObject("payAlertInfo");
				String title_p = jo_payAlertInfo.getString("title");
				String message_p = jo_payAlertInfo.getString("message");
				String cancelTitle_p = jo_payAlertInfo.getString("cancelTitle");
				String okTitle_p = jo_payAlertInfo.getString("okTitle");
				String okURL_p = jo_payAlertInfo.getString("okURL");
				AlertInfoPay alp = new AlertInfoPay(title_p, message_p,
						cancelTitle_p, okTitle_p, okURL_p);
				ro.setAlertInfoPay(alp);

				// 报告列表
				List<Order> rlry = new ArrayList<>();
				Order reportListResult = null;
				// This repeats the outer code check and is always true here, so the reports array
				// is read whenever the outer branch runs. A missing "reports" array throws on
				// size().
				if (result_code.equals(SUCCESS)) {
					JSONArray reports = jsonObject.getJSONArray("reports");
					int len = reports.size();
					for (int i = 0; i < len; i++) {
						// 数组中的对象
						reportListResult = new Order();
						JSONObject jsonObject2 = reports.getJSONObject(i);
						reportListResult.setEngine(jsonObject2
								.getString("engine"));
						reportListResult.setLicense(jsonObject2.getString("license"));
						// 获取ID
						reportListResult.setReportOrderId(jsonObject2
								.getString("reportOrderId"));
						// 获取车型 名字
						reportListResult.setFldTrim(jsonObject2
								.getString("fldTrim"));
						// 获取Vin码
						reportListResult.setVin(jsonObject2.getString("vin"));
						reportListResult.setPvin(jsonObject2.getString("pvin"));
						// The Order's createTime is filled from the "detail" key, not from a key
						// named createTime.
						reportListResult.setCreateTime(jsonObject2.getString("detail"));
						// 获取来源
						reportListResult.setOrderFlag(jsonObject2.getString("orderFlag"));
						// 获取报告价格
						reportListResult
								.setPrice(jsonObject2.getString("price"));
						// 获取来源描述
						reportListResult.setOrderFlagMsg(jsonObject2.getString("orderFlagMsg"));
						// 获取查看状态
						reportListResult.setViewStatus(jsonObject2.getString("viewStatus"));
						// 获取车系名称
						reportListResult.setFldMake(jsonObject2.getString("fldMake"));
						// 获取备注
						reportListResult.setRemark(jsonObject2.getString("remark"));
						reportListResult.setReportOwner(jsonObject2.getString("reportOwner"));
						// 获取预计完成时间
						reportListResult.setExpectTime(jsonObject2.getString("expectTime"));
						// 获取预计时长
						reportListResult.setExpectDuration(jsonObject2.getString("expectDuration"));
						// 获取预计描述
						reportListResult.setExpectDesc(jsonObject2.getString("expectDesc"));
						// 获取平均时长
						reportListResult.setAverageDuration(jsonObject2.getString("averageDuration"));
						// 获取是否是服务时间
						reportListResult.setIsServiceTime(jsonObject2.getString("isServiceTime"));
						// 获取报告的消息描述
						reportListResult.setMessage(jsonObject2.getString("message"));
						reportListResult.setOvin(jsonObject2.getString("ovin"));
						// 报告报废状态
						reportListResult.setReportBackStatus(jsonObject2.getString("reportBackStatus"));
						// Orders are appended in array order, so the list keeps the server's
						// ordering.
						rlry.add(reportListResult);
					}
				}
				ro.setData(rlry);
			}
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 支付调用解析
	 */
	public ResultObject pay(String response) {
		// Parses a pay reply. On code 200 the data is a Map holding only orderId.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			// success is set before the code check, so it is true for any parsed reply, whatever
			// its code.
			ro.setSuccess(true);
			if (SUCCESS.equals(result_code)) {
				JSONObject jsonObject = jo.getJSONObject("data");
				Map<String, String> resultMap = new HashMap<>();
				String orderId = jsonObject.getString("orderId");
				resultMap.put("orderId", orderId);
				ro.setData(resultMap);
			}
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 直接购买调用
	 */
	public ResultObject buy(String response) {
		// Parses a direct-buy reply. The data map holds reportOrderId, isShow and isShowUrl.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			// This is gated on the presence of "data", not on the response code, so a non-200
			// reply that carries data still fills the map. A "data" key holding JSON null gives a
			// null object and fails on the next line.
			if (jo.containsKey("data")) {
				JSONObject jsonObject = jo.getJSONObject("data");
				Map<String, String> resultMap = new HashMap<>();
				String reportOrderId = jsonObject.getString("reportOrderId");
				resultMap.put("reportOrderId", reportOrderId);
				resultMap.put("isShow", jsonObject.getString("isShow"));
				resultMap.put("isShowUrl", jsonObject.getString("isShowUrl"));
				ro.setData(resultMap);
			}

			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 获取服务套餐的积分
	 */
	public ResultObject feesetIntegral(String response) {
		// Parses the package-and-integral reply. On code 200 the data map holds canUseIntegral,
		// integralRate (a Float), isShowIntegral, the package list, the rules title and the rules
		// text list.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			if (result_code.equals(SUCCESS)) {
				JSONObject jsonObject = jo.getJSONObject("data");
				Map<String, Object> resultMap = new HashMap<>();
				String canUseIntegral = jsonObject.getString("canUseIntegral");
				// getFloat returns null when integralRate is absent, and that null is stored in
				// the map as is.
				Float integralRate = jsonObject.getFloat("integralRate");
				String isShowIntegral = jsonObject.getString("isShowIntegral");
				// 需要转换的套餐数据
				JSONArray feesetArray = jsonObject.getJSONArray("feesetList");
				List<Feeset> flist = new ArrayList<Feeset>();
				Feeset feeset = null;
				// feesetList is required on a 200 reply. If it is absent, feesetArray is null and
				// size() throws, so the reply becomes a parse failure.
				for (int i = 0; i < feesetArray.size(); i++) {
					feeset = new Feeset();
					JSONObject jsonObject2 = feesetArray.getJSONObject(i);
					feeset.setId(jsonObject2.getString("id"));
					feeset.setFeesetDesc(jsonObject2.getString("feesetDesc"));
					feeset.setPrice(jsonObject2.getString("price"));
					flist.add(feeset);
				}

				JSONObject rulesDetails = jsonObject
						.getJSONObject("rulesDetails");
				String rulesTitle = rulesDetails.getString("rulesTitle");
				JSONArray jsonArray = rulesDetails.getJSONArray("rulesList");
				List<String> rulesList = new ArrayList<String>();
				for (int i = 0; i < jsonArray.size(); i++) {
					// Each rules entry is cast to String. A non-string element, such as a number,
					// throws ClassCastException and fails the whole parse.
					rulesList.add((String) jsonArray.get(i));
				}
				resultMap.put("canUseIntegral", canUseIntegral);
				resultMap.put("integralRate", integralRate);
				resultMap.put("isShowIntegral", isShowIntegral);
				resultMap.put("feesetList", flist);
				resultMap.put("rulesTitle", rulesTitle);
				// The rules text goes under "ruleList", while the JSON key is "rulesList". Readers
				// of this map must use "ruleList".
				resultMap.put("ruleList", rulesList);
				ro.setData(resultMap);
			}
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 生成套餐的订单
	 */
	public ResultObject buyFeesetOrder(String response, Integer payMethod) {
		// Parses the server's order for buying a package. On code 200 the data is an Alipay bean
		// filled from the reply, with the caller's payMethod attached.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String title = responseO.getString("title");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message, title);
			ro.setInfo(info);
			if (result_code.equals(SUCCESS)) {
				JSONObject jsonObject = jo.getJSONObject("data");
				Alipay alp = new Alipay();
				alp.setReportId(jsonObject.getString("reportId"));
				alp.setSeller_email(jsonObject.getString("seller_email"));
				alp.setOut_trade_no(jsonObject.getString("out_trade_no"));
				alp.setSubject(jsonObject.getString("subject"));
				alp.setBody(jsonObject.getString("body"));
				alp.setTotal_fee(jsonObject.getString("total_fee"));
				alp.setNotify_url(jsonObject.getString("notify_url"));
				alp.setPARTNER(jsonObject.getString("PARTNER"));
				alp.setSELLER(jsonObject.getString("SELLER"));
				alp.setRSA_PRIVATE(jsonObject.getString("RSA_PRIVATE"));
				// The pay mode comes from the caller's argument, not from the reply, so the bean
				// records the method the user chose.
				alp.setPayMode(payMethod);
				ro.setData(alp);
			}
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 套餐购买记录列表
	 */
	public ResultObject feesetPayList(String response) {
		// Parses the package purchase history. The data is a List of FeesetRecord, built from a
		// "data" that is itself a JSON array.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			// The list is created before the code check and set as data in every parsed case. A
			// non-200 reply therefore yields an empty list rather than leftover data.
			List<FeesetRecord> tlist = new ArrayList<FeesetRecord>();
			if ("200".equals(result_code)) {
				JSONArray jsonArray = jo.getJSONArray("data");
				int len = jsonArray.size();
				FeesetRecord res = null;
				for (int i = 0; i < len; i++) {
					// 初始化一个套餐记录
					res = new FeesetRecord();
					// 获取 套餐记录的json
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					res.setFeesetOrderNo(jsonObject2
							.getString("feesetOrderNo"));
					res.setFeesetName(jsonObject2
							.getString("feesetName"));
					res.setTotalNum(jsonObject2
							.getString("totalNum"));
					res.setBalanceNum(jsonObject2
							.getString("balanceNum"));
					res.setCrtTime(jsonObject2
							.getString("crtTime"));
					// The record's validPeriod is filled from the "endTime" key.
					res.setValidPeriod(jsonObject2
							.getString("endTime"));
					res.setIsValid(jsonObject2
							.getString("isValid"));
					tlist.add(res);
				}
			}
			ro.setData(tlist);
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 系统消息信息的接口解析
	 */
	public ResultObject sysMsgInfo(String response) {
		// Parses a system-message reply. It builds no Info: the title goes into ro's status and
		// response_message into ro's message, and response_code is not read.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String title = responseO.getString("title");
			String result_message = responseO.getString("response_message");
			ro.setStatus(title);
			ro.setMessage(result_message);
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 获取版本更新信息
	 */
	public ResultObject version(String response) {
		// Parses the app version check. The Info is built through setters, with the code stored
		// via setSuccess and the title read from "response_title". The data map holds version,
		// appUrl, des and isForcedUpdate.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			// This endpoint's title key is "response_title", unlike login or getCode, which read
			// "title".
			String sResp_title = responseO.getString("response_title");
			Info info = new Info();
			info.setSuccess(result_code);
			info.setTitle(sResp_title);
			info.setMessage(result_message);
			ro.setInfo(info);
			Map<String, String> map_result = new HashMap<>();
			if ("200".equals(result_code)) {
				JSONObject jsonObject = jo.getJSONObject("data");
				String version = jsonObject.getString("version");
				String url = jsonObject.getString("appUrl");
				String des = jsonObject.getString("des");
				String isForcedUpdate = jsonObject
						.getString("isForcedUpdate");
				map_result.put("version", version);
				map_result.put("appUrl", url);
				map_result.put("des", des);
				map_result.put("isForcedUpdate", isForcedUpdate);
			}
			// The map is set even for non-200 codes, so callers get an empty map rather than null
			// or stale data.
			ro.setData(map_result);
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 邀请页面的分享配置信息
	 */
	public ResultObject getShareUrl(String response) {
		// Parses the invite-page share settings. On code 200 the data is a Map of title, content
		// and the four share fields.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			if ("200".equals(result_code)) {
				JSONObject jsonObject = jo.getJSONObject("data");
				Map<String, String> res = new HashMap<>();
				res.put("title", jsonObject.getString("title"));
				res.put("content", jsonObject.getString("content"));
				res.put("shareImg", jsonObject.getString("shareImg"));
				res.put("shareContent", jsonObject.getString("shareContent"));
				res.put("shareUrl", jsonObject.getString("shareUrl"));
				res.put("shareTitle", jsonObject.getString("shareTitle"));
				ro.setData(res);
			}
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 获取认证分享配置信息
	 */
	public ResultObject getAuthShareUrl(String response) {
		// Parses the verification share settings. On code 200 the data is a Map of shareImg,
		// shareContent, shareUrl and shareTitle.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			if ("200".equals(result_code)) {
				JSONObject jsonObject = jo.getJSONObject("data");
				Map<String, String> res = new HashMap<>();
				res.put("shareImg", jsonObject.getString("shareImg"));
				res.put("shareContent", jsonObject.getString("shareContent"));
				res.put("shareUrl", jsonObject.getString("shareUrl"));
				res.put("shareTitle", jsonObject.getString("shareTitle"));
				ro.setData(res);
			}
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 上传Vin码图片的解析
	 */
	public ResultObject uploadVinFile(String response) {
		// Parses a VIN-image upload reply into a Map of reportOrderId, isShow and isShowUrl.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			// "data" is read without checking the code, so any reply lacking a data object fails
			// with a NullPointerException and is reported as a parse failure even when the Info
			// was read.
			JSONObject jsonObject = jo.getJSONObject("data");
			Map<String, String> map_result = new HashMap<>();
			map_result
					.put("reportOrderId", jsonObject.getString("reportOrderId"));
			map_result.put("isShow", jsonObject.getString("isShow"));
			map_result.put("isShowUrl", jsonObject.getString("isShowUrl"));
			ro.setData(map_result);
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 重新上传的解析
	 */
	public ResultObject reuploadVinFile(String response) {
		// Parses a re-upload reply into Info only.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * Parses the banner list. The data is a List of Banner from a "data" array. It is set in every
	 * parsed case and is empty for non-200 codes.
	 */
	public ResultObject bannerList(String response) {
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			List<Banner> resultlist = new ArrayList<>();
			Banner listTB;
			if (result_code.equals(SUCCESS)) {
				JSONArray jsonArray = jo.getJSONArray("data");
				int len = jsonArray.size();
				for (int i = 0; i < len; i++) {
					listTB = new Banner();
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					listTB.setImgUrl(jsonObject2.getString("imgUrl"));
					listTB.setJumpUrl(jsonObject2.getString("jumpUrl"));
					listTB.setIsJump(jsonObject2.getString("isJump"));
					listTB.setIsLogin(jsonObject2.getString("isLogin"));
					// The JSON key "umTag" is stored through setUmengTag.
					listTB.setUmengTag(jsonObject2.getString("umTag"));
					resultlist.add(listTB);
				}
			}
			ro.setData(resultlist);
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 获取推送用的标签集合
	 */
	public ResultObject events(String response) {
		// Parses the push-tag reply. On code 200 the tags are stored with setTags rather than as
		// data, so ro's data is left as it was.
		try {
			if (response == null) {
				ro.setSuccess(false);
				// For this method and the ones that follow with the same guard, a null reply
				// reports the parse-failure text instead of the network-failure text.
				ro.setMessage("数据解析失败!");
				return ro;
			} else {
				JSONObject jo = JSON.parseObject(response);
				JSONObject responseCode = (JSONObject) jo.get("info");
				// As in info, response_code must be a JSON integer. A quoted code throws
				// ClassCastException and ends in the parse-failure result.
				String result_code = ((Integer) responseCode.get("response_code")).intValue() + "";
				String title = responseCode.getString("response_title");
				String result_message = responseCode.getString("response_message");
				Info info = new Info(result_code, result_message, title);
				ro.setInfo(info);
				if (result_code.equals(SUCCESS)) {
					HashSet ts = new HashSet();
					JSONArray jsonArray = jo.getJSONArray("data");
					for (int i = 0; i < jsonArray.size(); i++) {
						ts.add(jsonArray.get(i)+"");
					}
					// Tag elements are stringified and de-duplicated into a raw HashSet. For
					// example, [1, 1, "a"] gives {"1", "a"}.
					ro.setTags(ts);
				}
				ro.setSuccess(true);
				return ro;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 首页提醒
	 */
	public ResultObject reminder(String response) {
		// Parses the home reminder. On code 200 the data is the "isShowHome" string.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("数据解析失败!");
				return ro;
			} else {
				JSONObject jo = JSON.parseObject(response);
				JSONObject responseCode = (JSONObject) jo.get("info");
				String result_code = responseCode.getString("response_code");
				// The title for this reply is read from "response_title".
				String title = responseCode.getString("response_title");
				String result_message = responseCode.getString("response_message");
				Info info = new Info(result_code, result_message, title);
				ro.setInfo(info);
				if (SUCCESS.equals(result_code)) {
					JSONObject dataO = (JSONObject) jo.get("data");
					String info_code = dataO.getString("isShowHome");
					ro.setData(info_code);
				}
				ro.setSuccess(true);
				return ro;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 获取闪屏广告
	 */
	public ResultObject splash(String response) {
		// Parses the splash advert. On code 200 the data is a Map of imgUrl, jumpUrl, imageIsShow,
		// isJump and hasNewDiscover.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("数据解析失败!");
				return ro;
			} else {
				JSONObject jo = JSON.parseObject(response);
				JSONObject info = (JSONObject) jo.get("info");
				String result_code = info.getString("response_code");
				String title = info.getString("response_title");
				String result_message = info.getString("response_message");
				Info in = new Info(result_code, result_message, title);
				ro.setInfo(in);
				if (SUCCESS.equals(result_code)) {
					JSONObject jsonObject = jo.getJSONObject("data");
					Map<String, String> res = new HashMap<String, String>();
					res.put("imgUrl", jsonObject.getString("imgUrl"));
					res.put("jumpUrl", jsonObject.getString("jumpUrl"));
					res.put("imageIsShow", jsonObject.getString("imageIsShow"));
					res.put("isJump", jsonObject.getString("isJump"));
					res.put("hasNewDiscover",
							jsonObject.getString("hasNewDiscover"));
					ro.setData(res);
				}
				ro.setSuccess(true);
				return ro;

			}
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 已购买套餐
	 */
	public ResultObject purchasedFeesetOrder(String response) {
		// Parses purchased packages into a Map of balanceNumSum, totalNumSum and a FeesetDetail
		// list under "feesetDetails".
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("数据解析失败!");
				return ro;
			} else {
				JSONObject jo = JSON.parseObject(response);
				JSONObject info = (JSONObject) jo.get("info");
				String result_code = info.getString("response_code");
				String response_message = info.getString("response_message");
				String title = info.getString("response_title");
				Info in = new Info(result_code, response_message, title);
				ro.setInfo(in);
				// 解析data对象
				JSONObject data = (JSONObject) jo.get("data");
				String balanceNumSum = data.getString("balanceNumSum");
				String totalNumSum = data.getString("totalNumSum");
				List<FeesetDetail> jsonLs = new ArrayList<>();
				if (SUCCESS.equals(result_code)) {
					FeesetDetail fd = null;
					// 获取套餐数组详情
					JSONArray tempJsonArray = data
							.getJSONArray("dataJsonInfo");
					// dataJsonInfo is required on a 200 reply. Each entry's isRefund, isUsed and
					// validPeriod are read as Integer and are null when absent.
					for (int i = 0; i < tempJsonArray.size(); i++) {
						fd = new FeesetDetail();
						JSONObject jSONObject = tempJsonArray.getJSONObject(i);
						// 套餐订单记录ID
						fd.setFeesetId(jSONObject.getString("feesetId"));
						// 套餐名称
						fd.setFeesetName(jSONObject.getString("feesetName"));
						// 套餐购买时间
						fd.setPayTime(jSONObject.getString("payTime"));
						// 套餐价格
						fd.setPrice(jSONObject.getString("price"));
						// 退款状态
						fd.setIsRefund(jSONObject.getInteger("isRefund"));
						// 使用情况
						fd.setIsUsed(jSONObject.getInteger("isUsed"));
						// 有效天数
						fd.setValidPeriod(jSONObject.getInteger("validPeriod"));
						jsonLs.add(fd);
					}
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("balanceNumSum", balanceNumSum);
				map.put("totalNumSum", totalNumSum);
				map.put("feesetDetails", jsonLs);
				ro.setData(map);
				ro.setSuccess(true);
				return ro;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 未使用的套餐列表
	 */
	public ResultObject notUsedFeesetOrder(String response) {
		// Parses unused packages into a FeesetDetail list from a "data" array. It is the same as
		// purchasedFeesetOrder's entries plus payType. The list is empty for non-200 codes.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("数据解析失败!");
				return ro;
			} else {
				JSONObject jo = JSON.parseObject(response);
				JSONObject info = (JSONObject) jo.get("info");
				String result_code = info.getString("response_code");
				String response_message = info.getString("response_message");
				String title = info.getString("response_title");
				Info in = new Info(result_code, response_message, title);
				ro.setInfo(in);
				List<FeesetDetail> fdLs = new ArrayList<>();
				if (SUCCESS.equals(result_code)) {
					FeesetDetail fd = null;
					JSONArray ls = jo.getJSONArray("data");
					for (int i = 0; i < ls.size(); i++) {
						fd = new FeesetDetail();
						JSONObject jSONObject = ls.getJSONObject(i);
						// 套餐订单记录ID
						fd.setFeesetId(jSONObject.getString("feesetId"));
						// 套餐名称
						fd.setFeesetName(jSONObject.getString("feesetName"));
						// 套餐购买时间
						fd.setPayTime(jSONObject.getString("payTime"));
						// 套餐价格
						fd.setPrice(jSONObject.getString("price"));
						// 退款状态
						fd.setIsRefund(jSONObject.getInteger("isRefund"));
						// 使用情况
						fd.setIsUsed(jSONObject.getInteger("isUsed"));
						// 有效天数
						fd.setValidPeriod(jSONObject.getInteger("validPeriod"));
						// 支付方式
						fd.setPayType(jSONObject.getInteger("payType"));
						fdLs.add(fd);
					}
				}
				ro.setData(fdLs);
				ro.setSuccess(true);
				return ro;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 查看套餐详情
	 */
	public ResultObject viewFeeset(String response) {
		// Parses one package's details. On code 200 it builds a Map with payMode, price,
		// consumeNum, totalNum, endTime, refundTime and payStatus. consumeNum and totalNum are
		// stored as Integer.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("数据解析失败!");
				return ro;
			} else {
				JSONObject jo = JSON.parseObject(response);
				JSONObject info = (JSONObject) jo.get("info");
				String result_code = info.getString("response_code");
				String response_message = info.getString("response_message");
				String title = info.getString("response_title");
				Info in = new Info(result_code, response_message, title);
				ro.setInfo(in);
				// 解析data对象
				if (SUCCESS.equals(result_code)) {
					JSONObject data = (JSONObject) jo.get("data");
					Map<String, Object> map = new HashMap<String, Object>();
					// 支付方式
					map.put("payMode", data.getString("payMode"));
					// 套餐价格
					map.put("price", data.getString("price"));
					// 已使用套餐条数
					map.put("consumeNum", data.getInteger("consumeNum"));
					// 套餐总数
					map.put("totalNum", data.getInteger("totalNum"));
					// 截至使用时间
					map.put("endTime", data.getString("endTime"));
					// 申请退款时间
					map.put("refundTime", data.getString("refundTime"));
					// 支付状态
					map.put("payStatus", data.getString("payStatus"));
					ro.setData(map);
				}
				ro.setSuccess(true);
				return ro;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 获取阿里云上传参数
	 */
	public ResultObject aliyunparam(String response) {
		// Parses the Aliyun upload parameters. On code 200 the data is a Map of endpoint,
		// accessKeyId, accessKeySecret and securityToken copied from the reply.
		try {
			if (response == null) {
				ro.setSuccess(false);
				// This branch does not return here. Control falls through to the return after the
				// try block, with the same result.
				ro.setMessage("数据解析失败!");
			} else {
				JSONObject jo = JSON.parseObject(response);
				JSONObject info = (JSONObject) jo.get("info");
				String message = info.getString("response_message");
				String code = info.getString("response_code");
				Info in = new Info(code, message);
				ro.setInfo(in);
				// Non-200 codes leave ro's data untouched, so stale credentials from an earlier
				// call on this instance would still be there. Check the Info code before using
				// data.
				if (SUCCESS.equals(code)) {
					JSONObject data = (JSONObject) jo.get("data");
					// 创建Map
					Map<String, String> map = new HashMap<>();
					// 解析数据
					String endpoint = data.getString("endpoint");
					map.put("endpoint", endpoint);
					String accessKeyId = data.getString("accessKeyId");
					map.put("accessKeyId", accessKeyId);
					String accessKeySecret = data
							.getString("accessKeySecret");
					map.put("accessKeySecret", accessKeySecret);
					String securityToken = data.getString("securityToken");
					map.put("securityToken", securityToken);
					ro.setData(map);
				}
				ro.setSuccess(true);
				return ro;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
		return ro;
	}

	/**
	 * 保存并支付报告订单的解析
	 */
	public ResultObject saveAndPayReportOrder(String response) {
		// Parses a save-and-pay report order into a Map of reportOrderId, isShow and isShowUrl.
		// Like uploadVinFile, it reads "data" whatever the code.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			JSONObject jsonObject = jo.getJSONObject("data");
			Map<String, String> map_result = new HashMap<>();
			map_result
					.put("reportOrderId", jsonObject.getString("reportOrderId"));
			map_result.put("isShow", jsonObject.getString("isShow"));
			map_result.put("isShowUrl", jsonObject.getString("isShowUrl"));
			ro.setData(map_result);

			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 状态码200和210都带有data数据
	 */
	public ResultObject checkReportGenerating(String response, Order order) {
		// Parses the report-generation check, which carries data for two codes. Code 200 yields
		// the package offer plus the caller's Order in one map. Code 210 yields orderId and
		// orderStatus. Any other code leaves data untouched.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("数据解析失败!");
				return ro;
			} else {
				// success is set before parsing, so it stays true for every reply that parses,
				// whatever its code. A parse failure resets it in the catch.
				ro.setSuccess(true);
				JSONObject jo = JSON.parseObject(response);
				JSONObject info = (JSONObject) jo.get("info");
				String message = info.getString("response_message");
				String code = info.getString("response_code");
				Info in = new Info(code, message);
				ro.setInfo(in);
				// 加载data对象
				JSONObject data = jo.getJSONObject("data");

				// 如果是200，需要组合返回值和order对象
				Map<String, Object> map = new HashMap<>();
				// The 200 branch needs data and rulesDetails with a rulesList. A missing piece
				// throws and the catch reports a parse failure. balanceNum is stored as Integer,
				// and the other fields as strings.
				if (SUCCESS.equals(code)) {
					map.put("title", data.getString("title"));
					map.put("num", data.getString("num"));
					map.put("price", data.getString("price"));
					map.put("content", data.getString("content"));
					map.put("orderId", data.getString("orderId"));
					map.put("vin", data.getString("vin"));
					map.put("balanceNum", data.getInteger("balanceNum"));
					map.put("feesetId", data.getString("feesetId"));
					map.put("canUseIntegral",
							data.getString("canUseIntegral"));
					map.put("integralRate",
							data.getString("integralRate"));
					map.put("isShowIntegral",
							data.getString("isShowIntegral"));
					
					JSONObject ruleDetail = data.getJSONObject("rulesDetails");
					JSONArray array = ruleDetail.getJSONArray("rulesList");
					List<String> list = new ArrayList<>();
					for (int i = 0; i < array.size(); i++) {
						// 需要将字符串添加到list集合中
						list.add((String) array.get(i));
					}
					
					map.put("rulesTitle", ruleDetail.getString("rulesTitle"));
					
					map.put("ruleList", list);				
					// 组合订单详情，套餐详情到map中
					map.put("order", order);
					// The caller's Order is placed under "order" so the screen gets the order and
					// the offer together. The rules list is stored under "ruleList", as in
					// feesetIntegral.
					ro.setData(map);
				} else if ("210".equals(code)) {
					// For code 210 only orderId and orderStatus are read. orderStatus is an
					// Integer and is null when absent.
					map.put("orderId", data.getString("orderId"));
					map.put("orderStatus", data.getInteger("orderStatus"));
					ro.setData(map);
				}
			}
		} catch (Exception e) {
			// 解析错误
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
		// Reached after either branch, or after an unmatched code, with Info set and data possibly
		// left from an earlier call.
		return ro;
	}

	/**
	 * 意见反馈返回
	 */
	public ResultObject feedback(String response) {
		// Parses a feedback reply into Info. There is no try block, so malformed JSON or a missing
		// "info" throws to the caller after success has already been set to true.
		if (response != null) {
			// 解析正确
			ro.setSuccess(true);
			JSONObject jo = JSON.parseObject(response);
			JSONObject info = jo.getJSONObject("info");
			String result_code = info.getString("response_code");
			String result_message = info.getString("response_message");
			Info in = new Info(result_code, result_message);
			ro.setInfo(in);
		} else {
			// 解析错误
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
		}
		return ro;
	}

	/**
	 * 搜索消息
	 */
	public ResultObject selectMsg(String response) {
		// Parses a message search into a List of Jpush. There is no try block: parse errors and
		// missing arrays throw to the caller. The list is set only for code 200.
		if (response != null) {
			ro.setSuccess(true);
			JSONObject jo = JSON.parseObject(response);
			JSONObject info = jo.getJSONObject("info");
			String result_code = info.getString("response_code");
			String result_message = info.getString("response_message");
			Info in = new Info(result_code, result_message);
			ro.setInfo(in);
			// 解析数据成功 需要进行json解析数据
			if (SUCCESS.equals(result_code)) {
				// 解析data 数组
				List<Jpush> msgLs = new ArrayList<>();
				JSONArray array = jo.getJSONArray("data");
				for (int i = 0; i < array.size(); i++) {
					JSONObject jo2 = array.getJSONObject(i);
					Jpush msg = new Jpush();
					msg.setPushId(jo2.getString("pushId"));
					msg.setMsgId(jo2.getString("msgId"));
					// readStatus and pushType are read as Integer and turned into strings. A
					// missing value becomes "null", and 1 becomes "1".
					msg.setReadStatus(jo2.getInteger("readStatus") + "");
					msg.setTitle(jo2.getString("title"));
					// 设置创建时间
					msg.setCrtTime(jo2.getString("crtTime"));
					// 设置消息类型
					msg.setPushType(jo2.getInteger("pushType") + "");
					// 设置消息的内容
					msg.setMsgContent(jo2.getString("msgContent"));
					msgLs.add(msg);
				}
				ro.setData(msgLs);
			}
		} else {
			// 数据解析失败
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
		}
		return ro;
	}

	/**
	 * 获取消息推送记录
	 */
	public ResultObject getMsgPushRecords(String response) {
		// Parses a push-record reply into Info only. It treats whatever Utilities.isNull flags as
		// a failure, and has no try block, so parse errors propagate.
		if (Utilities.isNull(response)) {
			// 解析错误
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
		} else {
			// 解析正确
			ro.setSuccess(true);
			JSONObject jo = JSON.parseObject(response);
			JSONObject info = jo.getJSONObject("info");
			String result_code = info.getString("response_code");
			String result_message = info.getString("response_message");
			Info in = new Info(result_code, result_message);
			ro.setInfo(in);
		}
		return ro;
	}

	/**
	 * 获取好友推荐数据
	 */
	public ResultObject getUserFriends(String response) {
		// Parses friend recommendations into a Map of counts, rule texts, registerList and
		// unregisterList. There is no try block, so a malformed reply throws to the caller.
		if (response != null) {
			ro.setSuccess(true);

			JSONObject jo = JSON.parseObject(response);
			JSONObject info = jo.getJSONObject("info");
			String result_code = info.getString("response_code");
			String result_message = info.getString("response_message");
			Info in = new Info(result_code, result_message);
			ro.setInfo(in);
			// The map is created before the code check and set in every parsed case. Non-200 codes
			// yield an empty map.
			Map<String, Object> map = new HashMap<String, Object>();
			
			if (SUCCESS.equals(result_code)) {			
				// 数据data
				JSONObject data = jo.getJSONObject("data");
				map.put("registerNum", data.getString("registerNum"));
				map.put("unregisterNum", data.getString("unregisterNum"));
				
				// 规则文案
				map.put("authRule", data.getString("authRule"));
				map.put("registerRule", data.getString("registerRule"));

				JSONArray registerJsonArray = data.getJSONArray("registerList");
				List<ContactInfo> list = new ArrayList<>();
				ContactInfo info2 = null;
				JSONObject jsonObject = null;
				for (int i = 0; i < registerJsonArray.size(); i++) {				
					jsonObject = (JSONObject) registerJsonArray.get(i);					
					info2 = new ContactInfo();
					// 好友姓名
					info2.setName(jsonObject.getString("realName"));
					// 好友号码
					info2.setMobile(jsonObject.getString("mobile"));
					// Registered contacts also carry cjdName from "userName", headImg and
					// authState. Unregistered ones get only name and mobile.
					info2.setCjdName(jsonObject.getString("userName"));
					
					info2.setHeadImg(jsonObject.getString("headImg"));
					// 认证状态
					info2.setAuthState(jsonObject.getString("authState"));
					list.add(info2);
				}
				// 已注册列表
				map.put("registerList", list);

				// 未注册的解析
				JSONArray unRegisterArray = data.getJSONArray("unregisterList");
				// 未注册联系人列表
				List<ContactInfo> list2 = new ArrayList<>();
				ContactInfo info3 = null;
				JSONObject jo2 = null;

				// registerList and unregisterList are both required on a 200 reply. A missing
				// array makes size() throw out of this method.
				for (int i = 0; i < unRegisterArray.size(); i++) {
					// 获取jsonObject对象
					jo2 = (JSONObject) unRegisterArray.get(i);
					info3 = new ContactInfo();
					// 好友姓名
					info3.setName(jo2.getString("realName"));
					// 好友电话号码
					info3.setMobile(jo2.getString("mobile"));
					list2.add(info3);
				}
				// 未注册
				map.put("unregisterList", list2);
			}
			ro.setData(map);
		} else {
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
		}
		return ro;
	}

	/**
	 * 短信邀请的返回
	 */
	public ResultObject inviteShortMsg(String response) {
		// Parses a text-message invite into a Map of msgContent and shareId. The map is empty for
		// non-200 codes. There is no try block, so parse errors propagate.
		if (response == null) {
			// 解析错误
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
		} else {
			ro.setSuccess(true);
			JSONObject jo = JSON.parseObject(response);
			JSONObject info = jo.getJSONObject("info");
			String result_code = info.getString("response_code");
			String result_message = info.getString("response_message");
			Info in = new Info(result_code, result_message);
			ro.setInfo(in);
			Map<String, Object> map = new HashMap<>();
			if (SUCCESS.equals(result_code)) {
				// 数据data部分
				JSONObject data = jo.getJSONObject("data");
				map.put("msgContent", data.getString("msgContent"));
				map.put("shareId", data.getString("shareId"));
			}
			ro.setData(map);
		}
		return ro;
	}

	/**
	 * 邀请微信好友的返回
	 */
	public ResultObject inviteWechatFriends(String response) {
		// Parses WeChat invite share settings into a Map of the four share fields on code 200.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			if ("200".equals(result_code)) {
				JSONObject jsonObject = jo.getJSONObject("data");
				Map<String, String> res = new HashMap<>();
				res.put("shareImg", jsonObject.getString("shareImg"));
				res.put("shareContent", jsonObject.getString("shareContent"));
				res.put("shareUrl", jsonObject.getString("shareUrl"));
				res.put("shareTitle", jsonObject.getString("shareTitle"));
				ro.setData(res);
			}
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 邀请回调的返回
	 */
	public ResultObject invitecallback(String response) {
		// Parses the invite callback reply into Info only.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			ro.setSuccess(true);

			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 身份选择的返回
	 */
	public ResultObject featureChoose(String response) {
		// Parses the identity-choice reply. On code 200 the data is a Map with the single
		// "jumpUrl" entry.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			} else {
				JSONObject jo = JSON.parseObject(response);
				JSONObject responseO = jo.getJSONObject("info");
				String result_code = responseO.getString("response_code");
				String result_message = responseO.getString("response_message");
				Info info = new Info(result_code, result_message);
				ro.setInfo(info);
				ro.setSuccess(true);
				// 解析，地址链接
				if (result_code.equals(SUCCESS)) {
					JSONObject dataO = jo.getJSONObject("data");
					Map<String, String> dataM = new HashMap<>();
					dataM.put("jumpUrl", dataO.getString("jumpUrl"));
					ro.setData(dataM);
				}
				return ro;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 获取积分列表
	 */
	public ResultObject pointsList(String response) {
		// Parses the points page. On code 200 the data is a Map of totalIntegral, the two links,
		// the record title and integralList. integralList is a List of per-record string maps.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			//对返回数据进行解析
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Info info = new Info(result_code, result_message);
			ro.setInfo(info);
			ro.setSuccess(true);
			if (result_code.equals(SUCCESS)) {
				JSONObject dataO = jo.getJSONObject("data");
				Map<String, Object> dataM = new HashMap<String, Object>();
				String integralRulesLink = dataO.getString("integralRulesLink");
				String integralLuckyLink = dataO.getString("integralLuckyLink");
				String integralRecordTitle = dataO.getString("integralRecordTitle");
				String totalIntegral = dataO.getString("totalIntegral");
				//对数组进行解析
				JSONArray jsonArray = dataO.getJSONArray("integralList");
				List<Map<String, String>> integList = new ArrayList<Map<String, String>>();
				JSONObject jo2 = null;
				//填充数据到新建对象中
				for (int i = 0; i < jsonArray.size(); i++) {
					 // Each record becomes its own HashMap with integralName, integralDate,
					 // integralType and integralNum. Records keep server order.
					 jo2 = jsonArray.getJSONObject(i);
					 Map<String, String> integ = new HashMap<String, String>();
					 integ.put("integralName", jo2.getString("integralName"));
					 integ.put("integralDate", jo2.getString("integralDate"));
					 integ.put("integralType", jo2.getString("integralType"));
					 integ.put("integralNum", jo2.getString("integralNum"));
				     integList.add(integ);
				}
				dataM.put("totalIntegral", totalIntegral);
				dataM.put("integralRulesLink", integralRulesLink);
				dataM.put("integralLuckyLink", integralLuckyLink);
				dataM.put("integralRecordTitle", integralRecordTitle);
				dataM.put("integralList", integList);
				ro.setData(dataM);
			}
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 解析OCR等配置信息
	 */
	public ResultObject ocrInforMation(String response) {
		// Parses the OCR and related configuration. On code 200 the data is one flat Map merging
		// vinSupport, ocrInfo and toolInfo fields. Any of the three sub-objects may be absent.
		try {
			if (Utilities.isNull(response)) {
				ro.setSuccess(false);
				ro.setMessage("数据解析失败!");
				return ro;
			} else {
				ro.setSuccess(true);
				JSONObject jo = JSON
						.parseObject(response);
				JSONObject info_o = jo
						.getJSONObject("info");
				String result_code = info_o.getString("response_code");
				String result_message = info_o.getString("response_message");
				Info info = new Info(result_code, result_message);
				ro.setInfo(info);
				// 解析data部分
				if (SUCCESS.equals(result_code)) {
					JSONObject jo_data = jo.getJSONObject("data");
					//对OCR数据进行存储
					Map<String, String> map = new HashMap<String, String>();
					// Each sub-object is checked for null before use. A reply with only
					// vinSupport, for example, yields just vinMode and vinMsg in the map.
					JSONObject jo_ocr = (JSONObject) jo_data.get("ocrInfo");
					//vin码输入方式配置
					JSONObject jo_vin = (JSONObject) jo_data.get("vinSupport");
					//工具入口配置
					JSONObject jo_tool = (JSONObject) jo_data.get("toolInfo");
					if (jo_vin != null) {
						map.put("vinMode", jo_vin.getString("vinMode"));
						map.put("vinMsg", jo_vin.getString("vinMsg"));
					}
					if (jo_ocr != null) {
						// 第一组OCR地址、key、secret
						map.put("ocrUrl", jo_ocr.getString("ocrUrl"));
						map.put("ocrKey", jo_ocr.getString("ocrKey"));
						map.put("ocrSecret",
								jo_ocr.getString("ocrSecret"));

						// 第二组OCR地址、key、secret
						map.put("ocrUrl2",
								jo_ocr.getString("ocrUrl2"));
						map.put("ocrKey2",
								jo_ocr.getString("ocrKey2"));
						map.put("ocrSecret2",
								jo_ocr.getString("ocrSecret2"));
					}
					//工具入口的图片和跳转配置
					if (jo_tool != null) {
						map.put("isShow", jo_tool.getString("isShow"));
						map.put("imgUrl", jo_tool.getString("imgUrl"));
						map.put("jumpUrl", jo_tool.getString("jumpUrl"));
						map.put("needLogin", jo_tool.getString("needLogin"));
					}
					ro.setData(map);
				}
				return ro;
			}
		} catch (Exception e) {
			// This catch, unlike those in most earlier methods, prints no stack trace. The failure
			// shows only through success false and the message.
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 购买套餐记录
	 */
	public ResultObject feesetRecorderList(String response) {
		// Parses package purchase records into a Map of list, balanceNum, latelyTime and
		// problemLink. Each record becomes a FeesetDetail.
		try {
			if (Utilities.isNull(response)) {
				ro.setSuccess(false);
				ro.setMessage("数据解析失败!");
				return ro;
			} else {
				ro.setSuccess(true);
				JSONObject jo = JSON
						.parseObject(response);
				JSONObject info_o = (JSONObject) jo
						.get("info");
				String result_code = info_o.getString("response_code");
				String result_message = info_o.getString("response_message");
				Info info = new Info(result_code, result_message);
				ro.setInfo(info);
				if (SUCCESS.equals(result_code)) {
					JSONObject jo_data = jo.getJSONObject("data");
					// balanceNum is cast to Integer. It must be a JSON integer: a quoted value
					// throws ClassCastException and yields a parse failure, while an absent value
					// gives null.
					Integer valuableCnt = ((Integer) jo_data
							.get("balanceNum"));
					String lastBuySec = jo_data.getString("latelyTime");
					String msgUrl = jo_data.getString("problemLink");
					JSONArray compRecoderList = jo_data
							.getJSONArray("recordList");
					// 结果数据
					Map<String, Object> map = new HashMap<>();
					List<FeesetDetail> recodes = new ArrayList<>();
					FeesetDetail comRecord = null;
					for (int i = 0; i < compRecoderList.size(); i++) {
						comRecord = new FeesetDetail();
						JSONObject localRoot = (JSONObject) compRecoderList
								.get(i);
						comRecord.setPayTime(localRoot.getString("payTime"));
						comRecord.setApplyTime(localRoot.getString("applyTime"));
						comRecord.setSuccessTime(localRoot.getString("successTime"));
						comRecord.setEndTime(localRoot.getString("endTime"));
						// Several JSON keys map to differently named setters: payMethod goes to
						// payMode, comboStatus to comboState, payPrice to price, recordId to
						// feesetId and "feetsetName" to feesetName.
						comRecord.setPayMode(localRoot.getString("payMethod"));
						comRecord.setComboState(localRoot.getString("comboStatus"));
						comRecord.setComboTitle(localRoot.getString("comboTitle"));
						// 支付费用
						comRecord.setPrice(localRoot.getString("payPrice"));
						// 是否展示退款按钮
						comRecord.setSupportRefund(localRoot
								.getString("supportRefund"));
						// 套餐详情信息
						comRecord.setTotalNum(localRoot.getString("totalNum"));
						comRecord.setUseNum(localRoot.getString("useNum"));
						comRecord.setNoUseNum(localRoot.getString("noUseNum"));
						comRecord.setRefundNum(localRoot
								.getString("refundNum"));
						comRecord.setRefundDes(localRoot.getString("refundDes"));
						comRecord.setRefundPrice(localRoot
								.getString("refundPrice"));
						comRecord.setFeesetId(localRoot.getString("recordId"));
						comRecord.setFeesetName(localRoot.getString("feetsetName"));
						recodes.add(comRecord);
					}
					map.put("list", recodes);
					map.put("balanceNum", valuableCnt);
					map.put("latelyTime", lastBuySec);
					map.put("problemLink", msgUrl);
					ro.setData(map);
				}
				return ro;
			}
		} catch (Exception e) {
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * Parses a refund reply into Info. The caller's URLStr is echoed as data whatever the code, so
	 * the screen can continue to that address.
	 */
	public ResultObject refundInfo(String response, String URLStr) {
		try {
			if (Utilities.isNull(response)) {
				ro.setSuccess(false);
				ro.setMessage("数据解析失败!");
				return ro;
			} else {
				ro.setSuccess(true);
				JSONObject jo = JSON
						.parseObject(response);
				JSONObject info_o = jo
						.getJSONObject("info");
				String result_code = info_o.getString("response_code");
				String result_message = info_o.getString("response_message");
				Info info = new Info(result_code, result_message);
				ro.setInfo(info);
				ro.setData(URLStr);
			}
		} catch (Exception e) {
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
		return ro;
	}

	/**
	 * 获取品牌信息
	 */
	public ResultObject getCarSourceBrandJson(String response) {
		// Parses the brand picker. Each "data" group has an index letter and items. The groups
		// become dataList entries with index and brandList, and indexList collects the letters in
		// the same order.
		try {
			if (Utilities.isNull(response)) {
				ro.setSuccess(false);
				ro.setMessage("数据解析失败!");
			} else {
				ro.setSuccess(true);
				// 解析数据
				JSONObject rootJO = JSON.parseObject(response);
				JSONObject rootJOInfo = rootJO.getJSONObject("info");
				String response_code = rootJOInfo.getString("response_code");
				String response_message = rootJOInfo
						.getString("response_message");
				ro.setInfo(new Info(response_code, response_message));
				Map<String, Object> map = new HashMap<>();
				List<Map<String, Object>> resultList = new ArrayList<>();
				List<String> indexList = new ArrayList<>();
				List<Map<String, Brand>> itemMapList = new ArrayList<>();
				List<Brand> itemList = null;
				if (SUCCESS.equals(response_code)) {
					JSONArray dataJA = rootJO.getJSONArray("data");
					// For example, groups A (2 brands) and B (1 brand) give indexList ["A","B"]
					// and dataList [{index A, 2 brands}, {index B, 1 brand}]. Position i in both
					// lists refers to the same group.
					for (int i = 0; i < dataJA.size(); i++) {
						itemList = new ArrayList<>();
						Map<String, Object> subMap = new HashMap<>();
						JSONObject rightJO = (JSONObject) dataJA.get(i);
						String index = rightJO.getString("index");
						JSONArray itemJA = rightJO.getJSONArray("items");
						Brand cb = null;
						for (int j = 0; j < itemJA.size(); j++) {
							JSONObject modelJO = itemJA.getJSONObject(j);
							cb = new Brand();
							cb.setId(modelJO.getString("brandId"));
							cb.setName(modelJO.getString("brandName"));
							cb.setEnName(modelJO.getString("brandEnName"));
							cb.setLevel(modelJO.getString("level"));
							cb.setImgUrl(modelJO.getString("imageUrl"));
							itemList.add(cb);
						}
						// 利用index和对应的brand列表的map数据
						indexList.add(index);
						subMap.put("index", index);
						subMap.put("brandList", itemList);
						resultList.add(subMap);
					}
					map.put("indexList", indexList);
					map.put("dataList", resultList);
					ro.setData(map);
				}
			}
		} catch (Exception e) {
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
		}

		return ro;
	}

	/**
	 * 获取选择车系列表的资源
	 */
	public ResultObject getCarSourceSeriesJson(String response, Brand cb) {
		// Parses the series picker for a brand, grouped like the brand list but with seriesList
		// entries. The caller's Brand is returned under "brandInfo".
		try {
			if (Utilities.isNull(response)) {
				ro.setSuccess(false);
				ro.setMessage("数据解析失败!");
			} else {
				ro.setSuccess(true);
				// 解析数据
				JSONObject rootJO = JSON.parseObject(response);
				JSONObject rootJOInfo = rootJO.getJSONObject("info");
				String response_code = rootJOInfo.getString("response_code");
				String response_message = rootJOInfo
						.getString("response_message");
				ro.setInfo(new Info(response_code, response_message));
				Map<String, Object> map = new HashMap<>();
				List<Map<String, Object>> resultList = new ArrayList<>();
				List<Brand> itemList = null;
				if (SUCCESS.equals(response_code)) {
					JSONArray dataJA = rootJO.getJSONArray("data");
					for (int i = 0; i < dataJA.size(); i++) {
						itemList = new ArrayList<>();
						Map<String, Object> subMap = new HashMap<>();
						JSONObject rightJO = (JSONObject) dataJA.get(i);
						String index = rightJO.getString("index");
						JSONArray itemJA = rightJO.getJSONArray("items");
						Brand cb1 = null;
						for (int j = 0; j < itemJA.size(); j++) {
							JSONObject modelJO = itemJA.getJSONObject(j);
							cb1 = new Brand();
							cb1.setId(modelJO.getString("seriesId"));
							cb1.setName(modelJO.getString("seriesName"));
							cb1.setEnName(modelJO.getString("seriesEnName"));
							cb1.setLevel(modelJO.getString("level"));
							cb1.setPrice(modelJO.getString("price"));
							cb1.setLineCode(modelJO.getString("lineCode"));
							cb1.setWebStatus(modelJO.getString("webStatus"));
							cb1.setMsg(modelJO.getString("msg"));
							itemList.add(cb1);
						}
						subMap.put("index", index);
						subMap.put("seriesList", itemList);
						resultList.add(subMap);
					}
					map.put("dataList", resultList);
					// The brand passed in is stored as given, so the series screen can still show
					// which brand was chosen.
					map.put("brandInfo", cb);
					ro.setData(map);
				}
			}
		} catch (Exception e) {
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
		}

		return ro;
	}

	/**
	 * 获取城市列表的资源
	 */
	public ResultObject getCarSourceCityJson(String response) {
		// Parses the city picker. The first data group becomes hotList. Later groups become
		// dataList entries titled by their index with style "city".
		try {
			if (Utilities.isNull(response)) {
				ro.setSuccess(false);
				ro.setMessage("数据解析失败!");
			} else {
				ro.setSuccess(true);
				// 解析数据
				JSONObject rootJO = JSON.parseObject(response);
				JSONObject rootJOInfo = rootJO.getJSONObject("info");
				String response_code = rootJOInfo.getString("response_code");
				String response_message = rootJOInfo
						.getString("response_message");
				ro.setInfo(new Info(response_code, response_message));
				Map<String, Object> map = new HashMap<>();
				List<Map<String, Object>> resultList = new ArrayList<>();
				List<String> indexList = new ArrayList<>();
				List<String> nameList = new ArrayList<>();
				List<Brand> hotList = new ArrayList<>();
				List<Brand> itemList = null;
				if (SUCCESS.equals(response_code)) {
					JSONArray dataJA = rootJO.getJSONArray("data");
					for (int i = 0; i < dataJA.size(); i++) {
						itemList = new ArrayList<>();
						Map<String, Object> subMap = new HashMap<>();
						JSONObject rightJO = (JSONObject) dataJA.get(i);
						String index = rightJO.getString("index");
						// A missing index is replaced by "", so indexList never contains null.
						if (Utilities.isNull(index)) {
							index = "";
						}
						indexList.add(index);
						JSONArray itemJA = rightJO.getJSONArray("items");
						Brand cb1 = null;
						for (int j = 0; j < itemJA.size(); j++) {
							JSONObject modelJO = itemJA.getJSONObject(j);
							cb1 = new Brand();
							cb1.setName(modelJO.getString("cityName"));
							cb1.setId(modelJO.getString("cityId"));
							itemList.add(cb1);
						}
						// 第一组作为热门城市
						if (i == 0) {
							// The first group's index is still added to indexList. For groups hot,
							// A and B, indexList has three entries, but dataList has two (A and
							// B).
							hotList = itemList;
						} else if(i>0){							
							subMap.put("title", index);
							subMap.put("items", itemList);
							subMap.put("style", "city");
							resultList.add(subMap);
						}
					}
					map.put("dataList", resultList);
					map.put("indexList", indexList);
					map.put("hotList", hotList);
					// nameList is created empty and no code here adds to it, so the map carries an
					// empty list under "nameList".
					map.put("nameList", nameList);
					ro.setData(map);
				}
			}
		} catch (Exception e) {
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
		}
		return ro;
	}

	/**
	 * 关键字搜索品牌或者车型
	 */
	public ResultObject getBrandAndVehicleTypeByKeyword(String response) {
		// Parses a keyword search for brands or vehicle types into a Brand list from "bvtList",
		// with id, name and level. For non-200 codes data is left untouched.
		try {
			if (Utilities.isNull(response)) {
				ro.setSuccess(false);
				ro.setMessage("数据解析失败!");
			} else {
				ro.setSuccess(true);
				// 解析数据
				JSONObject rootJO = JSON.parseObject(response);
				JSONObject rootJOInfo = rootJO.getJSONObject("info");
				String response_code = rootJOInfo.getString("response_code");
				String response_message = rootJOInfo
						.getString("response_message");
				ro.setInfo(new Info(response_code, response_message));
				List<Brand> brands = null;
				if (SUCCESS.equals(response_code)) {
					JSONObject dataO = rootJO.getJSONObject("data");
					JSONArray array = dataO.getJSONArray("bvtList");
					brands = new ArrayList<>();
					Brand bd = null;
					for (int i = 0; i < array.size(); i++) {
						bd = new Brand();
						// 获取json对象
						JSONObject jo = (JSONObject) array.get(i);
						bd.setId(jo.getString("id"));
						bd.setName(jo.getString("name"));
						bd.setLevel(jo.getString("level"));
						brands.add(bd);
					}
					ro.setData(brands);
				}
			}
		} catch (Exception e) {
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
		}
		return ro;
	}

	/**
	 * 关键字搜索城市
	 */
	public ResultObject getCarSourceCityByKeyword(String response) {
		// Parses a keyword city search into a Brand list from "cityList", with the city id, name
		// and English name.
		try {
			if (Utilities.isNull(response)) {
				ro.setSuccess(false);
				ro.setMessage("数据解析失败!");
			} else {
				ro.setSuccess(true);
				// 解析数据
				JSONObject rootJO = JSON.parseObject(response);
				JSONObject rootJOInfo = rootJO.getJSONObject("info");
				// 获取码值
				String response_code = rootJOInfo.getString("response_code");
				// 获取提示信息
				String response_message = rootJOInfo
						.getString("response_message");
				// 存储结果
				ro.setInfo(new Info(response_code, response_message));
				List<Brand> brandList = null;
				if (SUCCESS.equals(response_code)) {
					// 获取data部分
					JSONObject dataO = rootJO.getJSONObject("data");
					JSONArray array = dataO.getJSONArray("cityList");
					brandList = new ArrayList<>();
					Brand bd = null;
					for (int i = 0; i < array.size(); i++) {
						bd = new Brand();
						// 获取json对象
						JSONObject jo = (JSONObject) array.get(i);
						bd.setId(jo.getString("cityId"));
						bd.setName(jo.getString("cityName"));
						bd.setEnName(jo.getString("cityEnName"));
						brandList.add(bd);
					}
					ro.setData(brandList);
				}
			}
		} catch (Exception e) {
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
		}
		return ro;
	}

	/**
	 * 获取车源高级筛选信息
	 */
	public ResultObject getCarSourCeadvancedFilterJson(String response) {
		// Parses the advanced filter sections. Each section's sectionStyle goes into styleList and
		// into its dataList entry. Colour sections carry colorList and all others carry string
		// items.
		try {
			if (Utilities.isNull(response)) {
				ro.setSuccess(false);
				ro.setMessage("数据解析失败!");
			} else {
				ro.setSuccess(true);
				// 解析数据
				JSONObject rootJO = JSON.parseObject(response);
				JSONObject rootJOInfo = rootJO.getJSONObject("info");
				// 获取码值
				String response_code = rootJOInfo.getString("response_code");
				// 获取提示信息
				String response_message = rootJOInfo
						.getString("response_message");
				// 存储结果
				ro.setInfo(new Info(response_code, response_message));
				if (SUCCESS.equals(response_code)) {
					// 获取dataJA
					JSONArray dataJA = rootJO.getJSONArray("data");
					Map<String, Object> map = new HashMap<>();
					List<Map<String, Object>> resultList = new ArrayList<>();
					List<String> styleList = new ArrayList<>();
					for (int i = 0; i < dataJA.size(); i++) {
						JSONObject subJO = (JSONObject) dataJA.get(i);
						Map<String, Object> subMap = new HashMap<>();
						// sectionStyle is compared with equals on the value itself. A missing
						// sectionStyle throws a NullPointerException and fails the parse.
						String sectionStyle = subJO.getString("sectionStyle");
						styleList.add(sectionStyle);
						subMap.put("sectionStyle", sectionStyle);
						JSONArray otherJA = subJO.getJSONArray("items");
						List<String> strList = new ArrayList<>();
						//如果是颜色分类，就需要单独解析颜色对象
						if (sectionStyle.equals("颜色")) {
							List<Brand> cola = new ArrayList<>();
							Brand bd = null;
							for (int j = 0; j < otherJA.size(); j++) {
								JSONObject colorJO = (JSONObject) otherJA
										.get(j);
								bd = new Brand();
								// Colour entries store the colour value read from the "cloorValue"
								// key as the Brand's enName, with the name and id in their usual
								// fields.
								bd.setEnName(colorJO
										.getString("cloorValue"));
								bd.setName(colorJO.getString("colorName"));
								bd.setId(colorJO.getString("colorId"));
								cola.add(bd);
							}
							subMap.put("colorList", cola);
						} else {
							for (int k = 0; k < otherJA.size(); k++) {
								// Non-colour items are cast to String. A section whose items are
								// objects or numbers throws ClassCastException and fails the
								// parse.
								String str = (String) otherJA.get(k);
								strList.add(str);
							}
							subMap.put("items", strList);
						}
						// 存储到结果集合中
						resultList.add(subMap);
					}
					map.put("dataList", resultList);
					map.put("styleList", styleList);
					ro.setData(map);
				}
			}
		} catch (Exception e) {
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
		}
		return ro;
	}

	/**
	 * 标签选择后个数
	 */
	public ResultObject getCarSourceCeadvancedFilterCount(String response) {
		// Parses the filtered car count. On code 200 the data is the "carCount" string.
		try {
			if (Utilities.isNull(response)) {
				ro.setSuccess(false);
				ro.setMessage("数据解析失败!");
			} else {
				ro.setSuccess(true);
				// 解析数据
				JSONObject rootJO = JSON.parseObject(response);
				JSONObject rootJOInfo = rootJO.getJSONObject("info");
				// 获取码值
				String response_code = rootJOInfo.getString("response_code");
				// 获取提示信息
				String response_message = rootJOInfo
						.getString("response_message");
				// 存储结果
				ro.setInfo(new Info(response_code, response_message));
				if (SUCCESS.equals(response_code)) {
					JSONObject dataJO = rootJO.getJSONObject("data");
					String carNum = dataJO.getString("carCount");
					ro.setData(carNum);
				}
			}
		} catch (Exception e) {
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
		}
		return ro;
	}

	/**
	 * 获取城市车源集合
	 */
	public ResultObject getCarSourceList(String response, String isLocation) {
		// Parses a city's car listings into a Map with a list of CarSource (dataList), carCount
		// and the caller's isLocation flag.
		try {
			if (Utilities.isNull(response)) {
				ro.setSuccess(false);
				ro.setMessage("数据解析失败!");
			} else {
				ro.setSuccess(true);
				// 解析数据
				JSONObject rootJO = JSON.parseObject(response);
				JSONObject rootJOInfo = rootJO.getJSONObject("info");
				// 获取码值
				String response_code = rootJOInfo.getString("response_code");
				// 获取提示信息
				String response_message = rootJOInfo
						.getString("response_message");
				// 存储结果
				ro.setInfo(new Info(response_code, response_message));
				if (SUCCESS.equals(response_code)) {
					// 获取dataJO
					JSONObject dataJO = rootJO.getJSONObject("data");
					String total = dataJO.getString("carCount");
					JSONArray carListJA = dataJO.getJSONArray("carList");
					// 解析车源对象
					Map<String, Object> map = new HashMap<>();
					List<CarSource> carSources = new ArrayList<>();
					JSONObject carJO = null;
					CarSource carSource = null;
					for (int i = 0; i < carListJA.size(); i++) {
						carSource = new CarSource();
						carJO = (JSONObject) carListJA.get(i);
						carSource.setBsmName(carJO.getString("bsmName"));
						carSource.setCarPrice(carJO.getString("carPrice"));
						carSource.setCityName(carJO.getString("cityName"));
						carSource.setCarSourceId(carJO.getString("carSourceId"));
						carSource.setCarImage(carJO.getString("carImage"));
						carSource.setuImage(carJO.getString("uImage"));
						carSource.setSignMile(carJO.getString("signMile"));
						carSource.setCjdImage(carJO.getString("cjdImage"));
						carSources.add(carSource);
					}
					map.put("dataList", carSources);
					map.put("carCount", total);
					// isLocation is not read from the reply. It is the caller's argument, passed
					// back so the screen knows how the list was requested.
					map.put("isLocation", isLocation);
					ro.setData(map);
				}
			}
		} catch (Exception e) {
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
		}
		return ro;
	}

	/**
	 * 获取比较用的标记
	 */
	public ResultObject getComparisonUserToken(String response) {
		// Parses the comparison token reply. The data is the "flag" string.
		try {
			if (Utilities.isNull(response)) {
				ro.setSuccess(false);
				ro.setMessage("数据解析失败!");
			} else {
				ro.setSuccess(true);
				// 解析数据
				JSONObject rootJO = JSON.parseObject(response);
				JSONObject rootJOInfo = rootJO.getJSONObject("info");
				// 获取码值
				String response_code = rootJOInfo.getString("response_code");
				// 获取提示信息
				String response_message = rootJOInfo
						.getString("response_message");
				// 存储结果
				ro.setInfo(new Info(response_code, response_message));
				// "data" is read regardless of the code. A reply without data throws, and the
				// catch marks it as a parse failure.
				JSONObject dataJO = rootJO.getJSONObject("data");
				// 设置赋予的标记
				String token = dataJO.getString("flag");
				ro.setData(token);
			}
		} catch (Exception e) {
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
		}
		return ro;
	}

	/**
	 * 图片查询结果解析
	 */
	public ResultObject getImageQuery(String response) {
		// Parses an image query reply. On code 200 it returns a Map of integral and balance
		// fields, plus the rules when the reply contains rulesDetails.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Map<String, Object> map = new HashMap<>();
			// 解析成功
			if (result_code.equals(SUCCESS)) {
				JSONObject jsonObject = jo.getJSONObject("data");
				map.put("integralNum",
						jsonObject.getString("integralNum"));
				map.put("integralMsg",
						jsonObject.getString("integralMsg"));
				map.put("canUseIntegral",
						jsonObject.getString("canUseIntegral"));
				map.put("isShow", jsonObject.getString("isShow"));
				map.put("balanceAmount",
						jsonObject.getString("balanceAmount"));
				map.put("useBlance", jsonObject.getString("useBlance"));

				// 存在积分规则时解析
				if (jsonObject.containsKey("rulesDetails")) {
					// rulesDetails is optional here, unlike feesetIntegral. When it is present,
					// its rulesList entries must be strings and are stored under "ruleList".
					JSONObject rulesDetails = jsonObject
							.getJSONObject("rulesDetails");
					String rulesTitle = rulesDetails.getString("rulesTitle");
					JSONArray jsonArray = rulesDetails
							.getJSONArray("rulesList");
					List<String> rulesList = new ArrayList<String>();
					for (int i = 0; i < jsonArray.size(); i++) {
						rulesList.add((String) jsonArray.get(i));
					}
					map.put("ruleList", rulesList);
					map.put("rulesTitle", rulesTitle);
				}
			}
			ro.setData(map);
			// The Info is set after the data. A non-200 reply still gets an empty map as data
			// rather than leftover data.
			ro.setInfo(new Info(result_code, result_message));
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}

	/**
	 * 快捷支付购买套餐的解析
	 */
	public ResultObject buyFeesetOrderQuickPay(String response) {
		// Parses a quick-pay package order into the same integral and balance map as
		// getImageQuery, without rules. The map is empty for non-200 codes.
		try {
			if (response == null) {
				ro.setSuccess(false);
				ro.setMessage("网络数据请求失败!");
				return ro;
			}
			JSONObject jo = JSON.parseObject(response);
			JSONObject responseO = jo.getJSONObject("info");
			String result_code = responseO.getString("response_code");
			String result_message = responseO.getString("response_message");
			Map<String, Object> map = new HashMap<>();
			//解析成功
			if (result_code.equals(SUCCESS)) {
				JSONObject jsonObject = jo.getJSONObject("data");
				map.put("integralNum",
						jsonObject.getString("integralNum"));
				map.put("integralMsg",
						jsonObject.getString("integralMsg"));
				map.put("canUseIntegral",
						jsonObject.getString("canUseIntegral"));
				map.put("isShow", jsonObject.getString("isShow"));
				map.put("balanceAmount",						
						jsonObject.getString("balanceAmount"));
				map.put("useBlance", jsonObject.getString("useBlance"));
			}
			ro.setData(map);
			ro.setInfo(new Info(result_code, result_message));
			ro.setSuccess(true);
			return ro;
		} catch (Exception e) {
			e.printStackTrace();
			ro.setSuccess(false);
			ro.setMessage("数据解析失败!");
			return ro;
		}
	}
	
	/**
	 * Parses an OCR service reply that has no info wrapper. It returns a plain Map of engine_num,
	 * plate_num, vin and success rather than ro. There is no try block, so malformed JSON throws
	 * to the caller.
	 */
	public Map<String, Object> parseOcr(String result) {
		// Replaces the shared ResultObject with a fresh one. Results from earlier calls are cut
		// off from this instance, although callers holding the old object still see it unchanged.
		ro = new ResultObject();
		JSONObject jo = JSON.parseObject(result);
		Map<String, Object> map = new HashMap<>();
		map.put("engine_num", jo.getString("engine_num"));
		map.put("plate_num", jo.getString("plate_num"));
		map.put("vin", jo.getString("vin"));
		// getBoolean returns null when "success" is absent, so the map may hold null under
		// "success" rather than false.
		map.put("success", jo.getBoolean("success"));
		return map;
	}
}
