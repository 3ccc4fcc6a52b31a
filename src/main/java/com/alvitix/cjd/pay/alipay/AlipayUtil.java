/*
 * Builds the order string passed to the Alipay SDK as key="value" pairs joined by &. When a
 * private key is present and signing succeeds, a URL-encoded RSA signature and sign_type are
 * appended. The public overloads differ only in where partner, seller and key come from: a
 * server-built Alipay bean or the class constants. Both end in the private getPayInfo, which signs
 * the unsigned string.
 */
package com.alvitix.cjd.pay.alipay;

import android.util.Base64;

import com.alvitix.cjd.bean.Alipay;
import com.alvitix.cjd.utils.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单信息拼装：key="value"&key="value"...，有商户私钥时附加RSA签名
 */
public class AlipayUtil {

	// 商户PID、收款账号、商户私钥：由服务端随订单下发（见getPayInfo(Alipay)），客户端不保存
	public static final String PARTNER = "";
	public static final String SELLER = "";
	public static final String RSA_PRIVATE = "";

	/**
	 * 由服务端生成的订单得到支付信息
	 * 
	 * @param alipay
	 * @return
	 */
	public static String getPayInfo(Alipay alipay) {
		// Partner, seller and private key come from the server-built Alipay bean instead of the
		// class constants.
		return getPayInfo(alipay.getPARTNER(), alipay.getSELLER(),
				alipay.getRSA_PRIVATE(), alipay.getSubject(), alipay.getBody(),
				alipay.getTotal_fee(), alipay.getOut_trade_no(),
				alipay.getNotify_url());
	}

	/**
	 * 由订单各项得到支付信息
	 */
	public static String getPayInfo(String subject, String body, String price,
			String outTradeNo, String notifyUrl) {
		return getPayInfo(PARTNER, SELLER, RSA_PRIVATE, subject, body, price,
				outTradeNo, notifyUrl);
	}

	/**
	 * Each value is wrapped in double quotes; for example, partner P and seller S give
	 * partner="P"&seller_id="S", followed by the remaining fields in this fixed order.
	 */
	private static String getPayInfo(String partner, String seller,
			String rsaPrivate, String subject, String body, String price,
			String outTradeNo, String notifyUrl) {
		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";
		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + seller + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// The signature covers exactly the string built so far, so any field appended after this
		// point would be unsigned. When Utilities.isNull reports no key, or when signing returns
		// null, the string is returned without sign.
		if (!Utilities.isNull(rsaPrivate)) {
			String sign = sign(orderInfo, rsaPrivate);
			if (sign != null) {
				try {
					orderInfo += "&sign=\"" + URLEncoder.encode(sign, "UTF-8")
							+ "\"&sign_type=\"RSA\"";
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return orderInfo;
	}

	/**
	 * RSA(SHA1)签名，私钥为PKCS8格式的Base64
	 */
	private static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(
					privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
