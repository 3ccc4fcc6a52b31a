/*
 * Two checks: whether a string fits the character whitelist for push tags and aliases, and whether
 * the active network is connected.
 */
package com.alvitix.cjd.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * 极光推送工具类
 */
public class JpushUtil {

	/**
	 * 校验Tag Alias：只能是数字、英文字母、中文和 _!@#$&*+=.|
	 * 
	 * @param s
	 * @return
	 */
	public static boolean isValidTagAndAlias(String s) {
		// The anchored + rejects an empty string; a null argument throws in matcher.
		Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
		return p.matcher(s).matches();
	}

	/**
	 * 网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
