/*
 * Checks how JsonParse.login turns a login reply into a ResultObject. The reply's
 * info.response_code becomes the info's success string, and a 200 reply keeps its data as a map.
 * Other codes keep only the message. The outer isSuccess flag tells whether the text arrived and
 * parsed, not whether the login was accepted.
 */
package com.alvitix.cjd.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

/** 登录应答的解析规则：管理员手机号和标签可缺省，非200不带数据，无应答为失败。 */
public class JsonParseTest {

	/**
	 * These data fields are present in both 200 replies below; each test appends its optional keys
	 * after them.
	 */
	private static final String DATA = "\"userId\":\"u1\",\"token\":\"t1\",\"userType\":\"1\",\"province\":\"北京\","
			+ "\"userSelected\":\"0\",\"dealerImg\":\"d\",\"brokerImg\":\"b\"";

	@Test
	public void loginWithAndWithoutOptionalFields() {
		// The tag array mixes a string and a number, and is read back as a set of strings, so 7
		// becomes "7" and order is lost.
		ResultObject full = new JsonParse().login("{\"info\":{\"response_code\":200,\"title\":\"\",\"response_message\":\"登录成功\"},"
				+ "\"data\":{" + DATA + ",\"adminMobile\":\"13800000000\",\"tag\":[\"a\",7]}}");
		assertTrue(full.isSuccess());
		assertEquals("200", full.getInfo().getSuccess());
		Map<String, Object> data = (Map<String, Object>) full.getData();
		assertEquals("13800000000", data.get("adminMobile"));
		assertEquals(new HashSet<>(java.util.Arrays.asList("a", "7")), data.get("tag"));
		assertEquals("t1", data.get("token"));

		Map<String, Object> plain = (Map<String, Object>) new JsonParse().login(
				"{\"info\":{\"response_code\":200,\"title\":\"\",\"response_message\":\"\"},\"data\":{" + DATA + "}}").getData();
		// A missing adminMobile comes back as an empty string, but a missing tag leaves no key at
		// all.
		assertEquals("", plain.get("adminMobile"));
		assertFalse(plain.containsKey("tag"));
	}

	@Test
	public void loginRefusedOrUnanswered() {
		ResultObject refused = new JsonParse().login(
				"{\"info\":{\"response_code\":201,\"title\":\"\",\"response_message\":\"密码错误\"},\"data\":{}}");
		// A refused login (code 201) still parses, so isSuccess is true; the refusal shows only in
		// the info's code and message, and data is dropped.
		assertTrue(refused.isSuccess());
		assertEquals("201", refused.getInfo().getSuccess());
		assertEquals("密码错误", refused.getInfo().getMessage());
		assertNull(refused.getData());

		ResultObject none = new JsonParse().login(null);
		assertFalse(none.isSuccess());
		assertEquals("网络数据请求失败!", none.getMessage());

		// Valid JSON with an incomplete info block and null data is reported as a parse failure,
		// with a different message from the null-input case.
		ResultObject broken = new JsonParse().login("{\"info\":{\"response_code\":200},\"data\":null}");
		assertFalse(broken.isSuccess());
		assertEquals("数据解析失败!", broken.getMessage());
	}
}
