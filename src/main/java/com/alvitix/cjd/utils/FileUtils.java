package com.alvitix.cjd.utils;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 由网址取文件名（去掉参数）
	 * 
	 * @param url
	 * @return
	 */
	public static String getName(String url) {
		String name = url;
		int index = name.indexOf("?");
		if (index >= 0) {
			name = name.substring(0, index);
		}
		// A URL ending in "/" gives "". A string with no "/" is returned whole.
		return name.substring(name.lastIndexOf("/") + 1);
	}
}
