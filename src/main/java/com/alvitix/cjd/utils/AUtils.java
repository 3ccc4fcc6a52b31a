/*
 * Downloads a URL on a new background thread and hands the bytes to a caller's callback, retrying
 * after IOException up to a given number of attempts. isCanncel is checked before each attempt and
 * again after the download, so a cancel made during a download suppresses response. download
 * rejects non-200 codes and reads the whole body into memory.
 */
package com.alvitix.cjd.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 子线程下载工具类
 */
public class AUtils {

	/**
	 * 下载回调
	 */
	public interface Callback {
		/**
		 * 下载完成
		 * 
		 * @param url
		 * @param bb 下载到的数据
		 */
		void response(String url, byte[] bb);

		/**
		 * 是否已取消下载
		 */
		boolean isCanncel(String url);
	}

	/**
	 * 在子线程下载url，成功后回调
	 * 
	 * @param times 最多尝试次数（失败时重试）
	 * @param url
	 * @param callback
	 */
	public static void get(final short times, final String url, final Callback callback) {
		// response runs on this worker thread, not the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With times 3, two failures and then a success, the third attempt delivers. With
				// times 0 or less, nothing is attempted. If every attempt fails, the callback is
				// never called.
				for (int i = 0; i < times; i++) {
					if (callback.isCanncel(url)) {
						return;
					}
					try {
						byte[] bb = download(url);
						if (!callback.isCanncel(url)) {
							callback.response(url, bb);
						}
						return;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		try {
			// Any non-200 code, redirects included, becomes an IOException, so the loop retries it
			// like a network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
