/*
 * Builds an order string with AlipayUtil.getPayInfo from a freshly generated RSA key. It checks
 * that the string carries the order number and notify URL as quoted key=value pairs. It also
 * checks that the string ends with a signature that verifies over all the text before it. It then
 * checks that PayResult splits the braced fields of a payment result string.
 */
package com.alvitix.cjd.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvitix.cjd.bean.Alipay;
import com.alvitix.cjd.pay.alipay.AlipayUtil;
import com.alvitix.cjd.pay.alipay.PayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 支付宝订单串：带服务端下发的订单号、通知地址和可验的RSA签名；支付结果串的解析。 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@Test
	public void orderStringSignedAndResultParsed() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		// A throwaway key pair; its private half is handed to the order as Base64 of the PKCS#8
		// encoding that getEncoded returns for RSA private keys.
		kpg.initialize(1024);
		KeyPair keys = kpg.generateKeyPair();
		Alipay order = new Alipay();
		order.setRSA_PRIVATE(Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
		order.setSubject("五次套餐");
		order.setBody("5份车况报告");
		order.setTotal_fee("168.00");
		order.setOut_trade_no("2026121000001");
		order.setNotify_url("http://127.0.0.1:1/app/2_2/callback/alipayNotify");
		String info = AlipayUtil.getPayInfo(order);
		assertTrue(info, info.contains("&out_trade_no=\"2026121000001\"&"));
		assertTrue(info, info.contains("&notify_url=\"http://127.0.0.1:1/app/2_2/callback/alipayNotify\"&"));
		// The signature must be the last pair but one, followed only by sign_type at the very end;
		// the match start marks where the signed text stops.
		Matcher sign = Pattern.compile("&sign=\"([^\"]+)\"&sign_type=\"RSA\"$").matcher(info);
		assertTrue(info, sign.find());
		Signature verify = Signature.getInstance("SHA1WithRSA");
		verify.initVerify(keys.getPublic());
		// The signed bytes are everything before "&sign=", read as UTF-8, so the Chinese subject
		// and body count. The captured value is URL-decoded first and then Base64-decoded before
		// SHA1withRSA verification.
		verify.update(info.substring(0, sign.start()).getBytes("UTF-8"));
		assertTrue(verify.verify(Base64.getDecoder().decode(URLDecoder.decode(sign.group(1), "UTF-8"))));

		PayResult paid = new PayResult("resultStatus={9000};memo={};result={" + info + "&success=\"true\"}");
		assertEquals("9000", paid.getResultStatus());
		// The result keeps the exact text between its braces, quotes and ampersands included;
		// empty braces give an empty string.
		assertEquals(info + "&success=\"true\"", paid.getResult());
		PayResult cancelled = new PayResult("resultStatus={6001};memo={操作已经取消。};result={}");
		assertEquals("6001", cancelled.getResultStatus());
		assertEquals("", cancelled.getResult());
	}
}
