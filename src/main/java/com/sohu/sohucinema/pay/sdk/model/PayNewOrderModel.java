/*
 * Read-only bean for the prepay reply. It holds the Alipay order fields and the WeChat request
 * fields side by side. Field names mirror the reply's keys, including the leading underscore of
 * _input_charset. There are no setters, so nothing in the app changes a value after parsing.
 */
package com.sohu.sohucinema.pay.sdk.model;

/**
 * 下单返回的支付参数 (details of order/prepay): the Alipay order fields and the WeChat PayReq fields.
 */
public class PayNewOrderModel {

	// 支付宝
	private String partner;
	private String seller_id;
	private String seller;
	private String out_trade_no;
	private String subject;
	private String body;
	/**
	 * total_fee is kept as a String, so no rounding or number formatting is applied here.
	 */
	private String total_fee;
	private String notify_url;
	private String service;
	private String payment_type;
	private String _input_charset;
	/**
	 * sign and sign_type are stored as received; this class neither builds nor checks a signature.
	 */
	private String sign;
	private String sign_type;

	// 微信
	private String appId;
	/**
	 * The WeChat group starts at appId just above. Each of these is text, including timeStamp, so
	 * values are passed on exactly as they arrived.
	 */
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timeStamp;
	private String packageValue;

	public String getPartner() {
		return partner;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public String getSeller() {
		return seller;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getService() {
		return service;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public String get_input_charset() {
		return _input_charset;
	}

	public String getSign() {
		return sign;
	}

	public String getSign_type() {
		return sign_type;
	}

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

}
