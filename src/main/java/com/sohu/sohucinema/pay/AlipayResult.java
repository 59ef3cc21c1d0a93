/*
 * Parses the raw Alipay result string into an int status and memo text by searching for key={...}
 * pairs.
 */
package com.sohu.sohucinema.pay;

/**
 * 支付宝支付结果，形如 resultStatus={9000};memo={...};result={...}
 */
public class AlipayResult implements IPayResult {
	private int resultStatus;
	private String memo = "";

	public AlipayResult(String raw) {
		String status = getValue(raw, "resultStatus");
		try {
			resultStatus = Integer.parseInt(status);
		} catch (NumberFormatException e) {
			// A missing or non-numeric status becomes 0. For example, "resultStatus={9000}" gives
			// 9000 and "resultStatus={}" gives 0.
			resultStatus = 0;
		}
		memo = getValue(raw, "memo");
	}

	private static String getValue(String raw, String key) {
		if (raw == null) {
			return "";
		}
		int start = raw.indexOf(key + "={");
		if (start < 0) {
			return "";
		}
		// Skips the key plus "={". For example, memo={ok} yields "ok". The value ends at the first
		// "}" after it.
		start += key.length() + 2;
		int end = raw.indexOf("}", start);
		return end < 0 ? "" : raw.substring(start, end).trim();
	}

	@Override
	public int getResultStatus() {
		return resultStatus;
	}

	@Override
	public String getExtraMessage() {
		return memo;
	}
}
