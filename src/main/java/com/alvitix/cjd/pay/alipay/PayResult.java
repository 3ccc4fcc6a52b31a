/*
 * Splits a raw Alipay result of the form key={value};key={value} and keeps the resultStatus and
 * result values, each an empty string when its key is missing.
 */
package com.alvitix.cjd.pay.alipay;

/**
 * 支付宝支付结果：resultStatus={..};memo={..};result={..}
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * 取 key={value} 中的value
	 */
	private static String getValue(String rawResult, String key) {
		String prefix = key + "={";
		// A key counts only at the start or right after a semicolon, so resultStatus is never
		// taken for result. For result in resultStatus={a};result={b}, start lands after the
		// semicolon and the value is b.
		int start = rawResult.startsWith(prefix) ? 0 : rawResult.indexOf(";" + prefix) + 1;
		if (!rawResult.startsWith(prefix, start)) {
			return "";
		}
		start += prefix.length();
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			end = rawResult.lastIndexOf("}");
		}
		return end < start ? "" : rawResult.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
