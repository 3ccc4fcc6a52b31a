/*
 * Plain holder for one payment order's data, with getters and setters. It also has three
 * camel-case getters that return the same total_fee, out_trade_no and notify_url fields as their
 * underscore-named counterparts. payMode selects the channel by a numeric code, and the other
 * fields carry order, amount and merchant strings.
 */
package com.alvitix.cjd.bean;

/**
 * 支付订单信息（支付宝与微信共用）
 */
public class Alipay {

	private String reportId;// 报告id
	private String vin;
	private String seller_email;// 卖家支付宝账号
	private String out_trade_no;// 商户订单号
	private String subject;// 商品名称
	private String body;// 商品详情
	/**
	 * The amount is a String, so it is passed on as text rather than as a number.
	 */
	private String total_fee;// 金额
	private String notify_url;// 服务器异步通知地址
	private String PARTNER;// 合作者身份id
	private String SELLER;// 卖家账号
	private String RSA_PRIVATE;// 商户私钥
	private int payMode;// 支付方式 11：微信；12：支付宝

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getSeller_email() {
		return seller_email;
	}

	public void setSeller_email(String seller_email) {
		this.seller_email = seller_email;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getPARTNER() {
		return PARTNER;
	}

	public void setPARTNER(String PARTNER) {
		this.PARTNER = PARTNER;
	}

	public String getSELLER() {
		return SELLER;
	}

	public void setSELLER(String SELLER) {
		this.SELLER = SELLER;
	}

	public String getRSA_PRIVATE() {
		return RSA_PRIVATE;
	}

	public void setRSA_PRIVATE(String RSA_PRIVATE) {
		this.RSA_PRIVATE = RSA_PRIVATE;
	}

	public int getPayMode() {
		return payMode;
	}

	/**
	 * Takes an Integer but stores an int, so a null argument throws NullPointerException when
	 * unboxed.
	 */
	public void setPayMode(Integer payMode) {
		this.payMode = payMode;
	}

	/**
	 * Alias of getTotal_fee. Both read the same field, so a value set through setTotal_fee shows
	 * through either getter.
	 */
	public String getTotalFee() {
		return total_fee;
	}

	public String getOutTradeNo() {
		return out_trade_no;
	}

	public String getNotifyUrl() {
		return notify_url;
	}
}
