/*
 * Static helpers shared across the app: string checks (blank, mobile number, letters, digits,
 * emoji), click debouncing, toast and error-view display, deciding whether a URL belongs to the
 * app's own hosts and handing other URLs to the system, building the JSON of client parameters
 * that the web pages receive, and mapping identity and gender codes to labels. The methods do not
 * call one another except in two places: the toast variants share showToast, and openOutside
 * relies on isOutsideUrl. The only shared state is the two last-click timestamps, and each is
 * touched only by its own synchronized method.
 */
package com.alvitix.cjd.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alvitix.cjd.R;
import com.alvitix.cjd.bean.PhoneInfo;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.HttpUtil;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public class Utilities {

	// 上次点击时间
	private static long lastClickTime;
	// 上次点击时间（自定义间隔）
	private static long lastClickTimeN;
	// 本应用网页所在的域名（另有服务器地址 server_url）
	private static final List<String> APP_HOSTS = Arrays.asList("app.example", "app.service.example", "appif.example",
			"appif.cardealer.example", "service.example", "api.example", "api.host.example", "api.service.example",
			"api.vehicle-check.example");

	/**
	 * 判断字符串是否为空
	 * 
	 * @param input
	 * @return
	 */
	public static boolean isNull(String input) {
		// Blank means null, only whitespace, or the exact text "null". The "null" check runs on
		// the untrimmed input, so " null " and "NULL" are not blank.
		return input == null || "".equals(input.trim()) || "null".equals(input);
	}

	/**
	 * 检查网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkNet(Context context) {
		return HttpUtil.checkNet(context);
	}

	/**
	 * 检查网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and the next line turns
		// that into false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	/**
	 * 是否为手机号：1开头的11位数字
	 * 
	 * @param mobile
	 * @return
	 */
	public static boolean isMobile(String mobile) {
		// matches must fit the whole string. "13900001002" passes, while "+8613900001002" and a
		// ten-digit number both fail.
		return mobile != null && mobile.matches("^1\\d{10}$");
	}

	/**
	 * 是否含有字母
	 */
	public static boolean containsAbc(String str) {
		// find succeeds on the first match anywhere in the string. Only ASCII letters count, so
		// full-width or accented letters give false.
		return str != null && Pattern.compile("[a-zA-Z]").matcher(str).find();
	}

	/**
	 * 是否含有数字
	 */
	public static boolean containsNum(String str) {
		return str != null && Pattern.compile("[0-9]").matcher(str).find();
	}

	/**
	 * 是否含有表情符号
	 * 
	 * @param str
	 * @return
	 */
	public static boolean containsEmoji(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i = str.offsetByCodePoints(i, 1)) {
			int cp = str.codePointAt(i);
			// A code point in any of the three ranges, or exactly 0x200D, returns true at once. An
			// empty string never enters the loop and returns false.
			if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
					|| (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x200D) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 防止快速重复点击（800毫秒内）
	 * 
	 * @return true：重复点击
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A refused click does not move lastClickTime, so taps keep being measured from the last
		// accepted one. Example: accepted at 1000, a tap at 1500 gives 500 and returns true, and a
		// tap at 1900 gives 900, returns false and becomes the new reference. A gap of exactly 0
		// counts as a new click.
		if (0 < timeD && timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 防止快速重复点击（n毫秒内）
	 * 
	 * @param n 间隔毫秒数
	 * @return true：重复点击
	 */
	public static synchronized boolean isFastDoubleClickN(int n) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTimeN;
		// This uses its own timestamp, separate from isFastDoubleClick, so the two checks never
		// block each other. An n of 0 or less never reports a repeat.
		if (0 < timeD && timeD < n) {
			return true;
		}
		lastClickTimeN = time;
		return false;
	}

	/**
	 * Shared by the text toasts: short duration, placed by the given gravity with zero x and y
	 * offsets.
	 */
	private static void showToast(Context context, String msg, int gravity) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	/**
	 * 屏幕中间显示提示
	 */
	public static void showToastCenter(Context context, String msg) {
		showToast(context, msg, Gravity.CENTER);
	}

	/**
	 * 屏幕中间显示提示（灰色）
	 */
	public static void showToastCenterGray(Context context, String msg) {
		showToast(context, msg, Gravity.CENTER);
	}

	/**
	 * 屏幕上方显示提示
	 */
	public static void showToastTop(Context context, String msg) {
		// Combining the two flags puts the toast at the top edge, centred horizontally.
		showToast(context, msg, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * 屏幕中间显示图片提示（分享获得积分）
	 */
	public static void showToastImg(Context context) {
		// The toast's only content is the logo ImageView set through setView, so no text is shown.
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.logo);
		Toast toast = new Toast(context);
		toast.setView(imageView);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 显示网页加载失败页面
	 */
	public static void showErrorPage(Handler handler, final View view) {
		// The Runnable runs on the handler's looper thread, which lets a caller on another thread
		// ask for the change when the handler belongs to the UI thread. The view is final so that
		// the Runnable can capture it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 隐藏网页加载失败页面
	 */
	public static void hideErrorPage(Handler handler, final View view) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// GONE also frees the view's layout space, unlike INVISIBLE.
				view.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 是否别的网站的网页：不带用户信息，也不在带 delegate 的 WebView 里打开
	 */
	public static boolean isOutsideUrl(Context context, String url) {
		String host = Uri.parse(url).getHost();
		return host != null && !APP_HOSTS.contains(host)
				&& !host.equals(Uri.parse(context.getString(R.string.server_url)).getHost());
	}

	/**
	 * 别的网站的网页交给系统浏览器打开，返回 true；本应用的网页返回 false
	 */
	public static boolean openOutside(Context context, String url) {
		// Own-site URLs return false so that the caller goes on loading them itself.
		if (!isOutsideUrl(context, url)) {
			return false;
		}
		// ACTION_VIEW with the parsed URL lets the system choose the app that opens it.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}

	/**
	 * 网页需要的客户端参数（json字符串）
	 * 
	 * @param context
	 * @return
	 */
	public static String webRequestInfo(Context context) {
		// Both records come from what SharedPreferencesUtil stored, read through the application
		// context, and their getters feed the JSON below directly.
		UserInfo userInfo = SharedPreferencesUtil.getUser(context.getApplicationContext());
		PhoneInfo phoneInfo = SharedPreferencesUtil.getPhoneInfo(context.getApplicationContext());
		// These stay empty when the package lookup fails, so the JSON still carries the appId and
		// appVs keys.
		String appId = "", appVs = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			appVs = String.valueOf(pi.versionCode);
			appId = String.valueOf(pi.packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The true argument makes fastjson keep insertion order, so the keys are written in the
		// order of the put calls below.
		JSONObject json = new JSONObject(true);
		json.put("userId", userInfo.getUserId());
		json.put("appId", appId);
		json.put("appVs", appVs);
		json.put("userTk", userInfo.getToken());
		json.put("platformType", WebConstants.CLIENT_ANDROID);
		// firstVisit is always "0". The car page test expects firstVisit=0 in its URL.
		json.put("firstVisit", "0");
		json.put("userType", userInfo.getUserType());
		json.put("DSN", phoneInfo.getMobileId());
		json.put("deviceModel", phoneInfo.getMobileType());
		return json.toJSONString();
	}

	/**
	 * 取出字符串中的网址
	 * 
	 * @param str
	 * @return
	 */
	public static String str2Url(String str) {
		Matcher m = Pattern.compile("https?://[\\x21-\\x7E]+").matcher(str);
		if (m.find()) {
			return m.group();
		}
		return str;
	}

	/**
	 * 身份名称转身份类型：车商 0，个人 1，未选择 2
	 * 
	 * @param feature
	 * @return
	 */
	public static String featureType(String feature) {
		// Any text other than the two labels, null included, gives "2". getFeaure below maps "0"
		// and "1" back to the same labels.
		if ("车商".equals(feature)) {
			return "0";
		} else if ("个人".equals(feature)) {
			return "1";
		}
		return "2";
	}

	/**
	 * 性别：0 保密，1 先生，2 女士
	 * 
	 * @param gender
	 * @return
	 */
	public static String getGender(String gender) {
		// Calling equals on the constants makes a null gender fall through to 保密 instead of
		// throwing.
		if (WebConstants.USER_GENDER_MAN.equals(gender)) {
			return "先生";
		} else if (WebConstants.USER_GENDER_GIRL.equals(gender)) {
			return "女士";
		}
		return "保密";
	}

	/**
	 * 身份：0 车商，1 个人，2 未选择
	 * 
	 * @param feature
	 * @return
	 */
	public static String getFeaure(String feature) {
		// null or any other code gives 未选择.
		if ("0".equals(feature)) {
			return "车商";
		} else if ("1".equals(feature)) {
			return "个人";
		}
		return "未选择";
	}
}
