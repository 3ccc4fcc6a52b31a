/*
 * Provides static string helpers; replaceSpace relies on isNull to turn null or empty input into
 * "" before stripping whitespace.
 */
package com.alvitix.cjd.utils;

/**
 * 字符串操作工具包
 */

public class StringUtils {

    /**
     * 判断给定字符串是否为null或空字符串，是则返回true
     *
     * @param input
     * @return boolean
     */
    public static boolean isNull(String input) {
        // Whitespace-only input such as " " is not treated as null here.
        if (input == null || "".equals(input)) {
            return true;
        }
        return false;
    }

    /**
     * 获取随机字符串
     *
     * @param length
     * @return
     */
    public static String getRandomString(final int length) {
        final String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        final StringBuffer sb = new StringBuffer();
        final int range = base.length();
        for (int i = 0; i < length; i++) {
            // Math.random()*(range-1) lies in [0, 61), and rounding gives 0 to 61, a valid index
            // into the 62-character base; a length of 0 or less returns "".
            sb.append(base.charAt((int) Math.round(Math.random() * (range - 1))));
        }
        return sb.toString();
    }

    /**
     * 替换掉传入字符串中的空格、\t、\n、\r
     *
     * @param input
     * @return
     */
    public static String replaceSpace(String input) {
        String result = "";
        if (isNull(input)) {
            result = "";
        } else {
            result = input;
        }
        return result.replaceAll(" ", "").replaceAll("\t", "").replaceAll(
                "\r", "").replaceAll("\n", "");
    }

    public StringUtils() {

    }
}
