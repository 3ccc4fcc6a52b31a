package com.alvitix.cjd.pay.weixin;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信支付网络请求
 */
public class Util {

	private static final String TAG = "WeiXinPay.Util";

	/**
	 * POST请求，返回响应内容；失败时返回空数组
	 * 
	 * @param url
	 * @param entity 请求体（xml）
	 * @return
	 */
	public static byte[] httpPost(String url, String entity) {
		HttpURLConnection conn = null;
		try {
			// Blocks for up to 10 seconds to connect and 10 seconds per read. On Android, a call
			// on the main thread throws NetworkOnMainThreadException, which the catch below turns
			// into an empty result.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(entity.getBytes("UTF-8"));
			out.flush();
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "httpPost fail, status code = " + conn.getResponseCode());
				return new byte[0];
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return bos.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, "httpPost exception, e = " + e.getMessage());
			return new byte[0];
		} finally {
			// Runs on every path, including the early non-200 return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
