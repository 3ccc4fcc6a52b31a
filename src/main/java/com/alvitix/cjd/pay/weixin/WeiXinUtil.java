/*
 * Prepares and launches WeChat in-app payments. genProductArgs builds the signed XML body for the
 * unified-order request, and decodeXml turns the XML reply into a flat name-to-text map.
 * sendPayReq signs a PayReq built from the map's prepay_id and hands it to the WeChat SDK.
 * decodeXml does not store its result, so the caller must pass that map, with a Context, to the
 * three-argument constructor before calling sendPayReq. Both signatures come from genSign, which
 * relies on TreeMap key order.
 */
package com.alvitix.cjd.pay.weixin;

import android.content.Context;
import android.util.Xml;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 微信支付：统一下单参数、解析下单结果、调起微信支付
 */
public class WeiXinUtil {

	// 微信开放平台应用id、商户号、商户API密钥（占位值，发布时换成真实值）
	public static final String APP_ID = "wx0000000000000000";
	public static final String MCH_ID = "0000000000";
	public static final String API_KEY = "00000000000000000000000000000000";

	/**
	 * Used by sendPayReq for the SDK and the Toast.
	 */
	private Context context;
	// 统一下单的返回结果
	private Map<String, String> resultunifiedorder;

	public WeiXinUtil() {
		// Leaves context null and the order map empty, so an instance built this way can serve
		// genProductArgs and decodeXml but has no prepay_id for sendPayReq.
		this(null, new HashMap<String, String>(), new StringBuffer());
	}

	public WeiXinUtil(Context context, Map<String, String> resultunifiedorder,
			StringBuffer sb) {
		this.context = context;
		this.resultunifiedorder = resultunifiedorder;
	}

	/**
	 * 统一下单的请求参数（xml）
	 * 
	 * @param body 商品描述
	 * @param outTradeNo 商户订单号
	 * @param totalFee 总金额
	 * @param notifyUrl 通知地址
	 * @return
	 */
	public String genProductArgs(String body, String outTradeNo,
			String totalFee, String notifyUrl) {
		// The TreeMap keeps keys in ascending order, which genSign needs. sign is put after it is
		// computed, so it is not part of its own input.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("appid", APP_ID);
		params.put("body", body);
		params.put("mch_id", MCH_ID);
		params.put("nonce_str", genNonceStr());
		params.put("notify_url", notifyUrl);
		params.put("out_trade_no", outTradeNo);
		params.put("spbill_create_ip", "127.0.0.1");
		params.put("total_fee", totalFee);
		params.put("trade_type", "APP");
		params.put("sign", genSign(params));
		return toXml(params);
	}

	/**
	 * 解析统一下单返回的xml
	 * 
	 * @param content
	 * @return
	 */
	public Map<String, String> decodeXml(String content) {
		Map<String, String> xml = new HashMap<String, String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			// Every start tag except the root xml is read with nextText, so only flat leaf
			// elements are collected. A repeated name keeps its last value, and a parse error
			// returns whatever was gathered before it.
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG
						&& !"xml".equals(parser.getName())) {
					xml.put(parser.getName(), parser.nextText());
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xml;
	}

	/**
	 * 用统一下单返回的prepay_id调起微信支付
	 */
	public void sendPayReq() {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = MCH_ID;
		// prepay_id must be in the map given to the constructor, normally the one decodeXml
		// returned; otherwise prepayId is null.
		req.prepayId = resultunifiedorder.get("prepay_id");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		// Seconds since the epoch, as a string.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

		// The payment request is signed over these six lowercase names, separately from the
		// unified-order signature.
		TreeMap<String, String> signParams = new TreeMap<String, String>();
		signParams.put("appid", req.appId);
		signParams.put("noncestr", req.nonceStr);
		signParams.put("package", req.packageValue);
		signParams.put("partnerid", req.partnerId);
		signParams.put("prepayid", req.prepayId);
		signParams.put("timestamp", req.timeStamp);
		req.sign = genSign(signParams);

		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, APP_ID);
		msgApi.registerApp(APP_ID);
		// 未安装微信等原因调不起微信时，订单保持未支付
		if (!msgApi.sendReq(req)) {
			Toast.makeText(context, "无法调起微信支付，请确认已安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 签名：参数按名称排序拼成 k=v&...&key=API_KEY，取MD5大写
	 */
	private String genSign(TreeMap<String, String> params) {
		StringBuilder sign = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Null and empty values are left out. For example, {a=1, b=} gives a=1&key=<API_KEY>,
			// whose MD5 hex is then uppercased.
			if (entry.getValue() != null && entry.getValue().length() > 0) {
				sign.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
		}
		sign.append("key=").append(API_KEY);
		return md5(sign.toString()).toUpperCase();
	}

	private String toXml(TreeMap<String, String> params) {
		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Escapes &, < and > so values cannot break the XML; a null value becomes an empty
			// element.
			String value = entry.getValue() == null ? "" : entry.getValue()
					.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			xml.append("<").append(entry.getKey()).append(">").append(value)
					.append("</").append(entry.getKey()).append(">");
		}
		xml.append("</xml>");
		return xml.toString();
	}

	/**
	 * 32位随机字符串
	 */
	private String genNonceStr() {
		// The MD5 hex of a random long is always 32 lowercase hex characters.
		return md5(String.valueOf(new Random().nextLong()));
	}

	private static String md5(String content) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(content.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				// %02x applied to b & 0xff gives two digits per byte, so the 16 digest bytes
				// become 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
